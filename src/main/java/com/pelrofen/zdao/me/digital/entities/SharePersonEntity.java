/*
 * Gson model for one page of the share list read by SharePersonListActivity. list holds the
 * people, with cp_id, name, avatar, company and share_time, and start is the cursor sent to fetch
 * the next page. That screen stops paging when start is null or empty, or when list is null or
 * empty.
 */
package com.pelrofen.zdao.me.digital.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the people a document was shared with; start asks for the next page and is empty on
 * the last one.
 */
public class SharePersonEntity implements Serializable {
    /**
     * Null when the answer has no list. The share screen treats that as an empty page.
     */
    @SerializedName("list")
    private List<SharePerson> list;
    /**
     * A null or empty value ends paging on the share screen.
     */
    @SerializedName("start")
    private String start;

    public List<SharePerson> getList() {
        return list;
    }

    public String getStart() {
        return start;
    }

    public static class SharePerson implements Serializable {
        @SerializedName("cp_id")
        private String cpId;
        @SerializedName("name")
        private String name;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("company_name")
        private String companyName;
        /**
         * Numeric time passed to TimeUtil.formatRelativeDate for display. It reads 0 when missing.
         */
        @SerializedName("share_time")
        private long shareTime;

        public String getCpId() {
            return cpId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCompanyName() {
            return companyName;
        }

        public long getShareTime() {
            return shareTime;
        }
    }
}
