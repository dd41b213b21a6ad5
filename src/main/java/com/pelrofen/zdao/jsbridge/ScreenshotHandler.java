/*
 * Gives page script a screenshot URL together with logging parameters. The bitmap cached by
 * SearchActivity is written as JPEG at quality 80 to the cache's screenshot file and uploaded with
 * the session key. The answer is BaseSearchResultFragment.logParams parsed as JSON, with imgUrl
 * and platform added. Without a cached bitmap there is no upload, and the answer carries only
 * logParams and platform. An upload error answers with a JsError whose message includes the
 * exception text.
 */
package com.pelrofen.zdao.jsbridge;

import android.graphics.Bitmap;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.net.ProgressCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.UploadMultimediaData;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.search.fragment.BaseSearchResultFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.JsError;
import app.jsbridge.JsStringValue;
import app.jsbridge.ServerCallback;

/**
 * 得到截屏uri等给jsapi
 *
 */

public class ScreenshotHandler extends BaseJsHandler {

    @Override
    void handleOnMainThread(ServerCallback serverCallback) {
        Bitmap bitmap = SearchActivity.getCachedBitmap();
        if (bitmap == null) {
            try {
                // logParams is a static string shared with the search result screen; if it is not
                // valid JSON, the exception is only logged and the script gets no answer.
                JSONObject logParamsJsonObj = new JSONObject(BaseSearchResultFragment.logParams);
                logParamsJsonObj.put("platform", ZDaoApplicationLike.mUserAgent);
                serverCallback.respond(null, new JsStringValue(logParamsJsonObj.toString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        File file = CacheManager.getInstance().getScreenShotFile();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // A failed write is only logged, and the upload still goes ahead with whatever the
            // file holds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
        }

        YemaiApiClient.getInstance()
                .uploadFileByDevice(AccountManager2.getInstance().getSessionKey(), file, 0,
                        new ProgressCallback<UploadMultimediaData>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(UploadMultimediaData data, long content) {
                                try {
                                    JSONObject logParamsJsonObj = new JSONObject(BaseSearchResultFragment.logParams);
                                    logParamsJsonObj.put("imgUrl", data.getUrl());
                                    logParamsJsonObj.put("platform", ZDaoApplicationLike.mUserAgent);
                                    serverCallback
                                            .respond(null, new JsStringValue(logParamsJsonObj.toString()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                serverCallback
                                        .respond(new JsError(0, "upload fail: " + e.getMessage()), null);
                            }
                        });
    }

    @Override
    public String getMethodName() {
        return "getscreenshot";
    }
}
