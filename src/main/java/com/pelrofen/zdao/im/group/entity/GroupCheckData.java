/*
 * Holds a group-check reply whose two integer flags, member and is_be_gag, are exposed as
 * booleans.
 */
package com.pelrofen.zdao.im.group.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class GroupCheckData extends BaseResult {
    @SerializedName("data")
    public GroupCheckInfo data;

    public GroupCheckData(int code, String message) {
        super(code, message);
    }

    public static class GroupCheckInfo {
        @SerializedName("member")
        private int member;

        @SerializedName("is_be_gag")
        private int beGag;

        /**
         * Only the value 1 counts as true; 0, a missing key (the int stays 0) or any other number
         * gives false.
         */
        public boolean isMember() {
            return member == 1;
        }

        public boolean isBeGag() {
            return beGag == 1;
        }
    }
}
