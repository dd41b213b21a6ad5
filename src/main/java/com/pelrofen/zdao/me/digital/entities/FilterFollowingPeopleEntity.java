/*
 * Gson model for a page of people the user follows. Each entry carries the cp_id, name, avatar,
 * position, company, tags, three integer flags and the note info. As with the company page, only
 * the note info has a setter, so it is the one value code replaces after parsing. Both classes are
 * Serializable.
 */
package com.pelrofen.zdao.me.digital.entities;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.TextCountData;

import java.io.Serializable;
import java.util.List;

/**
 * A page of people the user follows or has notes on, optionally filtered by a tag.
 */
public class FilterFollowingPeopleEntity implements Serializable {
    /**
     * Null when the answer has no list key.
     */
    @SerializedName("list")
    private List<FilterFollowingPeople> list;

    public List<FilterFollowingPeople> getList() {
        return list;
    }

    public static class FilterFollowingPeople implements Serializable {
        @SerializedName("cp_id")
        private String cpId;
        @SerializedName("name")
        private String name;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("position")
        private String position;
        @SerializedName("company_name")
        private String companyName;
        /**
         * Null when the person has no tag_list.
         */
        @SerializedName("tag_list")
        private String[] tagList;
        /**
         * auth_flag, vip_flag and utype are ints that read 0 when their key is missing. Their
         * values are passed on as sent.
         */
        @SerializedName("auth_flag")
        private int authFlag;
        @SerializedName("vip_flag")
        private int vipFlag;
        @SerializedName("utype")
        private int utype;
        /**
         * The JSON key is note_info, even though the field is named itemNoteInfo.
         */
        @SerializedName("note_info")
        private TextCountData itemNoteInfo;

        public String getCpId() {
            return cpId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPosition() {
            return position;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String[] getTagList() {
            return tagList;
        }

        public int getAuthFlag() {
            return authFlag;
        }

        public int getVipFlag() {
            return vipFlag;
        }

        public int getUtype() {
            return utype;
        }

        public TextCountData getItemNoteInfo() {
            return itemNoteInfo;
        }

        /**
         * Lets code replace a person's note info in place without loading the page again.
         */
        public void setItemNoteInfo(TextCountData itemNoteInfo) {
            this.itemNoteInfo = itemNoteInfo;
        }
    }
}
