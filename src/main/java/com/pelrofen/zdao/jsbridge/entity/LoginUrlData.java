/*
 * Holds a login_url value read from JSON; it has no setter or constructor, so Gson fills it.
 */
package com.pelrofen.zdao.jsbridge.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginUrlData implements Serializable {
    @SerializedName("login_url")
    private String loginUrl;

    public String getLoginUrl() {
        return loginUrl;
    }
}
