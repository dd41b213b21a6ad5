/*
 * Runs the page function window.ISJSBridge.AppCallBack in the bridge's WebView by loading a
 * javascript: URL, passing the reply message and, on failure, the error as a second argument.
 */
package app.jsbridge;

import android.webkit.WebView;

import java.util.Locale;

import app.jsbridge.log.Logger;

final class JsExecutor {

    private JsBridge bridge;

    JsExecutor(JsBridge bridge) {
        this.bridge = bridge;
    }

    private void evaluateJs(String js) {
        Logger.getInstance().debug("JsExecutor", "realCallWeb --->" + js);
        if (bridge != null) {
            WebView webView = bridge.getWebView();
            if (webView != null) {
                // WebView must be used on its UI thread, which is why ServerCallback and
                // ServerProxy post to the main looper before calling invokeCallback.
                webView.loadUrl("javascript:" + js);
            }
        }
    }

    /**
     * Example: callback id 7 with result ok yields
     * window.ISJSBridge.AppCallBack({"jsCallBackId":"7","params":"ok"}).
     */
    void invokeCallback(JsBridgeMessage jsbr, JsError jsme) {
        String invokeStr;
        if (jsme == null) {
            // succ
            invokeStr = String.format(Locale.getDefault(), "%s(%s)",
                    "window.ISJSBridge.AppCallBack", jsbr.objectToJson());
        } else {
            // fail
            invokeStr = String.format(Locale.getDefault(), "%s(%s, %s)",
                    "window.ISJSBridge.AppCallBack", jsbr.objectToJson(), jsme.objectToJson());
        }
        evaluateJs(invokeStr);
    }

}
