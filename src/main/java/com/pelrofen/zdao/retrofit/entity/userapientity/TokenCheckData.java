/*
 * Holds a token check response: an expiry value, a user id and the same LoginData.APIList endpoint
 * group as the login response, but no token. It has only getters, so its values come only from
 * JSON or deserialization.
 */
package com.pelrofen.zdao.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenCheckData implements Serializable {

    @SerializedName("exptime")
    private long mExptime;
    @SerializedName("user_id")
    private String mUserid;
    @SerializedName("APIList")
    private LoginData.APIList mAPIList;

    public long getExptime() {
        return mExptime;
    }

    public String getUserid() {
        return mUserid;
    }

    public LoginData.APIList getAPIList() {
        return mAPIList;
    }

    /**
     * Unlike LoginData.toString, this includes the endpoint list through APIList.toString, and
     * prints "null" when the list is absent.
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
