/*
 * Pairs a load key with its requesting ImageView and owning ImageLoader; enqueue pushes it onto
 * the request stack.
 */
package com.soltevo.android.utils;

import android.widget.ImageView;

class ImageLoadRequest {

    final ImageLoader imageLoader;
    public String url;
    public ImageView imageView;

    public ImageLoadRequest(ImageLoader imageLoader, String url, ImageView imageView) {
        this.imageLoader = imageLoader;
        this.url = url;
        this.imageView = imageView;
    }
}
