package com.ralsadex.cyberui.modechange.logic;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The image loader's listener with empty callbacks, so a caller overrides only those it needs.
 */
public class ImageLoaderListenerAdapter extends SimpleImageLoadingListener {
}
