/*
 * Login response carrying the expiry time, the deletion and new-register flags as raw ints, the
 * token and the user id. The getters return the values as parsed with no conversion, so missing
 * numbers read as 0 and missing strings as null.
 */
package com.pelrofen.zdao.account.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OnLoginCallData implements Serializable {

    @SerializedName("exptime")
    private long exptime;

    @SerializedName("is_in_delete")
    private int isInDelete;

    @SerializedName("is_new_register")
    private int isNewRegister;

    @SerializedName("token")
    private String token;

    @SerializedName("user_id")
    private String userId;

    public long getExptime() {
        return exptime;
    }

    public int getIsInDelete() {
        return isInDelete;
    }

    public int getIsNewRegister() {
        return isNewRegister;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

}
