/*
 * Runs Runnables on the main thread by posting them to a Handler bound to the main Looper, either
 * at once through execute or after a delay through executeDelayed. Callers share the instance that
 * getInstance creates lazily on its first call.
 */
package com.pelrofen.zdao.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 主线程运行器
 */
public class MainThreadExecutor implements Executor {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static MainThreadExecutor instance = null;

    private MainThreadExecutor() {
    }

    public static MainThreadExecutor getInstance() {
        if (instance == null) {
            instance = new MainThreadExecutor();
        }
        return instance;
    }

    public void executeDelayed(Runnable command, long delayMillis){
        mainHandler.postDelayed(command, delayMillis);
    }

    @Override
    public void execute(Runnable command) {
        mainHandler.post(command);
    }
}
