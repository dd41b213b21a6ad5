/*
 * Wraps one SharedPreferences file opened in multi-process mode, so the patch services and the app
 * process read each other's writes. Every put commits synchronously before it returns, so a
 * process killed right after still leaves the value stored. The getters return the given default
 * for a key that was never written.
 */
package com.belvoro.tinkerlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the patch state across processes and restarts: the "stage" the patch is at (3 while Tinker
 * merges it, 0 when done or failed) and the path of the patch last merged.
 */
public final class PatchStatusStore {

    private static final String PREFS = "tinker_patch_status";

    private PatchStatusStore() {}

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }

    public static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }
}
