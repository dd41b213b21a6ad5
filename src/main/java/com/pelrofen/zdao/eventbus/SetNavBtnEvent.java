/*
 * Serializable event that bundles an Activity, the SetNavBtnData to apply and the ServerCallback
 * for the reply; all three are fixed at construction and exposed through getters.
 */
package com.pelrofen.zdao.eventbus;

import android.app.Activity;

import app.jsbridge.ServerCallback;
import com.pelrofen.zdao.jsbridge.entity.SetNavBtnData;

import java.io.Serializable;

public final class SetNavBtnEvent implements Serializable {

    private Activity mContext;
    private SetNavBtnData mSetNavBtnData;
    private ServerCallback mServerCallback;

    public SetNavBtnEvent(Activity context, SetNavBtnData setNavBtnData, ServerCallback serverCallback) {
        mContext = context;
        mSetNavBtnData = setNavBtnData;
        mServerCallback = serverCallback;
    }

    public Activity getContext() {
        return mContext;
    }

    public SetNavBtnData getSetNavBtnData() {
        return mSetNavBtnData;
    }

    public ServerCallback getServerCallback() {
        return mServerCallback;
    }

    /**
     * Returns false for null data instead of throwing; otherwise the result is the data's own
     * hasContent.
     */
    public boolean hasContent() {
        return mSetNavBtnData != null && mSetNavBtnData.hasContent();
    }

    @Override
    public String toString() {
        // Built from each field's own toString, so a null field prints as null.
        return "SetNavBtnEvent{" + "mContext=" + mContext + ", mSetNavBtnData=" + mSetNavBtnData
                + ", serverCallback=" + mServerCallback + '}';
    }
}
