/*
 * Gson model for a reply whose "data" is a single message record rather than a list. The record
 * holds sender and receiver cpids, a session id, ctype and status numbers, upload time, profile
 * fields and content. The content is parsed into StationInnerMsgResult.Content, so text, products,
 * card and chats_share keys are read, while img or image keys are ignored. No field can be changed
 * after parsing.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.Serializable;

public class SingleStationInnerMsg extends BaseResult {
    @SerializedName("data")
    private Data mData;

    /**
     * Passes code and message to BaseResult. mData is set only from the "data" key during parsing,
     * so a directly constructed instance returns null from getData.
     */
    public SingleStationInnerMsg(int code, String message) {
        super(code, message);
    }

    public Data getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "SingleStationInnerMsg{" +
                "mData=" + mData +
                '}';
    }


    /**
     * Has the same keys as StationInnerMsgResult.DataMsg except mode. It declares no constructor,
     * so Gson uses the implicit one and vip_flag stays -1 when its key is missing.
     */
    public static final class Data implements Serializable {
        @SerializedName("unreads")
        private String mUnreads;
        @SerializedName("to_cpid")
        private String mToCPID;
        @SerializedName("from_cpid")
        private String mFromCPID;
        @SerializedName("session_id")
        private String mSessionID;
        @SerializedName("ctype")
        private int mCType;
        @SerializedName("status")
        private int mStatus;
        @SerializedName("upload_time")
        private long mUploadTime;
        @SerializedName("name")
        private String mName;
        @SerializedName("auth")
        private int mAuth;
        @SerializedName("avatar")
        private String mAvatar;
        @SerializedName("company")
        private String mCompany;
        @SerializedName("position")
        private String mPosition;
        @SerializedName("audit")
        private int mAudit;
        @SerializedName("vip_flag")
        private int vip_flag = -1;
        /**
         * This field's type is borrowed from StationInnerMsgResult, so any change to that Content
         * class also changes what this reply can hold.
         */
        @SerializedName("content")
        private StationInnerMsgResult.Content mContent;

        public String getUnreads() {
            return mUnreads;
        }

        public String getToCPID() {
            return mToCPID;
        }

        public String getFromCPID() {
            return mFromCPID;
        }

        public StationInnerMsgResult.Content getContent() {
            return mContent;
        }

        public String getSessionID() {
            return mSessionID;
        }

        public int getCType() {
            return mCType;
        }

        public int getStatus() {
            return mStatus;
        }

        public long getUploadTime() {
            return mUploadTime;
        }

        public String getName() {
            return mName;
        }

        public int getAuth() {
            return mAuth;
        }

        public String getAvatar() {
            return mAvatar;
        }

        public String getCompany() {
            return mCompany;
        }

        public String getPosition() {
            return mPosition;
        }

        public int getAudit() {
            return mAudit;
        }

        public int getVip_flag() {
            return vip_flag;
        }

        /**
         * Prints every field. mContent appears in Object's default form because
         * StationInnerMsgResult.Content has no toString.
         */
        @Override
        public String toString() {
            return "DataMsg{" +
                    "mUnreads='" + mUnreads + '\'' +
                    ", mToCPID='" + mToCPID + '\'' +
                    ", mFromCPID='" + mFromCPID + '\'' +
                    ", mSessionID='" + mSessionID + '\'' +
                    ", mCType=" + mCType +
                    ", mStatus=" + mStatus +
                    ", mUploadTime=" + mUploadTime +
                    ", mName='" + mName + '\'' +
                    ", mAuth=" + mAuth +
                    ", mAvatar='" + mAvatar + '\'' +
                    ", mCompany='" + mCompany + '\'' +
                    ", mPosition='" + mPosition + '\'' +
                    ", mAudit=" + mAudit +
                    ", vip_flag=" + vip_flag +
                    ", mContent=" + mContent +
                    '}';
        }
    }
}
