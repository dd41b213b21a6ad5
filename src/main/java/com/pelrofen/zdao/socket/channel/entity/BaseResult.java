/*
 * Common base for socket response models: Gson fills ret, err and tip from the JSON keys named in
 * the annotations. Subclasses add their own data field beside these and pass ret and err up
 * through this constructor.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResult implements Serializable {
    public final static int RET_OK = 0;
    public static final int BASE_SOCKET_SDK_ERROR = -1000;
    public static final int NO_CONNECTION_ERROR = -9998;
    public static final int NULL_RESULT_ERROR = -9996;
    public static final int UNKNOWN_ERROR = -9999;

    public BaseResult(int ret, String err) {
        mRet = ret;
        mErr = err;
    }

    @SerializedName("err")
    private String mErr;

    public String getErr() {
        return mErr;
    }

    public int getRet() {
        return mRet;
    }

    @SerializedName("ret")
    private int mRet;

    @SerializedName("tip")
    private String mTip;

    public String getTip() {
        return mTip;
    }

    /**
     * Compares with 0 directly, the same value as RET_OK, so each negative error code above makes
     * this false.
     */
    public boolean isRetOk() {
        return mRet == 0;
    }

    /**
     * tip is left out of this string.
     */
    @Override
    public String toString() {
        return "BaseResult{" +
                "mRet=" + mRet +
                ", mErr='" + mErr + '\'' +
                '}';
    }
}
