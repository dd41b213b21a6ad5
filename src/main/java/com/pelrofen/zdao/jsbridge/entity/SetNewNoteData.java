/*
 * Read-only holder for an id string and an int type parsed from JSON; a missing type reads as 0.
 */
package com.pelrofen.zdao.jsbridge.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SetNewNoteData implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private int type;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
