/*
 * Installs a process-wide uncaught-exception handler that logs every crash and kills the process
 * outright for two known system failures. Other crashes are counted in preferences as consecutive
 * early crashes. Two such crashes in a non-debug build clear the app's data with pm clear; all
 * other crashes go to the handler that was installed before.
 */
package com.pelrofen.zdao.util;

import android.os.Build;
import android.os.DeadSystemException;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.cache.AppPreferences;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class CrashHandler {

    private static Thread.UncaughtExceptionHandler defaultHandler;

    public static void install() {
        // The previous default must be captured before it is replaced, because it is the fallback
        // for every crash not handled here.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                LogUtil.error("uncaughtException", thread != null ? thread.getName() : "threadName", throwable);
                // Timeouts on Oppo devices or from the finalizer watchdog thread, and dead-system
                // errors on N and later, are reported and end the process directly. They never
                // touch the crash counter or the previous handler.
                if (throwable instanceof TimeoutException && (DeviceUtil.isOppoModel() || (thread != null && "FinalizerWatchdogDaemon".equalsIgnoreCase(thread.getName())))) {
                    BuglyHelper.reportException(throwable);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    return;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && throwable instanceof DeadSystemException) {
                    BuglyHelper.reportException(throwable);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    return;
                }
                boolean notHasActivity = ZDaoApplicationLike.getInstance().isActivityNotExist(HomeActivity.class);
                long startTime = ZDaoApplicationLike.getAppStartTime();
                long currentTime = System.currentTimeMillis();
                long delayTime = currentTime - startTime;
                // A stored -1 is treated as no prior crashes.
                int times = AppPreferences.getIntForAccount("KEY_APP_CRASH_TIMES", false);
                if (times == -1) {
                    times = 0;
                }
                // The counter resets only when HomeActivity exists and more than 10 seconds have
                // passed since launch. A crash 3 s after start raises it from 0 to 1, and a second
                // such crash raises it to 2, which triggers the data clear below.
                if (!notHasActivity && delayTime > 10 * 1000) {
                    times = 0;
                    AppPreferences.saveInt("KEY_APP_CRASH_TIMES", times, false);
                } else {
                    times++;
                    AppPreferences.saveInt("KEY_APP_CRASH_TIMES", times, false);
                }
                if (times >= 2 && !CommonUtil.isDebugMode()) {
                    try {
                        Runtime.getRuntime().exec("pm clear " + ZDaoApplicationLike.getAppContext().getPackageName());
                    } catch (IOException e) {
                        if (defaultHandler != null) {
                            defaultHandler.uncaughtException(thread, throwable);
                        }
                    }
                } else if (defaultHandler != null) {
                    //异常不能被捕获，交回默认的处理器处理
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
