/*
 * Keeps one process-wide Volley ImageLoader, with its own request queue and an in-memory bitmap
 * cache. init must run first, as MainActivity does in onCreate; until then getInstance returns
 * null.
 */
package com.welneren;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {
    private static VolleySingleton instance;
    private final Context context;
    private final ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so the LruCache counts entries: at most 20 bitmaps are
            // kept, whatever their byte size.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    // The app hands its context here before getInstance() is called
    static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Compares against the application context, so a recreated activity reuses the instance.
        // Only a different application context rebuilds it, with a new queue and an empty cache.
        if (instance == null || instance.context != appContext) {
            instance = new VolleySingleton(appContext);
        }
    }

    public static synchronized VolleySingleton getInstance() {
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
