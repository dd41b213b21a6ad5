/*
 * Wraps the module-count reply: the constructor passes status and message to BaseResult, and Gson
 * fills data from the "data" key.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

/**
 * 企业模块个数实体接口
 *
 */

public class CompanyModuleInfoEntity extends BaseResult {
    public CompanyModuleInfoEntity(int status, String message) {
        super(status, message);
    }

    @SerializedName("data")
    private CompanyModuleInfo data;


    public CompanyModuleInfo getData() {
        return data;
    }

    /**
     * CompanyModuleInfo defines no toString, so data prints in Object's default
     * class-name-and-hash form, or as null when absent.
     */
    @Override
    public String toString() {
        return "CompanyModuleInfoEntity{" + "data=" + data + '}';
    }
}
