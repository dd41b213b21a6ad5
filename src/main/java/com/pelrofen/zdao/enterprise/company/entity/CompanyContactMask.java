/*
 * Gson model for one contact entry: its type, the contact text, display and feedback fields, and
 * where the entry came from. The constructor sets ten of the fields, and the rest are set only by
 * Gson or clone. After that, only the contact, the feedback status and the useful and useless
 * counts can change, through setters. clone gives a copy that those setters can change without
 * touching the original.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyContactMask implements Serializable, Cloneable {
    /**
     * String codes named after contact types; this class stores type as given and never compares
     * it against them.
     */
    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_WEIXIN = "wechat";
    public static final String TYPE_QQ = "QQ";
    public static final String TYPE_ADDRESS = "address";
    public static final String TYPE_RELATED_PHONE = "reltd_phone";
    public static final String TYPE_INTERNET_PHONE = "internet_phone";
    public static final String TYPE_OTHERS = "others";

    /**
     * Int codes from -1 to 3, kept for callers; no method in this class reads them.
     */
    public static final int STATUS_INVALID = 0;
    public static final int STATUS_VALID = 1;
    public static final int STATUS_UNLOCK_NOFEEDBACK = 2;
    public static final int STATUS_LOCK_NOFEEDBACK = 3;
    public static final int STATUS_NONEED = -1;

    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("contact")
    private String contact;
    @SerializedName("tag")
    private String tag;
    @SerializedName("show_logo")
    private String showLogo;
    /**
     * Carried and copied as an opaque string; nothing here decodes it.
     */
    @SerializedName("ciphertext")
    private String ciphertext;

    @SerializedName("useful_count")
    private int usefulCount;
    @SerializedName("useless_count")
    private int uselessCount;
    @SerializedName("feedback_status")
    private int feedbackStatus;
    @SerializedName("feedback_txt")
    private String feedBackTxt;
    @SerializedName("feedback_ret")
    private int feedBackRet;
    @SerializedName("website")
    private String website;
    @SerializedName("source_company")
    private String sourceCompanyName;
    @SerializedName("source_cid")
    private String sourceCompanyId;
    /**
     * Kept as the raw int; isAuth() turns it into a boolean.
     */
    @SerializedName("is_auth")
    private int isAuth;
    @SerializedName("relation_desc")
    private String relationDesc;
    @SerializedName("position")
    private String position;

    /**
     * Covers ten of the seventeen fields. name, website, the two source fields, isAuth,
     * relationDesc and position stay null or 0 until Gson or clone sets them.
     */
    public CompanyContactMask(String type, String contact, String tag, String showLogo, String ciphertext,
                              int usefulCount, int uselessCount, int feedbackStatus, String feedBackTxt,
                              int feedBackRet) {
        this.type = type;
        this.contact = contact;
        this.tag = tag;
        this.showLogo = showLogo;
        this.ciphertext = ciphertext;
        this.usefulCount = usefulCount;
        this.uselessCount = uselessCount;
        this.feedbackStatus = feedbackStatus;
        this.feedBackTxt = feedBackTxt;
        this.feedBackRet = feedBackRet;
    }

    /**
     * Copies the ten constructor fields and then name, website, source company, isAuth,
     * relationDesc and position.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Built through the constructor rather than super.clone(), so the declared
        // CloneNotSupportedException is never thrown here. Every field is a String or an int, so
        // the copy shares nothing mutable with the original.
        CompanyContactMask copy = new CompanyContactMask(type, contact, tag, showLogo, ciphertext,
                usefulCount, uselessCount, feedbackStatus, feedBackTxt, feedBackRet);
        copy.name = name;
        copy.website = website;
        copy.sourceCompanyName = sourceCompanyName;
        copy.sourceCompanyId = sourceCompanyId;
        copy.isAuth = isAuth;
        copy.relationDesc = relationDesc;
        copy.position = position;
        return copy;
    }

    public String getCiphertext() {
        return ciphertext;
    }

    public String getContact() {
        return contact;
    }

    public int getFeedBackRet() {
        return feedBackRet;
    }

    public String getFeedBackTxt() {
        return feedBackTxt;
    }

    public int getFeedbackStatus() {
        return feedbackStatus;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getRelationDesc() {
        return relationDesc;
    }

    public String getShowLogo() {
        return showLogo;
    }

    public String getSourceCompanyId() {
        return sourceCompanyId;
    }

    public String getSourceCompanyName() {
        return sourceCompanyName;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public int getUsefulCount() {
        return usefulCount;
    }

    public int getUselessCount() {
        return uselessCount;
    }

    public String getWebsite() {
        return website;
    }

    public boolean isAuth() {
        // Any non-zero value counts: 1 or -1 gives true, while 0, the value when the key is
        // absent, gives false.
        return isAuth != 0;
    }

    /**
     * One of four setters, covering contact, feedbackStatus and the two counts; no other field can
     * be changed after creation.
     */
    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setFeedbackStatus(int feedbackStatus) {
        this.feedbackStatus = feedbackStatus;
    }

    public void setUsefulCount(int usefulCount) {
        this.usefulCount = usefulCount;
    }

    public void setUselessCount(int uselessCount) {
        this.uselessCount = uselessCount;
    }

    @Override
    public String toString() {
        // Lists thirteen fields and leaves out name, website, isAuth and position.
        return "ContactMask{" +
                "ype='" + type + '\'' +
                ", contact='" + contact + '\'' +
                ", tag='" + tag + '\'' +
                ", showLogo='" + showLogo + '\'' +
                ", ciphertext='" + ciphertext + '\'' +
                ", usefulCount=" + usefulCount +
                ", uselessCount=" + uselessCount +
                ", feedbackStatus=" + feedbackStatus +
                ", feedBackTxt='" + feedBackTxt + '\'' +
                ", feedBackRet=" + feedBackRet +
                ", source_company='" + sourceCompanyName + '\'' +
                ", source_cid='" + sourceCompanyId + '\'' +
                ", relation_desc='" + relationDesc + '\'' +
                '}';
    }
}
