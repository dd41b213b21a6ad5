/*
 * Handles the page's share call: it parses the params into ZDaoShareData, shortens the description
 * and passes the data to the host fragment, which starts the share. No response is sent to the
 * page.
 */
package com.pelrofen.zdao.jsbridge;

import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.jsbridge.entity.ZDaoShareData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewFragment2;

import app.jsbridge.ServerCallback;

public class ShareHandler extends BaseJsHandler {
    private WebViewFragment2 shareListener;

    public ShareHandler(WebViewFragment2 shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void handleOnMainThread(ServerCallback callback) {
        String params = callback.getParams();
        LogUtil.info("ZDaoShareHandler", "ZDaoShareHandler---->" + params);
        // Gson returns null for empty params, so shareData is checked before it is used.
        ZDaoShareData shareData = GsonUtil.getGson().fromJson(params, ZDaoShareData.class);
        if (shareData == null) {
            return;
        }

        // Descriptions longer than 40 characters are cut to their first 40, e.g. a 55-character
        // desp keeps characters 0 to 39; shorter or empty ones are left as they are.
        if (!CommonUtils.isEmpty(shareData.getDesp())) {
            if (shareData.getDesp().length() > 40) {
                shareData.setDesp(shareData.getDesp().substring(0, 40));
            }
        }
        // 调起分享的地方
        shareListener.onZDaoShareEvent(shareData);
    }

    @Override
    public String getMethodName() {
        return "share";
    }
}
