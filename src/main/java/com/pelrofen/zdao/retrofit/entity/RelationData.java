/*
 * Holds three relationship status values as strings, parsed by Gson from relation_status,
 * black_status and mutual_friend_status. Only the mutual friend value has a setter, so the other
 * two can change only through parsing.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RelationData implements Serializable {

    @SerializedName("relation_status")
    private String mRelationStatus;

    @SerializedName("black_status")
    private String black_status;

    /**
     * The JSON key mutual_friend_status feeds the field spelled mutul_friend_status, and its
     * getter and setter use that spelling too.
     */
    @SerializedName("mutual_friend_status")
    private String mutul_friend_status;

    public String getMutul_friend_status() {
        return mutul_friend_status;
    }

    public void setMutul_friend_status(String mutul_friend_status) {
        this.mutul_friend_status = mutul_friend_status;
    }

    public String getRelationStatus() {
        return mRelationStatus;
    }

    public String getBlackStatus() {
        return black_status;
    }
}
