/*
 * Snapshot of the current user's profile: name, avatar, company, position and two ids. Gson
 * serializes it under fixed JSON keys, and it travels between components as a Parcelable. obtain()
 * copies AccountManager2's values at call time, so later account changes do not update an instance
 * already made. writeToParcel and the Parcel constructor share one field order, which differs from
 * the declaration order.
 */
package com.pelrofen.zdao.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.account.AccountManager2;

public class MessageUserInfo implements Parcelable {
    @SerializedName("portraitUri")
    private String portraitUri;
    @SerializedName("name")
    private String name;
    /**
     * Stored as targetRongId but written to and read from JSON under the key userId.
     */
    @SerializedName("userId")
    private String targetRongId;
    @SerializedName("cp_id")
    private String cpId;
    @SerializedName("company")
    private String company;
    @SerializedName("position")
    private String position;

    /**
     * Empty instance for Gson or for manual use; every field stays null.
     */
    public MessageUserInfo() {
    }

    /**
     * Calls AccountManager2.getInstance() once per field and copies six values as they stand at
     * this moment.
     */
    public static MessageUserInfo obtain() {
        MessageUserInfo userInfo = new MessageUserInfo();
        userInfo.company = AccountManager2.getInstance().getCompanyName();
        userInfo.name = AccountManager2.getInstance().getName2();
        userInfo.position = AccountManager2.getInstance().getPosition2();
        userInfo.targetRongId = AccountManager2.getInstance().getRongAccountId();
        userInfo.cpId = AccountManager2.getInstance().getCpId2();
        userInfo.portraitUri = AccountManager2.getInstance().getAvatar2();
        return userInfo;
    }

    public String getCompany() {
        return company;
    }

    public String getCpId() {
        return cpId;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getPosition() {
        return position;
    }

    public String getTargetRongId() {
        return targetRongId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.company);
        dest.writeString(this.cpId);
        dest.writeString(this.name);
        dest.writeString(this.portraitUri);
        dest.writeString(this.position);
        dest.writeString(this.targetRongId);
    }

    /**
     * Reads company, cpId, name, portraitUri, position, targetRongId, the same order writeToParcel
     * uses. Any mismatch would put values into the wrong fields.
     */
    protected MessageUserInfo(Parcel in) {
        this.company = in.readString();
        this.cpId = in.readString();
        this.name = in.readString();
        this.portraitUri = in.readString();
        this.position = in.readString();
        this.targetRongId = in.readString();
    }

    public static final Parcelable.Creator<MessageUserInfo> CREATOR = new Parcelable.Creator<MessageUserInfo>() {
        @Override
        public MessageUserInfo createFromParcel(Parcel source) {
            return new MessageUserInfo(source);
        }

        @Override
        public MessageUserInfo[] newArray(int size) {
            return new MessageUserInfo[size];
        }
    };
}
