/*
 * Gson-decoded business search result holding the items list of BusinessInfo, the num count, the
 * total as a String and the ret_limit value. The class has getters only, so every value comes from
 * decoding.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchBusiness implements Serializable {

    @SerializedName("items")
    private List<BusinessInfo> businessInfoList;

    @SerializedName("num")
    private int num;

    @SerializedName("total")
    private String total;

    @SerializedName("ret_limit")
    private int retLimit;

    public List<BusinessInfo> getBusinessInfoList() {
        return businessInfoList;
    }

    public int getNum() {
        return num;
    }

    public String getTotal() {
        return total;
    }

    public int getRetLimit() {
        return retLimit;
    }

}
