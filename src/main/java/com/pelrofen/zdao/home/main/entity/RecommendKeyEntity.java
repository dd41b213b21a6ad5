/*
 * Gson model with public fields: a JavaScript string under filter_ad_js and a nested object
 * holding a title and an int position.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

public class RecommendKeyEntity {
    @SerializedName("filter_ad_js")
    public String filterAdJs;
    @SerializedName("recmd_key")
    public RecommendKey recmdKey;

    private static class RecommendKey {
        @SerializedName("title")
        public String title;
        @SerializedName("position")
        public int position;
    }
}
