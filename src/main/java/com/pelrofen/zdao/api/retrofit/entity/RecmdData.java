package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A recommendation card that a search result page carries along with its items; position is the
 * index in the result list where the card is shown.
 */
public class RecmdData implements Serializable {
    @SerializedName("position")
    private int position;

    public int getPosition() {
        return position;
    }
}
