/*
 * Gson- and Parcelable-backed title/url pair, written to a Parcel as two strings in a fixed order
 * so a system message can carry its button between screens.
 */
package com.pelrofen.zdao.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A button carried by a system message: its title and the url it opens.
 */
public class BtnData implements Parcelable {

    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;

    public BtnData() {
    }

    /**
     * Reads title then url, the same order writeToParcel writes them; swapping either side swaps
     * the two values.
     */
    protected BtnData(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BtnData> CREATOR = new Creator<BtnData>() {
        @Override
        public BtnData createFromParcel(Parcel in) {
            return new BtnData(in);
        }

        @Override
        public BtnData[] newArray(int size) {
            return new BtnData[size];
        }
    };
}
