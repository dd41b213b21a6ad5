/*
 * Gson model of a payment order response in which each JSON key listed below fills one private
 * field. Every field is a string except is_signed. The getters hand values back unchanged, and
 * only isSigned interprets data, turning the integer flag into a boolean.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

public class PayOrderInfo {
    @SerializedName("pay_param")
    private String payParam;
    @SerializedName("signature")
    private String signature;
    @SerializedName("order_trace_id")
    private String orderTraceId;
    @SerializedName("noncestr")
    private String nonceStr;
    /**
     * Mapped from the camelCase key packageValue, unlike the snake_case keys around it.
     */
    @SerializedName("packageValue")
    private String packageValue;
    @SerializedName("partnerid")
    private String partnerId;
    @SerializedName("prepay_id")
    private String prepayId;
    @SerializedName("sign")
    private String sign;
    @SerializedName("timestamp")
    private String timestamp;
    /**
     * Integer flag read from is_signed, and it stays 0 when the key is absent.
     */
    @SerializedName("is_signed")
    private int isSigned;
    @SerializedName("out_trade_no")
    private String outTradeNo;
    @SerializedName("notify_token")
    private String notifyToken;
    @SerializedName("sign_type")
    private String signType;
    @SerializedName("total_fee")
    private String totalFee;

    public String getPayParam() {
        return payParam;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderTraceId() {
        return orderTraceId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * True only for exactly 1: a value of 1 gives true, while 0, 2 or a missing key give false.
     */
    public boolean isSigned() {
        return isSigned == 1;
    }
}
