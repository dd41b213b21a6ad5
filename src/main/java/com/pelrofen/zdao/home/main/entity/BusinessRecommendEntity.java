/*
 * Gson model for a response that carries business items and recommendation tag strings; Gson fills
 * both lists by their JSON keys and the getters return them as-is.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.BusinessInfo;

import java.util.List;

public class BusinessRecommendEntity {
    @SerializedName("business_oppty_list")
    private List<BusinessInfo> businessOpptyList;
    @SerializedName("business_recommend_tag")
    private List<String> recommendTags;

    public List<BusinessInfo> getBusinessOpptyList() {
        return businessOpptyList;
    }

    public List<String> getRecommendTags() {
        return recommendTags;
    }
}
