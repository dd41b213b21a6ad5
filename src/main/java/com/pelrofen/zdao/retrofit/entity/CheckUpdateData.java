/*
 * Carries the single integer "result" from an update check. An absent key leaves it at 0, and
 * toString prints only that value.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 应用更新实体类
 *
 */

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
