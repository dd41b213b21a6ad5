/*
 * Maps a JSON object with a "group_list" array onto GroupItem entries that hold each group's id,
 * name, avatar and rtype, with read-only getters for display.
 */
package com.pelrofen.zdao.im.group.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 群列表数据
 */
public class GroupList {
    @SerializedName("group_list")
    private List<GroupItem> groups;

    /**
     * Returns the parsed list itself, or null when "group_list" was absent.
     */
    public List<GroupItem> getGroups() {
        return groups;
    }

    // 群显示单元
    public class GroupItem {
        @SerializedName("group_id")
        private String groupId;
        @SerializedName("group_name")
        private String groupName;
        @SerializedName("group_avatar")
        private String groupAvatar;
        @SerializedName("rtype") // 群类型
        private int rtype;

        public String getAvatar() {
            return groupAvatar;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getName() {
            return groupName;
        }
    }
}
