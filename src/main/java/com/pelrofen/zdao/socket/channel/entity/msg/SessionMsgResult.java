/*
 * Gson models for a reply whose "data" holds a cursor, a next_pull number, two cpid strings, a
 * "contacts" object and a "list" array of DataMsg entries. Each entry carries ids, status and time
 * numbers, profile fields and a Content payload. That payload can hold text, an image under either
 * of two keys, a Product array, a Card, a ChatShare and two tip strings. Every type nested here
 * implements Serializable and is a static nested class, so a Data object and everything it
 * references can be serialized without the enclosing result. Setters on DataMsg, Content,
 * ChatShare, Product and Card let code change these objects after parsing or build them by hand.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class SessionMsgResult extends BaseResult {
    @SerializedName("data")
    private Data mData;

    /**
     * Sets only the code and message held by BaseResult. mData stays null until Gson fills it from
     * the "data" key, so a result built directly with this constructor returns null from getData.
     */
    public SessionMsgResult(int code, String message) {
        super(code, message);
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
     * Gson builds Data through its explicit no-argument constructor. mCursor is a long and
     * mNextPull an int here, while StationInnerMsgResult.Data holds both as Strings, so values
     * cannot move between the two classes without conversion.
     */
    public static final class Data implements Serializable {
        public Data() {

        }

        @SerializedName("cursor")
        private long mCursor;
        @SerializedName("next_pull")
        private int mNextPull;
        @SerializedName("from_cpid")
        private String mFromCpid;
        @SerializedName("to_cpid")
        private String mToCpid;
        @SerializedName("contacts")
        private Contact mContact;
        /**
         * Stays null when the reply has no "list" key, so check it before iterating.
         * Arrays.toString in toString prints a null array as "null".
         */
        @SerializedName("list")
        private DataMsg[] mDataMsg;

        public long getCursor() {
            return mCursor;
        }

        public int getNextPull() {
            return mNextPull;
        }

        public String getFromCpid() {
            return mFromCpid;
        }

        public String getToCpid() {
            return mToCpid;
        }

        public Contact getContact() {
            return mContact;
        }

        public DataMsg[] getDataMsg() {
            return mDataMsg;
        }

        /**
         * The only setter on Data. It overwrites the parsed cursor, and every later getCursor call
         * on this object returns the new value.
         */
        public void setCursor(long cursor) {
            this.mCursor = cursor;
        }

        @Override
        public String toString() {
            // Arrays.toString prints each element of the array. Concatenating the array directly
            // would print only its type and hash code. DataMsg and Contact do not override
            // toString, so their entries still print in Object's default form.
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
     * One entry of the "list" array. It declares no constructor, so Gson uses the implicit
     * no-argument one and the field initializers run. Unlike most nested types here it is not
     * final.
     */
    public static class DataMsg implements Serializable {
        /**
         * unreads is kept as a String rather than a number, so any arithmetic on it needs a parse
         * first.
         */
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
        @SerializedName("create_time")
        private long mCreateTime;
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
        /**
         * Starts at -1. Because the object is built through a no-argument constructor, -1 remains
         * when the JSON has no vip_flag key. A present key, even 0, overwrites it. The getter
         * keeps the snake_case name getVip_flag.
         */
        @SerializedName("vip_flag")
        private int vip_flag = -1;
        @SerializedName("content")
        private Content mContent;
        @SerializedName("mode")
        private int mMode;
        private int mTmp;
        @SerializedName("msg_id")
        private String mMsgId;
        @SerializedName("reason")
        private String mReason;

        public int getVip_flag() {
            return vip_flag;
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

        public long getCreateTime() {
            return mCreateTime;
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

        public int getTmp() {
            return mTmp;
        }

        public String getMsgId() {
            return mMsgId;
        }

        public int getMode() {
            return mMode;
        }

        /**
         * Setters exist for auth, status, upload time, tmp, mode, create time, content and msg id.
         * Name, session id, the cpids, unreads, ctype, avatar, company, position, audit, vip_flag
         * and reason have no setter and keep what parsing gave them.
         */
        public void setAuth(int auth) {
            this.mAuth = auth;
        }

        public void setStatus(int status) {
            this.mStatus = status;
        }

        public void setUploadTime(long uploadTime) {
            this.mUploadTime = uploadTime;
        }

        public void setTmp(int tmp) {
            this.mTmp = tmp;
        }

        public void setMode(int mode) {
            this.mMode = mode;
        }

        public void setCreateTime(long mCreateTime) {
            this.mCreateTime = mCreateTime;
        }

        public void setContent(Content mContent) {
            this.mContent = mContent;
        }

        public void setMsgId(String mMsgId) {
            this.mMsgId = mMsgId;
        }

        public String getReason() {
            return mReason;
        }
    }

    /**
     * Each key maps to its own field, so several payload parts can be present together. Nothing in
     * this class limits a message to one of them.
     */
    public static final class Content implements Serializable {
        public Content() {

        }

        @SerializedName("text")
        private String mText;
        /**
         * Two JSON keys feed images: "img" lands in mImage and "image" lands in mCoImage. getImage
         * merges the two.
         */
        @SerializedName("img")
        private String mImage;
        @SerializedName("image")
        private String mCoImage;
        @SerializedName("products")
        private Product[] mProduct;
        @SerializedName("card")
        private Card mCard;
        @SerializedName("chats_share")
        private ChatShare mChatShare;
        /**
         * send_id has a getter but no setter, and the same holds for the "image" field.
         */
        @SerializedName("send_id")
        private String mSendId;
        @SerializedName("from_tips")
        private String fromtips;
        @SerializedName("to_tips")
        private String totips;

        public void setImage(String image) {
            this.mImage = image;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        public void setProduct(Product[] mProduct) {
            this.mProduct = mProduct;
        }

        public void setCard(Card mCard) {
            this.mCard = mCard;
        }

        public void setChatShare(ChatShare mChatShare) {
            this.mChatShare = mChatShare;
        }

        public void setFromtips(String fromtips) {
            this.fromtips = fromtips;
        }

        public void setTotips(String totips) {
            this.totips = totips;
        }

        public String getText() {
            return mText;
        }

        /**
         * Prefers the "img" value and falls back to "image" only when img is null. For example,
         * {"image":"b.png"} gives "b.png", but {"img":"","image":"b.png"} gives "", because an
         * empty string is not null. setImage writes only the "img" field, so a value set there
         * always wins over any "image" value.
         */
        public String getImage() {
            return mImage == null ? getCoImage() : mImage;
        }

        public String getCoImage() {
            return mCoImage;
        }

        public String getSendId() {
            return mSendId;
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

        public String getFromtips() {
            return fromtips;
        }

        public String getTotips() {
            return totips;
        }
    }

    /**
     * Payload for a shared chat: sid, a mids list, title, desc and url, each with a setter.
     * setMids stores the caller's list reference itself, so later changes to that list show
     * through getMids.
     */
    public static final class ChatShare implements Serializable {
        public ChatShare() {

        }

        @SerializedName("sid")
        private String mSid;
        @SerializedName("mids")
        private List<String> mMids;
        @SerializedName("title")
        private String mTitle;
        @SerializedName("desc")
        private String mDesc;
        @SerializedName("url")
        private String mUrl;

        public void setUrl(String url) {
            this.mUrl = url;
        }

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

        public String getUrl() {
            return mUrl;
        }
    }

    /**
     * Product reference with id, name, url and a company_id that StationInnerMsgResult.Product
     * does not have. toString leaves out the company id.
     */
    public static final class Product implements Serializable {
        public Product() {

        }

        @SerializedName("product_id")
        private String mProductId;
        @SerializedName("product_name")
        private String mProductName;
        @SerializedName("product_url")
        private String mProductUrl;
        @SerializedName("company_id")
        private String mCompanyId;

        public void setCompanyId(String companyId) {
            this.mCompanyId = companyId;
        }

        public void setProductId(String productId) {
            this.mProductId = productId;
        }

        public void setProductName(String productName) {
            this.mProductName = productName;
        }

        public void setProductUrl(String productUrl) {
            this.mProductUrl = productUrl;
        }

        public String getCompanyId() {
            return mCompanyId;
        }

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

    /**
     * Contact card. auth_flag and vip_flag are Strings here, read as booleans by isAuth and isVip,
     * and department is joined with position by getDepAndPos.
     */
    public static final class Card implements Serializable {
        public Card() {

        }

        @SerializedName("avatar")
        private String mAvatar;
        @SerializedName("name")
        private String mName;
        @SerializedName("company_name")
        private String mCompanyName;
        @SerializedName("position")
        private String mPosition;
        @SerializedName("department")
        private String mDepartment;
        @SerializedName("cpid")
        private String mCpid;
        @SerializedName("utype")
        private int mUtype;
        @SerializedName("auth_flag")
        private String mAuthFlag;
        @SerializedName("vip_flag")
        private String mVipFlag;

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

        public void setAuthFlag(String authFlag) {
            this.mAuthFlag = authFlag;
        }

        public void setVipFlag(String vipFlag) {
            this.mVipFlag = vipFlag;
        }

        public String getAuthFlag() {
            return mAuthFlag;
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

        public void setDepartment(String department) {
            this.mDepartment = department;
        }

        public String getDepartment() {
            return mDepartment;
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty. With only a position it returns the
         * position, and with only a department it returns the department. With both, for example
         * "Sales" and "Lead", it returns "Sales-Lead". With neither it returns null, which callers
         * must handle.
         */
        public String getDepAndPos() {
            if (TextUtils.isEmpty(mDepartment) && !TextUtils.isEmpty(mPosition)) {
                return mPosition;
            } else if (!TextUtils.isEmpty(mDepartment) && TextUtils.isEmpty(mPosition)) {
                return mDepartment;
            } else if (!TextUtils.isEmpty(mDepartment) && !TextUtils.isEmpty(mPosition)) {
                return mDepartment + "-" + mPosition;
            }
            return null;
        }

        /**
         * True only for the exact string "1". null, "0", "true" and " 1" all give false. isVip
         * applies the same test to vip_flag.
         */
        public boolean isAuth() {
            return "1".equals(mAuthFlag);
        }

        public boolean isVip() {
            return "1".equals(mVipFlag);
        }

        public String getVipFlag() {
            return mVipFlag;
        }
    }

    /**
     * Filled from the plural "contacts" key. All four fields are getter-only Strings. Contact has
     * no toString, so Data.toString prints it in Object's default form.
     */
    public static class Contact implements Serializable {
        @SerializedName("phone")
        private String mPhone;
        @SerializedName("email")
        private String mEmail;
        @SerializedName("qq")
        private String mQq;
        @SerializedName("weixin")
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

}
