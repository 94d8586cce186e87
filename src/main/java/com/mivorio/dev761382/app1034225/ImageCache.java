/*
 * Loads photos from the app's assets as BitmapDrawables and keeps them in a size-bounded LRU cache
 * reached through one static instance. A caller passes an asset path to loadImage: a cache hit
 * returns synchronously, while a miss queues a decode on a single background thread. The result is
 * then posted to the main thread, where it is wrapped, stored and handed to the ImageLoadCallback.
 * Cache writes happen only on the main thread. Several misses for the same path each queue a
 * decode, and the last one to finish replaces the earlier entry.
 */
package com.mivorio.dev761382.app1034225;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset photos off the main thread and keeps them in a memory cache, one instance per app.
 */
public final class ImageCache {

    private static final String TAG = "ImageCache";
    private static ImageCache instance;

    private final Context appContext;
    private final LruCache<String, BitmapDrawable> cache;
    /**
     * One worker thread, so decodes run one at a time in request order.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * Finished decodes come back to the main thread through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context appContext) {
        this.appContext = appContext;
        // An eighth of the heap, counted in kilobytes
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        // The budget and each entry's size are both counted in kilobytes. For example, a 256 MB
        // heap gives 32768 KB, and a 1000×1000 ARGB_8888 bitmap counts 3906 KB.
        cache = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Integer division rounds down, so a bitmap under 1 KB counts as 0 against the
                // budget.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized ImageCache getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // When a different application context is passed, for example a fresh Application object,
        // a new instance with an empty cache replaces the old one.
        if (instance == null || instance.appContext != appContext) {
            instance = new ImageCache(appContext);
        }
        return instance;
    }

    /**
     * Returns the cached image at once. Otherwise returns null, decodes the asset on a background
     * thread, caches it and hands it to the callback on the main thread.
     */
    public BitmapDrawable loadImage(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Fetched on the caller's thread and captured by the background task.
        final AssetManager assets = appContext.getAssets();
        final Resources resources = appContext.getResources();
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    InputStream in = assets.open(assetPath);
                    try {
                        // decodeStream returns null rather than throwing for data it cannot
                        // decode, hence the separate check below.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    Log.w(TAG, "Cannot read " + assetPath, e);
                    // On a read or decode failure the callback is never called, so the view keeps
                    // whatever it already showed.
                    return;
                }
                if (bitmap == null) {
                    Log.w(TAG, "Cannot decode " + assetPath);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                        // Caching happens here on the main thread, before the callback, so a
                        // request made from the callback onward finds the image.
                        cache.put(assetPath, drawable);
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        // A null result means the image will arrive later through the callback.
        return null;
    }
}
