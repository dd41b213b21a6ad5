/*
 * Gson-mapped response with a status, a group id and a list of lessons. Each SerializedName gives
 * the JSON key a field is read from, so Java field names can be renamed without changing parsing.
 */
package com.pelrofen.zdao.discover;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LessonGroupResponse {
    @SerializedName("status")
    public int status;
    @SerializedName("group_id")
    public String groupId;
    @SerializedName("lesson_list")
    public List<Lesson> lessonList;

    /**
     * Each lesson repeats its own group id and carries a group avatar, so a lesson can be shown
     * without the enclosing response.
     */
    public static class Lesson {
        @SerializedName("lesson_id")
        public String lessonId;
        @SerializedName("lesson_name")
        public String lessonName;
        @SerializedName("lesson_status")
        public int lessonStatus;
        @SerializedName("lesson_time")
        public long lessonTime;
        @SerializedName("lesson_hot")
        public int lessonHot;
        @SerializedName("group_id")
        public String groupId;
        @SerializedName("group_avatar")
        public String groupAvatar;

    }
}
