/*
 * Holds a parsed reply that lists related ids. Gson fills data from the "data" key, and
 * getRelationIdData returns that nested object as is, or null when the key was absent.
 */
package com.pelrofen.zdao.socket.channel.entity.search;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.util.List;

public class RelatedIdEntity extends BaseResult {

    @SerializedName(value = "data")
    private RelatedIdData data;

    public RelatedIdEntity(int code, String err_msg) {
        super(code, err_msg);
    }

    public RelatedIdData getRelationIdData() {
        return data;
    }

    /**
     * Both fields are private and have no getters. Gson sets them by reflection from "total" and
     * "items".
     */
    public static class RelatedIdData {
        @SerializedName(value = "total")
        private int total;
        @SerializedName(value = "items")
        private List<String> items;
    }
}
