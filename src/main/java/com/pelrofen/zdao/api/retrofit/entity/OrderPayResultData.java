/*
 * Turns a payment result code, kept as a string, into one boolean check per outcome.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class OrderPayResultData implements Serializable {
    @SerializedName("order_pay_ret")
    private String orderPayRet;

    public String getOrderPayRet() {
        return orderPayRet;
    }

    /**
     * Calls equals on the field itself, so every check needs order_pay_ret present; with a null
     * code these methods throw NullPointerException.
     */
    public boolean isSuccessful() {
        return orderPayRet.equals("1");
    }

    public boolean isBalanceNotSufficient() {
        return orderPayRet.equals("2");
    }

    public boolean isAccountFrozen() {
        return orderPayRet.equals("3");
    }

    public boolean isOrderDuplicated() {
        return orderPayRet.equals("4");
    }

    public boolean isOrderNotExist() {
        return orderPayRet.equals("5");
    }
}
