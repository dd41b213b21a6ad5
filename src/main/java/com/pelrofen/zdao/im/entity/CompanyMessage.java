/*
 * Company reference made of an id and a name. Gson parses it from JSON, and it travels between
 * Android components as a Parcelable.
 */
package com.pelrofen.zdao.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CompanyMessage implements Parcelable {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;


    /**
     * This Parcel constructor is the only constructor, so instances come from CREATOR or from
     * Gson. id must be read before name to match writeToParcel.
     */
    protected CompanyMessage(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CompanyMessage> CREATOR = new Creator<CompanyMessage>() {
        @Override
        public CompanyMessage createFromParcel(Parcel in) {
            return new CompanyMessage(in);
        }

        @Override
        public CompanyMessage[] newArray(int size) {
            return new CompanyMessage[size];
        }
    };
}
