/*
 * Contact entry with a name, position, contact value, ciphertext, feedback status and source. Gson
 * fills it from JSON, and it travels in a Parcel, including inside NewContactCompany's contacts
 * list.
 */
package com.pelrofen.zdao.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewContact implements Parcelable {

    @SerializedName("name")
    public String name;
    @SerializedName("position")
    public String position;
    /**
     * The Parcel constructor overwrites this value with whatever was parceled, which may be null.
     */
    @SerializedName("type")
    public String type = "mobile";
    @SerializedName("contact")
    public String contact;
    @SerializedName("ciphertext")
    public String ciphertext;
    /**
     * An int, so a missing feedback_status key leaves it at 0.
     */
    @SerializedName("feedback_status")
    public int feedbackStatus;
    @SerializedName("source")
    public String source;

    /**
     * Reads six strings and one int in the order writeToParcel writes them; feedbackStatus sits
     * between ciphertext and source.
     */
    protected NewContact(Parcel in) {
        name = in.readString();
        position = in.readString();
        type = in.readString();
        contact = in.readString();
        ciphertext = in.readString();
        feedbackStatus = in.readInt();
        source = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(position);
        dest.writeString(type);
        dest.writeString(contact);
        dest.writeString(ciphertext);
        dest.writeInt(feedbackStatus);
        dest.writeString(source);
    }

    public static final Creator<NewContact> CREATOR = new Creator<NewContact>() {
        @Override
        public NewContact createFromParcel(Parcel in) {
            return new NewContact(in);
        }

        @Override
        public NewContact[] newArray(int size) {
            return new NewContact[size];
        }
    };
}
