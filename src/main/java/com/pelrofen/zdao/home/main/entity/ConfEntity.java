/*
 * Gson model for a configuration response: a list of groups, each with a title and a list of items
 * that carry a title, a link, an image, a vkey, log data, preview text and a login flag. Callers
 * walk getConfs, then each group's getItems.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfEntity {
    @SerializedName("conf")
    private List<ConfGroup> confs;

    public List<ConfGroup> getConfs() {
        return confs;
    }

    public static class ConfGroup {
        @SerializedName("title")
        private String title;
        @SerializedName("items")
        private List<ConfItem> items;

        public List<ConfItem> getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class ConfItem {
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;
        @SerializedName("image_url")
        private String imageUrl;
        @SerializedName("vkey")
        private String vkey;
        @SerializedName("log_data")
        private String logData;
        @SerializedName("pre_content")
        private String preContent;
        /**
         * Starts as "1", so when the JSON omits the key, isLoginFlag reports true; any value
         * present in the JSON replaces it.
         */
        @SerializedName("login_flag")
        private String loginFlag = "1";

        public String getImageUrl() {
            return imageUrl;
        }

        public String getVkey() {
            return vkey;
        }

        public String getLogData() {
            return logData;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * True only for the exact string "1"; "0", "true" or null all give false.
         */
        public boolean isLoginFlag() {
            return "1".equals(loginFlag);
        }
    }
}
