/*
 * Wraps one "ret" code. isCollected is true only when the code equals 1, and getCollectStatus
 * returns the raw code so callers can read any other value.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectStatusData implements Serializable {

    @SerializedName("ret")
    private int mRet;

    public boolean isCollected() {
        return mRet == 1;
    }

    public int getCollectStatus() {
        return mRet;
    }

    @Override
    public String toString() {
        return "CollectStatusData{" +
                "mRet=" + mRet +
                '}';
    }
}
