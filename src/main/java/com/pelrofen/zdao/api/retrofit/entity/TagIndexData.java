/*
 * Gson model of a tag index grouped by letter, where tag_list holds groups that each pair a letter
 * with the string tags filed under it.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

public class TagIndexData {

    @SerializedName("tag_list")
    public TagLetterGroup[] tagList;

    public TagLetterGroup[] getTagList() {
        return tagList;
    }

    /**
     * Non-static inner class, with each instance mapping one object of the tag_list array.
     */
    public class TagLetterGroup {

        @SerializedName("letter")
        public String letter;

        @SerializedName("list")
        public String[] list;

        public String getLetter() {
            return letter;
        }

        public String[] getList() {
            return list;
        }
    }
}
