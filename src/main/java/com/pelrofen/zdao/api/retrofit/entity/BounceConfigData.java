/*
 * Gson response wrapper holding a string total and a list of BounceConfig entries, with a toString
 * that prints both for logging.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BounceConfigData {

    @SerializedName("total")
    private String total;

    @SerializedName("data_list")
    private List<BounceConfig> dataList;

    public List<BounceConfig> getDataList() {
        return dataList;
    }

    /**
     * Prints dataList through List.toString, so the output depends on BounceConfig's own toString.
     */
    @Override
    public String toString() {
        return "BounceConfigEntity{" +
                "mTotal='" + total + '\'' +
                ", mBounceConfigs=" + dataList +
                '}';
    }

}
