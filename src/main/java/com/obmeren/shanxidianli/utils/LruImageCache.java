/*
 * Lazily created single bitmap cache serving as Volley's ImageLoader cache. It drops least
 * recently used entries once their byte total passes an eighth of the heap limit.
 */
package com.obmeren.shanxidianli.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The app-wide bitmap cache of the image adapters, limited to 1/8 of the heap by bitmap bytes.
 */
public class LruImageCache implements ImageLoader.ImageCache {
    private static LruImageCache cache;
    private final LruCache<String, Bitmap> lruCache;

    private LruImageCache() {
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        lruCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts bytes, not entries: a 100 by 100 ARGB_8888 bitmap has 400 row bytes and
                // costs 40000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * synchronized so two first callers cannot create two caches.
     */
    public static synchronized LruImageCache instance() {
        if (cache == null) {
            cache = new LruImageCache();
        }
        return cache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return lruCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        lruCache.put(url, bitmap);
    }
}
