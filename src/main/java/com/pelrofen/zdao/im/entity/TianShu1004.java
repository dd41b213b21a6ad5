/*
 * Parcelable item with a title, a subtitle and a URL that Gson fills from JSON. writeToParcel and
 * the Parcel constructor keep the same three-string order, which CREATOR uses to rebuild the item.
 */
package com.pelrofen.zdao.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TianShu1004 implements Parcelable {

    @SerializedName("title")
    public String title;
    @SerializedName("subtitle")
    public String subtitle;
    @SerializedName("url")
    public String url;

    /**
     * Reads title, subtitle and url in the order they were written. A missing or extra write would
     * shift later strings into the wrong fields.
     */
    protected TianShu1004(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework looks this up under the name CREATOR when unparceling.
     */
    public static final Creator<TianShu1004> CREATOR = new Creator<TianShu1004>() {
        @Override
        public TianShu1004 createFromParcel(Parcel in) {
            return new TianShu1004(in);
        }

        @Override
        public TianShu1004[] newArray(int size) {
            return new TianShu1004[size];
        }
    };
}
