/*
 * Checks JsBridge's page-to-native path. A JSON message passed to CallApp on the ISANDNative
 * JavaScript interface is routed by its action to the registered handler. The answer goes back by
 * loading a javascript: URL that calls window.ISJSBridge.AppCallBack with the same jsCallBackId.
 * An action with no handler gets an error object with code 100 whose message names the action.
 */
package app.jsbridge;

import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void pageMessageReachesItsHandlerAndTheAnswerRunsInThePage() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // Building the bridge adds the ISANDNative interface to the WebView.
        JsBridge bridge = new JsBridge(webView, true);
        // Handlers are matched by getMethodName, which must equal the message's action.
        bridge.registerHandler(new ServerHandler() {
            @Override
            public String getMethodName() {
                return "echo";
            }

            @Override
            public void handle(ServerCallback callback) {
                // The handler reads the message's params through the callback and answers through
                // it, so "hello" becomes "got hello".
                callback.respond(null, new JsStringValue("got " + callback.getParams()));
            }
        });
        // Robolectric's shadow returns the object the bridge added under that interface name.
        ServerProxy proxy = (ServerProxy) shadowOf(webView).getJavascriptInterface("ISANDNative");

        proxy.CallApp("{\"jsCallBackId\":\"cb7\",\"action\":\"echo\",\"params\":\"hello\"}");
        // The reply reaches the WebView only after the main looper runs, so it is idled before the
        // URL is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:window.ISJSBridge.AppCallBack("));
        // The text between the first '(' and the last ')' is the reply's JSON.
        JSONObject answer = new JSONObject(url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')));
        assertEquals("cb7", answer.getString("jsCallBackId"));
        assertEquals("got hello", answer.getString("params"));
    }

    @Test
    public void unknownActionIsAnsweredWithError100() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // No handler is registered, so every action is unknown.
        new JsBridge(webView, false);
        ServerProxy proxy = (ServerProxy) shadowOf(webView).getJavascriptInterface("ISANDNative");

        proxy.CallApp("{\"jsCallBackId\":\"cb8\",\"action\":\"nothing\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        String url = shadowOf(webView).getLastLoadedUrl();
        String args = url.substring(url.indexOf('(') + 1, url.lastIndexOf(')'));
        // The error object is taken from the last '{' of the call's arguments.
        JSONObject error = new JSONObject(args.substring(args.lastIndexOf('{')));
        assertEquals(100, error.getInt("code"));
        assertTrue(error.getString("msg").contains("nothing"));
    }
}
