/*
 * Holds one company record that Gson fills from the JSON keys named in each @SerializedName, and
 * is Serializable so it can be written with Java serialization. Beyond plain getters and setters,
 * a few methods derive values. getLogo and getLogoUrl each fall back to the other logo field when
 * their own is empty. isContactable turns contact_status into a boolean, and getAllDim adds the
 * first- and second-degree contact counts. The nested Mark and StockInfo types hold the entries of
 * the company_marks and stock_infos arrays. Fields declared between the methods map the same way,
 * because field position does not matter to Gson.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.pelrofen.zdao.retrofit.entity.HighLight;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CompanyInfo implements Serializable {

    /**
     * Read and written by two pairs of accessors, getId/setId and getmId/setmId, which all touch
     * this one field.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("oper_name")
    private String mOperName;
    @SerializedName("start_date")
    private String mStartDate;
    @SerializedName("recmd_type")
    private String mRecmdType;
    /**
     * 注册资金
     */
    @SerializedName("reg_capi")
    private String mRegCapi;
    /**
     * 登记状态
     */
    @SerializedName("status")
    private String mStatus;
    @SerializedName("logo")
    private String mLogo;
    /**
     * Paired with mLogo: getLogo and getLogoUrl each return this field when the other one is
     * empty.
     */
    @SerializedName("logo_url")
    private String mLogoUrl;
    /**
     * 邀约状态 0不可约 1可外呼
     */
    @SerializedName("contact_status")
    private int mContactStatus;

    @SerializedName("show_ctrl")
    private int mShowCtrl;

    /**
     * 是否已认证 1认证，0-未认证
     */
    @SerializedName("auth_status")
    private int mAuthStatus;

    /**
     * 客户logo
     */
    @SerializedName("contact_logos")
    private String[] mContactLogos;

    /**
     * 客户标识
     */
    @SerializedName("company_marks")
    private Mark[] mMarks;

    /**
     * 人脉展示
     */
    @SerializedName("contact_list_count")
    private int mContactCount;

    /**
     * 公司标签
     */
    @SerializedName("business")
    private List<String> mBusiness;

    /**
     * 股票信息
     */
    @SerializedName("stock_infos")
    private List<StockInfo> stockInfo;

    /**
     * 查看次数
     */
    @SerializedName("view_count")
    private int viewCount;

    /**
     * 关注时间
     */
    @SerializedName("join_time")
    private long joinTime;

    /**
     * 是否关注这家公司
     */
    @SerializedName("is_collect")
    private int isCollect;

    @SerializedName("open_contacts_count")
    private int openContactCount;

    @SerializedName("remark_count")
    private int remarkCount;

    @SerializedName("remark_status")
    private int remarkStatus;

    public void setRemarkCount(final int remarkCount) {
        this.remarkCount = remarkCount;
    }

    public void setRemarkStatus(final int remarkStatus) {
        this.remarkStatus = remarkStatus;
    }

    /**
     * True only for contact_status 1; 0, any other number and an absent key (which leaves the int
     * at 0) all give false.
     */
    public boolean isContactable() {
        return mContactStatus == 1;
    }

    public void setContactStatus(final int contactStatus) {
        mContactStatus = contactStatus;
    }

    public void setShowCtrl(final int showCtrl) {
        mShowCtrl = showCtrl;
    }

    public int getAuthStatus() {
        return mAuthStatus;
    }

    public void setAuthStatus(final int authstatus) {
        mAuthStatus = authstatus;
    }

    /**
     * Stores the array reference as given, and getContactLogos hands back that same array, so
     * element changes made through either side are shared.
     */
    public void setContactLogos(final String[] contactlogos) {
        mContactLogos = contactlogos;
    }

    public String[] getContactLogos() {
        return mContactLogos;
    }

    /**
     * Prefers logo_url. TextUtils.isEmpty treats null and "" alike, so with logo_url missing and
     * logo "a.png" this returns "a.png". When both are empty it returns mLogo unchanged, which may
     * be null.
     */
    public String getLogoUrl() {
        if (TextUtils.isEmpty(mLogoUrl)) {
            return mLogo;
        }
        return mLogoUrl;
    }

    public void setLogoUrl(final String logoUrl) {
        mLogoUrl = logoUrl;
    }

    public Mark[] getMarks() {
        return mMarks;
    }

    public void setMarks(final Mark[] marks) {
        mMarks = marks;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(final int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * One entry of the company_marks array, an integer type code with a string value; toString
     * prints both under the label KeyData.
     */
    public static class Mark implements Serializable {
        @SerializedName("type")
        private int mType;
        @SerializedName("value")
        private String mValue;

        public int getType() {
            return mType;
        }

        public String getValue() {
            return mValue;
        }

        @Override
        public String toString() {
            return "KeyData{" +
                    "mType=" + mType +
                    ", mValue='" + mValue + '\'' +
                    '}';
        }
    }

    /**
     * One entry of stock_infos; all four values, the date included, stay raw strings and have only
     * getters, so nothing here parses or changes them.
     */
    public static class StockInfo implements Serializable {
        @SerializedName("stock_date")
        private String stock_date;
        @SerializedName("stock_code")
        private String stock_code;
        @SerializedName("stock_type")
        private String stock_type;
        @SerializedName("stock_name")
        private String stock_name;

        public String getStock_date() {
            return stock_date;
        }

        public String getStock_code() {
            return stock_code;
        }

        public String getStock_type() {
            return stock_type;
        }

        public String getStock_name() {
            return stock_name;
        }
    }

    public String getId() {
        return mId;
    }

    public void setId(final String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public HighLight[] getHighLights() {
        return mHighLights;
    }

    /**
     * Mapped from highlight even though it is declared after its getter, since Gson and Java
     * serialization ignore where a field sits among the methods.
     */
    @SerializedName("highlight")
    private HighLight[] mHighLights;

    private String monitorKeyword;

    @SerializedName("latest_address")
    private String latest_address;

    @SerializedName("credit_no")
    private String credit_no;

    @SerializedName("connection_renmai_info")
    private ConnectRenmaiInfo renmaiInfo;
    @SerializedName("open_contacts_info")
    private List<OpenContactInfo> openContactInfo;

    public String getCredit_no() {
        return credit_no;
    }

    public void setCredit_no(final String credit_no) {
        this.credit_no = credit_no;
    }

    public String getLatest_address() {
        return latest_address;
    }

    public void setLatest_address(final String latest_address) {
        this.latest_address = latest_address;
    }

    /**
     * Same field as getId; both names return mId.
     */
    public String getmId() {
        return mId;
    }

    public void setmId(final String id) {
        mId = id;
    }

    public String getOperName() {
        return mOperName;
    }

    public void setHighLights(final HighLight[] highLights) {
        mHighLights = highLights;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(final String startDate) {
        mStartDate = startDate;
    }

    public String getRecmdType() {
        return mRecmdType;
    }

    public void setRecmdType(final String recmdType) {
        mRecmdType = recmdType;
    }

    public String getRegCapi() {
        return mRegCapi;
    }

    public void setRegCapi(final String regCapi) {
        mRegCapi = regCapi;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * Mirror of getLogoUrl: prefers logo and falls back to logo_url. When exactly one of the two
     * is non-empty, both getters return that one; they differ only when both are set, or when both
     * are empty and hold different values such as null and "".
     */
    public String getLogo() {
        if (TextUtils.isEmpty(mLogo)) {
            return mLogoUrl;
        }
        return mLogo;
    }

    public void setLogo(final String logo) {
        mLogo = logo;
    }

    public int getOneDim() {
        return mOneDim;
    }

    public int getTwoDim() {
        return mTwoDim;
    }

    /**
     * Sum of the first- and second-degree counts; for example, onedim_friend_count 3 and
     * twodim_friend_count 12 give 15, and a missing key counts as 0.
     */
    public int getAllDim() {
        return mOneDim + mTwoDim;
    }

    public void setOneDim(final int oneDim) {
        mOneDim = oneDim;
    }

    public void setTwoDim(final int twoDim) {
        mTwoDim = twoDim;
    }

    /**
     * 我的一度人脉数量
     */
    @SerializedName("onedim_friend_count")
    private int mOneDim;

    /**
     * 我的二度人脉数量
     */
    @SerializedName("twodim_friend_count")
    private int mTwoDim;

    /**
     * Returns the list object itself, or null when business was absent from the JSON, since Gson
     * leaves absent reference fields unset.
     */
    public List<String> getBusiness() {
        return mBusiness;
    }

    public void setContactCount(final int contactCount) {
        mContactCount = contactCount;
    }

    public int getContactCount() {
        return mContactCount;
    }

    public void setBusiness(final List<String> business) {
        this.mBusiness = business;
    }

    public List<StockInfo> getStockInfo() {
        return stockInfo;
    }

    public void setStockInfo(final List<StockInfo> stockInfo) {
        this.stockInfo = stockInfo;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(final long joinTime) {
        this.joinTime = joinTime;
    }

    /**
     * Returned as the raw is_collect int rather than turned into a boolean the way isContactable
     * does for contact_status.
     */
    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(final int isCollect) {
        this.isCollect = isCollect;
    }

    public void setName(final String name) {
        mName = name;
    }

    public void setStatus(final String status) {
        this.mStatus = status;
    }

    public void setOperName(final String operName) {
        this.mOperName = operName;
    }

    public String getLogoCName() {
        return mLogoCName;
    }

    public void setLogoCName(final String logoCName) {
        mLogoCName = logoCName;
    }

    @SerializedName("logo_cname")
    private String mLogoCName;

    public String getMonitorKeyword() {
        return monitorKeyword;
    }

    /** 1 when the user follows (monitors) this company, else 0. */
    @SerializedName("is_monitor")
    private int isMonitor;

    public int getIsMonitor() {
        return isMonitor;
    }

    public void setIsMonitor(final int isMonitor) {
        this.isMonitor = isMonitor;
    }

    public void setMonitorKeyword(final String monitorKeyword) {
        this.monitorKeyword = monitorKeyword;
    }

    public ConnectRenmaiInfo getRenmaiInfo() {
        return renmaiInfo;
    }

    public void setRenmaiInfo(final ConnectRenmaiInfo renmaiInfo) {
        this.renmaiInfo = renmaiInfo;
    }

    public List<OpenContactInfo> getOpenContactInfo() {
        return openContactInfo;
    }

    public void setOpenContactInfo(final List<OpenContactInfo> openContactInfo) {
        this.openContactInfo = openContactInfo;
    }

    public int getOpenContactCount() {
        return openContactCount;
    }

    public void setOpenContactCount(final int openContactCount) {
        this.openContactCount = openContactCount;
    }

    public int getRemarkCount() {
        return remarkCount;
    }

    public int getRemarkStatus() {
        return remarkStatus;
    }
}
