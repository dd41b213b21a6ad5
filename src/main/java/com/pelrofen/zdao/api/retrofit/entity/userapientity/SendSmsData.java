/*
 * Maps the reg_status field of a JSON response through Gson and exposes it either raw or as a
 * yes/no registration check.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SendSmsData implements Serializable {

    @SerializedName("reg_status")
    private int mRegStatus;

    public int getRegStatus() {
        return mRegStatus;
    }

    /**
     * Only 1 counts as registered; a missing key leaves the int at 0, so 0, 2 or any other value
     * gives false.
     */
    public boolean isRegister() {
        return mRegStatus == 1;
    }

    @Override
    public String toString() {
        return "SendSmsData{"
                + "mRegStatus=" + mRegStatus
                + '}';
    }
}
