/*
 * Gson models for a reply whose "data" holds cursor and next_pull strings and a "list" array of
 * DataMsg entries. Each entry has ids, session, status numbers, upload time, profile fields, mode
 * and a Content payload. Content carries text, a Product array, a Card and a ChatShare, and its
 * only setter is setCard. Card and ChatShare expose a setter for each of their fields. These types
 * differ from the same-named ones in SessionMsgResult: there are no image keys, no department or
 * flag fields on Card, no url on ChatShare and no company id on Product. SingleStationInnerMsg
 * reuses this Content type.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.Serializable;
import java.util.List;

public class StationInnerMsgResult extends BaseResult {
    @SerializedName("data")
    private Data mData;

    /**
     * Passes code and message to BaseResult. mData is filled only when Gson parses the "data" key.
     */
    public StationInnerMsgResult(int code, String message) {
        super(code, message);
    }

    public Data getData() {
        return mData;
    }


    @Override
    public String toString() {
        return "StationInnerMsgResult{" +
                "mData=" + mData +
                '}';
    }

    /**
     * cursor and next_pull are Strings here, unlike the long and int in SessionMsgResult.Data, so
     * any numeric comparison or arithmetic on them needs a parse first.
     */
    public static final class Data implements Serializable {
        @SerializedName("cursor")
        private String mCursor;
        @SerializedName("next_pull")
        private String mNextPull;
        /**
         * Null when the reply has no "list" key. Data has no toString, so
         * StationInnerMsgResult.toString prints it in Object's default form.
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
     * Final, with no declared constructor. Gson uses the implicit one, so the -1 default of
     * vip_flag survives a missing key. No field here has a setter, so an entry cannot be changed
     * after parsing; SessionMsgResult.DataMsg, by contrast, has setters.
     */
    public static final class DataMsg implements Serializable {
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
        @SerializedName("content")
        private Content mContent;
        @SerializedName("mode")
        private int mMode;

        public String getUnreads() {
            return mUnreads;
        }

        public String getToCPID() {
            return mToCPID;
        }

        public String getFromCPID() {
            return mFromCPID;
        }

        public Content getContent() {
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

        public int getMode() {
            return mMode;
        }

        /**
         * Lists every field except mMode, so the mode value does not appear in this string.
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
     * Each key maps one-to-one to a field. setCard replaces the card reference, while text,
     * products and share stay as parsed.
     */
    public static final class Content implements Serializable {
        @SerializedName("text")
        private String mText;
        @SerializedName("products")
        private Product[] mProduct;
        @SerializedName("card")
        private Card mCard;
        @SerializedName("chats_share")
        private ChatShare mChatShare;

        public String getText() {
            return mText;
        }

        public Product[] getProduct() {
            return mProduct;
        }

        public Card getCard() {
            return mCard;
        }

        public ChatShare getChatShare() {
            return mChatShare;
        }

        public void setCard(Card card) {
            this.mCard = card;
        }
    }


    /**
     * Each of the six fields has a setter, so a Card can be built without JSON. It has no
     * department, auth or vip fields, so getDepAndPos, isAuth and isVip exist only on
     * SessionMsgResult.Card.
     */
    public static final class Card implements Serializable {
        @SerializedName("avatar")
        private String mAvatar;
        @SerializedName("name")
        private String mName;
        @SerializedName("company_name")
        private String mCompanyName;
        @SerializedName("position")
        private String mPosition;
        @SerializedName("cpid")
        private String mCpid;
        @SerializedName("utype")
        private int mUtype;

        public void setAvatar(String avatar) {
            this.mAvatar = avatar;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public void setCompanyName(String companyName) {
            this.mCompanyName = companyName;
        }

        public void setPosition(String position) {
            this.mPosition = position;
        }

        public void setUtype(int utype) {
            this.mUtype = utype;
        }

        public void setCpid(String cpid) {
            this.mCpid = cpid;
        }

        public String getAvatar() {
            return mAvatar;
        }

        public String getName() {
            return mName;
        }

        public String getCompanyName() {
            return mCompanyName;
        }

        public int getUtype() {
            return mUtype;
        }

        public String getCpid() {
            return mCpid;
        }

        public String getPosition() {
            return mPosition;
        }
    }



    /**
     * Has no url key. setMids stores the caller's list reference, so changes to that list later
     * show through getMids.
     */
    public static final class ChatShare implements Serializable {
        @SerializedName("sid")
        private String mSid;
        @SerializedName("mids")
        private List<String> mMids;
        @SerializedName("title")
        private String mTitle;
        @SerializedName("desc")
        private String mDesc;

        public void setMids(List<String> mids) {
            this.mMids = mids;
        }

        public void setSid(String sid) {
            this.mSid = sid;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public void setDesc(String desc) {
            this.mDesc = desc;
        }

        public String getSid() {
            return mSid;
        }

        public List<String> getMids() {
            return mMids;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getDesc() {
            return mDesc;
        }
    }

    /**
     * Read-only product reference without setters. toString lists all three fields.
     */
    public static final class Product implements Serializable {
        @SerializedName("product_id")
        private String mProductId;
        @SerializedName("product_name")
        private String mProductName;
        @SerializedName("product_url")
        private String mProductUrl;

        public String getProductId() {
            return mProductId;
        }

        public String getProductName() {
            return mProductName;
        }

        public String getProductUrl() {
            return mProductUrl;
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
