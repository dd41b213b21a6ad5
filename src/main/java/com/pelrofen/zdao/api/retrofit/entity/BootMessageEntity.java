/*
 * Read-only payload of four strings: the message text, a button label, a url and a message id.
 * Each is filled from its JSON key and exposed through a getter, with no setters.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BootMessageEntity implements Serializable {
    @SerializedName("message")
    private String message;
    @SerializedName("button")
    private String btnContent;
    @SerializedName("url")
    private String url;
    @SerializedName("msg_id")
    private String messageId;

    public String getBtnContent() {
        return btnContent;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getUrl() {
        return url;
    }

}
