/*
 * Wraps the single jobid value read from a response; a missing key leaves it null, which toString
 * prints as null.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class OnLinetUpdateData implements Serializable {
    @SerializedName("jobid")
    private String mJobid;

    public String getJobid() {
        return mJobid;
    }

    @Override
    public String toString() {
        return "OnLinetUpdateData{" +
                "mJobid='" + mJobid + '\'' +
                '}';
    }
}
