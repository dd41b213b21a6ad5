/*
 * Gson-mapped user record for circle displays. The auth and VIP flags are stored as ints and
 * exposed as booleans, and only the value 1 counts as true.
 */
package com.pelrofen.zdao.discover.circle.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 用户entiy
 *
 */
public class CircleUser {

    /**
     * 头像
     */
    @SerializedName("avatar")
    String avatar;

    /**
     * 公司名称
     */
    @SerializedName("company_name")
    String companyName;
    /**
     * 用户cpId
     */
    @SerializedName("cp_id")
    String cpId;
    /**
     * 用户meta信息
     */
    @SerializedName("tag_info")
    CircleTagEntity tagInfo;
    /**
     * 用户职位
     */
    @SerializedName("position")
    String position;
    /**
     * 这个显示即可
     */
    @SerializedName("name")
    String name;
    /**
     * 1 已经认证，其他是没有
     */
    @SerializedName("auth_flag")
    int authFlag;
    /**
     * 1 是vip，其他不是
     */
    @SerializedName("vip_flag")
    int vipFlag;

    /**
     * Any value other than 1 reads as not authenticated, including 0 or a field absent from the
     * JSON.
     */
    public boolean isAuthenticated() {
        return authFlag == 1;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCpId() {
        return cpId;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Returns the nested tag object as parsed; Gson leaves it null when the JSON has no tag_info.
     */
    public CircleTagEntity getTagInfo() {
        return tagInfo;
    }

    /**
     * Same rule as isAuthenticated: a vip_flag of 2, for example, reads as false.
     */
    public boolean isVip() {
        return vipFlag == 1;
    }

    /**
     * Writes 1 or 0 so that isAuthenticated reads back the same value.
     */
    public void setAuthenticated(boolean authenticated) {
        this.authFlag = authenticated ? 1 : 0;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Stores 1 or 0, the same encoding isVip reads.
     */
    public void setVip(boolean vip) {
        this.vipFlag = vip ? 1 : 0;
    }
}
