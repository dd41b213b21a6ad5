/*
 * Carries a user profile parsed by Gson from JSON, with one field per @SerializedName key, and is
 * Serializable so the whole object can be passed between components. Most getters hand fields back
 * unchanged, while getFavoritesNum and getIntegrityPercent reshape their strings for display. The
 * boolean helpers turn integer or string flags into true only for 1 or "1"; isBusinessVip is the
 * one exception and accepts any value but "0". Setters overwrite single fields after parsing.
 * equals compares the parsed values one by one, so a changed setter value makes two otherwise
 * identical profiles unequal.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.util.NumberUtils;

import java.io.Serializable;

public class ProfileData implements Serializable {
    @SerializedName("cp_id")
    private String mCpId;

    @SerializedName("zdao_id")
    private String zDaoId;

    @SerializedName("name")
    private String mName;

    @SerializedName("company_id")
    private String mCompanyId;

    @SerializedName("company_vip")
    private int mCompanyVip; //企业会员标志位

    @SerializedName("company")
    private String mCompany;

    @SerializedName("department")
    private String mDepartment;

    @SerializedName("position")
    private String mPosition;

    @SerializedName("avatar")
    private String mAvatar;

    /**
     * Kept as a string; isDefaultAvatar treats only "1" as set, and an empty avatar URL counts as
     * default even when this flag is not "1".
     */
    @SerializedName("is_default_avatar")
    private String isDefaultAvater;

    @SerializedName("email")
    private String mEmail;

    /**
     * The message, unlock and favorites counts stay as the strings received, so equals compares
     * their text: "5" and "05" differ.
     */
    @SerializedName("pri_msg_num")
    private String mPriMsgNum;

    @SerializedName("unlock_phone_num")
    private String mUnlockPhoneNum;

    /**
     * Raw count string; getFavoritesNum caps what it returns at "9999+", but this field keeps the
     * full value and that full value is what equals compares.
     */
    @SerializedName("favorites_num")
    private String mFavoritesNum;

    @SerializedName("welfare_num")
    private int mWelfareNum;

    /**
     * Kept as received; getIntegrityPercent drops its final character before parsing, so it works
     * with a shape like "85%".
     */
    @SerializedName("integrity")
    private String mIntegrity;

    /**
     * isVip treats only 1 as set; this flag is stored and compared separately from the personal
     * and business VIP fields below.
     */
    @SerializedName("vip_flag")
    private int mVipFlag;

    @SerializedName("vip_expiry")
    private long mVipExpiry;

    @SerializedName("personal_vip_flag")
    private String personalVipFlag; // 个人会员

    /**
     * Boxed Long so a missing key stays null instead of 0; equals compares it with Long.equals,
     * and toString prints null as the text null.
     */
    @SerializedName("personal_vip_expiry")
    private Long personalVipExpiry; // 个人会员到期时间

    /**
     * A string flag; isBusinessVip accepts any non-null value except "0", so "1", "2" or "" all
     * count as business VIP.
     */
    @SerializedName("business_vip_flag")
    private String businessVipFlag; // 企业会员

    @SerializedName("business_vip_expiry")
    private Long businessVipExpiry; // 企业会员到期时间

    @SerializedName("business_vip_text")
    private String businessVipText;

    @SerializedName("is_load_cccard")
    private int mIsLoadedCC;

    @SerializedName("business")
    private String business; //经营业务

    @SerializedName("product_overview")
    private String productOverview;//产品概述

    @SerializedName("demand")
    private String demand; //需求

    @SerializedName("auth_flag")
    private int authFlag;//身份验证标志位 1代表已认证

    @SerializedName("total_visitors_count")
    private String totalVisitorsCount;// 总的访客数量

    @SerializedName("new_visitors_count")
    private String newVisitorsCount;// 新增的访客数量

    @SerializedName("gold_award")
    private int goldNum; //金币奖励数量

    /**
     * isDefaultName() returns true only when this is 1.
     */
    @SerializedName("is_default_name")
    private int isDefaultName;

    @SerializedName("avatar_necessary")
    private String avatarNecessary; //是否需要头像

    /**
     * Returned raw by its getter, with no conversion to a boolean here, so callers compare the
     * string themselves.
     */
    @SerializedName("show_financial_service")
    private String show_financial_service;// 是否显示金融服务

    @SerializedName("financial_service_url")
    private String financial_service_url;// 金融服务H5地址

    @SerializedName("create_time")
    private long createTime; //账户创建时间

    @SerializedName("constrained_pos")
    private int constrainedPos; //限制状态，1：被限制

    @SerializedName("is_show_activity_bar_llx")
    private int showActivityBar; // 是否显示邀请好友活动按钮，1 是显示

    @SerializedName("is_bind_cc_mini")
    private int isBindCCMini; //CC小程序绑定状态，1 绑定

    @SerializedName("operation_count")
    private int operationCount; //操作总数

    @SerializedName("admin_flag")
    private int adminFlag; // 企业管理员标识,是否企业管理员。1 => 是

    @SerializedName("is_show_order_bar")
    private int isShowOrderBar; // 是否显示订单栏，1是需要显示

    @SerializedName("mobile")
    private String mPhone;

    @SerializedName("monitor_count")
    private int monitorCount; // companies the user monitors

    @SerializedName("monitor_statistic")
    private int monitorStatistic; // new events of the monitored companies

    /**
     * Every field starts at its Java default (null or 0) until Gson or a setter fills it.
     */
    public ProfileData() {
    }

    public String getCpId() {
        return mCpId;
    }

    public String getName() {
        return mName;
    }


    public String getCompanyId() {
        return mCompanyId;
    }

    /**
     * 是否是企业会员
     */
    public int getCompanyVip() {
        return mCompanyVip;
    }

    public String getCompany() {
        return mCompany;
    }

    public String getDepartment() {
        return mDepartment;
    }

    public String getPosition() {
        return mPosition;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPriMsgNum() {
        return mPriMsgNum;
    }

    public String getUnlockPhoneNum() {
        return mUnlockPhoneNum;
    }

    /** The user's own phone number (mobile), or null when the profile has none. */
    public String getPhone() {
        return mPhone;
    }

    public int getMonitorCount() {
        return monitorCount;
    }

    public int getMonitorStatistic() {
        return monitorStatistic;
    }

    public String getFavoritesNum() {
        // A null count skips the parse and is returned as null.
        if (mFavoritesNum != null) {
            try {
                // Caps large counts for display, e.g. "12000" parses to 12000, which is above
                // 9999, so "9999+" is returned; "42" falls through and is returned as "42".
                if (NumberUtils.parseInt(mFavoritesNum) > 9999) {
                    return "9999+";
                }
            } catch (NumberFormatException e) {
                // A NumberFormatException is only printed; the raw string is then returned
                // unchanged, so text that does not parse is shown as it came.
                e.printStackTrace();
            }
        }
        return mFavoritesNum;
    }

    public int getWelfareNum() {
        return mWelfareNum;
    }

    public String getIntegrity() {
        return mIntegrity;
    }

    public int getIntegrityPercent() {
        int intVal = 0;
        try {
            // Strips the last character, then parses what is left, e.g. "85%" becomes "85" and
            // then 85.
            String val = mIntegrity.substring(0, mIntegrity.length() - 1);
            // A null or empty field, or digits that do not parse, throw here; the catch below
            // swallows the error and 0 is returned.
            intVal = Integer.parseInt(val);
        } catch (Exception e) {
        }
        return intVal;
    }

    public int getVipFlag() {
        return mVipFlag;
    }

    public long getVipExpiry() {
        return mVipExpiry;
    }

    public int getIsLoadedCC() {
        return mIsLoadedCC;
    }

    public String getBusiness() {
        return business;
    }

    /**
     * Returns the gold_award value; haveAward is true only when it is above 0, so 0 and negative
     * values both read as no award.
     */
    public int getAward() {
        return goldNum;
    }

    /**
     * Setters change only this object's field; since equals compares these fields, a profile
     * changed here no longer equals a freshly parsed one that still holds the old value.
     */
    public void setPosition(String position) {
        mPosition = position;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public void setCompanyId(String companyId) {
        mCompanyId = companyId;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public void setDepartment(String department) {
        mDepartment = department;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setIsLoadedCC(int isLoadedCC) {
        // Any int is stored; no check limits it to 0 or 1.
        mIsLoadedCC = isLoadedCC;

    }

    public boolean isAuth() {
        // Only 1 counts as verified; every other value, including a missing key left at 0, gives
        // false.
        return authFlag == 1;
    }

    public boolean haveAward() {
        return goldNum > 0;
    }

    /**
     * 是否为默认头像
     */
    public boolean isDefaultAvatar() {
        // True when the flag is exactly "1" or when the avatar URL is null or empty, e.g. flag "0"
        // with avatar "" still returns true.
        return "1".equals(isDefaultAvater) || TextUtils.isEmpty(getAvatar());
    }

    public String getTotalVisitorsCount() {
        return totalVisitorsCount;
    }

    public String getNewVisitorsCount() {
        return newVisitorsCount;
    }

    public boolean isDefaultName() {
        return this.isDefaultName == 1;
    }

    public boolean avatarNecessary() {
        // True only for the exact string "1"; null, empty, "0" or "true" all give false.
        return TextUtils.isEmpty(avatarNecessary) ? false : TextUtils.equals("1", avatarNecessary);
    }

    public String getShow_financial_service() {
        return show_financial_service;
    }

    public String getFinancial_service_url() {
        return financial_service_url;
    }

    public String getzDaoId() {
        return zDaoId;
    }

    public boolean isBindCCMini() {
        return isBindCCMini == 1;
    }

    public boolean isVip() {
        // Only 1 counts; the personal and business VIP fields are not consulted here.
        return mVipFlag == 1;
    }

    public boolean isConstrained() {
        // Only 1 marks the profile as constrained; any other value, including 0 from a missing
        // key, reads as unconstrained.
        return 1 == constrainedPos;
    }

    public boolean isShowInviteFriend() {
        return this.showActivityBar == 1;
    }

    public int getOperationCount() {
        return this.operationCount;
    }

    @Override
    public String toString() {
        // mPhone, isDefaultName, monitorCount and monitorStatistic are not printed; the personal
        // and business VIP fields are labelled with their JSON key names instead of the Java
        // names.
        return "ProfileData{" +
                "mCpId='" + mCpId + '\'' +
                ", mName='" + mName + '\'' +
                ", mCompanyId='" + mCompanyId + '\'' +
                ", mCompanyVip=" + mCompanyVip +
                ", mCompany='" + mCompany + '\'' +
                ", mDepartment='" + mDepartment + '\'' +
                ", mPosition='" + mPosition + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", isDefaultAvater='" + isDefaultAvater + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mPriMsgNum='" + mPriMsgNum + '\'' +
                ", mUnlockPhoneNum='" + mUnlockPhoneNum + '\'' +
                ", mFavoritesNum='" + mFavoritesNum + '\'' +
                ", mWelfareNum=" + mWelfareNum +
                ", mIntegrity='" + mIntegrity + '\'' +
                ", mVipFlag=" + mVipFlag +
                ", mVipExpiry=" + mVipExpiry +
                ", mIsLoadedCC=" + mIsLoadedCC +
                ", business='" + business + '\'' +
                ", productOverview='" + productOverview + '\'' +
                ", demand='" + demand + '\'' +
                ", authFlag=" + authFlag +
                ", totalVisitorsCount='" + totalVisitorsCount + '\'' +
                ", newVisitorsCount='" + newVisitorsCount + '\'' +
                ", goldNum=" + goldNum +
                ", avatarNecessary='" + avatarNecessary + '\'' +
                ", show_financial_service='" + show_financial_service + '\'' +
                ", financial_service_url='" + financial_service_url + '\'' +
                ", createTime=" + createTime +
                ", constrainedPos=" + constrainedPos +
                ", showActivityBar=" + showActivityBar +
                ", isBindCCMini=" + isBindCCMini +
                ", operationCount=" + operationCount +
                ", adminFlag=" + adminFlag +
                ", isShowOrderBar=" + isShowOrderBar +
                ", zDaoId='" + zDaoId + '\'' +
                ", personal_vip_flag='" + personalVipFlag + '\'' +
                ", personal_vip_expiry='" + personalVipExpiry + '\'' +
                ", business_vip_flag='" + businessVipFlag + '\'' +
                ", business_vip_expiry='" + businessVipExpiry + '\'' +
                ", business_vip_text='" + businessVipText + '\'' +
                '}';
    }

    public String getPersonalVipFlag() {
        return personalVipFlag;
    }

    public Long getPersonalVipExpiry() {
        return personalVipExpiry;
    }

    public String getBusinessVipFlag() {
        return businessVipFlag;
    }

    public Long getBusinessVipExpiry() {
        return businessVipExpiry;
    }

    public String getBusinessVipText() {
        return businessVipText;
    }

    public boolean isBusinessVip() {
        // Null gives false; any other value but "0" gives true, e.g. "1" and "2" are true while
        // "0" is false.
        return businessVipFlag != null && !TextUtils.equals(businessVipFlag, "0");
    }

    /**
     * These setters replace VIP state after parsing; passing null to an expiry restores the absent
     * state that equals and toString treat as null.
     */
    public void setPersonalVipFlag(String personalVipFlag) {
        this.personalVipFlag = personalVipFlag;
    }

    public void setPersonalVipExpiry(Long personalVipExpiry) {
        this.personalVipExpiry = personalVipExpiry;
    }

    public void setBusinessVipFlag(String businessVipFlag) {
        this.businessVipFlag = businessVipFlag;
    }

    public void setBusinessVipExpiry(Long businessVipExpiry) {
        this.businessVipExpiry = businessVipExpiry;
    }

    public boolean isCompanyAdmin() {
        return this.adminFlag == 1;
    }

    public boolean isShowOrderBar() {
        return this.isShowOrderBar == 1;
    }

    @Override
    public boolean equals(Object obj) {
        // Same reference is equal at once; a non-ProfileData or null argument fails the instanceof
        // test and returns false.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProfileData)) {
            return false;
        }
        ProfileData data = (ProfileData) obj;
        // Primitive fields are checked with != first, then strings and boxed Longs with null-safe
        // equals; adminFlag and isShowOrderBar are never compared, so profiles differing only in
        // those two flags are equal.
        if (this.mCompanyVip != data.mCompanyVip) {
            return false;
        }
        if (mWelfareNum != data.mWelfareNum) {
            return false;
        }
        if (mVipFlag != data.mVipFlag) {
            return false;
        }
        if (mVipExpiry != data.mVipExpiry) {
            return false;
        }
        if (mIsLoadedCC != data.mIsLoadedCC) {
            return false;
        }
        if (authFlag != data.authFlag) {
            return false;
        }
        if (goldNum != data.goldNum) {
            return false;
        }
        if (createTime != data.createTime) {
            return false;
        }
        if (constrainedPos != data.constrainedPos) {
            return false;
        }
        if (showActivityBar != data.showActivityBar) {
            return false;
        }
        if (isBindCCMini != data.isBindCCMini) {
            return false;
        }
        if (operationCount != data.operationCount) {
            return false;
        }
        if (monitorCount != data.monitorCount || monitorStatistic != data.monitorStatistic) {
            return false;
        }
        // Pattern used for every object field below: null matches only null, otherwise
        // String.equals decides, e.g. "a" against null is unequal and null against null is equal.
        if (mPhone != null ? !mPhone.equals(data.mPhone) : data.mPhone != null) {
            return false;
        }
        if (isDefaultName != data.isDefaultName) {
            return false;
        }
        if (mCpId != null ? !mCpId.equals(data.mCpId) : data.mCpId != null) {
            return false;
        }
        if (mName != null ? !mName.equals(data.mName) : data.mName != null) {
            return false;
        }
        if (mCompanyId != null ? !mCompanyId.equals(data.mCompanyId) : data.mCompanyId != null) {
            return false;
        }
        if (mCompany != null ? !mCompany.equals(data.mCompany) : data.mCompany != null) {
            return false;
        }
        if (mDepartment != null ? !mDepartment.equals(data.mDepartment) : data.mDepartment != null) {
            return false;
        }
        if (mPosition != null ? !mPosition.equals(data.mPosition) : data.mPosition != null) {
            return false;
        }
        if (mAvatar != null ? !mAvatar.equals(data.mAvatar) : data.mAvatar != null) {
            return false;
        }
        if (isDefaultAvater != null ? !isDefaultAvater.equals(data.isDefaultAvater) : data.isDefaultAvater != null) {
            return false;
        }
        if (mEmail != null ? !mEmail.equals(data.mEmail) : data.mEmail != null) {
            return false;
        }
        if (mPriMsgNum != null ? !mPriMsgNum.equals(data.mPriMsgNum) : data.mPriMsgNum != null) {
            return false;
        }
        if (mUnlockPhoneNum != null ? !mUnlockPhoneNum.equals(data.mUnlockPhoneNum) : data.mUnlockPhoneNum != null) {
            return false;
        }
        if (mFavoritesNum != null ? !mFavoritesNum.equals(data.mFavoritesNum) : data.mFavoritesNum != null) {
            return false;
        }
        if (mIntegrity != null ? !mIntegrity.equals(data.mIntegrity) : data.mIntegrity != null) {
            return false;
        }
        if (business != null ? !business.equals(data.business) : data.business != null) {
            return false;
        }
        if (productOverview != null ? !productOverview.equals(data.productOverview) : data.productOverview != null) {
            return false;
        }
        if (demand != null ? !demand.equals(data.demand) : data.demand != null) {
            return false;
        }
        if (totalVisitorsCount != null ? !totalVisitorsCount.equals(data.totalVisitorsCount) : data.totalVisitorsCount != null) {
            return false;
        }
        if (newVisitorsCount != null ? !newVisitorsCount.equals(data.newVisitorsCount) : data.newVisitorsCount != null) {
            return false;
        }
        if (avatarNecessary != null ? !avatarNecessary.equals(data.avatarNecessary) : data.avatarNecessary != null) {
            return false;
        }
        if (show_financial_service != null ? !show_financial_service.equals(data.show_financial_service) : data.show_financial_service != null) {
            return false;
        }
        if (zDaoId != null ? !zDaoId.equals(data.zDaoId) : data.zDaoId != null) {
            return false;
        }
        // These five VIP fields also count as equal only when both are null or when they are
        // equal by value.
        if (personalVipFlag != null ? !personalVipFlag.equals(data.personalVipFlag) : data.personalVipFlag != null) {
            return false;
        }
        // A null expiry never matches 0L, so an absent key and an explicit 0 give unequal
        // profiles.
        if (personalVipExpiry != null ? !personalVipExpiry.equals(data.personalVipExpiry) : data.personalVipExpiry != null) {
            return false;
        }
        if (businessVipFlag != null ? !businessVipFlag.equals(data.businessVipFlag) : data.businessVipFlag != null) {
            return false;
        }
        if (businessVipExpiry != null ? !businessVipExpiry.equals(data.businessVipExpiry) : data.businessVipExpiry != null) {
            return false;
        }
        if (businessVipText != null ? !businessVipText.equals(data.businessVipText) : data.businessVipText != null) {
            return false;
        }
        // The last field's result is returned directly instead of through one more if, so every
        // earlier check must have passed to reach it.
        if (financial_service_url != null) {
            return financial_service_url.equals(data.financial_service_url);
        } else return data.financial_service_url == null;
    }
}
