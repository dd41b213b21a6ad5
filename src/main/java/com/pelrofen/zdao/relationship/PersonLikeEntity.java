/*
 * Gson fills the two limits from upper_limit and today_limit; both stay 0 when a reply leaves
 * those keys out.
 */
package com.pelrofen.zdao.relationship;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply to liking or unliking a person; when the like limit is reached it carries the limits.
 */
public class PersonLikeEntity implements Serializable {
    @SerializedName("upper_limit")
    private int upperLimit;
    @SerializedName("today_limit")
    private int todayLimit;

    public int getUpperLimit() {
        return upperLimit;
    }

    public int getTodayLimit() {
        return todayLimit;
    }
}
