/*
 * Describes access to one company module as Gson reads it: a flag for whether the module can be
 * opened, plus separate quotas for normal and VIP users.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyModuleAccessEntity implements Serializable {
    @SerializedName("title")
    private String title;            //标题

    @SerializedName("access")
    private int accessFlag;          //是否可访问 1是可访问

    @SerializedName("access_count")
    private int accessCount;           //已访问数量

    @SerializedName("limit_normal")
    private int limitNormal;           //普通用户的限制额度限制

    @SerializedName("limit_vip")
    private int limitVip;       //vip用户的额度

    /**
     * Only a flag of exactly 1 counts as accessible; 0, any other number, or a missing "access"
     * key gives false.
     */
    public boolean isAccessible() {
        return accessFlag == 1;
    }

    public int getLimitNormal() {
        return limitNormal;
    }

    public int getLimitVip() {
        return limitVip;
    }
}
