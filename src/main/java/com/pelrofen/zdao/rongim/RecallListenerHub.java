/*
 * Fans out RongIM recall notifications to any number of registered listeners through one shared
 * instance, so a single object can serve as the recall listener while others subscribe and
 * unsubscribe.
 */
package com.pelrofen.zdao.rongim;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecallListenerHub implements RongIMClient.OnRecallMessageListener {
    /**
     * Copy-on-write, so listeners may add or remove themselves while onMessageRecalled is
     * iterating.
     */
    private List<RongIMClient.OnRecallMessageListener> listeners = new CopyOnWriteArrayList<>();

    private static RecallListenerHub instance;

    private RecallListenerHub() {
    }

    public synchronized static RecallListenerHub getInstance() {
        if (instance == null) {
            instance = new RecallListenerHub();
        }
        return instance;
    }

    public void addListener(RongIMClient.OnRecallMessageListener listener) {
        // Null and duplicate listeners are ignored, so each one is called at most once per recall.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RongIMClient.OnRecallMessageListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage) {
        for (RongIMClient.OnRecallMessageListener listener : listeners) {
            listener.onMessageRecalled(message, recallNotificationMessage);
        }
        return false;
    }
}
