/*
 * Process-wide fan-out of incoming IM messages: the IM client calls onReceived, app code calls
 * dispatchMessage, and both copy the listener list and then call every listener on the main
 * thread. Registration and the copy share the instance lock, so listeners may be added or removed
 * from any thread, even from inside a callback.
 */
package com.pelrofen.zdao.rongim;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * The one receiver the IM client reports incoming messages to; open screens listen here. Messages
 * the app stores itself (e.g. from a push) are handed on with dispatchMessage. Listeners are
 * called on the main thread.
 */
public class RongMessageReceiver implements RongIMClient.OnReceiveMessageListener {

    public interface ReceiveListener {
        /** A message arrived from the IM server; left is how many more follow in this batch. */
        void onReceived(Message message, int left);

        /** A message was stored locally by the app and should be shown. */
        void onMessageChanged(Message message);
    }

    /**
     * Created lazily by getInstance under the class lock and kept for the life of the process.
     */
    private static RongMessageReceiver instance;

    private final List<ReceiveListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RongMessageReceiver getInstance() {
        if (instance == null) {
            instance = new RongMessageReceiver();
        }
        return instance;
    }

    public synchronized void addListener(ReceiveListener listener) {
        // Null and an already registered listener are ignored, so each listener is called once per
        // message however often it registers.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ReceiveListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean onReceived(final Message message, final int left) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The copy is taken when the runnable runs, so a listener removed after the post
                // but before delivery is no longer called.
                for (ReceiveListener listener : snapshot()) {
                    listener.onReceived(message, left);
                }
            }
        });
        return true;
    }

    public void dispatchMessage(final Message message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ReceiveListener listener : snapshot()) {
                    listener.onMessageChanged(message);
                }
            }
        });
    }

    private synchronized List<ReceiveListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread listeners run before the caller returns; from any other thread the
        // work is posted and the call returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
