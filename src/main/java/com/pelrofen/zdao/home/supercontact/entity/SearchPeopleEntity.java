/*
 * Gson fills the page and its people from the JSON keys in the annotations, and every getter
 * returns the stored value unchanged. Both classes are Serializable, so a whole page can be
 * written with Java serialization, which works only if ConnectRenmaiInfo is serializable too.
 */
package com.pelrofen.zdao.home.supercontact.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;

import java.io.Serializable;

/**
 * One page of people found by the same-school, same-company, same-industry and same-hometown
 * searches: the total count and this page's people.
 */
public class SearchPeopleEntity implements Serializable {
    @SerializedName("total")
    private int total;
    /**
     * An array, not a list: a missing items key leaves null, while an empty JSON array gives a
     * zero-length array.
     */
    @SerializedName("items")
    private Item[] items;

    public int getTotal() {
        return total;
    }

    public Item[] getItems() {
        return items;
    }

    /**
     * One person of the page.
     */
    public static class Item implements Serializable {
        /**
         * cp_id and cid are two separate ids, both kept as strings exactly as sent.
         */
        @SerializedName("cp_id")
        private String cpId;
        @SerializedName("cid")
        private String cid;
        @SerializedName("name")
        private String name;
        /**
         * Read from utype; the int is kept as sent, and is 0 when the key is missing.
         */
        @SerializedName("utype")
        private int userType;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("company_name")
        private String company;
        @SerializedName("position")
        private String position;
        /**
         * The flag ints default to 0 when the server leaves them out.
         */
        @SerializedName("auth_flag")
        private int authFlag;
        @SerializedName("vip_flag")
        private int vipFlag;
        /**
         * Like items, a missing tags key leaves null rather than an empty array.
         */
        @SerializedName("tags")
        private String[] tags;
        @SerializedName("last_active_text")
        private String lastActiveText;
        /**
         * A nested JSON object parsed by Gson into ConnectRenmaiInfo, or null when the key is
         * absent.
         */
        @SerializedName("connection_renmai_info")
        private ConnectRenmaiInfo connectRenmaiInfo;

        public String getCpId() {
            return cpId;
        }

        public String getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }

        public int getUserType() {
            return userType;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCompany() {
            return company;
        }

        public String getPosition() {
            return position;
        }

        public int getAuthFlag() {
            return authFlag;
        }

        public int getVipFlag() {
            return vipFlag;
        }

        public String[] getTags() {
            return tags;
        }

        public String getLastActiveText() {
            return lastActiveText;
        }

        public ConnectRenmaiInfo getConnectRenmaiInfo() {
            return connectRenmaiInfo;
        }
    }
}
