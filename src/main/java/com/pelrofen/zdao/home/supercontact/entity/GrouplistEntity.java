/*
 * Gson model for a list of groups under "group_list". Each GroupListItem holds an avatar, an id, a
 * name, an owner account id, a fee, a public flag and an update time. Outside code can only read
 * the list, but an item's owner id, fee and public flag can be changed after parsing.
 */
package com.pelrofen.zdao.home.supercontact.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GrouplistEntity implements Serializable {

    @SerializedName("group_list")
    private List<GroupListItem> groupListItem;

    public List<GroupListItem> getGroupListItem() {
        return groupListItem;
    }


    public static class GroupListItem implements Serializable {
        @SerializedName("group_avatar")
        private String groupAvatar;
        @SerializedName("group_id")
        private String groupId;
        @SerializedName("group_name")
        private String groupName;
        /**
         * Filled from the JSON key "owner_accid", whatever the field name suggests.
         */
        @SerializedName("owner_accid")
        private String createAccid;
        @SerializedName("fee")
        private float fee;
        @SerializedName("is_public")
        private int isPublic;
        @SerializedName("update_time")
        private long updateTime;

        public String getGroupAvatar() {
            return groupAvatar;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getCreateAccid() {
            return createAccid;
        }

        public float getFee() {
            return fee;
        }

        /**
         * Turns the stored int into a boolean that is true only for 1.
         * GroupPublicEntity.GroupPublic returns the same flag as the raw int instead.
         */
        public boolean getIsPublic() {
            return isPublic == 1;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setCreateAccid(String createAccid) {
            this.createAccid = createAccid;
        }

        public void setFee(float fee) {
            this.fee = fee;
        }

        public void setIsPublic(int isPublic) {
            this.isPublic = isPublic;
        }
    }
}
