/*
 * Gson-mapped result whose data key is an array of flat records. Each record has sender and
 * receiver ids, a message id and text, type, count and status codes, create and upload times,
 * profile fields such as name, avatar, company and position, an audit value with its reason, and
 * two flags. Callers read the array through getData and the fields through getters; only vip_flag
 * can be changed after parsing.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class GetStationInnerMsgsResult extends BaseResult {

    @SerializedName("data")
    private Data[] mData;

    public GetStationInnerMsgsResult(int status, String message) {
        super(status, message);
    }

    /**
     * Returns the parsed array itself, not a copy; it is null when the response has no data key,
     * so callers must check before iterating.
     */
    public Data[] getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "GetStationInnerMsgsResult{" +
            "mData=" + Arrays.toString(mData) +
            '}';
    }

    /**
     * Static nested class with an implicit no-argument constructor, so Gson builds it through that
     * constructor and the field initializers below take effect.
     */
    public static final class Data implements Serializable {

        @SerializedName("ymid")
        private String mYMID;
        @SerializedName("ym_cpid")
        private String mYMCPID;
        @SerializedName("tocc_cpid")
        private String mToCCCPID;
        @SerializedName("to_ccid")
        private String mToCCID;
        @SerializedName("pm_type")
        private int mPmType;
        @SerializedName("news_cnt")
        private int mNewsCnt;
        @SerializedName("msg_id")
        private String mMsgID;
        @SerializedName("snd_content")
        private String mSndContent;
        @SerializedName("status")
        private int mStatus;
        @SerializedName("create_time")
        private long mCreateTime;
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
        @SerializedName("reason")
        private String mReason;
        /**
         * Starts at -1 so that a response without peer_readed can be told apart from one that
         * sends 0; Gson overwrites it only when the key is present.
         */
        @SerializedName("peer_readed")
        private int mPeerReaded = -1;
        /**
         * Same -1 default as mPeerReaded, kept when vip_flag is absent.
         */
        @SerializedName("vip_flag")
        private int vip_flag = -1;

        public String getToCCID() {
            return mToCCID;
        }

        public String getToCCCPID() {
            return mToCCCPID;
        }

        public String getYMID() {
            return mYMID;
        }

        public String getYMCPID() {
            return mYMCPID;
        }

        public int getPmType() {
            return mPmType;
        }

        public int getNewsCnt() {
            return mNewsCnt;
        }

        public String getMsgID() {
            return mMsgID;
        }

        public String getSndContent() {
            return mSndContent;
        }

        public int getStatus() {
            return mStatus;
        }

        public long getCreateTime() {
            return mCreateTime;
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

        public String getReason() {
            return mReason;
        }

        public int getmPeerReaded() {
            return mPeerReaded;
        }

        public int getVip_flag() {
            return vip_flag;
        }

        /**
         * This is the only setter in the record, so vip_flag is the one field callers may change
         * after Gson has filled it.
         */
        public void setVip_flag(int vip_flag) {
            this.vip_flag = vip_flag;
        }

        @Override
        public String toString() {
            // Lists the two to-fields before the ids they are declared after, so the printed order
            // differs from the field order; strings are quoted, numbers are not.
            return "Data{" +
                "mToCCID='" + mToCCID + '\'' +
                ", mToCCCPID='" + mToCCCPID + '\'' +
                ", mYMID='" + mYMID + '\'' +
                ", mYMCPID='" + mYMCPID + '\'' +
                ", mPmType=" + mPmType +
                ", mNewsCnt=" + mNewsCnt +
                ", mMsgID='" + mMsgID + '\'' +
                ", mSndContent='" + mSndContent + '\'' +
                ", mStatus=" + mStatus +
                ", mCreateTime=" + mCreateTime +
                ", mUploadTime=" + mUploadTime +
                ", mName='" + mName + '\'' +
                ", mAuth=" + mAuth +
                ", mAvatar='" + mAvatar + '\'' +
                ", mCompany='" + mCompany + '\'' +
                ", mPosition='" + mPosition + '\'' +
                ", mAudit=" + mAudit +
                ", mReason='" + mReason + '\'' +
                ", mPeerReaded=" + mPeerReaded +
                ", vip_flag=" + vip_flag +
                '}';
        }
    }
}
