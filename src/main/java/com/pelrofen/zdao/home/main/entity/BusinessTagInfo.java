/*
 * Gson model pairing a list of business tag strings with a version string, both filled from JSON
 * and returned as-is by the getters.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusinessTagInfo {
    @SerializedName("business_oppty_tag")
    private List<String> businessOpptyTags;
    @SerializedName("version")
    private String version;

    public List<String> getBusinessOpptyTags() {
        return businessOpptyTags;
    }

    public String getVersion() {
        return version;
    }
}
