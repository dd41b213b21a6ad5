/*
 * Gson model for a tag_list response. Each JoinedTagItem gives a tag name, a tagged count, an int
 * default-tag flag and a creation time kept as a string. ContactBookItem holds one JoinedTagItem
 * as a list entry.
 */
package com.pelrofen.zdao.home.contactbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JoinedGroupFragment {

    @SerializedName("tag_list")
    private List<JoinedTagItem> tagList;

    public List<JoinedTagItem> getTagList() {
        return tagList;
    }

    /**
     * createTime has no getter; only the name, the count and the default flag are readable.
     */
    public static class JoinedTagItem {
        @SerializedName("tag_name")
        private String tagName;
        @SerializedName("tagged_count")
        private int taggedCount;
        @SerializedName("is_default_tag")
        private int defaultTag;
        @SerializedName("create_time")
        private String createTime;

        public int getDefaultTag() {
            return defaultTag;
        }

        public String getTagName() {
            return tagName;
        }

        public int getTaggedCount() {
            return taggedCount;
        }
    }
}
