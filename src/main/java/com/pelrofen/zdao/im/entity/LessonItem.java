/*
 * Read-only Gson model for one lesson: an id, a name and an int status taken from the annotated
 * JSON keys, with no setters.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;

public class LessonItem {
    @SerializedName("lession_id")
    private String lessonId;
    @SerializedName("lession_name")
    private String lessonName;
    @SerializedName("status")
    private int status;

    public String getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public int getStatus() {
        return status;
    }
}
