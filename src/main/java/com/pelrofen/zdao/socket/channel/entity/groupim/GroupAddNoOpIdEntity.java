/*
 * Wraps a response carrying a group id under "data"; getGroupId returns null when "data" or its
 * "group_id" key is missing.
 */
package com.pelrofen.zdao.socket.channel.entity.groupim;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class GroupAddNoOpIdEntity extends BaseResult {

    @SerializedName("data")
    private GroupIdData data;

    public GroupAddNoOpIdEntity(int code, String msg) {
        super(code, msg);
    }

    public String getGroupId() {
        return data != null ? data.groupId : null;
    }

    public static class GroupIdData {

        @SerializedName("group_id")
        String groupId;
    }
}
