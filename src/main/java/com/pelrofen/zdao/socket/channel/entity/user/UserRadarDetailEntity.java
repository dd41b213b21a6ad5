/*
 * Wraps a reply whose "data" object Gson parses into RenmaiRadioData.AllConnectionInfo. getData
 * returns it unchanged, or null when the reply had no data key.
 */
package com.pelrofen.zdao.socket.channel.entity.user;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.uploadcontact.entity.RenmaiRadioData;

public class UserRadarDetailEntity extends BaseResult {
    @SerializedName(value = "data")
    private RenmaiRadioData.AllConnectionInfo data;

    public UserRadarDetailEntity(int code, String err_msg) {
        super(code, err_msg);
    }

    public RenmaiRadioData.AllConnectionInfo getData() {
        return data;
    }
}
