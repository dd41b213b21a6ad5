/*
 * Connects a WebView to native handlers: the constructor enables JavaScript and exposes a
 * ServerProxy to pages as ISANDNative, so page script calls ISANDNative.CallApp with a JSON
 * message, and replies return through a JsExecutor that runs script in the same WebView. Both
 * helpers hold this bridge and reach the WebView through it, so after destroy they find no WebView
 * and replies are dropped.
 */
package app.jsbridge;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * js bridge core
 * <ul>
 * <li>expose CallApp interface for web.
 * <li>register handlers for action
 * <li>respond action for web
 */
public final class JsBridge {

    private WebView    webView;
    private ServerProxy serverProxy;
    public JsExecutor   jsExecutor;

    /**
     * @param restrictNavigation
     *            if true, a default WebViewClient is set so pages open inside the WebView
     */
    public JsBridge(WebView webView, boolean restrictNavigation) {
        this.webView = webView;
        // Both helpers are created before injectBridge, which registers the proxy object and so
        // needs it to exist.
        this.serverProxy = new ServerProxy(this);
        this.jsExecutor = new JsExecutor(this);

        injectBridge(webView);
        if (restrictNavigation) {
            setupWebClient(webView);
        }
    }

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface" })
    private void injectBridge(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(serverProxy, "ISANDNative");
    }

    private void setupWebClient(WebView webView) {
        // A plain WebViewClient makes links load inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    public String getUrl() {
        if (webView != null) {
            return webView.getUrl();
        }
        return null;
    }

    WebView getWebView() {
        return webView;
    }

    /**
     * register handler for action
     * 
     * @param handler
     *            invoked when action arrived from web
     */
    public void registerHandler(ServerHandler handler) {
        serverProxy.registerHandler(handler);
    }

    public void destroy() {
        // Handlers are dropped and the WebView reference released; getUrl then returns null and no
        // further script is evaluated.
        serverProxy.clearHandlers();
        if (webView != null) {
            webView = null;
        }
    }

}
