/*
 * Reply holding a JSON array of message records under data, each parsed by Gson into the nested
 * Data class, with ret and err inherited from BaseResult. Data is read-only apart from vip_flag,
 * whose setter lets callers overwrite the parsed value. Two fields start at -1 rather than 0, so a
 * caller can tell a reply that left out peer_readed or vip_flag from one that sent 0.
 */
package com.pelrofen.zdao.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class GetStationInnerMsgsResult extends BaseResult {

    @SerializedName(value = "data")
    private Data[] mData;

    public GetStationInnerMsgsResult(int mRet, String mErr) {
        super(mRet, mErr);
    }

    /**
     * Returns the parsed array as is: null when the reply had no data key, and a zero-length array
     * for an empty JSON array.
     */
    public Data[] getData() {
        return mData;
    }

    /**
     * Flat record in which each field maps one JSON key. The numeric codes stay raw ints and are
     * not converted to enums, so callers compare them against the values listed in the field
     * comments.
     */
    public final static class Data implements Serializable {

        /**
         * 用户名片ID
         */
        @SerializedName(value = "to_ccid")
        private String mToCCID;
        /**
         * 用户名片CP ID
         */
        @SerializedName(value = "tocc_cpid")
        private String mToCCCPID;
        /**
         * 圆名片ID
         */
        @SerializedName(value = "ymid")
        private String mYMID;
        /**
         * 圆名片CP ID
         */
        @SerializedName(value = "ym_cpid")
        private String mYMCPID;
        /**
         * 私信类型 0:代表 圆名片发送给用户的消息;1:代表 用户回复 圆名片的消息
         */
        @SerializedName(value = "pm_type")
        private int mPmType;
        /**
         * 未读消息数量
         */
        @SerializedName(value = "news_cnt")
        private int mNewsCnt;
        /**
         * 消息自增ID
         */
        @SerializedName(value = "msg_id")
        private String mMsgID;
        /**
         * 发送内容
         */
        @SerializedName(value = "snd_content")
        private String mSndContent;
        /**
         * 发送状态: 0:待审阅 1:审阅通过 2:审阅拒绝
         */
        @SerializedName(value = "status")
        private int mStatus;
        /**
         * 消息创建时间
         */
        @SerializedName(value = "create_time")
        private long mCreateTime;
        /**
         * 消息回复时间
         */
        @SerializedName(value = "upload_time")
        private long mUploadTime;
        /**
         * 用户名称
         */
        @SerializedName(value = "name")
        private String mName;
        /**
         * 认证状态 0:未认证  1:已认证  2:取消认证
         */
        @SerializedName(value = "auth")
        private int mAuth;
        /**
         * 用户头像
         */
        @SerializedName(value = "avatar")
        private String mAvatar;
        /**
         * 用户工作公司
         */
        @SerializedName(value = "company")
        private String mCompany;
        /**
         * 用户工作职位
         */
        @SerializedName(value = "position")
        private String mPosition;

        /**
         * Audit code kept as a raw int, separate from status. This class gives its values no
         * meaning.
         */
        @SerializedName(value = "audit")
        private int mAudit;
        /**
         * 审阅原因
         */
        @SerializedName(value = "reason")
        private String mReason;

        /**
         * 判断对方是否读过消息
         */
        @SerializedName(value = "peer_readed")
        private int mPeerReaded = -1;

        /**
         * 是否为vip 1是 0不是
         */
        @SerializedName(value = "vip_flag")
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

        /**
         * create_time and upload_time are raw longs with no unit conversion here. A value of 0
         * means the key was absent or was sent as 0.
         */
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
         * Returns -1 when the JSON had no peer_readed key, because the initializer runs in the
         * implicit no-argument constructor before Gson fills fields. Otherwise it returns the
         * value sent.
         */
        public int getmPeerReaded() {
            return mPeerReaded;
        }


        /**
         * The same -1 default applies when vip_flag is absent, so a test for 1 is false both for 0
         * and for -1.
         */
        public int getVip_flag() {
            return vip_flag;
        }

        /**
         * The only setter in Data. It replaces the parsed vip_flag in place, so every holder of
         * this record sees the new value.
         */
        public void setVip_flag(int vip_flag) {
            this.vip_flag = vip_flag;
        }

        /**
         * Strings are quoted, so a null field prints as 'null', while numbers print bare.
         */
        @Override
        public String toString() {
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

    /**
     * Arrays.toString prints each Data through its own toString, or null when data was absent.
     */
    @Override
    public String toString() {
        return "GetStationInnerMsgsResult{" +
                "mData=" + Arrays.toString(mData) +
                '}';
    }
}
