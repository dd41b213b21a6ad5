/*
 * Gson and Parcelable model of a payment notice, built from nested Info, KeyWord and BtnData
 * objects that each parcel themselves. Writing goes title, info, key words, button, and the Parcel
 * constructor reads them back in exactly that order, so adding a field means changing both in
 * step. Nested parcelables are written with writeParcelable, which records their class and accepts
 * null, so info and btn survive a round trip even when absent.
 */
package com.pelrofen.zdao.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Commission payment notice: a title, the amount line (tip text and bold amount), key/value rows
 * and a button.
 */
public class PayMessage implements Parcelable {

    @SerializedName("title")
    public String title;
    @SerializedName("info")
    public Info info;
    @SerializedName("key_words")
    public List<KeyWord> keyWords;
    @SerializedName("btn")
    public BtnData btn;

    public PayMessage() {
    }

    protected PayMessage(Parcel in) {
        title = in.readString();
        // readParcelable needs a class loader that can find Info; the nested class's own loader is
        // used for that.
        info = in.readParcelable(Info.class.getClassLoader());
        // Returns a list rather than null, because writeToParcel never writes a null list.
        keyWords = in.createTypedArrayList(KeyWord.CREATOR);
        btn = in.readParcelable(BtnData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(info, flags);
        // writeTypedList of null would mark the list as absent; writing an empty list instead
        // means a null keyWords comes back as an empty list after unparcelling.
        dest.writeTypedList(keyWords == null ? new ArrayList<KeyWord>() : keyWords);
        dest.writeParcelable(btn, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayMessage> CREATOR = new Creator<PayMessage>() {
        @Override
        public PayMessage createFromParcel(Parcel in) {
            return new PayMessage(in);
        }

        @Override
        public PayMessage[] newArray(int size) {
            return new PayMessage[size];
        }
    };

    /**
     * Text and bold_text of the amount line, parcelled as text then boldText.
     */
    public static class Info implements Parcelable {
        @SerializedName("text")
        public String text;
        @SerializedName("bold_text")
        public String boldText;

        public Info() {
        }

        protected Info(Parcel in) {
            text = in.readString();
            boldText = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(boldText);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }

    /**
     * One key_word/value row, parcelled as keyWord then value.
     */
    public static class KeyWord implements Parcelable {
        @SerializedName("key_word")
        public String keyWord;
        @SerializedName("value")
        public String value;

        public KeyWord() {
        }

        protected KeyWord(Parcel in) {
            keyWord = in.readString();
            value = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(keyWord);
            dest.writeString(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<KeyWord> CREATOR = new Creator<KeyWord>() {
            @Override
            public KeyWord createFromParcel(Parcel in) {
                return new KeyWord(in);
            }

            @Override
            public KeyWord[] newArray(int size) {
                return new KeyWord[size];
            }
        };
    }
}
