/*
 * Models a pushed notification whose top-level object carries an app version and a "msg" object.
 * That object in turn nests a MsgData under "msg_data" and an ExtraData under "extra", alongside
 * plain text fields. Callers walk from getMsg to getMsgData or getExtra. Every getter returns the
 * raw field, so each level can be null when its key is absent.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notify8102 {

    /**
     * appVersion has no getter in this class, so it is set only by deserialization.
     */
    @SerializedName("app_version")
    private String appVersion;

    @SerializedName("msg")
    private PushMsgData msg;

    public PushMsgData getMsg() {
        return msg;
    }

    /**
     * ExtraData and PushMsgData each map a "cp_id" key from their own JSON object into separate
     * fields.
     */
    public static class ExtraData implements Serializable {
        @SerializedName("avatar")
        private String avatar;

        @SerializedName("company")
        private String company;

        @SerializedName("name")
        private String name;

        @SerializedName("position")
        private String position;

        @SerializedName("cp_id")
        private String cpid;

        /**
         * These long fields stay at 0 when the pop-window keys are absent.
         */
        @SerializedName("pop_window_duration")
        private long popWindowDuration;

        @SerializedName("pop_window_starttime")
        private long popWindowStartTime;

        public String getAvatar() {
            return avatar;
        }

        public String getCompany() {
            return company;
        }

        public String getCpid() {
            return cpid;
        }

        public String getName() {
            return name;
        }

        public long getPopWindowDuration() {
            return popWindowDuration;
        }

        public long getPopWindowStartTime() {
            return popWindowStartTime;
        }

        public String getPosition() {
            return position;
        }
    }

    public static class MsgData implements Serializable {
        public static final String MSG_TYPE_1002 = "1002";
        public static final String MSG_TYPE_1003 = "1003";

        public static String getMsgType1003() {
            return MSG_TYPE_1003;
        }

        public static final int CHANNEL_TYPE_COMPANY = 0;
        public static final int CHANNEL_TYPE_INFOMATION = 1;
        public static final int CHANNEL_TYPE_WORK = 2;

        @SerializedName("type")
        private String mType;

        /**
         * A missing "channel" key leaves channelType at 0, the same number as
         * CHANNEL_TYPE_COMPANY.
         */
        @SerializedName("channel")
        private int channelType;

        @SerializedName("sid")
        private String mSid;

        public int getChannelType() {
            return channelType;
        }

        public String getSid() {
            return mSid;
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * Not Serializable, unlike the MsgData and ExtraData it holds. Title, content, icon and url
     * are deserialized but have no getters here.
     */
    public static class PushMsgData {

        @SerializedName("msg_data")
        private MsgData msgData;

        /**
         * "msg_type" here sits beside the separate "type" key inside msg_data; the two are
         * independent strings.
         */
        @SerializedName("msg_type")
        private String msgType;

        @SerializedName("title")
        private String title;

        @SerializedName("content")
        private String content;

        @SerializedName("extra")
        private ExtraData extra;

        @SerializedName("icon")
        private String icon;

        @SerializedName("url")
        private String url;

        /**
         * The timestamp arrives as a string and is returned unparsed.
         */
        @SerializedName("timestamp")
        private String timestamp;

        @SerializedName("cp_id")
        private String cpId;

        @SerializedName("export_id")
        private String exportId;

        public String getCpId() {
            return cpId;
        }

        public String getExportId() {
            return exportId;
        }

        public ExtraData getExtra() {
            return extra;
        }

        public MsgData getMsgData() {
            return msgData;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
