/*
 * Declares no members, so an instance carries no data of its own.
 */
package com.android.umktshop.activity.order.model;

public class OrderDetailData {
}
