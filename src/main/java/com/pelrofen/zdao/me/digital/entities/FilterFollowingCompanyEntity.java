/*
 * Gson model for a page of companies the user follows, each with its id, name, logo, tags, the
 * connection data stored under renmai_info and the note info. Only the note info has a setter, so
 * it is the one part code changes after parsing. Both classes are Serializable, so a page or a
 * single company can be put into an intent.
 */
package com.pelrofen.zdao.me.digital.entities;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;
import com.pelrofen.zdao.api.retrofit.entity.TextCountData;

import java.io.Serializable;
import java.util.List;

/**
 * A page of companies the user follows or has notes on, optionally filtered by a tag.
 */
public class FilterFollowingCompanyEntity implements Serializable {
    /**
     * Null when the answer has no list key.
     */
    @SerializedName("list")
    private List<FilterFollowingCompany> list;

    public List<FilterFollowingCompany> getList() {
        return list;
    }

    public static class FilterFollowingCompany implements Serializable {
        @SerializedName("company_id")
        private String companyId;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("logo_url")
        private String logoUrl;
        /**
         * Null when the company has no tag_list.
         */
        @SerializedName("tag_list")
        private String[] tagList;
        /**
         * The JSON key is renmai_info, even though the field is named connectionRenmaiInfo.
         */
        @SerializedName("renmai_info")
        private ConnectRenmaiInfo connectionRenmaiInfo;
        @SerializedName("note_info")
        private TextCountData itemNoteInfo;

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String[] getTagList() {
            return tagList;
        }

        public ConnectRenmaiInfo getConnectionRenmaiInfo() {
            return connectionRenmaiInfo;
        }

        public TextCountData getItemNoteInfo() {
            return itemNoteInfo;
        }

        /**
         * Lets code replace a company's note info in place without loading the page again.
         */
        public void setItemNoteInfo(TextCountData itemNoteInfo) {
            this.itemNoteInfo = itemNoteInfo;
        }
    }
}
