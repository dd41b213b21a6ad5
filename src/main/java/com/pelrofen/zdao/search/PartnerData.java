/*
 * Gson response model filled through the SerializedName keys partner_key, total and logos; it has
 * only getters, so its values come from parsing alone.
 */
package com.pelrofen.zdao.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The partners found for a search keyword: the keyword to search partners by, how many there are
 * and some of their logos.
 */
public class PartnerData {
    @SerializedName("partner_key")
    private String partnerKey;
    /**
     * A missing key leaves total at 0 and the other fields null.
     */
    @SerializedName("total")
    private int total;
    @SerializedName("logos")
    private List<String> partnerLogos;

    public String getPartnerKey() {
        return partnerKey;
    }

    public int getTotal() {
        return total;
    }

    public List<String> getPartnerLogos() {
        return partnerLogos;
    }
}
