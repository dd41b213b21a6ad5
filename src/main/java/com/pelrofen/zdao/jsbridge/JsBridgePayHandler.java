/*
 * Handles showNavigationBar by making the fragment's header visible. It reads no params, sends no
 * reply, and does nothing when built with a null fragment.
 */
package com.pelrofen.zdao.jsbridge;

import com.pelrofen.zdao.webview.WebViewFragment2;

import app.jsbridge.ServerCallback;

/**
 * 设置 WebView 的 NavigationBar 显示状态
 */
public class JsBridgePayHandler extends BaseJsHandler {
	private WebViewFragment2 webView;

	public JsBridgePayHandler(WebViewFragment2 webView) {
		this.webView = webView;
	}

	@Override
	void handleOnMainThread(ServerCallback serverCallback) {
		if (webView == null) {
			return;
		}
		webView.setHeaderVisible(true);
	}

	@Override
	public String getMethodName() {
		return "showNavigationBar";
	}
}
