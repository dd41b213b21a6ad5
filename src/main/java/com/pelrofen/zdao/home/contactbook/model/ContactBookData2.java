/*
 * Gson model holding three public int counts and a list of recommended tags; each tag is a label,
 * an int value and an extra string.
 */
package com.pelrofen.zdao.home.contactbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactBookData2 {
    @SerializedName("schoolmate")
    public int schoolmate;
    @SerializedName("colleague")
    public int colleague;
    @SerializedName("follow_user")
    public int followUser;
    @SerializedName("tag_list")
    public List<RecommendTagItem> tagList;

    public static class RecommendTagItem {
        @SerializedName("label")
        private String label;
        @SerializedName("value")
        private int value;

        private String extra;
        public RecommendTagItem(String label, int value, String extra){
            this.label = label;
            this.value = value;
            this.extra = extra;
        }

        public String getExtra(){
            return extra;
        }

        public String getLabel() {
            return label;
        }

        public int getValue() {
            return value;
        }
    }
}
