/*
 * Account query response in which most flags arrive as strings and become booleans by comparison
 * with "1". TextUtils.equals and "1".equals both accept null, so a missing flag gives false rather
 * than an exception. Any value other than exactly "1", such as "true" or "01", also gives false.
 * The registered and new_user_flag fields are ints: registered counts only when it equals 1, and
 * newUserFlag is returned raw.
 */
package com.pelrofen.zdao.account.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QueryAccountEntity implements Serializable {

    @SerializedName("completed")
    private String completed;

    @SerializedName("have_password")
    private String havePassword;

    @SerializedName("infopage_flag")
    private String infoFlag;

    @SerializedName("jump_flag")
    private String jumpFlag;

    @SerializedName("start_new_contacts_guide")
    private String startNewContactsGuide;

    @SerializedName("new_user_flag")
    private int newUserFlag;

    @SerializedName("content")
    private String content;

    @SerializedName("pullnew_channel")
    private String userChannel;

    @SerializedName("avatar_necessary")
    private String avatarNecessary;

    @SerializedName("registered")
    private int registered;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("start_realname_plan")
    private String startRealnamePlan;

    @SerializedName("mask_guide")
    private String guideString;

    public String getCompleted() {
        return completed;
    }

    public String getContent() {
        return content;
    }

    public String getGuideString() {
        return guideString;
    }

    public int getNewUserFlag() {
        return newUserFlag;
    }

    public String getUserChannel() {
        return userChannel;
    }

    public boolean hasPassword() {
        return TextUtils.equals(havePassword, "1");
    }

    public boolean hasUserId() {
        // True only for a non-null, non-empty user_id; both "" and a missing key count as no id.
        return !TextUtils.isEmpty(userId);
    }

    public boolean isAvatarNecessary() {
        return TextUtils.equals("1", avatarNecessary);
    }

    public boolean isNewRadarGuide() {
        return TextUtils.equals("1", startNewContactsGuide);
    }

    public boolean isRegistered() {
        // Only 1 counts as registered; a missing key defaults to 0, which gives false.
        return 1 == registered;
    }

    public boolean needToPrefectPage() {
        return TextUtils.equals(infoFlag, "1");
    }

    public boolean showIgnoreBtn() {
        return TextUtils.equals(jumpFlag, "1");
    }

    public boolean startRealnamePlan() {
        return "1".equals(startRealnamePlan);
    }
}
