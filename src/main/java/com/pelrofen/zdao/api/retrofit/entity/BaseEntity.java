/*
 * Generic envelope for a server response. It holds a status read from either "status" or "code",
 * an error code, a message, a typed data payload and two extra strings. A nested api_content block
 * carries its own return code, error text and data. Callers check isSuccess for the top level, or
 * isSocketSuccess for the nested block, before reading getData or getApiContent.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseEntity<T> implements Serializable {
    public static final String TAG = "BaseEntity";
    /**
     * Only a status of exactly 1 counts as success, so any other value makes isSuccess false,
     * including the default 0 when the key is absent.
     */
    private static final int STATUS_SUCCESS = 1;
    @SerializedName(alternate = { "code" }, value = "status")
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

    public BaseEntity() {
    }

    public BaseEntity(T data) {
        mData = data;
    }

    public class ApiContent<T> {
        @SerializedName("ret")
        private int retCode;
        @SerializedName("err")
        private String errMessage;
        @SerializedName("data")
        private T data;
    }

    @SerializedName("api_content")
    private ApiContent<T> apiContent;

    public ApiContent<T> getApiContent() {
        return apiContent;
    }

    public String getErrCode() {
        return mErrCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public T getData() {
        return mData;
    }

    public String getUserPri() {
        return userPri;
    }

    public String getQueryId() {
        return queryId;
    }

    public int getStatus() {
        return mStatus;
    }

    public boolean isSuccess() {
        return mStatus == STATUS_SUCCESS;
    }

    /**
     * The null check makes a response without api_content return false instead of throwing. Here a
     * retCode of 0 means success, unlike the top-level status, where 1 does.
     */
    public boolean isSocketSuccess() {
        return apiContent != null && apiContent.retCode == 0;
    }

    public void setData(T data) {
        mData = data;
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
