/*
 * Holds account-binding status parsed by Gson from JSON: two integer status codes, two prompt
 * flags and an array of AccountInfo entries. Each entry has an account string, a type code and a
 * password-status code. The status helpers treat only 1 as true, and getPhone searches the array
 * for the entry of type 1. equals on both classes compares values, with the array checked element
 * by element through AccountInfo.equals.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class QueryAccountInfoData implements Serializable {
    @SerializedName("cc_status")
    private int mCCstatus;

    @SerializedName("wx_status")
    private int mWxStatus;

    @SerializedName("need_bind_mobile")
    private int needBindMobile; //1需要引导绑定手机，0不需要

    @SerializedName("need_bind_weixin")
    private int needBindWeiXin;  //1需要引导绑定微信，0不需要

    /**
     * Null when the key is absent; elements may also be null, which getPhone skips and which
     * Arrays.equals and Arrays.toString accept.
     */
    @SerializedName("accounts")
    private AccountInfo[] mAccounts;

    public int getCCstatus() {
        return mCCstatus;
    }

    public boolean isOauthedCC() {
        // Only 1 counts; any other status, including 0 from a missing key, returns false;
        // isOauthedWX below follows the same rule.
        return mCCstatus == 1;
    }

    public int getWxStatus() {
        return mWxStatus;
    }

    public boolean isOauthedWX() {
        return mWxStatus == 1;
    }

    public AccountInfo[] getAccounts() {
        return mAccounts;
    }

    public int getNeedBindMobile() {
        return needBindMobile;
    }

    public int getNeedBindWeiXin() {
        return needBindWeiXin;
    }

    /** The bound phone number: the account of type 1, or null when there is none. */
    public String getPhone() {
        if (mAccounts == null) {
            return null;
        }
        // Returns the first type-1 entry in array order, so later type-1 entries are ignored; a
        // matching entry whose account string is null also yields null.
        for (AccountInfo account : mAccounts) {
            if (account != null && account.getType() == 1) {
                return account.getAccount();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "QueryAccountInfoData{" +
                "mCCstatus=" + mCCstatus +
                ", mWxStatus=" + mWxStatus +
                ", needBindMobile=" + needBindMobile +
                ", needBindWeiXin=" + needBindWeiXin +
                ", mAccounts=" + Arrays.toString(mAccounts) +
                '}';
    }


    /**
     * One bound account; isSetPwd is true only when the password status is exactly 1.
     */
    public static class AccountInfo implements Serializable {
        @SerializedName("account")
        private String mAccount;

        @SerializedName("type")
        private int mType;

        @SerializedName("pwd_status")
        private int mPwdStatus;

        public String getAccount() {
            return mAccount;
        }

        public int getType() {
            return mType;
        }

        public int getPwdStatus() {
            return mPwdStatus;
        }

        public boolean isSetPwd() {
            return mPwdStatus == 1;
        }

        @Override
        public String toString() {
            return "AccountInfo{" +
                    "mAccount='" + mAccount + '\'' +
                    ", mType='" + mType + '\'' +
                    ", mPwdStatus='" + mPwdStatus + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof AccountInfo)) {
                return false;
            }
            AccountInfo that = (AccountInfo) o;
            // Type and password status are compared as ints first; the account string is compared
            // last with Objects.equals, so two null accounts count as equal.
            if (mType != that.mType) {
                return false;
            }
            if (mPwdStatus != that.mPwdStatus) {
                return false;
            }
            return Objects.equals(mAccount, that.mAccount);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QueryAccountInfoData)) {
            return false;
        }
        QueryAccountInfoData data = (QueryAccountInfoData) o;
        if (mCCstatus != data.mCCstatus) {
            return false;
        }
        if (mWxStatus != data.mWxStatus) {
            return false;
        }
        if (needBindMobile != data.needBindMobile) {
            return false;
        }
        if (needBindWeiXin != data.needBindWeiXin) {
            return false;
        }
        // Arrays.equals needs the same length and the same order, e.g. [A, B] and [B, A] differ;
        // two null arrays are equal, but a null and an empty array are not.
        return Arrays.equals(mAccounts, data.mAccounts);
    }
}
