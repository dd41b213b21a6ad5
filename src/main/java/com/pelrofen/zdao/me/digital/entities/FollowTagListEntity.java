/*
 * Gson model for the user's follow tags, each with an id, a name, a count and an is_default_tag
 * flag. Besides the parsed tags, setAllTag turns a blank Tags into the "all" entry. It gives that
 * entry a fixed id, the localized "all" string and a count of "0", which the caller then replaces.
 */
package com.pelrofen.zdao.me.digital.entities;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;

/**
 * The user's follow tags with the number of people or companies under each.
 */
public class FollowTagListEntity implements Serializable {
    /**
     * Null when the answer has no tag_list.
     */
    @SerializedName("tag_list")
    private Tags[] tagList;

    public Tags[] getTagList() {
        return tagList;
    }

    public static class Tags implements Serializable {
        @SerializedName("tag_id")
        private String tagId;
        @SerializedName("tag_name")
        private String tagName;
        /**
         * The count is kept as text, so setTagCount takes a string such as "12" rather than a
         * number.
         */
        @SerializedName("tag_count")
        private String tagCount;
        /**
         * An int flag that reads 0 when the key is missing.
         */
        @SerializedName("is_default_tag")
        private int isDefaultTag;

        /**
         * Makes this the "all" chip that the tag bars put first; its count is set by the caller.
         */
        public void setAllTag() {
            // The fixed id ALL_ID tells this entry apart from server tags. The count starts at "0"
            // until the caller sets the real total.
            tagId = "ALL_ID";
            tagName = CommonUtils.getString(R.string.all);
            tagCount = "0";
        }

        public String getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagCount() {
            return tagCount;
        }

        public void setTagCount(String tagCount) {
            this.tagCount = tagCount;
        }

        public int getIsDefaultTag() {
            return isDefaultTag;
        }
    }
}
