/*
 * Maps the JSON reply for a page of conversation messages with Gson. The top-level "data" becomes
 * Data, which holds a long cursor, a next_pull value, the two party ids, a Contact block and the
 * "list" array read into DataMsg records. Each DataMsg nests a Content with text and Product
 * entries. Data and DataMsg expose setters for the cursor and for several message fields, so code
 * can rewrite a parsed page in place.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Describe :会话消息
 */

public class GetTheStationInnerMsgsResult8009 extends BaseResult {

    /**
     * Null until deserialization fills it, and null whenever the reply lacks a "data" key.
     */
    @SerializedName(value = "data")
    private Data mData;

    /**
     * Passes code and message to BaseResult and leaves mData null; the page contents arrive only
     * through deserialization.
     */
    public GetTheStationInnerMsgsResult8009(int code, String message) {
        super(code, message);
    }

    public Data getData() {
        return mData;
    }

    /**
     * Prints mData through Data.toString, or the word null when no data was parsed.
     */
    @Override
    public String toString() {
        return "GetStationInnerMsgsResult8008{" +
                "mData=" + mData +
                '}';
    }

    /**
     * One page of messages plus the paging values. Among its fields, only the cursor can be
     * changed after parsing, through setCursor.
     */
    public static final class Data implements Serializable {
        /**
         * Defaults to 0 when the reply omits "cursor". setCursor can overwrite it later, and
         * getCursor then returns the new value.
         */
        @SerializedName(value = "cursor")
        private long mCursor;

        /**
         * Read as an int and left at 0 when the key is absent.
         */
        @SerializedName(value = "next_pull")
        private int mNextPull;

        @SerializedName(value = "to_cpid")
        private String mToCpid;

        @SerializedName(value = "from_cpid")
        private String mFromCpid;

        @SerializedName(value = "contacts")
        private Contact mContact;

        /**
         * "list" maps to an array, not a List. It is null when the key is absent and zero-length
         * when the server sends an empty list, so callers must handle both.
         */
        @SerializedName(value = "list")
        private DataMsg[] mDataMsg;

        public long getCursor() {
            return mCursor;
        }

        public int getNextPull() {
            return mNextPull;
        }

        /**
         * Returns the parsed array itself, so writes into it, or into its DataMsg elements through
         * their setters, affect every holder of this Data.
         */
        public DataMsg[] getDataMsg() {
            return mDataMsg;
        }

        public String getToCpid() {
            return mToCpid;
        }

        public String getFromCpid() {
            return mFromCpid;
        }

        public Contact getContact() {
            return mContact;
        }

        public void setCursor(long cursor) {
            mCursor = cursor;
        }

        /**
         * Contact and DataMsg do not override toString, so mContact and each list element print as
         * class name plus hash code. Arrays.toString prints "null" when the list is missing.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "mCursor='" + mCursor + '\'' +
                    ", mNextPull='" + mNextPull + '\'' +
                    ", mToCpid='" + mToCpid + '\'' +
                    ", mFromCpid='" + mFromCpid + '\'' +
                    ", mContact=" + mContact +
                    ", mDataMsg=" + Arrays.toString(mDataMsg) +
                    '}';
        }
    }

    /**
     * Contact details of the other party as four strings, each null when its key is missing. It
     * has getters only.
     */
    public static class Contact implements Serializable {

        @SerializedName(value = "phone")
        private String mPhone;

        @SerializedName(value = "email")
        private String mEmail;

        @SerializedName(value = "qq")
        private String mQq;

        @SerializedName(value = "weixin")
        private String mWeiXin;

        public String getPhone() {
            return mPhone;
        }

        public String getEmail() {
            return mEmail;
        }

        public String getQq() {
            return mQq;
        }

        public String getWeiXin() {
            return mWeiXin;
        }
    }

    /**
     * One message row: the session, party and profile fields also found in the single-session
     * entities, plus reason, create_time, mode and msg_id. Setters for mode, status, upload and
     * create time, auth, content, msg id and mTmp change the record in place after parsing.
     */
    public static class DataMsg  implements Serializable {
        /**
         * The unread count is kept as a string and is null when absent, so callers must parse it
         * before using it as a number.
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
         * Starts at -1. DataMsg has the implicit no-argument constructor, so the initializer runs
         * and -1 stays when the JSON omits vip_flag. That keeps an absent flag distinct from an
         * explicit 0.
         */
        @SerializedName(value = "vip_flag")
        private int vip_flag = -1;

        @SerializedName(value = "content")
        private Content mContent;

        @SerializedName(value = "reason")
        private String mReason;

        /**
         * A second long timestamp beside upload_time. Both default to 0 when missing and both can
         * be replaced through their setters.
         */
        @SerializedName(value = "create_time")
        private long mCreateTime;

        @SerializedName(value = "mode")
        private int mMode;

        @SerializedName(value = "msg_id")
        private String mMsgId;

        private int mTmp;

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

        public String getReason() {
            return mReason;
        }

        public long getCreateTime() {
            return mCreateTime;
        }

        public int getMode() {
            return mMode;
        }

        /**
         * This and the setters that follow modify the object in place. Because Data's array holds
         * the same object, the change shows wherever that array is shared.
         */
        public void setMode(int mode) {
            mMode = mode;
        }

        public void setStatus(int status) {
            mStatus = status;
        }

        public void setUploadTime(long uploadTime) {
            mUploadTime = uploadTime;
        }

        public void setCreateTime(long createTime) {
            mCreateTime = createTime;
        }

        public void setAuth(int auth) {
            mAuth = auth;
        }

        /**
         * Replaces the whole Content reference. Passing null makes getContent return null.
         */
        public void setContent(Content content) {
            mContent = content;
        }

        public int getTmp() {
            return mTmp;
        }

        public void setTmp(int tmp) {
            mTmp = tmp;
        }

        public String getMsgId() {
            return mMsgId;
        }

        public void setMsgId(String msgId) {
            mMsgId = msgId;
        }
    }

    /**
     * Message body: text plus an array of this file's Product type. setText lets code replace the
     * text after parsing without touching the products.
     */
    public static final class Content implements Serializable {
        @SerializedName(value = "text")
        private String mText;

        /**
         * Null when "products" is absent and empty when the server sends an empty array.
         */
        @SerializedName(value = "products")
        private Product[] mProduct;

        public Product[] getProduct() {
            return mProduct;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        @Override
        public String toString() {
            // Arrays.toString gives "null" for a missing products array and "[]" for an empty one,
            // and calls Product.toString on each element.
            return "Content{" +
                    "mText='" + mText + '\'' +
                    ", mProduct=" + Arrays.toString(mProduct) +
                    '}';
        }
    }

    /**
     * Id, name and link of one product, each null when its key is absent. It has getters only.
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
