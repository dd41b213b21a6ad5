/*
 * Carries one app-update record, filled from JSON by Gson through the @SerializedName keys or
 * built by the constructor, and hands it out through getters. Popup, force and importance are
 * plain ints, and nothing checks that they hold the 0 or 1 values defined below. hasUpdate looks
 * only at the download URL, and the note is the only field that can change after construction.
 */
package com.pelrofen.zdao.appupdate.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;

public class UpdateAppData implements Serializable {
    /**
     * Pairs of values for the popup, force and importance ints; in each pair 0 means no and 1
     * means yes.
     */
    public static final int POPUP_VALUE_NOT_POPUP = 0;
    public static final int POPUP_VALUE_POPUP = 1;
    public static final int FOECE_VALUE_NOT_FORCE = 0;
    public static final int FOECE_VALUE_FORCE = 1;
    public static final int APP_UPDATE_IMPORTANCE_NO = 0;
    public static final int APP_UPDATE_IMPORTANCE_YES = 1;
    /**
     * Gson matches each JSON key to the field under it, so renaming a field leaves parsing intact
     * while changing a key string breaks it.
     */
    @SerializedName("app_update_version")
    private String mAppUpdateVersion;
    @SerializedName("app_update_url")
    private String mAppUpdateUrl;
    @SerializedName("app_update_detail_url")
    private String mAppUpdateDetailUrl;
    @SerializedName("app_update_note")
    private String mAppUpdateNote;
    @SerializedName("app_update_popup")
    private int mAppUpdatePopup;
    @SerializedName("app_update_force")
    private int mAppUpdateForce;
    @SerializedName("app_update_importance")
    private int mAppUpdateImportance;


    public UpdateAppData(String appUpdateVersion, String appUpdateUrl, String
            appUpdateDetailUrl, String appUpdateNote, int appUpdatePopup, int
            appUpdateForce, int appUpdateImportance) {
        mAppUpdateVersion = appUpdateVersion;
        mAppUpdateUrl = appUpdateUrl;
        mAppUpdateDetailUrl = appUpdateDetailUrl;
        mAppUpdateNote = appUpdateNote;
        mAppUpdatePopup = appUpdatePopup;
        mAppUpdateForce = appUpdateForce;
        mAppUpdateImportance = appUpdateImportance;
    }

    public String getAppUpdateDetailUrl() {
        return mAppUpdateDetailUrl;
    }

    public int getAppUpdateForce() {
        return mAppUpdateForce;
    }

    public int getAppUpdateImportance() {
        return mAppUpdateImportance;
    }

    public String getAppUpdateNote() {
        return mAppUpdateNote;
    }

    public int getAppUpdatePopup() {
        return mAppUpdatePopup;
    }

    public String getAppUpdateUrl() {
        return mAppUpdateUrl;
    }

    /**
     * Only the URL counts: a record with a version but a URL that CommonUtils.isEmpty judges empty
     * reports no update.
     */
    public boolean hasUpdate() {
        return !CommonUtils.isEmpty(mAppUpdateUrl);
    }

    public String getAppUpdateVersion() {
        return mAppUpdateVersion;
    }

    public void setAppUpdateNote(String appUpdateNote) {
        mAppUpdateNote = appUpdateNote;
    }

    @Override
    public String toString() {
        // Lists all seven fields and quotes the four strings; a null string prints as null inside
        // the quotes.
        return "UpdateAppData{" + "mAppUpdateVersion='" + mAppUpdateVersion + '\'' + ", mAppUpdateUrl='" + mAppUpdateUrl + '\'' + ", mAppUpdateDetailUrl='" + mAppUpdateDetailUrl + '\'' + ", mAppUpdateNote='" + mAppUpdateNote + '\'' + ", mAppUpdatePopup=" + mAppUpdatePopup + ", mAppUpdateForce=" + mAppUpdateForce + ", mAppUpdateImportance=" + mAppUpdateImportance + '}';
    }
}
