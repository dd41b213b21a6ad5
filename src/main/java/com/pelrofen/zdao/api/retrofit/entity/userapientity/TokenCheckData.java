/*
 * Maps a token-check JSON response of expiry time, user id and API list through Gson and exposes
 * each field read-only.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenCheckData implements Serializable {

    @SerializedName("exptime")
    private long mExptime;

    @SerializedName("user_id")
    private String mUserid;

    @SerializedName("APIList")
    private LoginData.APIList mAPIList;

    public LoginData.APIList getAPIList() {
        return mAPIList;
    }

    public long getExptime() {
        return mExptime;
    }

    public String getUserid() {
        return mUserid;
    }

    /**
     * Includes the API list, so its output depends on how LoginData.APIList implements toString.
     */
    @Override
    public String toString() {
        return "TokenCheckData{" +
                "mExptime=" + mExptime +
                ", mUserid='" + mUserid + '\'' +
                ", mAPIList=" + mAPIList +
                '}';
    }
}
