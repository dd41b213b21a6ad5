/*
 * Gson-mapped text, count and time values. The fields are package-private, so classes in this
 * package can read them directly.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

public class TextCountData {
    @SerializedName("text")
    String text;
    @SerializedName("count")
    int count;
    @SerializedName("time")
    String time;

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * No range check is made, so negative or zero counts are stored as given.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
