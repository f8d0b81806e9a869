package com.android.devlib.listener;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Empty ImageLoadingListener, so callers override only the callbacks they need.
 */
public class ImageLoadingListenerAdapter extends SimpleImageLoadingListener {
}
