/*
 * Wraps a group-creation response and exposes the "group_id" nested under "data", returning null
 * when "data" is absent.
 */
package com.pelrofen.zdao.socket.channel.entity.groupim;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class GroupCreateResult extends BaseResult{

    @SerializedName("data")
    private GroupCreateData mData;

    public GroupCreateResult(int code, String msg) {
        super(code, msg);
    }

    public String getGroupId() {
        return mData != null ? mData.getGroupId2() : null;
    }

    public static final class GroupCreateData {

        @SerializedName("group_id")
        private String groupId;

        /**
         * getGroupId delegates here only after it has checked that mData is non-null.
         */
        public String getGroupId2() {
            return groupId;
        }
    }
}
