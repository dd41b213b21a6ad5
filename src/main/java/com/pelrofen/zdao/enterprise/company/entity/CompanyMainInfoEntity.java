/*
 * Wraps a server reply: the constructor passes status and message to BaseResult, and Gson fills
 * data from the "data" key, leaving it null when that key is absent.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class CompanyMainInfoEntity extends BaseResult {
    public CompanyMainInfoEntity(int status, String message) {
        super(status, message);
    }

    @SerializedName("data")
    private CompanyMainInfo data;

    public CompanyMainInfo getData() {
        return data;
    }
}
