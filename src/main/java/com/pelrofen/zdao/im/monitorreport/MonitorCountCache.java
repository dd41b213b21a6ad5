/*
 * Process-wide counter that mirrors one SharedPreferences int. It loads lazily on the first read
 * and writes through on every set. All methods are synchronized on the single instance, so reads
 * and writes from different threads never interleave.
 */
package com.pelrofen.zdao.im.monitorreport;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrofen.zdao.ZDaoApplicationLike;

/**
 * Unread count of company-monitor reports that badges the "me" tab. A monitor push sets it, opening
 * the report list clears it, and it is kept across restarts.
 */
public class MonitorCountCache {

    private static final String PREFS = "monitor_report";
    private static final String KEY_COMPANY_UNREAD = "company_unread_count";

    private static MonitorCountCache instance;

    /**
     * -1 means not loaded yet; after the first read or set it is always 0 or more.
     */
    private int companyUnreadCount = -1;

    /**
     * Lazy singleton; synchronized so two threads cannot create two instances with separate
     * counts.
     */
    public static synchronized MonitorCountCache getInstance() {
        if (instance == null) {
            instance = new MonitorCountCache();
        }
        return instance;
    }

    public synchronized int getCompanyUnreadCount() {
        // The first read loads from storage, and later reads return the in-memory value without
        // touching preferences.
        if (companyUnreadCount < 0) {
            fetchMessageCount();
        }
        return companyUnreadCount;
    }

    public synchronized void setCompanyUnreadCount(int count) {
        // Negative input is clamped, e.g. set(-3) stores 0.
        companyUnreadCount = Math.max(0, count);
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply writes asynchronously, and the memory value is already updated, so readers see
            // the new count at once.
            prefs.edit().putInt(KEY_COMPANY_UNREAD, companyUnreadCount).apply();
        }
    }

    /** Reloads the stored count. */
    public synchronized void fetchMessageCount() {
        SharedPreferences prefs = prefs();
        // Without an application context the count is 0 and nothing is stored; the same happens in
        // setCompanyUnreadCount, where only memory changes.
        companyUnreadCount = prefs == null ? 0 : prefs.getInt(KEY_COMPANY_UNREAD, 0);
    }

    private static SharedPreferences prefs() {
        Context context = ZDaoApplicationLike.getAppContext();
        // Private mode keeps the preferences file visible to this app only.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
