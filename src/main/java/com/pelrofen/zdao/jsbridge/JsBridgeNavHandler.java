/*
 * Handles setnavbtn by parsing the params into SetNavBtnData and passing them to the fragment's
 * onSetNavBtnEvent. It keeps the callback so that sendSuccess can reply "1" later, outside this
 * call.
 */
package com.pelrofen.zdao.jsbridge;

import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.jsbridge.entity.SetNavBtnData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewFragment2;

import app.jsbridge.JsStringValue;
import app.jsbridge.ServerCallback;

/**
 * 设置原生 Nav 的按钮显示和文本,处理点击事件回调
 */
public class JsBridgeNavHandler extends BaseJsHandler {
	private WebViewFragment2 webView;
	private ServerCallback callback;

	public JsBridgeNavHandler(WebViewFragment2 webView) {
		this.webView = webView;
	}

	@Override
	public void handleOnMainThread(ServerCallback serverCallback) {
		LogUtil.info("SetNavBtnHandler", "SetNavBtnHandler ---->" + serverCallback);
		// The callback is stored before the empty check, so a call with empty params still becomes
		// the target of a later sendSuccess.
		callback = serverCallback;
		String params = serverCallback.getParams();

		if (CommonUtils.isEmpty(params)) {
			return;
		}
		SetNavBtnData setData = GsonUtil.getGson().fromJson(serverCallback.getParams(), SetNavBtnData.class);
		webView.onSetNavBtnEvent(setData);
		LogUtil.info("SetNavBtnHandler", "setNavBtnData ---->" + setData);
	}

	/**
	 * Does nothing until a setnavbtn call has stored a callback; otherwise it replies "1" to the
	 * latest one.
	 */
	public void sendSuccess() {
		if (callback != null) {
			callback.respond(null, new JsStringValue("1"));
		}
	}

	@Override
	public String getMethodName() {
		return "setnavbtn";
	}

}
