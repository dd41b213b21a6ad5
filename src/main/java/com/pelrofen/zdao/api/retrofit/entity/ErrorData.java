/*
 * Describes a failed request. errcode and message come from the server body through Gson.
 * errorUrl, httpCode, headerMap and the generic entityData have no @SerializedName key and are
 * given setters. The nested Data holds extra detail under data, such as the failure_list of
 * per-item FailureData results and limit values whose getters fall back between two JSON keys. The
 * two-argument constructor builds an error locally from a code and a message. The empty
 * constructor leaves all fields at 0 or null until setters or Gson fill them.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ErrorData<T> implements Serializable {
    /**
     * 服务器返回错误码
     */
    @SerializedName("errcode")
    private int errorCode;
    /**
     * 服务器返回错误信息
     */
    @SerializedName("message")
    private String message;

    /**
     * 出错请求的URL
     */
    private String errorUrl;
    /**
     * 失败列表数据
     */
    @SerializedName("data")
    private Data mData;

    /**
     * HTTP错误码
     */
    private int httpCode;

    /**
     * 请求实体数据
     */
    private T entityData;

    /**
     * 服务器返回的响应头
     */
    private Map<String, List<String>> headerMap;

    public Data getData() {
        return mData;
    }

    public void setData(final Data data) {
        mData = data;
    }

    public ErrorData(final int errorCode, final String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public ErrorData() {
    }

    /**
     * Writes errorCode, the field mapped from errcode; getErrCode reads it back.
     */
    public void setErrCode(final int errCode) {
        this.errorCode = errCode;
    }

    public void setErrorUrl(final String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public void setEntityData(final T entityData) {
        this.entityData = entityData;
    }

    public void setHeaderMap(final Map<String, List<String>> headerMap) {
        this.headerMap = headerMap;
    }

    public void setHttpCode(final int httpCode) {
        this.httpCode = httpCode;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public T getEntityData() {
        return entityData;
    }

    public int getErrCode() {
        return errorCode;
    }

    public Map<String, List<String>> getHeaderMap() {
        return headerMap;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Includes only the code, message and URL; httpCode, entityData, headerMap and data are left
     * out.
     */
    @Override
    public String toString() {
        return "ErrorData{" +
                "errorCode=" + errorCode +
                ", message='" + message + '\'' +
                ", errorUrl='" + errorUrl + '\'' +
                '}';
    }

    public static class Data implements Serializable {
        /**
         * 添加结果返回数量
         */
        @SerializedName("num")
        private int num;
        @SerializedName("limit_time")
        private long mLimitTime;
        /**
         * 关键字
         */
        @SerializedName("keywords")
        private String keywords;
        /**
         * 失败列表
         */
        @SerializedName("failure_list")
        private List<FailureData> failureList;

        @SerializedName("follow_limit_vip")
        private int followLimitVip;

        @SerializedName("follow_limit_normal")
        private int followLimitNotVip;

        @SerializedName("limit_normal")
        private int normalLimit;

        @SerializedName("limit_vip")
        private int upperLimit;

        /**
         * Returned as-is by getLimit, without the fallback that getTodayLimit and getUpperLimit
         * apply.
         */
        @SerializedName("limit")
        private int limit;

        public List<FailureData> getFailureList() {
            return failureList;
        }

        public String getKeywords() {
            return keywords;
        }

        public int getNum() {
            return num;
        }

        public void setFailureList(final List<FailureData> failureList) {
            this.failureList = failureList;
        }

        /**
         * Prefers limit_normal and falls back to follow_limit_normal only when it is 0 or absent.
         * For example, limit_normal missing and follow_limit_normal 20 gives 20; both missing
         * gives 0.
         */
        public int getTodayLimit() {
            return normalLimit != 0 ? normalLimit : followLimitNotVip;
        }

        /**
         * Same fallback for the VIP values: limit_vip if it is non-zero, otherwise
         * follow_limit_vip, and 0 when both are 0 or absent.
         */
        public int getUpperLimit() {
            return upperLimit != 0 ? upperLimit : followLimitVip;
        }

        public int getLimit() {
            return limit;
        }

        public long getLimitTime() {
            return mLimitTime;
        }
    }

    /**
     * One item of failure_list: the errcode, msg and cp_id reported for a single failed entry.
     */
    public static class FailureData implements Serializable {
        /**
         * 错误码
         */
        @SerializedName("errcode")
        private int errcode;
        /**
         * 错误信息
         */
        @SerializedName("msg")
        private String msg;
        /**
         * cpid
         */
        @SerializedName("cp_id")
        private String cpid;


        public int getErrcode() {
            return errcode;
        }

        public String getMsg() {
            return msg;
        }

        public void setErrcode(final int errcode) {
            this.errcode = errcode;
        }

        public void setMsg(final String msg) {
            this.msg = msg;
        }

        public void setCpid(final String cpid) {
            this.cpid = cpid;
        }

        public String getCpid() {
            return cpid;
        }
    }
}
