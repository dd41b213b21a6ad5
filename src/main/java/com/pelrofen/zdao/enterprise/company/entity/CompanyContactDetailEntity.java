/*
 * Response wrapper that carries a list of CompanyContactMask entries under data, on top of
 * BaseResult's code and message.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.Serializable;
import java.util.List;

public class CompanyContactDetailEntity extends BaseResult implements Serializable {

    /**
     * Null when the response has no data key; toString prints it through the list's own toString.
     */
    @SerializedName("data")
    private List<CompanyContactMask> data;

    public CompanyContactDetailEntity(int ret, String msg) {
        super(ret, msg);
    }


    public List<CompanyContactMask> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CompanyModuleInfoEntity{" +
                "data=" + data +
                "}";
    }
}
