/*
 * Wraps the single integer read from the "result" key, which is 0 when the key is missing, with a
 * getter and a toString that prints it.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckUpdateData implements Serializable {

    @SerializedName("result")
    private int mResult;

    public int getResult() {
        return mResult;
    }

    @Override
    public String toString() {
        return "CheckUpdateData{" +
                "mResult=" + mResult +
                '}';
    }
}
