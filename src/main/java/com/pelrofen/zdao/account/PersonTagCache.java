/*
 * Serves the tag library from CacheManager. When that read comes back empty, it starts a server
 * fetch whose answer is saved through CacheManager for later reads. A single in-memory timestamp,
 * lastRefreshTime, limits fetches to one per day per process. It is set before the request is sent
 * and cleared to 0 on a failed or empty answer, so the next call retries at once.
 */
package com.pelrofen.zdao.account;

import android.content.Context;

import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.TagIndexData;
import com.pelrofen.zdao.cache.CacheManager;

/**
 * The tag library (all person tags, grouped by first letter) that the tag editors pick from. It
 * is kept in the cache file and fetched again from the server when that copy is missing or older
 * than a day.
 */
public class PersonTagCache {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The long literal keeps the whole
     * product in long arithmetic.
     */
    private static final long STALE_AFTER_MS = 24L * 60 * 60 * 1000;

    /** When the tag list was last fetched in this process; 0 before the first fetch. */
    private static volatile long lastRefreshTime;

    private PersonTagCache() {
    }

    /** The cached tag library, or null before one was fetched. Reads the cache file. */
    public static TagIndexData getPersonTagList(Context context) {
        TagIndexData data = CacheManager.getInstance().getPersonTagList();
        // The fetch is asynchronous, so this call still returns null; the fetched list is only
        // seen by a later call, after saveTagList has run.
        if (data == null) {
            refreshPersonTagListIfStale();
        }
        return data;
    }

    /** Fetches the tag library and stores it, unless it was fetched less than a day ago. */
    public static void refreshPersonTagListIfStale() {
        long now = System.currentTimeMillis();
        // Example: after a fetch at t = 1,000 ms, a call at t = 3,600,000 falls within the day and
        // returns. A call at t = 86,401,000 or later fetches again. Zero means never fetched, or
        // the last fetch failed.
        if (lastRefreshTime != 0 && now - lastRefreshTime < STALE_AFTER_MS) {
            return;
        }
        // Stamped before the request goes out, so calls made while it is in flight do not start a
        // second fetch.
        lastRefreshTime = now;
        YemaiApiClient.getInstance().getTagLibrary(new DefaultCallback<TagIndexData>() {
            @Override
            public void onSuccess(BaseEntity<TagIndexData> response) {
                super.onSuccess(response);
                if (response != null && response.getData() != null) {
                    CacheManager.getInstance().saveTagList(response.getData());
                } else {
                    // A null answer or missing data resets the stamp, so the next call retries
                    // instead of waiting a day with no cached list.
                    lastRefreshTime = 0;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                lastRefreshTime = 0;
            }
        });
    }
}
