/*
 * Receives the application's lifecycle from Tinker's shell and sets up state for the whole
 * process. onBaseContextAttached stores the singleton, the context and the start time, and
 * installs Tinker once per process. onCreate stores them again, then registers the patch listener,
 * reads the version and ANDROID_ID, builds the user agent, and registers the lifecycle callbacks
 * and the app modules. ActivityStack keeps two lists and a started counter in step with the
 * lifecycle; the stack queries, the finish helpers and the background timing all read that state.
 */
package com.pelrofen.zdao;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.belvoro.tinkerlib.PatchManager;
import com.belvoro.tinkerlib.listener.PatchListener;
import com.pelrofen.zdao.bus.busobject.GroupChatBus;
import com.pelrofen.zdao.bus.busobject.ZDExternalBus;
import com.pelrofen.zdao.eventbus.NewHotFixEvent;
import com.pelrofen.zdao.router.BusRegistry;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.eventbus.BackgroundTimeEvent;
import com.belvoro.tinkerlib.service.TinkerResultService;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The program's application, loaded by Tinker's shell ({@link ZDaoApplication}). It holds the
 * application context, the device and version values that the requests send, and the stack of
 * the program's activities.
 */
public class ZDaoApplicationLike extends DefaultApplicationLike {

    /**
     * These are set in both onBaseContextAttached and onCreate, and stay null until the first of
     * them runs, so the static getters return null before then.
     */
    private static ZDaoApplicationLike sInstance;
    private static Context sContext;
    private static long sAppStartTime;

    /**
     * These start as empty strings, so a read before onCreate, or after a failed lookup, gives ""
     * rather than null.
     */
    public static String mVenderId = "";
    public static String mDevicesId = "";
    public static String DEVICE_ID = "";
    public static String mRealVersion = "";
    public static String mUserAgent = "";
    public static String mClientAppSignInfo = "";
    /**
     * Wall-clock time of the latest onCreate, in milliseconds.
     */
    public static long mLastLaunchTime;
    public static boolean mIsShowDebug;
    public static boolean hasHomeActivity;
    /**
     * Wall-clock time when the started count last fell to 0; it stays 0 until the app first goes
     * to the background.
     */
    public static long toBackgroundTime;
    public static boolean isNetWorkChanged;

    /**
     * Every created activity not yet destroyed or removed by the finish helpers, in creation
     * order, so the last entry is the top of the stack.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Activities in the order they last resumed, most recent last; pausing does not remove an
     * entry.
     */
    private final List<Activity> resumedActivities = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Number of activities that have started and not yet stopped; 0 means none is visible.
     */
    private int startedCount;

