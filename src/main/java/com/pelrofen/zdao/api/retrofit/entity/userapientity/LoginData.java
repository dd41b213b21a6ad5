/*
 * Holds the login response that Gson fills from JSON, with each field read from the key in its
 * @SerializedName. Being Serializable, it and its nested APIList can be passed between components
 * as one object. Integer flags are returned raw or turned into booleans by comparing with 1, and
 * token presence is judged through CommonUtils.isEmpty. APIList groups the string values that
 * arrive under the APIList key.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;

public class LoginData implements Serializable {
    /**
     * 登录token
     */
    @SerializedName("token")
    private String mToken;
    /**
     * 过期时间
     */
    @SerializedName("exptime")
    private long mExptime;
    /**
     * 用户id
     */
    @SerializedName("user_id")
    private String mUserid;

    @SerializedName("login_type")
    private String loginType;//登录类型

    @SerializedName("account")
    private String account; //账户

    @SerializedName("is_bind_mobile")
    private int isBindMobile; //是否绑定手机号

    @SerializedName("is_new_register")
    private int isNewRegister; // 是否新注册用户

    @SerializedName("is_in_delete")
    private int isInDeleteStatus; // 1：已申请注销账号

    @SerializedName("behavior_type")
    private String behaviorType; //用户登录/注册的行为

    @SerializedName("APIList")
    private APIList mAPIList;

    @SerializedName("start_realname_plan")
    private int startRealNamePlan; //	准备启动实名计划，1为是

    /**
     * Sets only token, expiry, user id and API list; every other field keeps its Java default
     * (null strings, 0 ints), so an object built here has isInDelete and isNeedRealName both
     * false.
     */
    public LoginData(String token, long exptime, String userId, APIList apiList) {
        this.mToken = token;
        this.mExptime = exptime;
        this.mUserid = userId;
        this.mAPIList = apiList;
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

    public String getLoginType() {
        return loginType;
    }

    public String getAccount() {
        return account;
    }

    public int getIsBindMobile() {
        return isBindMobile;
    }

    public int getIsNewRegister() {
        return isNewRegister;
    }

    public String getBehaviorType() {
        return behaviorType;
    }

    /**
     * True only when CommonUtils.isEmpty does not report the token as empty, so callers can tell a
     * response that carried a token from one that did not.
     */
    public boolean hasToken() {
        return !CommonUtils.isEmpty(mToken);
    }

    public boolean isInDelete() {
        // Only the exact value 1 counts; 0, 2 or a missing key (which leaves the int at 0) all
        // give false.
        return this.isInDeleteStatus == 1;
    }

    @Override
    public String toString() {
        // Prints only token, expiry and user id; the login type, flags and the API list are left
        // out of the text.
        return "LoginData{" +
                "mToken='" + mToken + '\'' +
                ", mExptime=" + mExptime +
                ", mUserid=" + mUserid +
                '}';
    }

    public boolean isNeedRealName() {
        return startRealNamePlan == 1;
    }


    /**
     * Each field takes the string under the key named in its annotation; a key absent from the
     * JSON leaves that field null.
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
        @SerializedName("UAPI")
        private String uApi;
        @SerializedName("WAPI")
        private String mWAPI;

        @SerializedName("FPAPI")
        private String acApi;

        @SerializedName("SSTCPAPI")
        private String sTcpApi;

        @SerializedName("MSAPI")
        private String msApi;

        @SerializedName("TMSGAPI")
        private String tMsgApi;

        public String getsTcpApi() {
            return sTcpApi;
        }

        public String gettMsgApi() {
            return tMsgApi;
        }

        public String getMsApi() {
            return msApi;
        }

        public String getAcApi() {
            return acApi;
        }

        public String getFSAPI() {
            return mFSAPI;
        }

        public String getYAPI() {
            return mYAPI;
        }

        public String getSAPI() {
            return mSAPI;
        }

        public String getMAPI() {
            return mMAPI;
        }

        public String getWAPI() {
            return mWAPI;
        }

        public String getUApi() {
            return uApi;
        }

        @Override
        public String toString() {
            // Prints five values (FSAPI, YAPI, SAPI, MAPI, WAPI); the UAPI, FPAPI, SSTCPAPI, MSAPI
            // and TMSGAPI values do not appear in the text.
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
