/*
 * Gson model for a contact-message response: "data" holds a list of Message items together with
 * the server's cursor and next_pull values.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.util.List;

public class ContactMessage extends BaseResult {

    @SerializedName("data")
    private ContactData2 data;

    /**
     * Hands the code and text to BaseResult; data is set only by deserialization.
     */
    public ContactMessage(int result, String message) {
        super(result, message);
    }

    public ContactData2 getData() {
        return data;
    }

    public static class ContactData2 {
        @SerializedName("cursor")
        private String cursor;
        @SerializedName("next_pull")
        private int nextPull;
        @SerializedName("list")
        private List<Message> messageList;
    }

}
