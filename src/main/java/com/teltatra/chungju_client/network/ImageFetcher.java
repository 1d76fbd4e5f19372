/*
 * Loads images by URL. A memory-cache hit is returned at once on the calling thread. Otherwise a
 * task on a two-thread pool waits while work is paused, tries the disk cache, then downloads and
 * downsamples the image, optionally rounds its corners, caches it and posts the result to the main
 * thread. loadImage adds ImageView handling on top of this path and tags the view with its URL, so
 * a late result for a reused view is not drawn. The pause flag and its lock are shared by
 * setPauseWork and the worker tasks.
 */
package com.teltatra.chungju_client.network;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.teltatra.chungju_client.listener.NetworkImageListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Loads images from the network on worker threads, scaled down to at most the given size, through
 * an ImageCache, and hands them to an ImageView and/or a listener on the main thread.
 */
class ImageFetcher {

    private static final int FADE_IN_TIME = 200;

    private final Resources mResources;
    private final int mImageSize;
    /**
     * Two worker threads; any further requests wait in an unbounded queue.
     */
    private final Executor mExecutor = NetworkExecutor.createExecutor(2, 2);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Object mPauseLock = new Object();
    private ImageCache mImageCache;
    private boolean mFadeIn = true;
    private boolean mPauseWork = false;
    private int mLoadingImage = -1;

    ImageFetcher(Context context, int imageSize) {
        mResources = context.getResources();
        mImageSize = imageSize;
    }

    void addImageCache(Context context, ImageCache.ImageCacheParams params) {
        mImageCache = new ImageCache(params);
    }

    void setImageFadeIn(boolean fadeIn) {
        mFadeIn = fadeIn;
    }

    /**
     * While paused, the workers wait before fetching (e.g. during a fling).
     */
    void setPauseWork(boolean pauseWork) {
        // The flag is written under the same lock the workers wait on, and clearing it wakes every
        // waiting worker.
        synchronized (mPauseLock) {
            mPauseWork = pauseWork;
            if (!pauseWork) {
                mPauseLock.notifyAll();
            }
        }
    }

    void setLoadingImage(int resId) {
        mLoadingImage = resId;
    }

    /**
     * Shows the image of url in imageView (the loading image until it arrives). A view reused for
     * another url before this one arrives is left alone.
     */
    void loadImage(final String url, final ImageView imageView, final NetworkImageListener listener) {
        // The tag is set first, so a callback from an earlier loadImage on this view sees a
        // different URL and leaves the view alone.
        imageView.setTag(url);
        Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(url);
        // A memory hit is shown without the fade, and the listener is called synchronously on the
        // caller's thread.
        if (cached != null) {
            imageView.setImageBitmap(cached);
            if (listener != null) {
                listener.onImageLoaded(url, cached);
            }
            return;
        }
        if (mLoadingImage != -1) {
            imageView.setImageResource(mLoadingImage);
        }
        fetch(url, new NetworkImageListener() {
            @Override
            public void onImageLoaded(String loadedUrl, Bitmap bitmap) {
                // The listener is still told when the view has moved on to another URL, and also
                // when the load failed, in which case bitmap is null.
                if (bitmap != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                    if (mFadeIn) {
                        imageView.setAlpha(0f);
                        imageView.animate().alpha(1f).setDuration(FADE_IN_TIME);
                    }
                }
                if (listener != null) {
                    listener.onImageLoaded(loadedUrl, bitmap);
                }
            }
        });
    }

    void loadBitmap(String url, NetworkImageListener listener) {
        Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(url);
        if (cached != null) {
            if (listener != null) {
                listener.onImageLoaded(url, cached);
            }
            return;
        }
        fetch(url, listener);
    }

    private void fetch(final String url, final NetworkImageListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The check runs in a loop, so a wake-up that comes while work is still paused
                // waits again; an interrupt drops the task without calling the listener.
                synchronized (mPauseLock) {
                    while (mPauseWork) {
                        try {
                            mPauseLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                // A disk hit is returned as stored, already rounded if rounding was on, and is not
                // added to the memory cache.
                Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromDiskCache(url);
                if (bitmap == null) {
                    bitmap = download(url);
                    if (bitmap != null && mImageCache != null) {
                        ImageCache.ImageCacheParams params = mImageCache.getParams();
                        if (params.needMakeCorner) {
                            // Rounding happens before caching, so both tiers keep the rounded
                            // bitmap.
                            bitmap = roundCorners(bitmap, params.cornerRadius, params.margin);
                        }
                        mImageCache.addBitmapToCache(url, bitmap);
                    }
                }
                final Bitmap result = bitmap;
                // The listener runs on the main thread and gets null when the download or the
                // decode failed.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onImageLoaded(url, result);
                        }
                    }
                });
            }
        });
    }

    private Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // Any status other than 200, and any I/O error below, yields null.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return decodeSampled(out.toByteArray());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps both sides at least the image
     * size.
     */
    private Bitmap decodeSampled(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Example with an image size of 200: a 1000×800 image passes at sample 2 (500×400) and at
        // sample 4 (250×200) but not at 8 (125×100), so it decodes at sample 4 to 250×200. A size
        // of 0 or less keeps sample 1, and so do undecodable bytes, whose bounds come back as -1;
        // those bytes then decode to null.
        while (mImageSize > 0 && options.outWidth / (sample * 2) >= mImageSize && options.outHeight / (sample * 2) >= mImageSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static Bitmap roundCorners(Bitmap source, int radius, int margin) {
        // Draws the source through a clamped shader into a bitmap of the same size, so pixels
        // outside the rounded rectangle, including the margin band, stay transparent.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(margin, margin, source.getWidth() - margin,
                source.getHeight() - margin), radius, radius, paint);
        return output;
    }
}
