/*
 * Pairs the BaseResult code and message with a GroupInfoEntity that Gson reads from "data";
 * getEntity returns it directly, or null when the reply had no "data".
 */
package com.pelrofen.zdao.im.group.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class GroupDetailData extends BaseResult {
    @SerializedName("data")
    private GroupInfoEntity data;

    public GroupDetailData(int code, String message) {
        super(code, message);
    }

    public GroupInfoEntity getEntity() {
        return data;
    }

    @Override
    public String toString() {
        // Prints only the entity, through its own toString, not the code or message.
        return "GroupDetailData{" +
                "data=" + data +
                '}';
    }
}
