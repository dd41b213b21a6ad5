/*
 * Gson model holding two string lists read from the JSON keys demand and supply; only supply has a
 * getter, while toString prints both lists.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagObject {
    @SerializedName("demand")
    private List<String> demands;
    @SerializedName("supply")
    private List<String> supply;

    public List<String> getSupply() {
        return supply;
    }

    @Override
    public String toString() {
        return "TagObject{" +
                "demands=" + demands +
                ", supply=" + supply +
                '}';
    }
}
