/*
 * Gson model for a titled group of relation entries with a last index kept as a raw JsonElement.
 * Each entry holds display strings, icon and recommendation string lists, an action title and url,
 * a relation status int and a nested RelationUser under other_data. Entry equality is delegated
 * down the nesting: two entries match when their RelationUser objects match, and those match by
 * cpId alone.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Description: 用户关系链
 */

public class RelationGroupEntity {
    @SerializedName("title")
    private String title;
    @SerializedName("last_idx")
    private com.google.gson.JsonElement lastIdx;
    @SerializedName("data_list")
    private List<RelationGroupItem> dataList;

    public static class RelationGroupItem {
        @SerializedName("type")
        private String type;
        @SerializedName("title")
        private String title;
        @SerializedName("sub_title")
        private String subTitle;
        @SerializedName("icons")
        private List<String> icons;
        @SerializedName("company")
        private String company;
        @SerializedName("position")
        private String position;
        @SerializedName("action_title")
        private String actionTitle;
        @SerializedName("action_url")
        private String actionUrl;
        @SerializedName("recmd_title")
        private List<String> recmdTitle;
        @SerializedName("recmd_company_info")
        private List<String> recmdCompanyInfo;
        /**
         * A String here, while RecommendListEntity's item reads the same hot_user key as an int.
         */
        @SerializedName("hot_user")
        private String hotUser;
        @SerializedName("recmd_type")
        private String recmdType;
        @SerializedName("recmd_reason")
        private String recmdReason;
        @SerializedName("relation_status")
        private int relationStatus;
        @SerializedName("other_data")
        private RelationUser otherData;

        public String getCompany() {
            return company;
        }

        public RelationUser getOtherData() {
            return otherData;
        }

        public List<String> getIcons() {
            return icons;
        }

        public String getPosition() {
            return position;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Ignores every display field; for example, two entries with different titles that both
         * hold a user with cpId "42" are equal, and two entries with no other_data are also equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof RelationGroupItem)) {
                return false;
            }

            RelationGroupItem other = (RelationGroupItem) obj;
            // The null check avoids calling equals on null; an entry without other_data equals
            // only another entry without it.
            return otherData != null ? otherData.equals(other.otherData) : other.otherData == null;
        }
    }

    public static class RelationUser {
        @SerializedName("cid")
        private String cid;
        @SerializedName("cname")
        private String cname;
        @SerializedName("cp_id")
        private String cpId;
        @SerializedName("utype")
        private int utype;
        @SerializedName("auth_flag")
        private int authFlag;
        @SerializedName("vip_flag")
        private int vipFlag;
        @SerializedName("relation_tag")
        private List<Object> relationTags;
        @SerializedName("last_active")
        private long lastActive;
        @SerializedName("last_active_text")
        private String lastActiveText;

        /**
         * Compares only cpId; cid, cname, flags and activity fields are ignored, and two users
         * whose cpId values are both null count as equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof RelationUser)) {
                return false;
            }

            RelationUser other = (RelationUser) obj;
            return cpId != null ? cpId.equals(other.cpId) : other.cpId == null;
        }
    }

}
