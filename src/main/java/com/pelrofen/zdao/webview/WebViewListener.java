/*
 * Callbacks for a WebView page load starting and finishing.
 */
package com.pelrofen.zdao.webview;

import android.webkit.WebView;

public interface WebViewListener {

    void onPageFinished(WebView webView, String url);

    void onPageStarted(WebView webView, String url);

}
