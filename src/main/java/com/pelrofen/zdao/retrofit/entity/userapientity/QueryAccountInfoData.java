/*
 * Holds the result of an account query: two status codes and an array of AccountInfo entries, each
 * with an account string, a password status and a type. isOauthedCC, isOauthedWX and isSetPwd each
 * treat only the value 1 as true. Both classes define equals by field values. The outer equals
 * compares the array element by element through Arrays.equals, which in turn calls
 * AccountInfo.equals.
 */
package com.pelrofen.zdao.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class QueryAccountInfoData implements Serializable {

    @SerializedName("cc_status")
    private int mCCstatus;
    @SerializedName("wx_status")
    private int mWxStatus;
    /**
     * Stays null if the key is absent. getAccounts returns this same array, so a caller that
     * changes its elements changes this object.
     */
    @SerializedName("accounts")
    private AccountInfo[] mAccounts;

    public int getCCstatus() {
        return mCCstatus;
    }

    public boolean isOauthedCC() {
        return mCCstatus == 1;
    }

    public boolean isOauthedWX() {
        return mWxStatus == 1;
    }

    public int getWxStatus() {
        return mWxStatus;
    }

    public AccountInfo[] getAccounts() {
        return mAccounts;
    }

    @Override
    public String toString() {
        return "QueryAccountInfoData{" +
                "mCCstatus=" + mCCstatus +
                ", mWxStatus=" + mWxStatus +
                ", mAccounts=" + Arrays.toString(mAccounts) +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QueryAccountInfoData)) return false;

        QueryAccountInfoData that = (QueryAccountInfoData) o;

        if (mCCstatus != that.mCCstatus) return false;
        if (mWxStatus != that.mWxStatus) return false;
        // Arrays.equals needs the same length and pairwise equal elements. Two null arrays are
        // equal, but a null array and an empty array are not.
        return Arrays.equals(mAccounts, that.mAccounts);

    }


    public static class AccountInfo implements Serializable {

        @SerializedName("account")
        private String mAccount;
        @SerializedName("pwd_status")
        private int mPwdStatus;
        @SerializedName("type")
        private int mType;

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

        /**
         * Wraps the int type and password status in quotes, as if they were strings.
         */
        @Override
        public String toString() {
            return "AccountInfo{" +
                    "mAccount='" + mAccount + '\'' +
                    ", mType='" + mType + '\'' +
                    ", mPwdStatus='" + mPwdStatus + '\'' +
                    '}';
        }

        /**
         * Compares the two ints first, then the account string null-aware, so two entries with
         * null accounts can be equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AccountInfo)) return false;

            AccountInfo that = (AccountInfo) o;

            if (mType != that.mType) return false;
            if (mPwdStatus != that.mPwdStatus) return false;
            return mAccount != null ? mAccount.equals(that.mAccount) : that.mAccount == null;
        }
    }
}
