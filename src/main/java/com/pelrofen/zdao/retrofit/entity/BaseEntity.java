/*
 * Wraps a response body read by Gson. The "data" key becomes the typed payload T, next to a
 * numeric status, an error code and a message. isSuccess reduces the status to a single yes/no
 * test.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 整个数据基类
 *
 */

public class BaseEntity<T> implements Serializable {

    public static final String TAG = "BaseEntity";
    /**
     * Only a status of exactly 1 counts as success. A 0 from an absent "status" key, or any other
     * value, reads as failure.
     */
    private static final int STATUS_SUCCESS = 1;

    @SerializedName("status")
    private int mStatus;

    @SerializedName("errcode")
    private String mErrCode;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("data")
    private T mData;

    @SerializedName("user_pri")
    private String userPri;

    @SerializedName("query_id")
    private String queryId;

    public int getStatus() {
        return mStatus;
    }

    /**
     * Replaces the payload after parsing but leaves the status as it is, so isSuccess still
     * reports the value the server sent.
     */
    public void setData(T data) {
        this.mData = data;
    }

    public T getData() {
        return mData;
    }

    public boolean isSuccess() {
        return mStatus == STATUS_SUCCESS;
    }

    public String getErrCode() {
        return mErrCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getUserPri() {
        return userPri;
    }

    public String getQueryId() {
        return queryId;
    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "mStatus=" + mStatus +
                ", mErrCode='" + mErrCode + '\'' +
                ", mMessage='" + mMessage + '\'' +
                ", mData=" + mData +
                ", userPri='" + userPri + '\'' +
                ", queryId='" + queryId + '\'' +
                '}';
    }
}
