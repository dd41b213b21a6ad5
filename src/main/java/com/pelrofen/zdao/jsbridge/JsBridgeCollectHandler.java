/*
 * Answers the page's getUserContacts call by asking the hosting WebViewFragment2 for contacts
 * permission. It only logs the params and sends no reply through the callback.
 */
package com.pelrofen.zdao.jsbridge;

import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.webview.WebViewFragment2;

import app.jsbridge.ServerCallback;

/**
 * 上传通讯录信息
 */
public class JsBridgeCollectHandler extends BaseJsHandler {
	public WebViewFragment2 webView;

	public JsBridgeCollectHandler(WebViewFragment2 webView) {
		this.webView = webView;
	}

	@Override
	public void handleOnMainThread(ServerCallback serverCallback) {
		LogUtil.info("ZDaoContacsAccessHandler", "ZDaoContacsAccessHandler---->" + serverCallback.getParams());
		// With a null fragment, the call does nothing after logging.
		if (webView != null) {
			PermissionUtils.requestContactsPermissionForFragment(webView);
		}
	}

	@Override
	public String getMethodName() {
		return "getUserContacts";
	}
}
