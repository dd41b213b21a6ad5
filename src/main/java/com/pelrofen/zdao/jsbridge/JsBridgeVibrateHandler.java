/*
 * Handles the page's back call by forwarding it to the fragment's onBackEvent. It reads no params
 * and sends no reply.
 */
package com.pelrofen.zdao.jsbridge;

import com.pelrofen.zdao.webview.WebViewFragment2;

import app.jsbridge.ServerCallback;

/**
 * 处理网页的返回事件
 */
public class JsBridgeVibrateHandler extends BaseJsHandler {
	private WebViewFragment2 webView;

	public JsBridgeVibrateHandler(WebViewFragment2 webView) {
		this.webView = webView;
	}

	@Override
	void handleOnMainThread(ServerCallback serverCallback) {
		webView.onBackEvent();
	}

	@Override
	public String getMethodName() {
		return "back";
	}
}
