package com.pelrofen.zdao.search.entity;

import java.util.List;

/**
 * A recommendation id together with its suggested search words. Either may be null when absent
 * from the JSON.
 */
public class SearchRecommendEntity {
    @com.google.gson.annotations.SerializedName("reco_id")
    private String recoId;

    @com.google.gson.annotations.SerializedName("search_word")
    private List<String> searchWords;

    public String getRecoId() {
        return recoId;
    }

    public List<String> getSearchWords() {
        return searchWords;
    }
}
