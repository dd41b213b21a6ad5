/*
 * Holds a login response that Gson fills from the JSON keys named in the @SerializedName
 * annotations: a token, its expiry value, a user id and a nested APIList of five endpoint strings.
 * It can also be built directly through the constructor. The outer and nested classes are both
 * Serializable, so the whole result can be passed or stored as one object. hasToken lets a caller
 * check for a usable token before relying on the other fields.
 */
package com.pelrofen.zdao.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;

public class LoginData implements Serializable {

    @SerializedName("token")
    private String mToken;
    @SerializedName("exptime")
    private long mExptime;
    @SerializedName("user_id")
    private String mUserid;

    /**
     * Nested object under the "APIList" key; TokenCheckData reuses this same nested type for its
     * own "APIList" key.
     */
    @SerializedName("APIList")
    private APIList mAPIList;

    public LoginData(String token, long exptime, String userid, APIList apiList) {
        mToken = token;
        mExptime = exptime;
        mUserid = userid;
        mAPIList = apiList;
    }

    public String getToken() {
        return mToken;
    }

    public long getExptime() {
        return mExptime;
    }

    public String getUserid() {
        return mUserid;
    }

    public APIList getAPIList() {
        return mAPIList;
    }

    /**
     * Inverts CommonUtils.isEmpty on the token, so this is true only when that helper reports the
     * token as not empty.
     */
    public boolean hasToken() {
        return !CommonUtils.isEmpty(mToken);
    }

    /**
     * Leaves out the APIList, so log output shows only the token, expiry and user id.
     */
    @Override
    public String toString() {
        return "LoginData{" +
                "mToken='" + mToken + '\'' +
                ", mExptime=" + mExptime +
                ", mUserid=" + mUserid +
                '}';
    }

    /**
     * Groups the five endpoint strings under "FSAPI", "YAPI", "SAPI", "MAPI" and "WAPI". It has no
     * constructor or setters, so its fields stay null unless filled from JSON or restored by
     * deserialization.
     */
    public static class APIList implements Serializable {

        @SerializedName("FSAPI")
        private String mFSAPI;
        @SerializedName("YAPI")
        private String mYAPI;
        @SerializedName("SAPI")
        private String mSAPI;
        @SerializedName("MAPI")
        private String mMAPI;
        @SerializedName("WAPI")
        private String mWAPI;

        public String getFSAPI() {
            return mFSAPI;
        }

        public String getSAPI() {
            return mSAPI;
        }

        public String getYAPI() {
            return mYAPI;
        }

        public String getMAPI() {
            return mMAPI;
        }

        public String getWAPI() {
            return mWAPI;
        }

        @Override
        public String toString() {
            return "APIList{" +
                    "mFSAPI='" + mFSAPI + '\'' +
                    ", mYAPI='" + mYAPI + '\'' +
                    ", mSAPI='" + mSAPI + '\'' +
                    ", mMAPI='" + mMAPI + '\'' +
                    ", mWAPI='" + mWAPI + '\'' +
                    '}';
        }
    }
}
