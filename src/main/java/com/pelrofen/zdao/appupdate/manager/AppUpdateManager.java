/*
 * Singleton that reads the update record saved in AppPreferences and reports it to one registered
 * UpdateCallback. isUpdatePending checks in a fixed order: no record or no update, then forced,
 * then marked to pop up. The first match is reported and the later checks are skipped. The
 * callback must be registered before isUpdatePending runs; with none set, the method still returns
 * its answer but nobody is told.
 */
package com.pelrofen.zdao.appupdate.manager;

import android.content.Context;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.appupdate.entity.UpdateAppData;
import com.pelrofen.zdao.cache.AppPreferences;

import java.util.HashMap;

/**
 * Tells the splash screen about the update that the last update check saved
 * (com.pelrofen.zdao.update.AppUpdateManager.checkUpdate stores it in AppPreferences). A forced
 * update keeps the app from opening; an optional one is offered; otherwise the start goes on.
 */
public class AppUpdateManager {
    private static final AppUpdateManager INSTANCE = new AppUpdateManager();

    /**
     * Only one callback is kept: setting another replaces it, and setting null stops all notices.
     */
    private UpdateCallback updateCallback;

    private AppUpdateManager() {
    }

    public static AppUpdateManager getInstance() {
        return INSTANCE;
    }

    public void setUpdateCallback(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    /**
     * Whether a saved update has to be handled before the app opens: true for a forced update or
     * one marked to pop up, after telling the callback (onForceUpdate / onUpdate). With no update
     * the callback hears onNoUpdate and the answer is false.
     */
    public boolean isUpdatePending() {
        Context context = ZDaoApplicationLike.getAppContext();
        UpdateAppData data = AppPreferences.getUpdateAppData(context);
        if (data == null || !data.hasUpdate()) {
            if (updateCallback != null) {
                updateCallback.onNoUpdate(null);
            }
            return false;
        }
        // Checked before the popup flag, so a forced update that is also marked to pop up is
        // reported only through onForceUpdate, which receives the update note.
        if (data.getAppUpdateForce() == UpdateAppData.FOECE_VALUE_FORCE) {
            if (updateCallback != null) {
                updateCallback.onForceUpdate(data.getAppUpdateNote());
            }
            return true;
        }
        if (data.getAppUpdatePopup() == UpdateAppData.POPUP_VALUE_POPUP) {
            if (updateCallback != null) {
                // The importance is passed as text, e.g. importance 2 becomes "2" under the key
                // "importance".
                HashMap<String, String> customInfo = new HashMap<>();
                customInfo.put("importance", String.valueOf(data.getAppUpdateImportance()));
                updateCallback.onUpdate(data.getAppUpdateVersion(), data.getAppUpdateNote(),
                        data.getAppUpdateUrl(), customInfo);
            }
            return true;
        }
        // An update that is neither forced nor marked to pop up reaches no callback and does not
        // hold up the start.
        return false;
    }

    /** What the saved update check found. */
    public interface UpdateCallback {
        /** A forced update: the app must not be used until it is installed. */
        void onForceUpdate(String dateString);

        void onNoUpdate(String dateString);

        /** An optional update: its version name, change log and download URL. */
        void onUpdate(String name, String editLogString, String downloadUrl, HashMap<String, String> customInfo);
    }
}
