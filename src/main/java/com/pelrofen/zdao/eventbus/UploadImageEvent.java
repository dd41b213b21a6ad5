/*
 * Bundles what an image upload passes along: the Activity, the UploadImageData and the jsbridge
 * ServerCallback. All three are exposed through getters.
 */
package com.pelrofen.zdao.eventbus;

import android.app.Activity;

import com.pelrofen.zdao.jsbridge.entity.UploadImageData;
import com.pelrofen.zdao.image.UploadCallBack;

import app.jsbridge.ServerCallback;

/**
 * 上传图片
 */

public class UploadImageEvent {

    private Activity activity;
    private UploadImageData uploadData;
    private ServerCallback serverCallback;
    /**
     * The UploadCallBack argument is accepted but not stored, so no getter returns it.
     */
    public UploadImageEvent(Activity mContext, UploadImageData uploadImageData,
                            ServerCallback serverCallback, UploadCallBack uploadCallBack) {
        activity = mContext;
        uploadData = uploadImageData;
        this.serverCallback = serverCallback;
    }

    public Activity getActivity() {
        return activity;
    }

    public ServerCallback getServerCallback() {
        return serverCallback;
    }

    public UploadImageData getUploadData() {
        return uploadData;
    }

    /**
     * Lists the three held references under the keys mContext, mUploadImageData and
     * mServerCallback. Each value is rendered by string concatenation, so a null shows as null.
     */
    @Override
    public String toString() {
        return "UploadImageEvent{" +
                "mContext=" + activity +
                ", mUploadImageData=" + uploadData +
                ", mServerCallback=" + serverCallback +
                '}';
    }
}
