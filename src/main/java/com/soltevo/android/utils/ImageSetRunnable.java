/*
 * Puts a bitmap into its ImageView, using the loader's placeholder when the bitmap is null;
 * because it touches a view, it belongs on the main thread.
 */
package com.soltevo.android.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageSetRunnable implements Runnable {

    final ImageLoader imageLoader;
    Bitmap bitmap;
    ImageView imageView;
    String url;
    public ImageSetRunnable(ImageLoader imageLoader, Bitmap bitmap, ImageView imageView, String url) {
        this.imageLoader = imageLoader;
        this.bitmap = bitmap;
        this.imageView = imageView;
        this.url = url;
    }
    @Override
    public void run() {
        if (bitmap == null)
            bitmap = imageLoader.placeholder;
        imageView.setImageBitmap(bitmap);
    }
}
