/*
 * Gson result for a company search: the company list, a request time and the text, plus an
 * over-limit code kept as a string that the two helper methods compare with fixed values.
 */
package com.pelrofen.zdao.api.retrofit.entity.main.search;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

public class SearchResult {

    @SerializedName("over_limit")
    public String overLimit;
    @SerializedName("over_limit_text")
    public String overLimitText;
    @SerializedName("request_time")
    public long requestTime;
    @SerializedName("text")
    public String text;
    @SerializedName("list")
    public List<CompanyInfo> list;


    /**
     * Compares overLimit with the literal normal through CommonUtils.isEqual; isOverLimitVip below
     * does the same with vip.
     */
    public boolean isOverLimitNormal() {
        return CommonUtils.isEqual(overLimit, "normal");
    }

    public boolean isOverLimitVip() {
        return CommonUtils.isEqual(overLimit, "vip");
    }

}
