/*
 * Gson model for a list of person items; each item carries ids, name, position, avatar, detail,
 * phone, an update time as a long, company id and name, and a label kept as a raw JsonElement.
 * Only avatar, company name, detail, name and position have getters.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Description: 大咖列表
 */

public class MassListEntity {
    public static class MassItem {
        @SerializedName("mass_id")
        private String massId;
        @SerializedName("cp_id")
        private String cpId;
        @SerializedName("name")
        private String name;
        @SerializedName("position")
        private String position;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("detail")
        private String detail;
        @SerializedName("phone")
        private String phone;
        @SerializedName("update_time")
        private long updateTime;
        @SerializedName("cid")
        private String cid;
        @SerializedName("company_name")
        private String companyName;
        /**
         * Typed as JsonElement so Gson accepts any JSON shape here, whether object, array, string
         * or number, without failing; callers must inspect the element themselves.
         */
        @SerializedName("mass_label")
        private com.google.gson.JsonElement massLabel;

        public String getAvatar() {
            return avatar;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getDetail() {
            return detail;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }
    }

    @SerializedName("list")
    private List<MassItem> list;
}
