/*
 * Handed to a handler for one page request: it carries the request's params and callback id and
 * sends the reply. respond posts to the main thread, where the reply message is built and passed
 * to the bridge's JsExecutor; getPageUrl reads the WebView URL on the main thread and waits for it
 * when called from elsewhere.
 */
package app.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ServerCallback {

    private Object params = null;

    private JsBridge bridge;
    private String   callbackId;

    public ServerCallback(JsBridge bridge, String callbackId) {
        this.bridge = bridge;
        this.callbackId = callbackId;
    }

    private void sendResult(JsError error, JsSerializable result) {
        JsBridgeMessage msg = JsBridgeMessage.createCallback(callbackId, result);
        bridge.jsExecutor.invokeCallback(msg, error);
    }

    public void respond(final JsError error, final JsSerializable result) {
        // Without a callback id the page expects no reply, so nothing is sent.
        if (!hasCallbackId()) {
            return;
        }

        // respond may be called from any thread, while the WebView must be driven from the main
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendResult(error, result);
            }
        });
    }

    /**
     * Returns null when the request had no params, otherwise their string form.
     */
    public String getParams() {
        if (params == null) {
            return null;
        }
        return params.toString();
    }

    public String getPageUrl() {
        if (bridge != null) {
            // On the main thread the URL is read directly; posting and waiting here would block
            // forever, since the task could only run after this call returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return bridge.getUrl();
            }
            final JsBridge jsBridge = bridge;
            FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
                @Override
                public String call() {
                    return jsBridge.getUrl();
                }
            });
            // task.get blocks this thread until the main thread has run the task.
            new Handler(Looper.getMainLooper()).post(task);
            try {
                return task.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                throw new RuntimeException(e.getCause());
            }
        }
        return null;
    }

    public boolean hasCallbackId() {
        return !TextUtils.isEmpty(callbackId);
    }

    public void setParams(Object params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "ServerCallback{" + "mJsBridge=" + bridge + ", mCallbackId='" + callbackId + '\''
                + ", params='" + params + '\'' + '}';
    }
}
