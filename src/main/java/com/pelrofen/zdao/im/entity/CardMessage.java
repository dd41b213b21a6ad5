/*
 * Card payload with a title, a subtitle, an image URL with its width and height, and a link. Gson
 * fills it from JSON, and Android passes it between components as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same field order, because CREATOR relies on that order to
 * rebuild the object.
 */
package com.pelrofen.zdao.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CardMessage implements Parcelable {

    @SerializedName("title")
    public String title;
    @SerializedName("subtitle")
    public String subTitle;
    @SerializedName("img")
    public String imageUrl;
    @SerializedName("img_width")
    public int width;
    @SerializedName("img_height")
    public int height;
    @SerializedName("url")
    public String url;

    /**
     * Reads in exactly the order writeToParcel writes: three strings, two ints, then url.
     * Reordering either side shifts every later value into the wrong field.
     */
    protected CardMessage(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        imageUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(imageUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; the framework looks it up by the name CREATOR when
     * unparceling.
     */
    public static final Creator<CardMessage> CREATOR = new Creator<CardMessage>() {
        @Override
        public CardMessage createFromParcel(Parcel in) {
            return new CardMessage(in);
        }

        @Override
        public CardMessage[] newArray(int size) {
            return new CardMessage[size];
        }
    };
}
