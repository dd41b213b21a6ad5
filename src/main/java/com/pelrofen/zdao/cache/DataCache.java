/*
 * Lazily created singleton that caches one HomeConfigEntity in a field and mirrors it as Gson JSON
 * in a private preferences file. getHomeConfig loads from preferences only while the field is
 * null, and saveHomeConfig and clearHomeConfig update both copies. All three methods are
 * synchronized, so callers of this class see memory and preferences change together.
 */
package com.pelrofen.zdao.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelrofen.zdao.api.retrofit.entity.HomeConfigEntity;

/**
 * Keeps the home-screen configuration the server sent last, in memory and in preferences, so the
 * home and company screens can show their sections before the next request returns.
 */
public class DataCache {

    private static final String PREFS = "zdao_data_cache";
    private static final String KEY_HOME_CONFIG = "home_config";

    /**
     * Volatile for the double-checked creation in getInstance; only the context of the first call
     * is ever used.
     */
    private static volatile DataCache instance;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private HomeConfigEntity homeConfig;

    private DataCache(Context context) {
        // Keeps the application context rather than the caller's, so the singleton holds no
        // short-lived context.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static DataCache getInstance(Context context) {
        if (instance == null) {
            synchronized (DataCache.class) {
                if (instance == null) {
                    instance = new DataCache(context);
                }
            }
        }
        return instance;
    }

    /** The saved configuration, or null when none was saved (or it can no longer be read). */
    public synchronized HomeConfigEntity getHomeConfig() {
        if (homeConfig == null) {
            String json = preferences.getString(KEY_HOME_CONFIG, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    homeConfig = gson.fromJson(json, HomeConfigEntity.class);
                } catch (JsonParseException e) {
                    // Text that Gson cannot parse is removed, so the next call finds no entry and
                    // returns null instead of failing again.
                    preferences.edit().remove(KEY_HOME_CONFIG).apply();
                }
            }
        }
        return homeConfig;
    }

    public synchronized void saveHomeConfig(HomeConfigEntity config) {
        if (config == null) {
            clearHomeConfig();
            return;
        }
        // The caller's object becomes the cached one, so later changes to it show in
        // getHomeConfig, while preferences keep the JSON written here; apply() writes that JSON in
        // the background.
        homeConfig = config;
        preferences.edit().putString(KEY_HOME_CONFIG, gson.toJson(config)).apply();
    }

    public synchronized void clearHomeConfig() {
        homeConfig = null;
        preferences.edit().remove(KEY_HOME_CONFIG).apply();
    }
}
