/*
 * Routes a link requested by page script. A valid URL that BusRouter cannot handle is refused with
 * a JsError of code 100. Anything else is passed to the fragment's onZDaoJumpEvent and answered
 * with "1".
 */
package com.pelrofen.zdao.jsbridge;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.jsbridge.entity.UrlSchemeData;
import com.pelrofen.zdao.router.BusRouter;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewFragment;
import com.pelrofen.zdao.webview.WebViewFragment2;

import app.jsbridge.JsError;
import app.jsbridge.JsStringValue;
import app.jsbridge.ServerCallback;

/**
 * 跳转协议h5到native Java代码
 *
 */
//webview跳转事件  event
public class UrlSchemeHandler extends BaseJsHandler {
    public Fragment fragment;

    public UrlSchemeHandler(Fragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleOnMainThread(ServerCallback serverCallback) {
        String params = serverCallback.getParams();
        LogUtil.info("ZDaoJumpHandler", "ZDaoJumpHandler---->" + params);
        UrlSchemeData data = null;
        // Malformed JSON ends the call without a response, as does a null parse below.
        try {
            data = GsonUtil.getGson().fromJson(params, UrlSchemeData.class);
        } catch (Exception e) {
            return;
        }

        if (data == null) {
            return;
        }

        String url = data.getUrl();
        // Example: an https link with no BusRouter route gets the error, while a routable URL, or
        // a string isValidUrl rejects, falls through to the fragment.
        if (CommonUtil.isValidUrl(url) && !BusRouter.canHandle(Uri.parse(url))) {
            serverCallback.respond(new JsError(100, ""), new JsStringValue("1"));
        } else {
            // Both instanceof checks run. A fragment of neither type dispatches nothing, yet the
            // script is still answered "1".
            if (fragment instanceof WebViewFragment2) {
                ((WebViewFragment2) fragment).onZDaoJumpEvent(data);
            }
            if (fragment instanceof WebViewFragment) {
                ((WebViewFragment) fragment).onZDaoJumpEvent(data);
            }
            serverCallback.respond(null, new JsStringValue("1"));
        }
    }

    @Override
    public String getMethodName() {
        return "urlscheme";
    }
}
