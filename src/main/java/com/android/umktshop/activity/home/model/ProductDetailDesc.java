/*
 * Wraps one list of ImageList items in a field named List; ProductDetail holds it as ProductDesc.
 */
package com.android.umktshop.activity.home.model;

import java.util.List;

public class ProductDetailDesc {
    public List<ImageList> List;
}
