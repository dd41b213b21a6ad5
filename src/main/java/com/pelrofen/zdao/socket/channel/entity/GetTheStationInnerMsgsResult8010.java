/*
 * Maps the JSON reply for a single conversation session with Gson. "data" becomes Data: the unread
 * count, the from and to party ids, the session id, type and status codes, the upload time, the
 * peer's name, company, position, avatar and flags, and the message content. The constructor only
 * hands code and message to BaseResult. Data types its content with
 * GetStationInnerMsgsResult8008.Content, not the Content nested here, so that class's mapping
 * governs parsing.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Describe : 单独的会话
 */

public class GetTheStationInnerMsgsResult8010 extends BaseResult {

    /**
     * Null until deserialization sets it, and null when the reply has no "data" key, so getData
     * callers must check it.
     */
    @SerializedName(value = "data")
    private Data mData;

    /**
     * Hands code and message to BaseResult and leaves mData null until a parser fills it.
     */
    public GetTheStationInnerMsgsResult8010(int code, String message) {
        super(code, message);
    }

    public Data getData() {
        return mData;
    }

    /**
     * One session record. Its fields are private with getters only, so once parsed it cannot be
     * changed by other code.
     */
    public static final class Data implements Serializable {

        /**
         * The unread count is a string, so callers parse it themselves; a missing key gives null,
         * not 0.
         */
        @SerializedName(value = "unreads")
        private String mUnreads;

        @SerializedName(value = "to_cpid")
        private String mToCPID;

        @SerializedName(value = "from_cpid")
        private String mFromCPID;

        @SerializedName(value = "session_id")
        private String mSessionID;

        /**
         * Int and long fields here default to 0 when their keys are missing, so an absent value
         * reads as 0.
         */
        @SerializedName(value = "ctype")
        private int mCType;

        @SerializedName(value = "status")
        private int mStatus;

        @SerializedName(value = "upload_time")
        private long mUploadTime;

        @SerializedName(value = "name")
        private String mName;

        @SerializedName(value = "auth")
        private int mAuth;

        @SerializedName(value = "avatar")
        private String mAvatar;

        @SerializedName(value = "company")
        private String mCompany;

        @SerializedName(value = "position")
        private String mPosition;

        @SerializedName(value = "audit")
        private int mAudit;

        /**
         * Initialised to -1. Data has an implicit no-argument constructor, so the initializer runs
         * and -1 remains when vip_flag is missing from the JSON. Callers can therefore tell "not
         * sent" from 0.
         */
        @SerializedName(value = "vip_flag")
        private int vip_flag = -1;

        /**
         * Parsed with the field mapping of GetStationInnerMsgsResult8008.Content. It is null when
         * there is no "content" key.
         */
        @SerializedName(value = "content")
        private GetStationInnerMsgsResult8008.Content mContent;

        public String getAvatar() {
            return mAvatar;
        }

        public String getUnreads() {
            return mUnreads;
        }

        public String getToCPID() {
            return mToCPID;
        }

        public String getFromCPID() {
            return mFromCPID;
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

        public GetStationInnerMsgsResult8008.Content getContent() {
            return mContent;
        }

        /**
         * Debug text labelled "DataMsg". mContent is printed through its own toString, and null
         * fields show as null.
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

    /**
     * Text plus an array of GetStationInnerMsgsResult8008.Product. The getter returns that array
     * itself, so caller changes to it are visible to everyone holding this Content.
     */
    public static final class Content implements Serializable {
        @SerializedName(value = "text")
        private String mText;

        @SerializedName(value = "products")
        private GetStationInnerMsgsResult8008.Product[] mProduct;

        public GetStationInnerMsgsResult8008.Product[] getProduct() {
            return mProduct;
        }

        public String getText() {
            return mText;
        }

        @Override
        public String toString() {
            // Arrays.toString prints "null" for a missing products array and "[]" for an empty
            // one.
            return "Content{" +
                    "mText='" + mText + '\'' +
                    ", mProduct=" + Arrays.toString(mProduct) +
                    '}';
        }
    }

    /**
     * Id, name and link of one product, all strings that stay null when their keys are absent.
     */
    public static final class Product implements Serializable {
        @SerializedName(value = "product_id")
        private String mProductId;

        @SerializedName(value = "product_name")
        private String mProductName;

        @SerializedName(value = "product_url")
        private String mProductUrl;

        public String getProductUrl() {
            return mProductUrl;
        }

        public String getProductId() {

            return mProductId;
        }

        public String getProductName() {
            return mProductName;
        }

        @Override
        public String toString() {
            return "Product{" +
                    "mProductId='" + mProductId + '\'' +
                    ", mProductName='" + mProductName + '\'' +
                    ", mProductUrl='" + mProductUrl + '\'' +
                    '}';
        }
    }


}
