/*
 * Holds the four values of a product-service request; Gson writes them under the keys op, source,
 * product_id and client_time when the object becomes JSON. The object is fixed once built, since
 * it has only getters.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 产品服务的请求字段
 */
public class ProductPostData implements Serializable {
    @SerializedName("op")
    private String mOp;
    @SerializedName("source")
    private String mSource;
    @SerializedName("product_id")
    private String mPtoductId;
    @SerializedName("client_time")
    private long mClientTime;

    /**
     * The product id comes first, ahead of op and source, so the argument order differs from the
     * field order; a caller passing four strings by position must follow this order.
     */
    public ProductPostData(String mPtoductId, String mOp, String mSource, long mClientTime) {
        this.mPtoductId = mPtoductId;
        this.mOp = mOp;
        this.mSource = mSource;
        this.mClientTime = mClientTime;
    }

    public long getClientTime() {
        return mClientTime;
    }

    public String getOp() {
        return mOp;
    }

    public String getPtoductId() {
        return mPtoductId;
    }

    public String getSource() {
        return mSource;
    }

    @Override
    public String toString() {
        return "ProductPostData{" +
                "mOp='" + mOp + '\'' +
                ", mSource='" + mSource + '\'' +
                ", mPtoductId='" + mPtoductId + '\'' +
                ", mClientTime=" + mClientTime +
                '}';
    }
}
