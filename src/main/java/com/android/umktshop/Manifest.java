/*
 * Holds the app's push-message permission name as a string constant.
 */
package com.android.umktshop;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.android.umktshop.permission.JPUSH_MESSAGE";
    }
}
