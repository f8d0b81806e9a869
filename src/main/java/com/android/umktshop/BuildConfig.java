package com.android.umktshop;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
