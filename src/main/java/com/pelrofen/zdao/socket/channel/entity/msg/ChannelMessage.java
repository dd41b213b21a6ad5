/*
 * The outer object holds only body, and Body carries the identifiers, type, title, link, payload
 * text and send time as read-only fields; a missing body key leaves getBody null.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;

/**
 * A message pushed to the user over the channel (api type 8102), as the push notification carries
 * it: its body says what it is (type, msg_type), where it leads (url, msg_id) and what to show.
 */
public class ChannelMessage {
    @SerializedName("body")
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        @SerializedName("pid")
        private String pid;
        @SerializedName("msg_id")
        private String msgId;
        @SerializedName("msg_type")
        private String msgType;
        /**
         * An int, 0 when the key is absent, while msg_type is kept as a string.
         */
        @SerializedName("type")
        private int type;
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;
        /**
         * Kept as raw text; this class does not parse it further.
         */
        @SerializedName("msg_data")
        private String msgData;
        /**
         * A long, 0 when the key is absent.
         */
        @SerializedName("send_time")
        private long sendTime;

        public String getPid() {
            return pid;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getMsgType() {
            return msgType;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getMsgData() {
            return msgData;
        }

        public long getSendTime() {
            return sendTime;
        }
    }
}
