package com.teltatra.chungju_client.network;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Default settings of the image loading (NetworkLoader.sendRequestDisplayImage).
 */
public class ImageConfiguration {
    public final Context context;
    public int readTimeOut = 15000;
    public int connectionTimeOut = 15000;
    /** Folder under the app's cache directory that keeps the downloaded images. */
    public String diskCacheDirectoryName = "images";
    public boolean memoryCacheEnabled = true;
    /** Memory cache size in KB, used when memoryCachePercent is 0. */
    public int memoryCacheMaxSize = 4 * 1024;
    public boolean diskCacheEnabled = true;
    /** Disk cache size in bytes. */
    public int diskCacheMaxSize = 10 * 1024 * 1024;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    public int compressQuality = 100;
    /** Share of the app's memory given to the memory cache (0 to 0.8). */
    public float memoryCachePercent = 0.1f;
    public boolean imageFadeIn = true;
    public boolean pauseWork = false;
    /** Drawable resource shown while loading, or -1 for none. */
    public int loadingImage = -1;

    public ImageConfiguration(Context context) {
        this.context = context;
    }
}
