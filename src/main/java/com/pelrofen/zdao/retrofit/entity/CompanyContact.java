/*
 * Gson fills one contact person at a company: ids, name, department and post, auth, vip and status
 * flags, an avatar, friendship fields and last activity. getJobAndDepartment is the one computed
 * value; it joins department and post into a single display string.
 */
package com.pelrofen.zdao.retrofit.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 公司联系人实体类
 */
public class CompanyContact implements Serializable {

    /**
     * Read as a string here, while the inner contact class in CompanyRecommend reads the same
     * cp_id key as an int.
     */
    @SerializedName("cp_id")
    private String mCpId;

    @SerializedName("utype")
    private int mUtype;

    @SerializedName("name")
    private String mName;

    @SerializedName("dep")
    private String mDepartment;

    @SerializedName("post")
    private String mPosition;

    @SerializedName("auth_flag")
    private int mAuthFlag;

    @SerializedName("vip_flag")
    private int mVipFlag;

    @SerializedName("status")
    private int mStatus;

    @SerializedName("business")
    private String mBusiness;

    @SerializedName("head_icon")
    private String mHeadIcon;

    @SerializedName("dim_friend")
    private String mDimFriend;

    @SerializedName("dim_friend_text")
    private String mDimFriendText;

    @SerializedName("last_active_text")
    private String lastActiveText;

    /**
     * Stored as a long. The server sends a separate text form in last_active_text, and this class
     * does not derive one from the other.
     */
    @SerializedName("last_active")
    private long lastActive;

    public long getLastActive() {
        return lastActive;
    }

    public String getLastActiveText() {
        return lastActiveText;
    }

    public int getUtype() {
        return mUtype;
    }

    public String getName() {
        return mName;
    }

    public String getCpId() {
        return mCpId;
    }

    public String getDepartment() {
        return mDepartment;
    }

    public String getPosition() {
        return mPosition;
    }

    public int getAuthFlag() {
        return mAuthFlag;
    }

    public int getVipFlag() {
        return mVipFlag;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getBusiness() {
        return mBusiness;
    }

    public String getHeadIcon() {
        return mHeadIcon;
    }

    public String getDimFriend() {
        return mDimFriend;
    }

    public String getDimFriendText() {
        return mDimFriendText;
    }

    /**
     * Uses TextUtils.isEmpty, so both null and "" count as missing. If both are missing it returns
     * null; if one is missing it returns the other alone. If both are present it returns
     * department, a hyphen, then post: department "Sales" and post "Manager" give "Sales-Manager".
     */
    public String getJobAndDepartment() {
        if (TextUtils.isEmpty(mPosition) && TextUtils.isEmpty(mDepartment)) {
            return null;
        } else if (!TextUtils.isEmpty(mPosition) && TextUtils.isEmpty(mDepartment)) {
            return mPosition;
        } else if (!TextUtils.isEmpty(mDepartment) && TextUtils.isEmpty(mPosition)) {
            return mDepartment;
        } else {
            return mDepartment + "-" + mPosition;
        }
    }

    @Override
    public String toString() {
        // lastActive and lastActiveText are not included in this string.
        return "CompanyContact{" +
                "mUtype=" + mUtype +
                ", mName='" + mName + '\'' +
                ", mCpId='" + mCpId + '\'' +
                ", mDepartment='" + mDepartment + '\'' +
                ", mPosition='" + mPosition + '\'' +
                ", mAuthFlag=" + mAuthFlag +
                ", mVipFlag=" + mVipFlag +
                ", mStatus=" + mStatus +
                ", mBusiness='" + mBusiness + '\'' +
                ", mHeadIcon='" + mHeadIcon + '\'' +
                ", mDimFriend='" + mDimFriend + '\'' +
                ", mDimFriendText='" + mDimFriendText + '\'' +
                '}';
    }
}
