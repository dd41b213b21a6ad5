/*
 * Receives JSON messages from page script and routes each to the handler registered for its
 * action. CallApp parses the message, and dispatch either runs the handler with a new
 * ServerCallback or replies to the page with error 100 naming the unknown action.
 */
package app.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import app.jsbridge.log.Logger;

class ServerProxy {

    private static int        errorCode = 100;
    private JsBridge     bridge;
    /**
     * Keyed by getMethodName; registering a second handler with the same name replaces the first.
     */
    private Map<String, ServerHandler> handlers = new HashMap<String, ServerHandler>();

    ServerProxy(JsBridge jsbridge) {
        this.bridge = jsbridge;
    }

    /**
     * WebView invokes JavascriptInterface methods on a background thread rather than the main
     * thread, so handlers run there and must post any UI work themselves.
     */
    @JavascriptInterface
    public final void CallApp(String jsString) {
        Logger.getInstance().info("ServerProxy", "onCallApp->" + jsString);
        JsBridgeMessage message = JsBridgeMessage.parse(jsString);
        dispatch(message);
    }

    private void dispatch(final JsBridgeMessage message) {
        ServerHandler handler = handlers.get(message.getAction());
        if (handler != null) {
            ServerCallback cb = new ServerCallback(bridge, message.getCallbackId());
            if (message.params != null) {
                cb.setParams(message.params);
            }
            handler.handle(cb);
        } else {
            Logger.getInstance().info("ServerProxy",
                    " dispatchServerMethod no ServerHandler:-----> " + message.getAction());
            // The error reply goes through the main looper because it drives the WebView.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bridge.jsExecutor.invokeCallback(message, new JsError(errorCode,
                            "no ServerMethod--> " + message.getAction()));
                }
            });
        }
    }

    public void registerHandler(ServerHandler handler) {
        // Recreated here because clearHandlers sets the map to null.
        if (handlers == null) {
            handlers = new HashMap<String, ServerHandler>();
        }
        handlers.put(handler.getMethodName(), handler);
    }

    void clearHandlers() {
        if (handlers == null || handlers.isEmpty()) {
            return;
        }
        handlers.clear();
        handlers = null;
    }

}
