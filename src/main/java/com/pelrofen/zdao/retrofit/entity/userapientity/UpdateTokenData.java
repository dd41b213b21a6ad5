/*
 * Holds a refreshed token with its expiry value and user id, mapped from "token", "exptime" and
 * "user_id". Only the user id has a setter, so a caller can fill in or replace it after parsing,
 * while the token and expiry stay as received.
 */
package com.pelrofen.zdao.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateTokenData implements Serializable {

    @SerializedName("exptime")
    private long mExpireTime;
    @SerializedName("token")
    private String mToken;
    @SerializedName("user_id")
    private String mUserId;

    public String getToken() {
        return mToken;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public String toString() {
        return "UpdateTokenData{" +
                "mToken='" + mToken + '\'' +
                ", mExpireTime=" + mExpireTime +
                ", mUserId='" + mUserId + '\'' +
                '}';
    }
}
