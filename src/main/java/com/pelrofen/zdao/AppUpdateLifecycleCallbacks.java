/*
 * Offers a pending app update whenever an ordinary screen comes to the front. onActivityResumed
 * records the resumed activity. Unless the keyguard restricts the device or the screen is a
 * splash, policy, update, download or web page, it then calls checkAppUpdate. That method reads
 * the stored update data and either opens the install page or starts a background download.
 * onActivityPaused uses the recorded activity to close an update or download page once it leaves
 * the front. Nothing runs until the shared instance is registered with the Application.
 */
package com.pelrofen.zdao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.pelrofen.zdao.activity.splash.PolicySetActivity;
import com.pelrofen.zdao.activity.SplashActivity;
import com.pelrofen.zdao.appupdate.activity.DownLoadingActivity;
import com.pelrofen.zdao.appupdate.activity.UpdateAppActivity;
import com.pelrofen.zdao.appupdate.entity.UpdateAppData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.update.AppUpdateManager;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DeviceUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewActivity;

public class AppUpdateLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by getInstance on its first call and kept for the rest of the process.
     */
    private static AppUpdateLifecycleCallbacks instance;

    private Activity currentActivity = null;

    public static AppUpdateLifecycleCallbacks getInstance() {
        if (instance == null) {
            instance = new AppUpdateLifecycleCallbacks();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Recorded before any check, so a skipped or null activity also replaces the one that
        // onActivityPaused may later finish.
        currentActivity = activity;
        if (activity == null) {
            return;
        }
        // No update prompt appears while the keyguard restricts the device.
        if (DeviceUtil.isKeyguardRestricted()) {
            return;
        }
        // 启动页、更新页和网页不触发检查更新
        boolean isMainActivity = !(activity instanceof SplashActivity) && !(activity instanceof PolicySetActivity)
                && !(activity instanceof UpdateAppActivity) && !(activity instanceof DownLoadingActivity) && !(activity instanceof WebViewActivity);
        if (!isMainActivity) {
            return;
        }
        checkAppUpdate(activity);
    }

    /**
     * A forced update opens the install page. An optional one opens it only when the package is
     * already downloaded and the app is in the foreground. Otherwise the optional update starts
     * the download.
     */
    private void checkAppUpdate(Context activity) {
        UpdateAppData updateAppData = AppPreferences.getUpdateAppData(activity);
        if (updateAppData == null) {
            return;
        }
        // Null is passed as the update version when the stored data says there is no update.
        String updateVersion = updateAppData.hasUpdate() ? updateAppData.getAppUpdateVersion() : null;
        // Version string of the running build, the baseline that the stored update version must be
        // newer than.
        String curVersion = "6.10.0.05281106";
        LogUtil.info("AppUpdateLifeCycle", "updateVersion-->" + updateVersion + " curVersion-->" + curVersion);
        if (CommonUtil.isNewerVersion(updateVersion, curVersion)) {
            boolean isForceUpdate = updateAppData.getAppUpdateForce() == 1;
            // Read for both branches: the forced page receives it as an argument, and the optional
            // path uses it to choose between prompting and downloading.
            boolean isUpdatePackageDownloaded = AppUpdateManager.isUpdatePackageDownloaded(activity);
            if (isForceUpdate) {
                UpdateAppActivity.startWithInstall(activity, true, isUpdatePackageDownloaded);
            } else {
                if (isUpdatePackageDownloaded) {
                    // In the background the prompt is skipped; the whole check runs again on the
                    // next qualifying resume.
                    if (!ZDaoApplicationLike.getInstance().isInBackground()) {
                        UpdateAppActivity.startWithInstall(activity, true, true);
                    }
                } else {
                    AppUpdateManager.getInstance().downloadUpdate(activity);
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Every pause first removes the top entry from the application's activity tracking.
        ZDaoApplicationLike.getInstance().removeTopActivity();

        // If the last resumed screen is an update or download page that is still alive, any pause
        // finishes it. Clearing the field stops the same page from being finished twice.
        if (currentActivity != null && CommonUtil.isActivityAlive(currentActivity)) {
            if (currentActivity instanceof UpdateAppActivity || currentActivity instanceof DownLoadingActivity) {
                currentActivity.finish();
                currentActivity = null;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
