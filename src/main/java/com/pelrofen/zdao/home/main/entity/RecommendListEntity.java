/*
 * Gson model for a titled list of recommended people with a reason string and a last index kept as
 * a raw JsonElement. Each item carries an id, name, subtitle, avatar, two label lists, a type and
 * int flags; getters expose the display fields but not the id or the type.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendListEntity {
    @SerializedName("title")
    private String title;
    @SerializedName("items")
    private List<RecommendItem> items;
    /**
     * JsonElement lets this index parse whether the server sends a number, a string or an object;
     * callers convert it themselves.
     */
    @SerializedName("last_idx")
    private com.google.gson.JsonElement lastIdx;
    @SerializedName("recmd_reason")
    private String recmdReason;

    public static class RecommendItem {
        @SerializedName("cp_id")
        private String cpId;
        @SerializedName("name")
        private String name;
        @SerializedName("subtitle")
        private String subtitle;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("recmd_labels")
        private List<String> recmdLabels;
        @SerializedName("cmp_labels")
        private List<String> cmpLabels;
        @SerializedName("recmd_type")
        private String recmdType;
        /**
         * These int flags stay 0 when their keys are missing, since Gson leaves absent primitive
         * fields at their default.
         */
        @SerializedName("hot_user")
        private int hotUser;
        @SerializedName("auth_flag")
        private int authFlag;
        @SerializedName("vip_flag")
        private int vipFlag;
        @SerializedName("senior_manage")
        private String seniorManage;

        public int getAuthFlag() {
            return authFlag;
        }

        public String getAvatar() {
            return avatar;
        }

        public List<String> getCmpLabels() {
            return cmpLabels;
        }

        public int getHotUser() {
            return hotUser;
        }

        public String getName() {
            return name;
        }

        public List<String> getRecmdLabels() {
            return recmdLabels;
        }

        public String getSeniorManage() {
            return seniorManage;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getVipFlag() {
            return vipFlag;
        }
    }
}
