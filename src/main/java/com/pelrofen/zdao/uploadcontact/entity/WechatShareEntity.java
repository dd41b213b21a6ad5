/*
 * Gson fills one read-only field per JSON key; any key the server omits leaves its getter
 * returning null.
 */
package com.pelrofen.zdao.uploadcontact.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The company card shared to WeChat when asking for introductions: name, logo, business tags and
 * the link (schema) the card opens.
 */
public class WechatShareEntity implements Serializable {
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("company_logo")
    private String companyLogo;
    @SerializedName("schema")
    private String schema;
    /**
     * Gson fills a List field with an ArrayList, so the object stays Serializable as a whole.
     */
    @SerializedName("business")
    private List<String> business;

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getSchema() {
        return schema;
    }

    public List<String> getBusiness() {
        return business;
    }
}
