/*
 * Holds a single token string read from the token key of a JSON response.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;

public class VerifySmsData implements Serializable {
    @SerializedName("token")
    private String mToken;

    public String getToken() {
        return mToken;
    }

    /**
     * True when CommonUtils.isEmpty does not report the token as empty, so callers can check for a
     * usable token before reading it.
     */
    public boolean hasToken() {
        return !CommonUtils.isEmpty(mToken);
    }

    @Override
    public String toString() {
        return "VerifySmsData{" + "mToken='" + mToken + '\'' + '}';
    }
}
