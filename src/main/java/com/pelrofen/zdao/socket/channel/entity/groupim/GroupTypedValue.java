/*
 * Pairs a value with a type tag for JSON; instances built through the constructor serialize with
 * type "user".
 */
package com.pelrofen.zdao.socket.channel.entity.groupim;

import com.google.gson.annotations.SerializedName;

public class GroupTypedValue {

    @SerializedName("type")
    private String type = "user";

    @SerializedName("value")
    private String value;

    public GroupTypedValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
