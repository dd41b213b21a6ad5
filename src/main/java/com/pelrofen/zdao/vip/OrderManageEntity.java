/*
 * Order record filled by Gson from the JSON keys named in each @SerializedName. With no setters,
 * values come only from deserialization. Missing keys leave Strings and the list null and ints 0.
 * Implementing Serializable lets the whole object, including its payment list, go through Java
 * serialization.
 */
package com.pelrofen.zdao.vip;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.search.entity.GoodsInfoEntity;

import java.io.Serializable;
import java.util.List;

public class OrderManageEntity implements Serializable {

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("product_name")
    private String productName;

    @SerializedName("vip_expire_time")
    private String vipExpireTime;

    @SerializedName("total_amount")
    private String totalAmount;

    /**
     * The list elements reuse GoodsInfoEntity's payment type.
     */
    @SerializedName("payment")
    private List<GoodsInfoEntity.PaymentEntity> paymentEntity;

    /**
     * An absent key reads as 0, the same as a real zero.
     */
    @SerializedName("pri_msg_left")
    private int priMsgLeft;

    @SerializedName("day_msg_limit")
    private int dayMsgLimit;

    @SerializedName("business_type")
    private String businessType;

    @SerializedName("order_status")
    private String orderStatus;

    /**
     * Read as an int, so the JSON value must be numeric.
     */
    @SerializedName("gift_info")
    private int giftInfo;

    public String getBusinessType() {
        return businessType;
    }

    public int getDayMsgLimit() {
        return dayMsgLimit;
    }

    public int getGiftInfo() {
        return giftInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public List<GoodsInfoEntity.PaymentEntity> getPaymentEntity() {
        return paymentEntity;
    }

    public int getPriMsgLeft() {
        return priMsgLeft;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getVipExpireTime() {
        return vipExpireTime;
    }
}
