/*
 * Gson-mapped recommendation card embedded in a search result page. It carries the keyword, a tip
 * and the keyword's follow state.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A recommendation card that a search result page carries along with its items; position is the
 * index in the result list where the card is shown.
 */
public class RecmdData implements Serializable {
    /**
     * A primitive int, so a card whose position key is missing is placed at index 0.
     */
    @SerializedName("position")
    private int position;

    @SerializedName("key_word")
    private String keyWord;
    @SerializedName("tip")
    private String tip;
    /** 0 when the keyword is not monitored, any other value when it is. */
    @SerializedName("follow_status")
    private int followStatus;

    public int getPosition() {
        return position;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getTip() {
        return tip;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    /**
     * Changes only this in-memory object; nothing is sent to the server here.
     */
    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }
}
