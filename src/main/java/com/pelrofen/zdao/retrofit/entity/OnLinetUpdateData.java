/*
 * Carries the single jobid string from a Gson-parsed response; it stays null when the key is
 * absent.
 */
package com.pelrofen.zdao.retrofit.entity;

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
        return "OnLinetUpdateData{" + "mJobid='" + mJobid + '\'' + '}';
    }
}
