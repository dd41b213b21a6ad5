/*
 * Holds a token and its expiry time parsed by Gson from JSON, read from the token and exptime
 * keys. hasToken reports whether a token arrived, using CommonUtils.isEmpty to decide.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;

public class RegisterData implements Serializable {
    /**
     * 登录token
     */
    @SerializedName("token")
    private String mToken;
    /**
     * 过期时间
     */
    @SerializedName("exptime")
    private long mExpiretime;


    public long getExpiretime() {
        return mExpiretime;
    }

    public String getToken() {
        return mToken;
    }


    /**
     * True only when CommonUtils.isEmpty does not report the token as empty; a missing token key
     * leaves it null.
     */
    public boolean hasToken() {
        return !CommonUtils.isEmpty(mToken);
    }

    @Override
    public String toString() {
        return "RegisterData{" +
                "mToken='" + mToken + '\'' +
                ", mExpiretime=" + mExpiretime +
                '}';
    }

}
