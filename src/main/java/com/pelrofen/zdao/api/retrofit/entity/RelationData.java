/*
 * Keeps three relationship status strings, for relation, mutual friend and block, read from JSON
 * and changeable through setters. isFriend reads the relation status.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RelationData implements Serializable {

    @SerializedName("relation_status")
    private String mRelationStatus;

    @SerializedName("mutual_friend_status")
    private String mutul_friend_status;

    @SerializedName("black_status")
    private String blackStatus;

    public String getBlackStatus() {
        return blackStatus;
    }

    public String getMutul_friend_status() {
        return mutul_friend_status;
    }

    public String getRelationStatus() {
        return mRelationStatus;
    }

    /**
     * TextUtils.equals handles null, so a null status gives false. Only the exact text "1" counts
     * as a friend, so " 1" or "01" also give false.
     */
    public boolean isFriend() {
        return TextUtils.equals("1", mRelationStatus);
    }

    public void setBlackstatus(String status) {
        blackStatus = status;
    }

    public void setMutul_friend_status(String mutul_friend_status) {
        this.mutul_friend_status = mutul_friend_status;
    }

    public void setRelationStatus(String relationStatus) {
        mRelationStatus = relationStatus;
    }
}
