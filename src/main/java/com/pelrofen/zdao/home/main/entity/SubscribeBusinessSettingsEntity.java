/*
 * Serializable Gson model for a subscription state: an int flag under is_sub and a nested settings
 * object with keyword strings, integer types and zone strings; in the nested class only the
 * keyword list has a getter.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubscribeBusinessSettingsEntity implements Serializable {
    /**
     * Raw int that callers compare themselves; it is 0 when the key is absent.
     */
    @SerializedName("is_sub")
    private int subscribeFlag;
    @SerializedName("sub_business_oppty")
    private SubscribeSettings subscribeSettings;

    public int getSubscribeFlag() {
        return subscribeFlag;
    }

    public SubscribeSettings getSubscribeSettings() {
        return subscribeSettings;
    }

    public static class SubscribeSettings implements Serializable {
        @SerializedName("keyword")
        private List<String> keywords;
        @SerializedName("btype")
        private List<Integer> businessTypes;
        @SerializedName("zone")
        private List<String> zones;

        public List<String> getKeywords() {
            return keywords;
        }
    }
}
