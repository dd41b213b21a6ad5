/*
 * Carries a list of groups with their public flag, mapped to and from the JSON "group_list" array.
 * Each GroupPublic pairs a group id with is_public, kept as a raw int.
 */
package com.pelrofen.zdao.home.supercontact.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupPublicEntity implements Serializable{

    @SerializedName("group_list")
    private List<GroupPublic> groupPublic;


    public List<GroupPublic> getGroupPublic() {
        return groupPublic;
    }

    public void setGroupPublic(List<GroupPublic> groupPublic) {
        this.groupPublic = groupPublic;
    }

    public static class GroupPublic implements Serializable{
        @SerializedName("group_id")
        private String groupId;
        @SerializedName("is_public")
        private int isPublic;

        /**
         * Builds an entry directly from an id and a flag. Entries created by Gson fill the same
         * two fields from group_id and is_public.
         */
        public GroupPublic(String groupId, int isPublic) {
            this.groupId = groupId;
            this.isPublic = isPublic;
        }

        public String getGroupId() {
            return groupId;
        }

        public int getIsPublic() {
            return isPublic;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setIsPublic(int isPublic) {
            this.isPublic = isPublic;
        }
    }
}
