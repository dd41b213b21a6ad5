/*
 * Collects analytics events from static calls and delivers them through a SocketInterface channel,
 * with a SQLite cache as fallback. pageView, action and trace build an event and pass it to
 * record, which stamps it and offers it to a queue bounded at 300; if the queue is full, the event
 * is wrapped and written straight to DBCache. One background thread takes events, wraps them with
 * device fields and sends them, caching any that fail. When the channel reports a connection, a
 * separate thread drains the cache in batches. State is shared through static fields that the
 * setters write and that record or wrapData read.
 */
package com.pelrofen.logagent;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pelrofen.logagent.channel.ChannelSDK;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogAgent implements Runnable, ChannelSDK.ChannelStatusCallback {
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_INFO = 1;
    /**
     * In-memory copy of recent events as strings, filled by record only when the app is
     * debuggable.
     */
    public static LimitedQueue<String> logCache = new LimitedQueue<String>(1024);
    static final String TYPE_PAGEVIEW = "pageview";
    static final String TYPE_ACTION = "action";
    static final String TYPE_TRACE = "trace";
    static final String KEY_EVENT_TYPE = "type";
    static final String KEY_NET = "net";
    static final String KEY_OS_VER = "ov";
    static final String KEY_SCREEN = "sr";
    static final String KEY_VENDOR = "vd";
    static final String KEY_MODULE = "md";
    static final String KEY_USERID = "ui";
    static final String KEY_LONGITUDE = "lg";
    static final String KEY_LATITUDE = "lt";
    static final String KEY_BSSID = "bssid";
    static final String KEY_LOG_TIME = "t";
    static final String KEY_PAGEID = "pi";
    static final String KEY_SSID = "ssid";
    static final String KEY_ACTIONID = "ai";
    static final String KEY_TRACEID = "ti";
    static final String KEY_EXTRA_DATA = "d";
    static final String KEY_DT = "dt";
    static final String KEY_IS = "is";
    static final String KEY_IMEI = "imei";
    static final String KEY_ANDROID_ID = "android_id";
    static final String KEY_MAC_ADDRESS = "mac_address";
    static final String KEY_GPS_LG = "lg";
    static final String KEY_GPS_LT = "lt";
    static final String PRE_PAGE = "last_page_id";
    static final String KEY_ANONYMOUS = "yinshen";
    static final String KEY_LOG_DATA = "data";
    static final String KEY_WIFI = "wifi";
    /**
     * Sequence number that record writes into each event's extra data, incremented once per
     * recorded event.
     */
    public static int appLogIndex;
    @SuppressLint("StaticFieldLeak")
    private static LogAgent sLogAgent;
    static String sUserId;
    static String sDeviceId;
    static String sAndroidId;
    static String sMacAddress;
    static String sOSVersion;
    static String sVendorId;
    static String sModel;
    static String sScreen;
    static int sLogLevel;
    static String sNetType;
    static String sBSSID;
    static String sSSID;
    static String sAnonymousState = "0";
    public static String mPrePageId;
    public static String currPageId;
    public static boolean isDebug;
    static double sLongitude;
    static double sLatitude;
    static String sAppSalt;
    private SocketInterface mChannel;
    private Application mApp;
    private Intent intent;
    final int DEFAULT_TIMEOUT = 20;
    final int LOG_FUNC = 2701;
    final int ERROR_CHANNEL_NOT_INIT = -10001;
    long mLastConnectionTime = -1;
    /**
     * Minimum gap of two minutes between cache drains started by onConnected.
     */
    final long TIME_DELAY = 2 * 60000;
    private ArrayBlockingQueue<JSONObject> mQueue;
    private Thread mThread;
    private DBCache mDBCache;

    private LogAgent(Application app, SocketInterface socket) {
        mApp = app;

        // The disk cache must exist before the worker thread starts, since a full queue or a
        // failed send writes to it.
        initDiskCache();

        // The callback is registered before mChannel is assigned, so an onConnected delivered
        // during setCallback sees a null channel and returns without draining.
        if (socket != null) {
            socket.setCallback(this);
        }
        checkDebug(mApp);
        mChannel = socket;
        mQueue = new ArrayBlockingQueue<>(300);
        // The worker thread runs run() for the life of the process, one step below normal
        // priority.
        mThread = new Thread(this, this.getClass().getName());
        mThread.setPriority(Thread.NORM_PRIORITY - 1);
        mThread.start();
        log("LogAgent init");

    }

    /**
     * Returns early, before building a ChannelSDK, when an agent already exists; both Init
     * overloads always return 0.
     */
    public static int Init(Application app, int channelId, String appId, String appkey, String appSalt) {

        if (sLogAgent != null) {
            return 0;
        }

        ChannelSDK channel = new ChannelSDK(app, channelId, appId, appkey, appSalt);
        return Init(app, channel);
    }

    public static int Init(Application app, SocketInterface socket) {
        if (sLogAgent != null) {
            return 0;
        }
        sLogAgent = new LogAgent(app, socket);
        // These device fields are set after the constructor starts the worker, and they are read
        // only when an event is wrapped.
        sModel = Build.MANUFACTURER + "::" + Build.MODEL;
        sOSVersion = Build.VERSION.RELEASE;
        final DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // Height comes first, so a display 1920 pixels high and 1080 wide gives 1920x1080.
        sScreen = dm.heightPixels + "x" + dm.widthPixels;
        return 0;
    }

    private void setChannel(SocketInterface socket) {
        if (socket != null) {
            socket.setCallback(this);
            mChannel = socket;
        }
    }

    /**
     * Replacing the channel also registers this agent as its callback; a null socket or an
     * uninitialised agent changes nothing.
     */
    public static int UpdateSocketChannel(SocketInterface socket) {
        if (sLogAgent != null) {
            sLogAgent.setChannel(socket);
        }
        return 0;
    }

    /**
     * isDebug follows the app's debuggable flag and controls whether record keeps in-memory
     * copies.
     */
    private static void checkDebug(Context ctx) {
        boolean debuggable = (ctx.getApplicationContext() != null
                && (0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)));
        isDebug = debuggable;
    }

    public static JsonBuilder json() {
        return new JsonBuilder();
    }

    public static void setUserId(String id) {
        sUserId = id;
    }

    public static void setDeviceId(String id) {
        sDeviceId = id;

    }

    public static void setAndroidId(String androidId) {
        sAndroidId = androidId;
    }

    public static void setMacAddress(String mac) {
        sMacAddress = mac;
    }

    public static void setVendorId(String id) {
        sVendorId = id;
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void pageView(String pageId) {
        pageView(pageId, null);
    }

    public static void pageView(String pageId, JSONObject data) {
        // The previous page moves only when the page changes, so views of A, B, B leave mPrePageId
        // as A and currPageId as B.
        if (!TextUtils.equals(pageId, currPageId)) {
            mPrePageId = currPageId;
        }
        currPageId = pageId;
        try {
            JSONObject log = new JSONObject();
            log.put(KEY_EVENT_TYPE, TYPE_PAGEVIEW);
            log.put(KEY_PAGEID, pageId);
            // data may be null; record supplies an extra-data object when none is present.
            log.put(KEY_EXTRA_DATA, data);
            record(log);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void action(String pageId, String actionId) {
        action(pageId, actionId, null);
    }

    public static void action(String pageId, String actionId, JSONObject data) {
        try {
            JSONObject log = new JSONObject();
            log.put(KEY_EVENT_TYPE, TYPE_ACTION);
            log.put(KEY_PAGEID, pageId);
            log.put(KEY_ACTIONID, actionId);
            log.put(KEY_EXTRA_DATA, data);
            record(log);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trace(String pageId, String actionId) {
        trace(pageId, actionId, null);
    }

    public static void trace(String pageId, String actionId, JSONObject data) {
        try {
            JSONObject log = new JSONObject();
            log.put(KEY_EVENT_TYPE, TYPE_TRACE);
            log.put(KEY_PAGEID, pageId);
            log.put(KEY_TRACEID, actionId);
            if (data != null) {
                log.put(KEY_EXTRA_DATA, data);
            }
            record(log);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps an event on the caller's thread and queues it, and does nothing before Init. A
     * caller-supplied data object is changed in place, gaining dt, is and, when set, last_page_id.
     */
    private static void record(JSONObject log) {
        if (sLogAgent == null) {
            return;
        }
        try {
            JSONObject extraData = null;
            if (log.has(KEY_EXTRA_DATA)) {
                extraData = log.getJSONObject(KEY_EXTRA_DATA);
            }
            if (extraData == null) {
                extraData = LogAgent.json().get();
            }

            extraData.put(KEY_DT, sAppSalt);
            // The index is taken here at record time, so it follows call order rather than send
            // order.
            extraData.put(KEY_IS, appLogIndex++);

            if (!TextUtils.isEmpty(mPrePageId)) {
                extraData.put(PRE_PAGE, mPrePageId);
            }
            log.put(KEY_EXTRA_DATA, extraData);


            // Location is attached only when both coordinates are non-zero. A zero value, which is
            // the default before the setters are called, means no fix.
            if (sLatitude != 0.0 && sLongitude != 0.0) {
                log.put(KEY_GPS_LT, sLatitude);
                log.put(KEY_GPS_LG, sLongitude);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is queued even if stamping threw part way, so it may lack some extra fields.
        sLogAgent.sendToQueue(log);
        if (isDebug) {
            try {
                saveLogToMemory(log.toString());
            } catch (Exception e) {

            }
        }
    }

    private static void saveLogToMemory(String logStr) {
        logCache.offer(logStr);
    }

    public static void updateAnonymousState(boolean isAnonymous) {
        sAnonymousState = isAnonymous ? "1" : "0";
    }

    /**
     * offer does not block. When 300 events are already waiting, the event is wrapped and stored
     * on disk on the caller's thread, with the current time in seconds.
     */
    public void sendToQueue(JSONObject json) {
        boolean res = mQueue.offer(json);
        if (!res) {
            saveToDiskCacheWhenQueueLimit(json);
        }
        log("sendToQueue (" + res + ")");
    }

    /**
     * Builds the send envelope: device fields at the top level and a one-element data array
     * holding the event. It also adds identifiers to the event, plus the anonymous flag and a wifi
     * object to its extra data, so these reflect values at wrap time, not record time.
     */
    private JSONObject wrapData(JSONObject log) {

        JSONObject logInfo = new JSONObject();
        try {

            logInfo.put(KEY_USERID, sUserId);
            logInfo.put(KEY_OS_VER, sOSVersion);
            logInfo.put(KEY_VENDOR, sVendorId);
            logInfo.put(KEY_MODULE, sModel);
            logInfo.put(KEY_SCREEN, sScreen);


            JSONArray data = new JSONArray();
            log.put(KEY_IMEI, sDeviceId);
            if (sAndroidId != null) {
                log.put(KEY_ANDROID_ID, sAndroidId);
            }
            if (sMacAddress != null) {
                if (sMacAddress.length() > 0) {
                    log.put(KEY_MAC_ADDRESS, sMacAddress);
                }
            }
            JSONObject extraData = null;
            if (log.has(KEY_EXTRA_DATA)) {
                extraData = log.getJSONObject(KEY_EXTRA_DATA);
            }
            if (extraData == null) {
                extraData = LogAgent.json().get();
            }

            extraData.put(KEY_ANONYMOUS, sAnonymousState);

            JSONObject wifiData = new JSONObject();
            // The BSSID is left out when empty or equal to that fixed address; the SSID is left
            // out when empty or when it contains unknown.
            if (!TextUtils.isEmpty(sBSSID) && !sBSSID.equals("02:00:00:00:00:00")) {
                wifiData.put(KEY_BSSID, sBSSID);
            }
            if (!TextUtils.isEmpty(sNetType)) {
                wifiData.put(KEY_NET, sNetType);
            }
            if (!TextUtils.isEmpty(sSSID) && !sSSID.contains("unknown")) {
                wifiData.put(KEY_SSID, sSSID);
            }
            // The wifi object is always attached, even when it is empty.
            extraData.put(KEY_WIFI, wifiData);

            data.put(log);
            logInfo.put(KEY_LOG_DATA, data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return logInfo;
    }

    private void initDiskCache() {
        mDBCache = new DBCache(mApp);
    }

    /**
     * Splits the envelope for storage: removing data leaves only the device fields as base_data,
     * and the first event, stamped with t, becomes log_data. An envelope without events stores
     * nothing.
     */
    private void saveToDiskCache(JSONObject logInfo, long time) {
        try {
            JSONArray logArray = (JSONArray) logInfo.remove(KEY_LOG_DATA);
            if (logArray != null && logArray.length() > 0) {
                JSONObject log = logArray.getJSONObject(0);
                log.put(KEY_LOG_TIME, time);

                mDBCache.saveToCache(logInfo, log, time);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveToDiskCacheWhenQueueLimit(JSONObject log) {
        final long time = System.currentTimeMillis() / 1000;
        JSONObject logInfo = wrapData(log);
        saveToDiskCache(logInfo, time);
    }

    private ArrayList<LogData> loadFromDiskCache(int count) {
        log("loadFromDiskCache(" + count + ")");
        return mDBCache.loadFromCache(count);
    }

    /**
     * Deletes the first count loaded rows. This matches what was sent because sendCacheLog counts
     * only an unbroken leading run of successful sends.
     */
    private void deleteFromCache(ArrayList<LogData> cache, int count) {
        log("deleteFromCache");
        long[] ids = new long[count];
        for (int i = 0, j = 0; i < count; ++i) {
            ids[j++] = cache.get(i).id;
        }
        mDBCache.deleteFromCache(ids);
    }

    private void log(String log) {
        if (LEVEL_INFO == sLogLevel) {
            System.out.println("LogAgent " + log);
        }
    }

    /**
     * Two envelopes go in one message when user id, OS version and vendor match. Missing keys read
     * as empty strings, and model and screen are not compared.
     */
    public boolean isSame(JSONObject logInfo1, JSONObject logInfo2) {
        String userId = logInfo1.optString(KEY_USERID);
        String userId2 = logInfo2.optString(KEY_USERID);

        if (TextUtils.equals(userId, userId2)) {
            if (TextUtils.equals(logInfo1.optString(KEY_OS_VER), logInfo2.optString(KEY_OS_VER))
                    && TextUtils.equals(logInfo1.optString(KEY_VENDOR),
                    logInfo2.optString(KEY_VENDOR))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends cached rows grouped into runs of matching base data, one message per run, and returns
     * how many rows were confirmed, stopping at the first failed send. Example: bases A, A, B send
     * A with two events, then B with one; if A fails, 0 is returned and B is not tried.
     */
    private int sendCacheLog(ArrayList<LogData> logs) {
        log("sendCacheLog");
        int sendCount = 0;
        try {
            int size = logs.size();
            LogData log = logs.get(0);
            // The first row's base is reused as the envelope, so row 0 compares equal to itself
            // and starts the first run.
            JSONObject logInfo = log.baseData;
            JSONArray data = new JSONArray();
            logInfo.put(KEY_LOG_DATA, data);
            for (int i = 0; i < size; ++i) {
                log = logs.get(i);
                if (isSame(log.baseData, logInfo)) {
                    data.put(log.logData);
                } else {
                    int res = mChannel.sendMsg(logInfo, LOG_FUNC, DEFAULT_TIMEOUT);
                    if (0 == res) {
                        sendCount += data.length();
                    } else {
                        return sendCount;
                    }
                    logInfo = log.baseData;
                    data = new JSONArray();
                    data.put(log.logData);
                    logInfo.put(KEY_LOG_DATA, data);
                }
            }
            // The final run is sent here; a failure just leaves its rows out of the count.
            if (data.length() > 0) {
                int res = mChannel.sendMsg(logInfo, LOG_FUNC, DEFAULT_TIMEOUT);
                if (0 == res) {
                    sendCount += data.length();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendCount;
    }

    /**
     * Loads up to 50 rows at a time and repeats while every loaded row was sent. A partial send
     * stops the loop, so unsent rows are not retried at once.
     */
    private void sendCachedLogs() {

        while (true) {
            ArrayList<LogData> logs = loadFromDiskCache(50);
            if (logs == null || logs.isEmpty()) {
                break;
            }
            int count = sendCacheLog(logs);
            log("sendCacheLog " + count);
            int size = logs.size();
            if (count > 0) {
                deleteFromCache(logs, count);
            }
            if (count < size) {
                break;
            }
        }

    }

    @Override
    public void onConnected() {
        log("onConnected");
        if (mChannel == null) {
            return;
        }
        // mLastConnectionTime starts at -1, so the first connection always drains; later ones
        // within two minutes of the last drain are ignored.
        long now = System.currentTimeMillis();
        if (now - mLastConnectionTime > TIME_DELAY) {
            mLastConnectionTime = now;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits ten seconds before draining, on a new thread so the callback
                        // returns at once.
                        Thread.sleep(10000);
                    } catch (Exception e) {

                    }
                    sendCachedLogs();
                }
            }).start();
        }

    }

    @Override
    public void onDisconnected(int errCode) {

    }

    @Override
    public void run() {
        while (true) {
            // Exceptions are caught per event, so the loop keeps running after a bad event.
            try {
                JSONObject log = mQueue.take();
                // The time is taken before sending, so a cached row keeps its send-attempt time in
                // seconds.
                long time = System.currentTimeMillis() / 1000;
                JSONObject logInfo = wrapData(log);
                int result = ERROR_CHANNEL_NOT_INIT;
                if (mChannel != null) {
                    result = mChannel.sendMsg(logInfo, LOG_FUNC, DEFAULT_TIMEOUT);
                }
                log("run send result " + result);
                // Any nonzero result, including ERROR_CHANNEL_NOT_INIT when no channel is set,
                // moves the wrapped event to disk for a later drain.
                if (result != 0) {
                    saveToDiskCache(logInfo, time);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A latitude or longitude of zero keeps location out of events recorded afterward.
     */
    public static void setLatitude(double latitude) {
        sLatitude = latitude;
    }

    public static void setLongitude(double longitude) {
        sLongitude = longitude;
    }


    /**
     * record attaches this value as dt to every event.
     */
    public static void setsAppSalt(String sAppSalt) {
        LogAgent.sAppSalt = sAppSalt;
    }

    /**
     * wrapData reads the network setters, so events carry the values current at send time.
     */
    public static void setsNetType(String sNetType) {
        LogAgent.sNetType = sNetType;
    }

    public static void setsBSSID(String sBSSID) {
        LogAgent.sBSSID = sBSSID;
    }

    public static void setsSSID(String sSSID) {
        LogAgent.sSSID = sSSID;
    }


}
