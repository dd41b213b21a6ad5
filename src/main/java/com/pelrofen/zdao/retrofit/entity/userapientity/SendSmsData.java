/*
 * Wraps the single "reg_status" value in an SMS response. isRegister is true only when that value
 * is 1, and any other value, including the default 0 when the key is missing, gives false.
 */
package com.pelrofen.zdao.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SendSmsData implements Serializable {

    /**
     * reg_status : 0
     */

    @SerializedName("reg_status")
    private int mRegStatus;

    public int getRegStatus() {
        return mRegStatus;
    }

    public boolean isRegister() {
        return mRegStatus == 1;
    }

    @Override
    public String toString() {
        return "SendSmsData{" +
                "mRegStatus=" + mRegStatus +
                '}';
    }
}
