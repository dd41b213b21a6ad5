/*
 * Gson model of a page of person tags. The outer object carries total_count, a tag_id and the tag
 * list. Each PersonTagItem maps one tag's name, id, tagged count, creation time and is_tagged
 * value, with plain getters and setters and no derived logic.
 */
package com.pelrofen.zdao.relationship;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PersonTagEntity implements Serializable {
    @SerializedName("total_count")
    private int totalCount;
    /**
     * Gson leaves this null when the JSON has no list field.
     */
    @SerializedName("list")
    private List<PersonTagItem> personTagItems;
    @SerializedName("tag_id")
    private String tagId;

    public List<PersonTagItem> getPersonTagItems() {
        return personTagItems;
    }

    public String getTagId() {
        return tagId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setPersonTagItems(List<PersonTagItem> personTagItems) {
        this.personTagItems = personTagItems;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public static class PersonTagItem implements Serializable {
        @SerializedName("tag_name")
        private String tagName;
        /**
         * is_tagged is kept as the raw int with no boolean helper, so callers interpret the value
         * themselves.
         */
        @SerializedName("is_tagged")
        private int isTagged;
        @SerializedName("tag_id")
        private String tagId;
        @SerializedName("tagged_count")
        private int taggedCount;
        /**
         * A missing create_time leaves this at 0.
         */
        @SerializedName("create_time")
        private long createTime;

        public long getCreateTime() {
            return createTime;
        }

        public int getIsTagged() {
            return isTagged;
        }

        public String getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public int getTaggedCount() {
            return taggedCount;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setIsTagged(int isTagged) {
            this.isTagged = isTagged;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setTaggedCount(int taggedCount) {
            this.taggedCount = taggedCount;
        }
    }
}
