/*
 * Gson-mapped result for a paged message listing, where the data key holds one object with a
 * cursor, a next_pull value and a list array. Each list entry carries session and party ids,
 * status and type codes, profile fields and a content object. Content holds text plus an array of
 * products with an id, a name and a url. Every nested type is read-only after parsing. Reading a
 * product means walking getData, getDataMsg, getContent and getProduct, any of which may return
 * null when its key is absent.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class GetStationInnerMsgsResult8008 extends BaseResult {

    /**
     * Unlike GetStationInnerMsgsResult, data here is a single object rather than an array.
     */
    @SerializedName(value = "data")
    private Data mData;

    public GetStationInnerMsgsResult8008(int resultCode, String message) {
        super(resultCode, message);
    }

    public Data getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "GetStationInnerMsgsResult8008{" +
            "mData=" + mData +
            '}';
    }

    /**
     * Page wrapper: cursor and next_pull are kept as strings exactly as sent and are not
     * interpreted in this class.
     */
    public final static class Data implements Serializable {

        @SerializedName("cursor")
        private String mCursor;
        @SerializedName("next_pull")
        private String mNextPull;
        /**
         * Array of entries for the page; null when the list key is absent.
         */
        @SerializedName("list")
        private DataMsg[] mDataMsg;

        public String getCursor() {
            return mCursor;
        }

        public String getNextPull() {
            return mNextPull;
        }

        public DataMsg[] getDataMsg() {
            return mDataMsg;
        }
    }

    /**
     * One list entry; all of its fields are set only by Gson, since it has no setters.
     */
    public final static class DataMsg implements Serializable {

        /**
         * unreads is mapped as a String, not a number, so any arithmetic needs a parse by the
         * caller.
         */
        @SerializedName(value = "unreads")
        private String mUnreads;
        @SerializedName(value = "to_cpid")
        private String mToCPID;
        @SerializedName(value = "from_cpid")
        private String mFromCPID;
        @SerializedName(value = "session_id")
        private String mSessionID;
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
         * The initializer value -1 survives when vip_flag is absent, because Gson creates this
         * class through its implicit no-argument constructor.
         */
        @SerializedName(value = "vip_flag")
        private int vip_flag = -1;
        @SerializedName(value = "mode")
        private int mMode;
        /**
         * Nested object parsed into Content; null when the content key is missing.
         */
        @SerializedName(value = "content")
        private Content mContent;

        public int getMode() {
            return mMode;
        }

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

        public Content getContent() {
            return mContent;
        }

        @Override
        public String toString() {
            // Leaves out mMode; every other field appears, with mContent printed through
            // Content.toString.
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
     * Message body: text plus a products array, either of which is null when its key is missing.
     */
    public final static class Content implements Serializable {

        @SerializedName(value = "text")
        private String mText;
        @SerializedName(value = "products")
        private Product[] mProduct;

        public Product[] getProduct() {
            return mProduct;
        }

        public String getText() {
            return mText;
        }

        @Override
        public String toString() {
            // Arrays.toString prints each Product through its own toString, or "null" for a
            // missing array.
            return "Content{" +
                "mText='" + mText + '\'' +
                ", mProduct=" + Arrays.toString(mProduct) +
                '}';
        }
    }

    public final static class Product implements Serializable {

        @SerializedName(value = "product_url")
        private String mProductUrl;
        @SerializedName(value = "product_id")
        private String mProductId;
        @SerializedName(value = "product_name")
        private String mProductName;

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
            // Prints id and name before url, unlike the field order.
            return "Product{" +
                "mProductId='" + mProductId + '\'' +
                ", mProductName='" + mProductName + '\'' +
                ", mProductUrl='" + mProductUrl + '\'' +
                '}';
        }
    }

}
