/*
 * Serializable holder for the parameters of a login flow: where to redirect after a successful
 * login, whether the flow was started from web, from a notification or through OAuth, a phone
 * number and a registration flag. Each field has a plain getter and setter and no checks. The
 * five-argument constructor sets every field except the registration flag, which stays false until
 * setRegsiter is called.
 */
package com.pelrofen.zdao.Transition;

import java.io.Serializable;

public class TransitionLoginData implements Serializable {
    private String mLoginSuccessRedirect;
    /**
     * Source flag: true when the login was started from a web page (the trailing comment says the
     * same in Chinese).
     */
    private boolean mIsFromWeb;    // 是否web跳
    private boolean mIsFromNotify;
    private boolean mIsOauth;
    private String mPhoneNumber;
    /**
     * Unlike the other fields it has no m prefix, so its accessors are isRegsiter and setRegsiter.
     */
    private boolean isRegsiter;

    /**
     * Leaves both strings null and all four flags false.
     */
    public TransitionLoginData() {
    }

    /**
     * The registration flag is not a parameter here, so it keeps its default of false.
     */
    public TransitionLoginData(String loginSuccessRedirect, boolean isFromWeb, boolean isFromNotify, boolean isOauth, String phoneNumber) {
        this.mLoginSuccessRedirect = loginSuccessRedirect;
        this.mIsFromWeb = isFromWeb;
        this.mIsFromNotify = isFromNotify;
        this.mIsOauth = isOauth;
        this.mPhoneNumber = phoneNumber;
    }

    public String getLoginSuccessRedirect() {
        return mLoginSuccessRedirect;
    }

    public void setLoginSuccessRedirect(String loginSuccessRedirect) {
        this.mLoginSuccessRedirect = loginSuccessRedirect;
    }

    public boolean isFromWeb() {
        return mIsFromWeb;
    }

    public void setFromWeb(boolean fromWeb) {
        this.mIsFromWeb = fromWeb;
    }

    public boolean isFromNotify() {
        return mIsFromNotify;
    }

    public void setFromNotify(boolean fromNotify) {
        this.mIsFromNotify = fromNotify;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public boolean isOauth() {
        return mIsOauth;
    }

    public void setOauth(boolean isOauth) {
        this.mIsOauth = isOauth;
    }


    public boolean isRegsiter() {
        return isRegsiter;
    }

    public void setRegsiter(boolean regsiter) {
        isRegsiter = regsiter;
    }

    /**
     * Prints every field, including the registration flag that the constructor does not set.
     */
    @Override
    public String toString() {
        return "TransitionLoginData{" +
                "mLoginSuccessRedirect='" + mLoginSuccessRedirect + '\'' +
                ", mIsFromWeb=" + mIsFromWeb +
                ", mIsFromNotify=" + mIsFromNotify +
                ", mIsOauth=" + mIsOauth +
                ", mPhoneNumber='" + mPhoneNumber + '\'' +
                ", isRegsiter=" + isRegsiter +
                '}';
    }
}
