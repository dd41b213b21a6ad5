/*
 * Holds one nearby person's record as a Gson-mapped value object: each field is filled from the
 * JSON key named in its SerializedName annotation, and the getters and setters read and write
 * those fields with no checks or conversion. Every field is a String or an int, so default Java
 * serialization covers the whole object when it is passed between components. Keys absent from the
 * response leave String fields null and int fields 0.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 附近的人具体信息
 */
public class NearPersonInfo implements Serializable {
    /**
     * Kept as the raw string sent by the server; nothing here parses it into a time.
     */
    @SerializedName("alive_time")
    private String mAliveTime;
    @SerializedName("department")
    private String mDepartment;
    @SerializedName("vip_flag")
    private int vipFlag;

    public String getAliveTime() {
        return mAliveTime;
    }

    public void setAliveTime(String mAliveTime) {
        this.mAliveTime = mAliveTime;
    }

    public int getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(int authFlag) {
        this.authFlag = authFlag;
    }

    @SerializedName("auth_flag")
    private int authFlag;

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    @SerializedName("avatar")
    private String mAvatar;

    public int getCompanyVip() {
        return mCompanyVip;
    }

    public void setCompanyVip(int mCompanyVip) {
        this.mCompanyVip = mCompanyVip;
    }

    @SerializedName("company_vip")
    private int mCompanyVip;


    /**
     * cp_links maps to a field without the m prefix, so its accessors are getCpLinks and
     * setCpLinks, while company, position and cpid use the getm and setm prefixed names.
     */
    @SerializedName("cp_links")
    private String cpLinks;

    //公司名称
    @SerializedName("company")
    private String mCompany;
    //职位
    @SerializedName("position")
    private String mPosition;

    @SerializedName("name")
    private String mName;
    /**
     * Distance stays as received text, so any sorting or arithmetic on it has to parse it first.
     */
    @SerializedName("distance")
    private String mDistance;

    public String getCpLinks() {
        return cpLinks;
    }

    public void setCpLinks(String cpLinks) {
        this.cpLinks = cpLinks;
    }

    @SerializedName("cpid")
    private String mCpid;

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

    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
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

    public String getmCpid() {
        return mCpid;
    }

    public void setmCpid(String mCpid) {
        this.mCpid = mCpid;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Builds a debug string from every String field plus mCompanyVip; a null field prints as the
     * word null.
     */
    @Override
    public String toString() {
        return "NearPersonInfo{" +
                "mCpid='" + mCpid + "'" +
                "mCpLinks='" + cpLinks + "'" +
                "mCompany='" + mCompany + '\'' +
                ", mPosition='" + mPosition + '\'' +
                ", mCompanyVip=" + mCompanyVip +
                ", mAvatar='" + mAvatar + '\'' +
                ", mName='" + mName + '\'' +
                ", mDepartment='" + mDepartment + '\'' +
                ", mDistance='" + mDistance + '\'' +
                ", mAliveTime='" + mAliveTime + '\'' +
                '}';
    }

}
