/*
 * Parcelable model of the 1001 notice, filled by Gson and parcelled as cpId, name, companyCount,
 * url. The Parcel constructor reads the same four strings back in the same order, so a new field
 * must be added at the same position in both.
 */
package com.pelrofen.zdao.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Contact-radar notice (private message type 1001): a person who may introduce companies, how
 * many, and the url of the radar page.
 */
public class RadarContact1001 implements Parcelable {

    @SerializedName("cp_id")
    public String cpId;
    @SerializedName("name")
    public String name;
    /**
     * Kept as a string exactly as sent; any number formatting or parsing is left to the code that
     * shows it.
     */
    @SerializedName("company_count")
    public String companyCount;
    @SerializedName("url")
    public String url;

    public RadarContact1001() {
    }

    /**
     * Four strings read in write order; a mismatch would silently shift values between fields,
     * such as a name landing in companyCount.
     */
    protected RadarContact1001(Parcel in) {
        cpId = in.readString();
        name = in.readString();
        companyCount = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpId);
        dest.writeString(name);
        dest.writeString(companyCount);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RadarContact1001> CREATOR = new Creator<RadarContact1001>() {
        @Override
        public RadarContact1001 createFromParcel(Parcel in) {
            return new RadarContact1001(in);
        }

        @Override
        public RadarContact1001[] newArray(int size) {
            return new RadarContact1001[size];
        }
    };
}
