/*
 * Describes a recommended group read from JSON: id, name, avatar, a join value and a position. The
 * avatar and join value can be changed after parsing through their setters.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecmdGroup implements Serializable {
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("group_avatar")
    private String groupAvatar;

    /**
     * Unlike the other fields this one has no SerializedName, so the JSON key it is read from
     * follows the Gson naming policy applied to the field name.
     */
    private int join;

    @SerializedName("position")
    private int position;

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getJoin() {
        return join;
    }

    public int getPosition() {
        return position;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public void setJoin(int join) {
        this.join = join;
    }

}
