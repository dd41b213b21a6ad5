/*
 * Gson model for a recent-contacts response whose "data" holds a cursor, a next_pull value and the
 * list kept as a raw Gson JsonObject.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class RecentContact extends BaseResult {
    @SerializedName("data")
    private RecentContactData contact;

    public RecentContact(int result, String message) {
        super(result, message);
    }

    public RecentContactData getContact() {
        return contact;
    }

    public static class RecentContactData {
        @SerializedName("cursor")
        private String cursor;
        @SerializedName("next_pull")
        private int nextPull;
        /**
         * Kept as a JsonObject rather than typed entries, so callers walk or convert its members
         * themselves; getList returns it exactly as parsed.
         */
        @SerializedName("list")
        private com.google.gson.JsonObject jsonList;

        public com.google.gson.JsonObject getList() {
            return jsonList;
        }
    }


}
