/*
 * restart starts this service and then kills the calling process. Once started, the service waits
 * one second on its main looper, opens the app's launch activity, and stops itself. If the app has
 * no launch intent, it only stops. START_NOT_STICKY keeps the system from recreating the service
 * if it is killed before the delay ends, and onBind returning null means no client can bind to it.
 */
package com.belvoro.tinkerlib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

/**
 * Restarts the app after a patch was merged: it runs in its own process (":restart"), waits for
 * the app's process to go, then opens the app's launcher screen again.
 */
public class RestartService extends Service {

    private static final long RESTART_DELAY_MS = 1000;

    /** Starts the restart process, then ends this one. */
    static void restart(Context context) {
        context.startService(new Intent(context, RestartService.class));
        Process.killProcess(Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launch != null) {
                    // A Service has no task of its own, so starting an activity from it needs
                    // NEW_TASK.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launch);
                }
                stopSelf();
            }
        }, RESTART_DELAY_MS);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
