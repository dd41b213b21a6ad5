/*
 * Holds a url and a need_login int flag parsed from JSON; isNeedLogin is true only when the flag
 * is exactly 1, so 0, 2 or a missing field mean no login.
 */
package com.pelrofen.zdao.jsbridge.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UrlSchemeData implements Serializable {

    @SerializedName("need_login")
    private int mNeedLogin;
    @SerializedName("url")
    private String mUrl;

    public int getNeedLogin() {
        return mNeedLogin;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isNeedLogin() {
        return mNeedLogin == 1;
    }

    @Override
    public String toString() {
        return "UrlSchemeData{"
                + "mUrl='" + mUrl + '\''
                + ", mNeedLogin=" + mNeedLogin
                + '}';
    }
}
