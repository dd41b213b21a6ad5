/*
 * Describes a contact at a company as read from JSON: identity fields, department and position,
 * auth, vip and status flags, avatar and head icon, a dim-friend value and text, last activity and
 * follow state. getDepartmentAndPosition builds one string from department and position, and
 * isFollow reduces the follow status to a boolean. Only the follow status and the weibo id can be
 * changed after parsing.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyContact implements Serializable {
    @SerializedName("utype")
    private int mUtype;
    @SerializedName("name")
    private String mName;
    @SerializedName("cp_id")
    private String mCpId;
    @SerializedName("dep")
    private String mDepartment;
    @SerializedName("position")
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
    @SerializedName("avatar")
    private String mAvatar;
    @SerializedName("weibo_id")
    private String weiboId;
    /**
     * Parsed from its own key, separately from lastActiveText; nothing in this class derives one
     * from the other.
     */
    @SerializedName("last_active")
    private long lastActive;
    @SerializedName("last_active_text")
    private String lastActiveText;
    /**
     * Defaults to 0 when absent, so isFollow reports false unless the value is exactly 1.
     */
    @SerializedName("follow_status")
    private int followStatus;

    public int getAuthFlag() {
        return mAuthFlag;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getBusiness() {
        return mBusiness;
    }

    public String getCpId() {
        return mCpId;
    }

    public String getDepartment() {
        return mDepartment;
    }

    /**
     * TextUtils.isEmpty treats null and empty parts alike. If neither part is present the method
     * returns null. If only one is present it returns that part alone. If both are present it
     * returns department, split and position in that order. For example, department "Sales",
     * position "Manager" and split " | " give "Sales | Manager", while an empty department gives
     * just "Manager".
     */
    public String getDepartmentAndPosition(String split) {
        if(TextUtils.isEmpty(mPosition) && TextUtils.isEmpty(mDepartment)) {
            return null;
        } else if(!TextUtils.isEmpty(mPosition) && TextUtils.isEmpty(mDepartment)) {
            return mPosition;
        }  else if(!TextUtils.isEmpty(mDepartment) && TextUtils.isEmpty(mPosition)) {
            return mDepartment;
        }
        return mDepartment + split + mPosition;
    }

    public String getDimFriend() {
        return mDimFriend;
    }

    public String getDimFriendText() {
        return mDimFriendText;
    }

    public String getHeadIcon() {
        return mHeadIcon;
    }

    public long getLastActive() {
        return lastActive;
    }

    public String getLastActiveText() {
        return lastActiveText;
    }

    public String getName() {
        return mName;
    }

    public String getPosition() {
        return mPosition;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getUtype() {
        return mUtype;
    }

    public int getVipFlag() {
        return mVipFlag;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public boolean isFollow() {
        return followStatus == 1;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    /**
     * The printed text leaves out avatar, weibo id, last activity and follow status, so a logged
     * contact does not show them.
     */
    @Override
    public String toString() {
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
