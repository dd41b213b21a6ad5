/*
 * Holds one nearby person as parsed by Gson from a JSON object. Gson fills each private field from
 * the JSON key named in its @SerializedName annotation, not from the field name, so renaming a
 * field leaves parsing unchanged, but editing an annotation string stops that value from being
 * read. Every getter and setter reads or writes its field directly, with no checks or conversion.
 * The class is Serializable, so an instance can be written out and read back whole through Java
 * serialization.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NearPersonInfo implements Serializable {

    @SerializedName("cpid")
    private String mCpid;

    @SerializedName("company")
    private String mCompany;

    @SerializedName("position")
    private String mPosition;

    /**
     * The flags are ints. A missing key or a JSON null leaves 0, because Gson skips primitive
     * fields it has no value for. A non-numeric string in one of these keys makes Gson fail the
     * whole parse.
     */
    @SerializedName("company_vip")
    private int mCompanyVip;

    @SerializedName("avatar")
    private String mAvatar;

    /**
     * Unlike its neighbours, this field has no m prefix, but Gson still matches it through the
     * annotation.
     */
    @SerializedName("cp_links")
    private String cpLinks;

    @SerializedName("name")
    private String mName;

    @SerializedName("department")
    private String mDepartment;

    /**
     * Distance and alive time are kept as the raw strings the server sends. Nothing here parses
     * them or attaches a unit, so callers get exactly the text in the JSON.
     */
    @SerializedName("distance")
    private String mDistance;

    @SerializedName("alive_time")
    private String mAliveTime;

    @SerializedName("vip_flag")
    private int vipFlag;

    @SerializedName("auth_flag")
    private int authFlag;

    public String getmCpid() {
        return mCpid;
    }

    public void setmCpid(String mCpid) {
        this.mCpid = mCpid;
    }

    public String getCpLinks() {
        return cpLinks;
    }

    public void setCpLinks(String cpLinks) {
        this.cpLinks = cpLinks;
    }

    public String getmCompany() {
        return mCompany;
    }

    public void setmCompany(String mCompany) {
        this.mCompany = mCompany;
    }

    public String getmPosition() {
        return mPosition;
    }

    public void setmPosition(String mPosition) {
        this.mPosition = mPosition;
    }

    public int getCompanyVip() {
        return mCompanyVip;
    }

    public void setCompanyVip(int mCompanyVip) {
        this.mCompanyVip = mCompanyVip;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    public int getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(int authFlag) {
        this.authFlag = authFlag;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getDepartment() {
        return mDepartment;
    }

    public void setDepartment(String mDepartment) {
        this.mDepartment = mDepartment;
    }

    public String getDistance() {
        return mDistance;
    }

    public void setDistance(String mDistance) {
        this.mDistance = mDistance;
    }

    public String getAliveTime() {
        return mAliveTime;
    }

    public void setAliveTime(String mAliveTime) {
        this.mAliveTime = mAliveTime;
    }

    @Override
    public String toString() {
        // Builds a debug string by plain concatenation. A null field prints as the text null
        // instead of throwing, so this is usable on a partly filled object.
        return "NearPersonInfo{" + "mCpid='" + mCpid + '\'' + "mCpLinks='" + cpLinks + '\'' + "mCompany='" + mCompany + '\'' + ", mPosition='" +
            mPosition + '\'' + ", mCompanyVip=" + mCompanyVip + ", mAvatar='" + mAvatar + '\'' + ", mName='" + mName + '\'' + ", mDepartment='" +
            mDepartment + '\'' + ", mDistance='" + mDistance + '\'' + ", mAliveTime='" + mAliveTime + '\'' + '}';
    }
}
