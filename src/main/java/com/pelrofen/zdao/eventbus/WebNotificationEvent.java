/*
 * Immutable wrapper for one WebNotificationData. toString prints it under the key
 * mWebNotificationData, showing null when none was given.
 */
package com.pelrofen.zdao.eventbus;

import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;

public class WebNotificationEvent {
    private WebNotificationData data;

    public WebNotificationEvent(WebNotificationData webNotificationData){
        this.data = webNotificationData;
    }

    public WebNotificationData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "WebNotificationEvent{" +
                "mWebNotificationData=" + data +
                '}';
    }
}
