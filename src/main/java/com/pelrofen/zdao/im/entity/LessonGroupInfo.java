/*
 * Gson model for a lesson's groups: an array of group ids, an array of per-group status records
 * and a lesson time string, each read from the JSON key in its annotation.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;

public class LessonGroupInfo {
    @SerializedName("group_id_list")
    String[] groupIdList;
    @SerializedName("group_id_status")
    GroupStatus[] groupStatusList;
    @SerializedName("lession_time")
    String lessonTime;

    public String[] getGroupIdList() {
        return groupIdList;
    }

    public GroupStatus[] getGroupStatusList() {
        return groupStatusList;
    }

    public String getLessonTime() {
        return lessonTime;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing LessonGroupInfo; setStatus
     * lets callers change a group's status after parsing.
     */
    public class GroupStatus {
        @SerializedName("group_id")
        String groupId;
        @SerializedName("status")
        int status;

        public String getGroupId() {
            return groupId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
