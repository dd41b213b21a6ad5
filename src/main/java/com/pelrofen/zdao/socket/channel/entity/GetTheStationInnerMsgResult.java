/*
 * Gson-mapped result whose data key is a single record with the same keys as the array elements of
 * GetStationInnerMsgsResult. These are sender and receiver ids, a message id and text, type, count
 * and status codes, create and upload times, profile fields, an audit value with its reason, and
 * two flags. The record is read-only after parsing, since it has getters and no setters.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetTheStationInnerMsgResult extends BaseResult {

    /**
     * One object, not an array; null when the response has no data key.
     */
    @SerializedName("data")
    private Data mData;

    /**
     * Both values go straight to BaseResult; data is filled only by Gson.
     */
    public GetTheStationInnerMsgResult(int errorNo, String errStr) {
        super(errorNo, errStr);
    }

    public Data getData() {
        return mData;
    }

    @Override
    public String toString() {
        // Prints data through Data.toString, or "null" when it is absent.
        return "GetTheStationInnerMsgResult{" +
            "mData=" + mData +
            '}';
    }

    /**
     * Has an implicit no-argument constructor, so Gson runs the field initializers below before
     * filling the fields present in the JSON.
     */
    public final static class Data implements Serializable {
        @SerializedName("ymid")
        private String mYMID;
        @SerializedName("ym_cpid")
        private String mYMCPID;
        @SerializedName("tocc_cpid")
        private String mToCCCPID;
        @SerializedName("to_ccid")
        private String mToCCID;
        /**
         * Plain int fields default to 0 when their key is missing, so a sent 0 cannot be told
         * apart from an absent value.
         */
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
         * -1 marks peer_readed as not sent, since a sent 0 would overwrite it.
         */
        @SerializedName("peer_readed")
        private int mPeerReaded = -1;
        /**
         * Same -1 marker for an absent vip_flag; unlike the array version, this class offers no
         * setter for it.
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

        /**
         * The getter name keeps the field's m prefix; it returns -1 when peer_readed was not sent.
         */
        public int getmPeerReaded() {
            return mPeerReaded;
        }

        public int getVip_flag() {
            return vip_flag;
        }

        @Override
        public String toString() {
            // Prints the to-fields first, then the rest in declared order; strings are quoted and
            // numbers are not.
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
