/*
 * Holds client configuration: a login test label, a flag for showing Weixin login, a domain list
 * version and an array of domain strings. The label is matched against the A and B constants
 * without regard to case. Setters let the label, domain version and domain list be replaced
 * locally after parsing.
 */
package com.pelrofen.zdao.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class TestConfigData implements Serializable {
    /**
     * Upper-case values that isLoginTestA and isLoginTestB compare against after upper-casing the
     * stored label.
     */
    public static final String LOGIN_TEST_A = "A";
    public static final String LOGIN_TEST_B = "B";
    /**
     * login_test : B
     * is_show_weixin_login : 1
     */

    @SerializedName("login_test")
    private String mLoginTest;
    @SerializedName("is_show_weixin_login")
    private int isShowWx;

    @SerializedName("domain_list_version")
    private int mDomainVersion;
    @SerializedName("domain_list")
    private String[] mDomainList;

    public String getLoginTest() {
        return mLoginTest;
    }

    public boolean isLoginTestA() {
        // Upper-casing first makes "a" and "A" both match. A null label gives false before
        // toUpperCase is called, and any other label, such as "C", matches neither A nor B.
        return mLoginTest != null ? LOGIN_TEST_A.equals(mLoginTest.toUpperCase()) : false;
    }

    public boolean isLoginTestB() {
        return mLoginTest != null ? LOGIN_TEST_B.equals(mLoginTest.toUpperCase()) : false;
    }

    public void setLoginTest(String loginTest) {
        mLoginTest = loginTest;
    }

    /**
     * True only for 1, so the default 0 when the key is missing hides the option.
     */
    public boolean isShowWXLogin() {
        return isShowWx == 1;
    }

    public int getDomainVersion() {
        return mDomainVersion;
    }

    /**
     * Returns the stored array itself, not a copy, and may be null if the key was absent.
     */
    public String[] getDomainList() {
        return mDomainList;
    }

    public void setDomainVersion(int domainVersion) {
        mDomainVersion = domainVersion;
    }

    public void setDomainList(String[] domainList) {
        mDomainList = domainList;
    }

    @Override
    public String toString() {
        return "TestConfigData{" +
                "mLoginTest='" + mLoginTest + '\'' +
                ", isShowWx=" + isShowWx +
                ", mDomainVersion=" + mDomainVersion +
                ", mDomainList=" + Arrays.toString(mDomainList) +
                '}';
    }
}
