/*
 * Wraps a response whose "data" object carries a "session_id"; the id is held privately and
 * surfaced only through toString.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class FindSessionEntity extends BaseResult {
    @SerializedName("data")
    private SessionData data;

    public FindSessionEntity(int code, String msg) {
        super(code, msg);
    }

    /**
     * Returns null when the response has no "data" object.
     */
    public SessionData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "FindSessionEntity{" + "data=" + data + '}';
    }

    public static class SessionData {
        @SerializedName("session_id")
        private String sessionId;

        @Override
        public String toString() {
            // Prints the id in quotes, so a missing key shows as sessionId='null'.
            return "Data{" + "sessionId='" + sessionId + '\'' + '}';
        }
    }
}
