/*
 * A process-wide memory cache that maps URL strings to bitmaps, with a budget measured in
 * kilobytes of pixel data. One instance is created when the class loads, and every caller shares
 * it through getInstance. Null or empty URLs are ignored on both reads and writes, and any
 * exception from the cache is printed and treated as a miss.
 */
package com.pelrofen.camcard.lbs;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

public class BitmapCache {
    private LruCache<String, Bitmap> cache;
    static private BitmapCache instance;

    static {
        instance = new BitmapCache();
    }

    private BitmapCache() {
        // The budget is 16 * 1024 units, and sizeOf counts in KB, so about 16 MB. For example, a
        // 100x100 ARGB_8888 bitmap has 400 row bytes, so 400 * 100 / 1024 = 39 units. A bitmap
        // under 1024 bytes counts as 0.
        cache = new LruCache<String, Bitmap>(16 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };
    }

    static public BitmapCache getInstance() {
        return instance;
    }

    public Bitmap getBitmap(String url) {
        // Returns null for a null or empty URL, for a key that was never stored or was evicted,
        // and when the lookup throws.
        if (!TextUtils.isEmpty(url)) {
            try {
                return cache.get(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void putBitmap(String url, Bitmap bitmap) {
        // Null bitmaps are filtered out here because LruCache.put rejects null values with an
        // exception.
        if (!TextUtils.isEmpty(url) && bitmap != null) {
            try {
                cache.put(url, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
