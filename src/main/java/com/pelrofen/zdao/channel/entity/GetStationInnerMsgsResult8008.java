/*
 * Reply for a list fetched page by page. Its data is one object holding a cursor, a next_pull flag
 * and a list of DataMsg entries. Each DataMsg carries routing ids, status codes and profile
 * fields, plus a Content with text and an optional Product array. Gson fills the whole tree from
 * nested JSON objects and arrays, and every getter returns exactly what was parsed, with no
 * derived values.
 */
package com.pelrofen.zdao.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class GetStationInnerMsgsResult8008 extends BaseResult {

    @SerializedName(value = "data")
    private Data mData;

    public GetStationInnerMsgsResult8008(int mRet, String mErr) {
        super(mRet, mErr);
    }

    /**
     * Null when the reply had no data key, so callers must check it before reading the cursor or
     * the list.
     */
    public Data getData() {
        return mData;
    }

    /**
     * Page wrapper whose cursor is kept as an opaque String and is not parsed here.
     */
    public final static class Data implements Serializable {
        @SerializedName(value = "cursor")
        private String mCursor;

        /**
         * 是否还允许拉取(0:不允许,1:允许)
         */
        @SerializedName(value = "next_pull")
        private String mNextPull;

        /**
         * Filled from the JSON key list. An absent key leaves this array null rather than empty.
         */
        @SerializedName(value = "list")
        private DataMsg[] mDataMsg;

        public String getCursor() {
            return mCursor;
        }

        /**
         * Returned as the raw String, so a check must compare with the text "1" or "0", not with
         * an int. Null when the key is missing.
         */
        public String getNextPull() {
            return mNextPull;
        }

        public DataMsg[] getDataMsg() {
            return mDataMsg;
        }
    }

    /**
     * One list entry combining routing ids, ctype and status codes, display profile fields and a
     * nested content body.
     */
    public final static class DataMsg implements Serializable {
        /**
         * 读过信息对方名片ID`connect`对方名片CP-ID`发送方向`session_id`内容哈希
         */
        @SerializedName(value = "unreads")
        private String mUnreads;
        /**
         * 用户CID
         */
        @SerializedName(value = "to_cpid")
        private String mToCPID;
        /**
         * 圆名片cpid
         */
        @SerializedName(value = "from_cpid")
        private String mFromCPID;
        /**
         * from_cpid和to_cpid的连接
         */
        @SerializedName(value = "session_id")
        private String mSessionID;
        /**
         * 消息模式1:发送者是圆名片，2:发送者是用户,3:对方拒收状态（最后一条消息发送拒绝）,4:回复未查看（发送方最后一条未查看)
         */
        @SerializedName(value = "ctype")
        private int mCType;
        /**
         * 发送状态: 0:待审阅 1:审阅通过 2:审阅拒绝
         */
        @SerializedName(value = "status")
        private int mStatus;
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
         * Audit code stored as a raw int next to status. No getter here maps it to any meaning.
         */
        @SerializedName(value = "audit")
        private int mAudit;

        /**
         * 是否为vip 1是 0不是
         */
        @SerializedName(value = "vip_flag")
        private int vip_flag = -1;
        /**
         * 模式
         */
        @SerializedName(value = "mode")
        private int mMode;

        /**
         * Nested object parsed from the content key. It is null when the key is absent, so callers
         * must check it before calling getText or getProduct.
         */
        @SerializedName(value = "content")
        private Content mContent;

        /**
         * Raw mode value. This class defines no constants for it.
         */
        public int getMode() {
            return mMode;
        }

        public String getAvatar() {
            return mAvatar;
        }

        /**
         * Returns the unread descriptor as one raw String. Nothing in this class splits it on its
         * backtick separators.
         */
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

        /**
         * Raw ctype value. The listed modes are not checked, so any other int passes through
         * unchanged.
         */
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

        /**
         * Returns -1 when vip_flag was missing from the JSON, since DataMsg has an implicit
         * no-argument constructor and the initializer runs before Gson sets fields.
         */
        public int getVip_flag() {
            return vip_flag;
        }

        public Content getContent() {
            return mContent;
        }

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
     * Message body. Text and products may both be present, and either is null when its key is
     * absent.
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

        /**
         * Arrays.toString prints null for a missing products array, and otherwise prints each
         * Product through its own toString.
         */
        @Override
        public String toString() {
            return "Content{" +
                    "mText='" + mText + '\'' +
                    ", mProduct=" + Arrays.toString(mProduct) +
                    '}';
        }
    }

    /**
     * One linked product whose id, name and URL strings are copied straight from JSON without
     * validation.
     */
    public final static class Product implements Serializable {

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

    @Override
    public String toString() {
        return "GetStationInnerMsgsResult8008{" +
                "mData=" + mData +
                '}';
    }
}
