/*
 * Gson model for a one-tap login result: error code, auth code, integer status, token and
 * "process_id". It offers only getters, so the fields are filled by reflection during parsing, and
 * a missing status reads as 0.
 */
package com.pelrofen.zdao.account.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OneLoginEntity implements Serializable {

    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("authcode")
    private String authCode;

    @SerializedName("status")
    private int status;

    @SerializedName("token")
    private String token;

    @SerializedName("process_id")
    private String processId;

    public String getAuthCode() {
        return authCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getProcessId() {
        return processId;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

}
