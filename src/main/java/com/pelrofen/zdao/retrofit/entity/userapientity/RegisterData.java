/*
 * Holds a registration response: a token and its expiry value, from the same "token" and "exptime"
 * keys that LoginData uses, but with no user id or endpoint list.
 */
package com.pelrofen.zdao.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;

public class RegisterData implements Serializable {

    @SerializedName("token")
    private String mToken;
    @SerializedName("exptime")
    private long mExpiretime;

    public String getToken() {
        return mToken;
    }

    public long getExpiretime() {
        return mExpiretime;
    }

    /**
     * Inverts CommonUtils.isEmpty on the token, so this is true only when that helper reports the
     * token as not empty.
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
