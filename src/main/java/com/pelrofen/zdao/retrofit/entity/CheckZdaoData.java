/*
 * Holds the "cpid" string from a response, with a setter so code can fill it without parsing.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckZdaoData implements Serializable {

    @SerializedName("cpid")
    private String mCpid;

    public String getmCpid() {
        return mCpid;
    }

    public void setCpid(String mCpid) {
        this.mCpid = mCpid;
    }

}
