/*
 * An error body, either read by Gson or built in code through the two-argument constructor. It
 * holds an int error code, a message and an optional Data with a limit time and a count. Two
 * constants name the codes 103 and 105.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ErrorData implements Serializable {

    public static final int CODE_PASSWORD_NOT_ACCEPTABLE = 103;
    public static final int CODE_TOKEN_NOT_ACCEPTABLE = 105;

    /**
     * An int here, while BaseEntity reads the same "errcode" key as a string.
     */
    @SerializedName("errcode")
    private int mErrCode;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("data")
    private Data mData;

    /**
     * Gson can use this empty constructor, which leaves the code at 0 and the message null until
     * they are set.
     */
    public ErrorData() {
    }

    public ErrorData(int errcode, String message) {
        this.mErrCode = errcode;
        this.mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public void setErrCode(int errcode) {
        this.mErrCode = errcode;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public Data getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "ErrorData{" +
                "mErrCode=" + mErrCode +
                ", mMessage='" + mMessage + '\'' +
                ", mData=" + mData +
                '}';
    }

    /**
     * Absent when the error body has no "data" key, in which case getData returns null.
     */
    public static class Data implements Serializable {
        @SerializedName("limit_time")
        private long mLimitTime;

        @SerializedName("num")
        private int num;

        public long getLimitTime() {
            return mLimitTime;
        }

        public int getNum() {
            return num;
        }

        @Override
        public String toString() {
            // Prints only mLimitTime and leaves out num.
            return "Data{" +
                    "mLimitTime='" + mLimitTime + '\'' +
                    '}';
        }
    }
}
