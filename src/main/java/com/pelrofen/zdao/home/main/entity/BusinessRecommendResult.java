/*
 * Gson model for a recommended-business response with an item list, tag strings, a reco id, two
 * day limits, a remaining-view count and a no-data flag; getters exist only for the item list and
 * the tag list.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.BusinessInfo;

import java.util.List;

public class BusinessRecommendResult {
    @SerializedName("recmd_business_oppty_list")
    private List<BusinessInfo> recmdBusinessOpptyList;
    @SerializedName("business_recommend_tag")
    private List<String> businessRecommendTags;
    @SerializedName("reco_id")
    private String recoId;
    /**
     * The limit, count and flag ints stay 0 when their keys are missing, since Gson leaves absent
     * primitive fields at their default.
     */
    @SerializedName("common_day_limit")
    private int commonDayLimit;
    @SerializedName("vip_day_limit")
    private int vipDayLimit;
    @SerializedName("view_remain_num")
    private int viewRemainNum;
    @SerializedName("is_no_data")
    private int isNoData;

    public List<BusinessInfo> getRecmdBusinessOpptyList() {
        return recmdBusinessOpptyList;
    }

    public List<String> getBusinessRecommendTags() {
        return businessRecommendTags;
    }
}
