package com.talrotia.library.android.adapter;

import android.graphics.drawable.BitmapDrawable;

/**
 * Receives the loaded drawable together with the id passed to loadImage, on the thread that called
 * loadImage.
 */
public interface AsyncImageLoader$ImageCallback {
    void setImage(BitmapDrawable drawable, int imageViewId);
}
