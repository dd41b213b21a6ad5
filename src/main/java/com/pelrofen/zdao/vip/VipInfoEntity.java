/*
 * Gson fills the two fields from the is_vip and tip_text keys. There are only getters, so values
 * come from deserialization.
 */
package com.pelrofen.zdao.vip;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's VIP state with the tip text a screen shows about it.
 */
public class VipInfoEntity implements Serializable {
    /**
     * An int flag exactly as received, not a boolean.
     */
    @SerializedName("is_vip")
    private int isVip;
    @SerializedName("tip_text")
    private String tipText;

    public int getIsVip() {
        return isVip;
    }

    public String getTipText() {
        return tipText;
    }
}
