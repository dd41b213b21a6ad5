/*
 * Decides whether to show a view on a company or person page and, if allowed, shows it for a
 * configured time window. showPopup reads the test config, fetches the account's anonymous state
 * asynchronously, then routes to the company or person check. A true result from that check
 * schedules a show runnable and a hide runnable on a main-thread Handler. The company check keeps
 * a shared daily counter plus a per-company last-shown time in KeyValueCache, while the person
 * check keeps one last-shown time in AppPreferences. cancelPopup drops any runnables still
 * pending.
 */
package com.pelrofen.zdao.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;

public class AnonymousUtil {
    private TYPE type;
    private String companyId;
    private String personId;
    private View view;
    /**
     * Bound to the main looper so the runnables change view visibility on the UI thread, whatever
     * thread the result callback arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public enum TYPE {
        PERSON,
        COMPANY
    }

    /**
     * Posted by schedulePopup after the configured start delay; the null check skips the work when
     * no view was given.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Posted after the end delay; GONE rather than INVISIBLE, so the view also gives up its layout
     * space.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    };

    public AnonymousUtil(TYPE type, View view, String companyId, String personId) {
        this.type = type;
        this.view = view;
        this.companyId = companyId;
        this.personId = personId;
    }

    // The stored record has the form "day#count"
    private int readShowRecord(String storeKey, int type) {
        String cacheData = KeyValueCache.getInstance().getStoredValue(storeKey);
        if (CommonUtil.isEmpty(cacheData)) {
            return 0;
        }
        if (type == 1) {
            return Integer.parseInt(cacheData.substring(cacheData.indexOf("#") + 1));
        } else {
            return Integer.parseInt(cacheData.substring(0, cacheData.indexOf("#")));
        }
    }

    private int getToday() {
        return TimeUtil.getCurrentDay();
    }

    private boolean containsCompany(String id) {
        return CommonUtil.contains(AccountManager2.getInstance().getIndustryId(), id);
    }

    private boolean containsPerson(String id) {
        return CommonUtil.contains(AccountManager2.getInstance().getCpId2(), id);
    }

    private void checkCompanyPopup(boolean anonymous, final ResultCallback2<Boolean> callback,
            TestConfigData configData) {
        // Anonymous users, and companies whose id CommonUtil.contains finds in the account's
        // industry id value, get false straight away and touch no stored state.
        if (anonymous || containsCompany(companyId)) {
            callback.onResult(false);
            return;
        }
        int today = getToday();
        int totalTime = readShowRecord("TOTAL_COMPANY_ANONYMOUS", 0);
        int todayTotalTime = readShowRecord("TOTAL_COMPANY_ANONYMOUS", 1);
        // A record from another day means no popups yet today, so the count restarts: stored
        // "20#3" with today 21 gives a count of 0, while on day 20 it stays 3.
        if (today != totalTime) {
            todayTotalTime = 0;
        }
        // The daily cap applies only when the config carries show times; with a company limit of 3
        // and a count of 3 the result is false.
        if (configData.getStealthAccessShowTimes() != null
                && todayTotalTime >= configData.getStealthAccessShowTimes().getCompany()) {
            callback.onResult(false);
            return;
        }
        long lastPopupTime = KeyValueCache.getInstance().getLong(companyId);
        long now = System.currentTimeMillis();
        // The once-a-day check is keyed by company id and applies only in release builds, so other
        // builds may show it again on each call.
        if (CommonUtil.isRelease() && TimeUtil.isSameDay(now, lastPopupTime)) {
            callback.onResult(false);
        } else {
            // Records the show before reporting true: the time under the company id, and the day
            // with the incremented count, e.g. "21#1" for the first show on day 21.
            KeyValueCache.getInstance().putLong(companyId, now);
            KeyValueCache.getInstance().putString("TOTAL_COMPANY_ANONYMOUS",
                    today + "#" + (todayTotalTime + 1));
            callback.onResult(true);
        }
    }

    private void checkPersonPopup(boolean anonymous, final ResultCallback2<Boolean> callback) {
        if (anonymous || containsPerson(personId)) {
            callback.onResult(false);
        } else {
            // Holds the current time, which is compared against the stored last-shown time; a
            // cached value of -1 skips the same-day test.
            long lastPopupTime = System.currentTimeMillis();
            long lastPopupTimeCache = AppPreferences
                    .getLongForAccount("KEY_ANONYMOUS_BUTTON_SHOWED_TIME", true);
            if (CommonUtil.isRelease()
                    && (lastPopupTimeCache != -1)
                    && (TimeUtil.isSameDay(lastPopupTime, lastPopupTimeCache))) {
                return;
            } else {
                // A single timestamp under one key, not one per person id, so any person popup
                // counts for the day.
                AppPreferences.saveLong("KEY_ANONYMOUS_BUTTON_SHOWED_TIME",
                        System.currentTimeMillis(), true);
                callback.onResult(true);
            }
        }
    }

    private void requestPopupPermission(final ResultCallback2<Boolean> callback,
            final TestConfigData testConfigData) {
        if (callback == null) {
            return;
        }
        // The branch runs inside the async callback, so the type fixed at construction decides
        // which check is used.
        AccountManager2.getInstance().fetchAnonymousState(
                new AccountManager2.AnonymousStateCallback() {
                    @Override
                    public void onAnonymousStateFetched(boolean anonymous) {
                        if (type == TYPE.COMPANY) {
                            checkCompanyPopup(anonymous, callback, testConfigData);
                        } else {
                            checkPersonPopup(anonymous, callback);
                        }
                    }
                });
    }

    private void schedulePopup(TestConfigData testConfigData) {
        long start = testConfigData.getPopWindowStartTime();
        long end = testConfigData.getPopWindowEndTime();
        // Both values are delays in milliseconds from now for postDelayed: start 3000 and end 8000
        // show the view after 3 s and hide it after 8 s, while end <= start schedules nothing.
        if (end - start <= 0) {
            return;
        }
        handler.postDelayed(showRunnable, start);
        handler.postDelayed(hideRunnable, end);
    }

    public void showPopup() {
        // Without a stored test config there is no window to schedule, so no anonymous state is
        // fetched.
        final TestConfigData config = AppPreferences.getTestConfig();
        if (config == null) {
            return;
        }
        requestPopupPermission(new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                // Null counts as no. The trace event is logged only for company pages, with vip as
                // 1 or 0.
                if (aBoolean != null && aBoolean) {
                    schedulePopup(config);
                    if (type == TYPE.COMPANY) {
                        LogAgent.trace("company_detail", "show_open_stealth_access", LogAgent.json()
                                .add("vip", AccountManager2.getInstance().isVip2() ? 1 : 0).get());
                    }
                }
            }
        }, config);
    }

    public void cancelPopup() {
        // Removes only runnables not yet run; a view already shown stays visible.
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(hideRunnable);
    }
}
