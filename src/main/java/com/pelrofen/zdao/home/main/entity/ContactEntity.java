/*
 * Gson model for one contact: cpId, name, company, position and avatar strings, the int flags
 * vipFlag, authFlag and onlineFlag, and seniorManage, lastActive and testPlan strings. Every field
 * except cpId has a plain getter.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: 联系人实体类
 */

public class ContactEntity {
    @SerializedName("cp_id")
    private String cpId;
    @SerializedName("name")
    private String name;
    @SerializedName("company")
    private String company;
    @SerializedName("position")
    private String position;
    @SerializedName("avatar")
    private String avatar;
    /**
     * Int flags stay 0 when the key is absent, because Gson leaves missing primitive fields at
     * their default; callers cannot tell an absent key from an explicit 0.
     */
    @SerializedName("vip_flag")
    private int vipFlag;
    @SerializedName("auth_flag")
    private int authFlag;
    @SerializedName("senior_manage")
    private String seniorManage;
    @SerializedName("online_flag")
    private int onlineFlag;
    @SerializedName("last_active")
    private String lastActive;
    @SerializedName("test_plan")
    private String testPlan;

    public int getAuthFlag() {
        return authFlag;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCompany() {
        return company;
    }

    public String getLastActive() {
        return lastActive;
    }

    public String getName() {
        return name;
    }

    public int getOnlineFlag() {
        return onlineFlag;
    }

    public String getPosition() {
        return position;
    }

    public String getSeniorManage() {
        return seniorManage;
    }

    public String getTestPlan() {
        return testPlan;
    }

    public int getVipFlag() {
        return vipFlag;
    }
}
