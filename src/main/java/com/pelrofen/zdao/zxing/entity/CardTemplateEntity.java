/*
 * Holds a card template's signature string and integer type, mapped from the JSON keys "signature"
 * and "tmp_type" by Gson annotations.
 */
package com.pelrofen.zdao.zxing.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardTemplateEntity implements Serializable {

    @SerializedName("signature")
    private String signature;
    @SerializedName("tmp_type")
    private int type;

    public String getSignature() {
        return signature;
    }

    public int getType() {
        return type;
    }
}
