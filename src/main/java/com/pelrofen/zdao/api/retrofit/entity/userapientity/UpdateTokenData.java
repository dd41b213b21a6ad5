/*
 * Maps a token-update JSON response of token, expiry time, user id and API list through Gson,
 * exposing them through getters; only the user id can be set afterwards.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateTokenData implements Serializable {

    @SerializedName("token")
    private String mToken;
    @SerializedName("exptime")
    private long mExpireTime;
    @SerializedName("user_id")
    private String mUserId;

    @SerializedName("APIList")
    private LoginData.APIList mAPIList;

    public LoginData.APIList getAPIList() {
        return mAPIList;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * The only setter, so the user id can be filled in or replaced after Gson has built the
     * object.
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Prints token, expiry and user id but leaves out the API list, unlike the toString of
     * TokenCheckData.
     */
    @Override
    public String toString() {
        return "UpdateTokenData{" +
                "mToken='" + mToken + '\'' +
                ", mExpireTime=" + mExpireTime +
                ", mUserId='" + mUserId + '\'' +
                '}';
    }
}
