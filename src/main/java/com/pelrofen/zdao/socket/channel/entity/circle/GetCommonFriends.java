/*
 * Gson model for a common-friends reply: the list sits under the top-level relation_list key, not
 * under data. Each CommonFriend carries an id, name, company, position, avatar and three integer
 * flags.
 */
package com.pelrofen.zdao.socket.channel.entity.circle;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.util.List;

public class GetCommonFriends extends BaseResult {

    public GetCommonFriends(int ret, String err) {
        super(ret, err);
    }

    /**
     * Stays null when relation_list is absent, so callers must check it before iterating.
     */
    @SerializedName(value = "relation_list")
    public List<CommonFriend> data;

    public static class CommonFriend {

        @SerializedName(value = "cp_id")
        public String cpId;

        @SerializedName(value = "name")
        public String name;

        @SerializedName(value = "company")
        public String company;

        @SerializedName(value = "position")
        public String position;

        @SerializedName(value = "avatar")
        public String avatar;

        @SerializedName(value = "auth_flag")
        public int authFlag;

        @SerializedName(value = "follow_status")
        public int followStatus;

        @SerializedName(value = "vip_flag")
        public int vipFlag;
    }
}
