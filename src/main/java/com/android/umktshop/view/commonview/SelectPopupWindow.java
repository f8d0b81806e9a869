/*
 * PopupWindow subclass with no members of its own, so it behaves as a plain PopupWindow.
 */
package com.android.umktshop.view.commonview;

import android.widget.PopupWindow;

public class SelectPopupWindow extends PopupWindow {
}
