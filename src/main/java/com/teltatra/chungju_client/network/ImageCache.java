/*
 * Keeps bitmaps in two tiers keyed by URL text: an LruCache in memory sized in kilobytes, and one
 * compressed file per key in a folder under the app cache directory. ImageFetcher reads memory
 * first and then disk. After a download it calls addBitmapToCache, which writes both tiers and
 * then trims the folder by deleting the oldest files. Either tier can be switched off through
 * ImageCacheParams, and the reads of a disabled tier return null.
 */
package com.teltatra.chungju_client.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Two-level cache of the loaded images: bitmaps in memory (least recently used go first) and
 * compressed files in a cache folder (oldest go first when the folder is over its size).
 */
class ImageCache {

    /**
     * Settings of one cache.
     */
    static class ImageCacheParams {
        final File diskCacheDir;
        boolean memoryCacheEnabled = true;
        /** In KB. */
        int memCacheSize = 4 * 1024;
        boolean diskCacheEnabled = true;
        /** In bytes. */
        int diskCacheSize = 10 * 1024 * 1024;
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        int compressQuality = 100;
        boolean initDiskCacheOnCreate = false;
        boolean needMakeCorner = false;
        int cornerRadius;
        int margin;

        ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /**
         * Sets the memory cache to this share (0.01 to 0.8) of the app's memory; other values leave
         * memCacheSize as it is.
         */
        void setMemCacheSizePercent(float percent) {
            if (percent >= 0.01f && percent <= 0.8f) {
                // Example: 0.1 of a 268435456-byte heap is 268435456 × 0.1 / 1024 ≈ 26214 KB.
                memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
            }
        }
    }

    private final ImageCacheParams mParams;
    private LruCache<String, Bitmap> mMemoryCache;

    ImageCache(ImageCacheParams params) {
        mParams = params;
        if (params.memoryCacheEnabled) {
            mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counts in kilobytes to match memCacheSize, with a floor of 1 so tiny bitmaps
                    // still take up room; a 100×100 ARGB_8888 bitmap is 40000 bytes, so it counts
                    // as 39.
                    return Math.max(1, value.getByteCount() / 1024);
                }
            };
        }
        if (params.initDiskCacheOnCreate) {
            initDiskCache();
        }
    }

    ImageCacheParams getParams() {
        return mParams;
    }

    void initDiskCache() {
        if (mParams.diskCacheEnabled) {
            mParams.diskCacheDir.mkdirs();
        }
    }

    Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache == null ? null : mMemoryCache.get(key);
    }

    Bitmap getBitmapFromDiskCache(String key) {
        if (!mParams.diskCacheEnabled) {
            return null;
        }
        File file = file(key);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    void addBitmapToCache(String key, Bitmap bitmap) {
        if (mMemoryCache != null) {
            mMemoryCache.put(key, bitmap);
        }
        if (!mParams.diskCacheEnabled) {
            return;
        }
        // Makes the folder again on every write, in case it was never created or has been cleared.
        initDiskCache();
        try {
            OutputStream out = new FileOutputStream(file(key));
            try {
                bitmap.compress(mParams.compressFormat, mParams.compressQuality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // When the write fails, the trim is skipped and the bitmap stays only in memory.
            return;
        }
        trimDiskCache();
    }

    private File file(String key) {
        // The file name is the key's hash in hex plus the key's length: "abc" hashes to 96354,
        // giving "17862_3".
        return new File(mParams.diskCacheDir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    private void trimDiskCache() {
        File[] files = mParams.diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorts newest first, so the running total below keeps the recent files.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
            // Once the total passes the limit, every later (older) file is deleted, even small
            // ones. With a 10 MB limit and files of 6, 3 and 4 MB newest first, the totals 6, 9
            // and 13 delete the 4 MB file. A newest file that is alone over the limit is deleted
            // too.
            if (total > mParams.diskCacheSize) {
                f.delete();
            }
        }
    }
}
