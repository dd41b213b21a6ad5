/*
 * Gson-mapped model of one card on a card collection page. Each field is filled from the JSON key
 * named in its annotation and is read only through a getter, since the class has no setters.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One business card of a card collection: the holder's ids, name, position, company, phone,
 * avatar, tags and the auth/VIP flags (1 means set). Any field may be null when the server omits it.
 */
public class CardEntity implements Serializable {
    @SerializedName("cp_id")
    private String cpId;
    @SerializedName("person_id")
    private String personId;
    @SerializedName("name")
    private String name;
    @SerializedName("position")
    private String position;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("tel")
    private String tel;
    /**
     * Null when the key is missing, so callers must check before iterating.
     */
    @SerializedName("tags")
    private List<String> tags;
    /**
     * A primitive int, so it is 0 when the server leaves the key out, which reads as not set.
     */
    @SerializedName("auth_flag")
    private int authFlag;
    /**
     * Also 0 when absent; only the value 1 marks the holder as VIP.
     */
    @SerializedName("vip_flag")
    private int vipFlag;

    public String getCpId() {
        return cpId;
    }

    public String getPersonId() {
        return personId;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTel() {
        return tel;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getAuthFlag() {
        return authFlag;
    }

    public int getVipFlag() {
        return vipFlag;
    }
}
