/*
 * Serializable class carrying a public messageId string that is set at construction.
 */
package com.pelrofen.zdao.eventbus;

import java.io.Serializable;

public final class WebViewActivityCloseEvent implements Serializable {

    public String messageId;
    public WebViewActivityCloseEvent(String messageId) {
        this.messageId = messageId;
    }
}
