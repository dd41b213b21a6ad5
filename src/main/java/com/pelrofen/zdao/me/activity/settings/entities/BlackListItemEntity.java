/*
 * Holds one list entry parsed by Gson from a JSON object: each private String field is filled from
 * the key named in its @SerializedName annotation, and the class offers only getters, with no
 * setters or other logic.
 */
package com.pelrofen.zdao.me.activity.settings.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance go through Java serialization, for example as an
 * Intent extra, because every field is a String.
 */
public class BlackListItemEntity implements Serializable {

    @SerializedName("avatar")
    private String avatar;

    /**
     * Gson reads the key from the annotation, not from the Java name, so renaming a field such as
     * cpId leaves parsing unchanged, while editing an annotation string changes which key is read.
     */
    @SerializedName("cp_id")
    private String cpId;

    @SerializedName("name")
    private String name;

    @SerializedName("position")
    private String position;

    @SerializedName("company")
    private String company;

    @SerializedName("company_vip")
    private String company_vip;

    @SerializedName("department")
    private String department;

    @SerializedName("company_id")
    private String company_id;

    @SerializedName("vip_flag")
    private String vip_flag;

    @SerializedName("upload_time")
    private String upload_time;

    public String getAvatar() {
        return avatar;
    }

    public String getUploadTime() {
        return upload_time;
    }

    public String getVipFlag() {
        return vip_flag;
    }

    public String getCompanyId() {
        return company_id;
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

    public String getCompany() {
        return company;
    }

    public String getCompanyVip() {
        return company_vip;
    }

    public String getDepartment() {
        return department;
    }
}
