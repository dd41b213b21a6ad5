/*
 * Parcelable model of the 1002 notice, filled by Gson from cp_id and name and parcelled as those
 * two strings in that order.
 */
package com.pelrofen.zdao.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * "May be your friend" notice (private message type 1002): the person's cp id and name.
 */
public class MayBeFriend1002 implements Parcelable {

    @SerializedName("cp_id")
    public String cpId;
    @SerializedName("name")
    public String name;

    public MayBeFriend1002() {
    }

    /**
     * Reads cpId before name to match writeToParcel; both may come back null if they were written
     * as null.
     */
    protected MayBeFriend1002(Parcel in) {
        cpId = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpId);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MayBeFriend1002> CREATOR = new Creator<MayBeFriend1002>() {
        @Override
        public MayBeFriend1002 createFromParcel(Parcel in) {
            return new MayBeFriend1002(in);
        }

        @Override
        public MayBeFriend1002[] newArray(int size) {
            return new MayBeFriend1002[size];
        }
    };
}
