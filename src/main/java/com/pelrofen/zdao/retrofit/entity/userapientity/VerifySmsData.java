/*
 * Holds the token Gson reads from the "token" key of an SMS-verification result. hasToken negates
 * CommonUtils.isEmpty on it, and toString prints it quoted.
 */
package com.pelrofen.zdao.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;

/**
 * 验证短信结果
 *
 */
public class VerifySmsData implements Serializable {

    @SerializedName("token")
    private String mToken;

    public String getToken() {
        return mToken;
    }

    public boolean hasToken() {
        return !CommonUtils.isEmpty(mToken);
    }

    @Override
    public String toString() {
        return "VerifySmsData{" + "mToken='" + mToken + '\'' + '}';
    }
}
