/*
 * Holds one company tag, a numeric type and a text value, which Gson reads from the "type" and
 * "value" keys.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 公司标记
 *
 */

public class CompanyMark implements Serializable {
    @SerializedName("type")
    private int mType;

    @SerializedName("value")
    private String mValue;

    public int getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Any type other than 1 returns false, including the 0 left behind when the "type" key is
     * missing.
     */
    public boolean isDangerTag() {
        return getType() == 1;
    }

    @Override
    public String toString() {
        return "KeyData{" + "mType=" + mType + ", mValue='" + mValue + '\'' + '}';
    }
}
