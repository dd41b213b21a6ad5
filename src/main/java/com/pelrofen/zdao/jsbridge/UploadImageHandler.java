/*
 * Hands an image-upload request from page script to whatever subscribes to UploadImageEvent on the
 * default EventBus. The event carries the activity, the parsed UploadImageData, the script
 * callback and a new DefaultUploadCallBack. The subscriber therefore has to answer the script;
 * this handler never responds itself.
 */
package com.pelrofen.zdao.jsbridge;

import android.app.Activity;

import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.eventbus.UploadImageEvent;
import com.pelrofen.zdao.image.DefaultUploadCallBack;
import com.pelrofen.zdao.jsbridge.entity.UploadImageData;
import com.pelrofen.zdao.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import app.jsbridge.ServerCallback;

/**
 * 上传图片原生Java代码  事件
 */
public class UploadImageHandler extends BaseJsHandler {
    private Activity activity;

    public UploadImageHandler(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleOnMainThread(ServerCallback serverCallback) {
        String params = serverCallback.getParams();
        LogUtil.info("UploadImageHandler", "UploadImageHandler---->" + params);
        // A null parse result is still posted inside the event.
        UploadImageData uploadImageData = GsonUtil.getGson().fromJson(params,
                UploadImageData.class);
        UploadImageEvent uploadImageEvent = new UploadImageEvent(activity, uploadImageData,
                serverCallback, new DefaultUploadCallBack());
        EventBus.getDefault().post(uploadImageEvent);
    }

    @Override
    public String getMethodName() {
        return "uploadImage";
    }

}
