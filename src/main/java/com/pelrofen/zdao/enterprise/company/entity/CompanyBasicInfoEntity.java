/*
 * Response wrapper that adds one CompanyBasicInfo, under the key data, to the code and message
 * BaseResult is built with.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class CompanyBasicInfoEntity extends BaseResult {
    /**
     * Null when the response has no data key.
     */
    @SerializedName("data")
    private CompanyBasicInfo data;

    public CompanyBasicInfoEntity(int code, String msg) {
        super(code, msg);
    }

    public CompanyBasicInfo getData() {
        return data;
    }
}
