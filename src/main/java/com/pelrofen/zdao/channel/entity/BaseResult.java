/*
 * Holds the common status part of server replies, filled by Gson from the JSON keys ret and err,
 * while subclasses add a typed data field. A reply counts as successful only when ret equals
 * RET_OK.
 */
package com.pelrofen.zdao.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResult implements Serializable {

    public static final int RET_OK = 0;

    public static final int TYPE_COMMON = 0;
    public static final int TYPE_1001 = 1001;
    public static final int TYPE_1002 = 1002;
    public static final int TYPE_1003 = 1003;
    public static final int TYPE_1004 = 1004;
    public static final int TYPE_1005 = 1005;

    @SerializedName(value = "ret")
    private int mRet;

    @SerializedName(value = "err")
    private String mErr;

    public BaseResult(int mRet, String mErr) {
        this.mRet = mRet;
        this.mErr = mErr;
    }

    public int getRet() {
        return mRet;
    }

    public String getErr() {
        return mErr;
    }

    /**
     * True only when ret is exactly 0. Any other value, such as 1001, gives false.
     */
    public boolean isRetOk() {
        return mRet == RET_OK;
    }

    @Override
    public String toString() {
        return "BaseResult{" +
                "mRet=" + mRet +
                ", mErr='" + mErr + '\'' +
                '}';
    }
}
