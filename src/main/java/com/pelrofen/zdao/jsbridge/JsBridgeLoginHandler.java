/*
 * Handles the page's disablenavbtn call. It parses the params into SetNavBtnData, hands that to
 * the fragment's onDisableNavBtnEvent, and replies "1" at once.
 */
package com.pelrofen.zdao.jsbridge;

import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.jsbridge.entity.SetNavBtnData;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewFragment2;

import app.jsbridge.JsStringValue;
import app.jsbridge.ServerCallback;

/**
 * 禁用掉原生的一些按钮
 */
public class JsBridgeLoginHandler extends BaseJsHandler {
	private WebViewFragment2 webView;

	public JsBridgeLoginHandler(WebViewFragment2 webView) {
		this.webView = webView;
	}

	@Override
	public void handleOnMainThread(ServerCallback serverCallback) {
		LogUtil.info("DisableNavBtnHandler", "DisableNavBtnHandler ---->" + serverCallback);
		SetNavBtnData disableNavBtnData = GsonUtil.getGson().fromJson(serverCallback.getParams(), SetNavBtnData.class);
		webView.onDisableNavBtnEvent(disableNavBtnData);
		// The reply follows the fragment call directly, so the page learns only that the request
		// was passed on.
		serverCallback.respond(null, new JsStringValue("1"));
	}

	@Override
	public String getMethodName() {
		return "disablenavbtn";
	}
}
