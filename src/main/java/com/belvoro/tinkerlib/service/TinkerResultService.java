/*
 * Handles the result Tinker reports after applying a patch, and decides when the app process
 * should restart. It stops Tinker's patch process, takes a fresh snapshot of PatchManager's
 * listeners, and posts listener notification to the main thread. On success it records stage 0 and
 * the patch path in PatchStatusStore. Also on success, when the inherited checkIfNeedKill asks for
 * it, it restarts through RestartService. That happens at once if ForegroundChecker reports
 * background, otherwise only after the screen next turns off.
 */
package com.belvoro.tinkerlib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.belvoro.tinkerlib.PatchManager;
import com.belvoro.tinkerlib.listener.PatchListener;
import com.belvoro.tinkerlib.utils.ForegroundChecker;
import com.belvoro.tinkerlib.utils.PatchStatusStore;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.util.ArrayList;
import java.util.List;

public class TinkerResultService extends DefaultTinkerResultService {

    private static final String TAG = "Tinker.TinkerResultService";

    /**
     * Rebuilt on every result so it mirrors PatchManager's listeners at that moment.
     */
    private List<PatchListener> listeners = new ArrayList<>();

    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result returns before the patch process is killed or any listener is told.
        if (result == null) {
            TinkerLog.e(TAG, "TinkerResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "TinkerResultService receive result: %s", result.toString());
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        listeners.clear();
        listeners.addAll(PatchManager.getInstance().getListeners());
        // Runs later on the main thread; the restart decision below does not wait for it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (result.isSuccess) {
                    TinkerLog.i(TAG, "合成成功 patch success, please restart procss patch path =" + result.rawPatchFilePath);
                    // Stage is reset only on success; a failed patch leaves the stored stage as it
                    // was.
                    PatchStatusStore.put(getApplicationContext(), "stage", 0);
                    PatchStatusStore.put(getApplicationContext(), "patched_patch", result.rawPatchFilePath);
                    for (PatchListener listener : listeners) {
                        listener.onPatchSuccess();
                    }
                } else {
                    TinkerLog.i(TAG, "合成失败  patch fail, please check reason");

                    for (PatchListener listener : listeners) {
                        listener.onPatchFail(result.toString());
                    }
                }
            }
        });

        if (result.isSuccess) {
            // When the inherited check returns false, nothing is restarted even though the patch
            // succeeded.
            if (checkIfNeedKill(result)) {
                if (ForegroundChecker.isInBackground()) {
                    TinkerLog.i(TAG, "it is in background, just restart process");
                    restartProcess();
                } else {
                    TinkerLog.i(TAG, "tinker wait screen to restart process");
                    new ScreenOffWaiter(getApplicationContext(), new ScreenOffWaiter.RestartCallback() {
                        @Override
                        public void onRestart() {
                            restartProcess();
                        }
                    });
                }
            } else {
                TinkerLog.i(TAG, "I have already install the newly patch version!");
            }
        }
    }

    private void restartProcess() {
        TinkerLog.i(TAG, "app is background now, i can kill quietly");
        RestartService.restart(getApplicationContext());
    }

    /**
     * Registers its receiver in the constructor and keeps no reference, so the receiver alone
     * decides when it ends.
     */
    static class ScreenOffWaiter {

        interface RestartCallback {
            void onRestart();
        }

        ScreenOffWaiter(Context context, final RestartCallback callback) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent becomes an empty action and is ignored.
                    String action = null == intent ? "" : intent.getAction();
                    TinkerLog.i(TAG, "ScreenReceiver action [%s] ", action);
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        // Unregistered before the callback, so each waiter triggers at most one
                        // restart.
                        context.unregisterReceiver(this);
                        if (callback != null) {
                            callback.onRestart();
                        }
                    }
                }
            }, filter);
        }
    }
}