    public ZDaoApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime, long applicationStartMillisTime,
                               Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        sInstance = this;
        sContext = getApplication();
        // elapsedRealtime counts from boot and ignores wall-clock changes, so durations measured
        // from it survive a clock change.
        sAppStartTime = SystemClock.elapsedRealtime();
        // Tinker applies downloaded patches (DownloadFileService) and reports through TinkerResultService
        Application application = getApplication();
        if (!Tinker.isTinkerInstalled()) { // once a process
            TinkerInstaller.install(this, new DefaultLoadReporter(application), new DefaultPatchReporter(application),
                    new DefaultPatchListener(application), TinkerResultService.class, new UpgradePatch());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        // These are set again here with the same values, so both entry points leave them filled.
        sInstance = this;
        sContext = application;
        mLastLaunchTime = System.currentTimeMillis();
        PatchManager.getInstance().init(application);
        // A merged patch takes effect in a new process: the home screen asks for the restart.
        PatchManager.getInstance().addListener(new PatchListener() {
            @Override
            public void onDownloadSuccess(String patchPath) {
            }

            @Override
            public void onDownloadSkipped(Exception reason) {
            }

            @Override
            public void onPatchSuccess() {
                // The event is sticky, so a subscriber that registers later still receives the
                // last one when it registers.
                EventBus.getDefault().postSticky(new NewHotFixEvent());
            }

            @Override
            public void onPatchFail(String result) {
            }
        });
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            mRealVersion = info.versionName;
        } catch (Exception ignored) {
        }
        String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; it is then stored as "".
        mDevicesId = androidId == null ? "" : androidId;
        DEVICE_ID = mDevicesId;
        // This is built after mRealVersion is read; if that lookup failed, the string reads "ZDao/
        // (Android <release>)".
        mUserAgent = "ZDao/" + mRealVersion + " (Android " + android.os.Build.VERSION.RELEASE + ")";
        // Lifecycle callbacks are called in registration order, so ActivityStack has already
        // updated its lists and counter when the update callbacks see the same event.
        application.registerActivityLifecycleCallbacks(new ActivityStack());
        application.registerActivityLifecycleCallbacks(AppUpdateLifecycleCallbacks.getInstance());
        // the hosts of the program's own links (zdao://zd/..., zdao://groupchat/...)
        BusRegistry.register("zd", ZDExternalBus.class.getName());
        BusRegistry.register("groupchat", GroupChatBus.class.getName());
        // the hosts whose pages may use the JS bridge: the app's own, then those the server's config adds
        com.pelrofen.zdao.webview.WhiteHostListManager.init(application);
        // the IM client: its message types and listeners, and the connection of a signed-in account
        RongIMManager.init(application);
        // the QQ and WeChat keys of the share and sign-in SDKs; ISShare's options read through its context
        com.pelrofen.zdao.share.ISShare.loadAppKeys(application, "share_app_keys.json");
    }

    /**
     * Both getters return the same instance.
     */
    public static ZDaoApplicationLike getInstance() {
        return sInstance;
    }

    public static ZDaoApplicationLike getApplicationLike() {
        return sInstance;
    }

    /**
     * Both getters return the application context, which is null before onBaseContextAttached.
     */
    public static Context getAppContext() {
        return sContext;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static long getAppStartTime() {
        return sAppStartTime;
    }

    public static void setNetWorkChange() {
        // This only sets the flag; nothing here clears it.
        isNetWorkChanged = true;
    }

    public String getPackageID() {
        return getApplication().getPackageName();
    }

    public Handler getHandler() {
        return handler;
    }

    public ComponentName startService(Intent intent) {
        return getApplication().startService(intent);
    }

    /** The activity on top that is resumed, or null while none is. */
    public Activity getResumedActivity() {
        // Takes the last entry of resumedActivities. Pauses do not trim that list, so this is the
        // most recently resumed activity not yet dropped by removeTopActivity or by destruction.
        return resumedActivities.isEmpty() ? null : resumedActivities.get(resumedActivities.size() - 1);
    }

    /** Drops the resumed activity on top, as it pauses. */
    public void removeTopActivity() {
        // On an empty list there is nothing to drop, and no exception is thrown.
        if (!resumedActivities.isEmpty()) {
            resumedActivities.remove(resumedActivities.size() - 1);
        }
    }

    public boolean isActivityNotExist(Class<?> activityClass) {
        for (Activity activity : activities) {
            // Matches the exact class, not subclasses, and skips activities that are already
            // finishing; one live match is enough to return false.
            if (activity.getClass() == activityClass && !activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /** Whether the screen under the top one on the stack is of this class. */
    public boolean isPreviousActivity(Class<?> activityClass) {
        // Needs at least two entries. With the stack [Home, Detail],
        // isPreviousActivity(Home.class) is true and isPreviousActivity(Detail.class) is false.
        return activities.size() > 1 && activities.get(activities.size() - 2).getClass() == activityClass;
    }

    /** Puts the activity on the stack once (the lifecycle callback and CommonUtils.initActivity both call it). */
    public void keepActivity(Activity activity) {
        // contains keeps one entry per activity even when both callers add the same instance.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeAllActivity() {
        // Iterates a copy so the list does not change while it is walked. finish only requests the
        // close; when onActivityDestroyed later removes an entry that clear has already dropped,
        // nothing happens.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public void finishOtherActivity(Activity keep) {
        // Removing through the iterator avoids ConcurrentModificationException. keep is compared
        // by identity, and a null keep finishes every activity.
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (activity != keep) {
                activity.finish();
                it.remove();
            }
        }
    }

    public boolean isInBackground() {
        // This is also true before the first activity starts.
        return startedCount == 0;
    }

    private class ActivityStack implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            keepActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Posts only when the count goes from 0 to 1 after a recorded background. Stopping at
            // T and starting at T + 5000 ms posts 5000. The first start of the process posts
            // nothing, because toBackgroundTime is still 0.
            if (startedCount == 0 && toBackgroundTime > 0) {
                EventBus.getDefault().post(new BackgroundTimeEvent(System.currentTimeMillis() - toBackgroundTime));
            }
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Removing and then adding moves a resumed activity to the end without making a
            // duplicate.
            resumedActivities.remove(activity);
            resumedActivities.add(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // A new activity starts before the old one stops, so switching screens keeps the count
            // above 0; it reaches 0 only when the last visible activity stops.
            startedCount--;
            if (startedCount == 0) {
                toBackgroundTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The activity is dropped from both lists, so no destroyed activity is returned or
            // matched afterwards.
            activities.remove(activity);
            resumedActivities.remove(activity);
        }
    }
}
