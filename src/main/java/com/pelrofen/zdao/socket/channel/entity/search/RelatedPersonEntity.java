/*
 * Models a reply about related people. Gson maps "data" into RelatedPersonData, which is a total
 * plus a list of untyped items, while RelatedPerson describes one person and adds display helpers.
 * Because items is typed as Object, Gson yields maps for JSON objects, and nothing in this file
 * turns an item into a RelatedPerson.
 */
package com.pelrofen.zdao.socket.channel.entity.search;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.util.List;

public class RelatedPersonEntity extends BaseResult {
    @SerializedName(value = "data")
    private RelatedPersonData data;

    public RelatedPersonEntity(int code, String err_msg) {
        super(code, err_msg);
    }

    public RelatedPersonEntity.RelatedPersonData getData() {
        return data;
    }

    /**
     * This is an inner, non-static class, so each instance belongs to an enclosing
     * RelatedPersonEntity. Its fields have no accessors.
     */
    public class RelatedPersonData {
        @SerializedName(value = "total")
        private int total;

        @SerializedName(value = "items")
        private List<Object> items;  //列表数据
    }

    /** One related person: avatar, name, company, department and post, business, auth flag. */
    public static class RelatedPerson {
        @SerializedName(value = "cp_id")
        public String cpId;
        @SerializedName(value = "utype")
        public String utype;
        @SerializedName(value = "name")
        public String name;
        @SerializedName(value = "head_icon")
        public String headIcon;
        @SerializedName(value = "cname")
        public String companyName;
        @SerializedName(value = "dep")
        public String department;
        @SerializedName(value = "post")
        public String position;
        @SerializedName(value = "business")
        public String business;
        @SerializedName(value = "auth_flag")
        public String authFlag;

        /**
         * Only the exact string "1" counts as authenticated. Null, "0" or any other value gives
         * false, because equals is called on the literal.
         */
        public boolean isAuth() {
            return "1".equals(authFlag);
        }

        /** Department and post joined by "-" when both are there, else the one that is; "" for neither. */
        public String getDepAndPosition() {
            // An empty string counts as missing, just like null. For example, department "Sales"
            // with post "Lead" gives "Sales-Lead", while department "" with post "Lead" gives
            // "Lead".
            boolean hasDep = department != null && !department.isEmpty();
            boolean hasPost = position != null && !position.isEmpty();
            if (hasDep && hasPost) {
                return department + "-" + position;
            }
            return hasDep ? department : (hasPost ? position : "");
        }
    }
}
