// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata), which Maven Central does not
// serve. Only the members the app calls. Nothing is sent anywhere: events, errors and page times are
// kept in memory for this process.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TCAgent {

    /**
     * Nothing reads this here; the SDK uses it to turn its log output on.
     */
    public static boolean LOG_ON = false;

    private static String appId;
    private static String channelId;
    private static boolean reportUncaughtExceptions;
    private static final List<String> records = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appId, String channelId) {
        TCAgent.appId = appId;
        TCAgent.channelId = channelId;
    }

    /**
     * Only stored here; no crash handler is installed, where the SDK reports uncaught exceptions
     * when this is on.
     */
    public static void setReportUncaughtExceptions(boolean enabled) {
        reportUncaughtExceptions = enabled;
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        records.add("event:" + eventId + (label != null ? ":" + label : ""));
    }

    public static void onError(Context context, Throwable throwable) {
        records.add("error:" + throwable);
    }

    public static void onPageStart(Context context, String pageName) {
        records.add("pageStart:" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        records.add("pageEnd:" + pageName);
    }

    /** What this process has recorded, oldest first. */
    public static List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
