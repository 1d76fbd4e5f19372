package com.teltatra.chungju_client.listener;

import android.graphics.Bitmap;

/**
 * Result of an image request: the bitmap, or null when it could not be loaded. Called on the main
 * thread.
 */
public interface NetworkImageListener {

    void onImageLoaded(String url, Bitmap bitmap);
}
