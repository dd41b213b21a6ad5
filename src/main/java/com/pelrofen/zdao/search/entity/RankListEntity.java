/*
 * Models one rank-list response from Gson: a list of RankItem rows, each with an id, name, url,
 * logo and a list of title/value RankHighlight pairs. The response also carries total, total_str,
 * num and ret_limit. Getters exist only for items, num and totalStr.
 */
package com.pelrofen.zdao.search.entity;

import java.util.List;

public class RankListEntity {

    @com.google.gson.annotations.SerializedName("items")
    private List<RankItem> items;

    /**
     * A numeric count kept separate from totalStr, which holds the text read from "total_str".
     */
    @com.google.gson.annotations.SerializedName("total")
    private int total;

    @com.google.gson.annotations.SerializedName("ret_limit")
    private int retLimit;

    @com.google.gson.annotations.SerializedName("total_str")
    private String totalStr;

    @com.google.gson.annotations.SerializedName("num")
    private int num;

    public List<RankItem> getItems() {
        return items;
    }

    public int getNum() {
        return num;
    }

    public String getTotalStr() {
        return totalStr;
    }

    /**
     * One title/value text pair; a RankItem may carry several of them.
     */
    public static class RankHighlight {
        @com.google.gson.annotations.SerializedName("title")
        private String title;

        @com.google.gson.annotations.SerializedName("value")
        private String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

    public static class RankItem {
        @com.google.gson.annotations.SerializedName("rank_id")
        private String rankId;

        @com.google.gson.annotations.SerializedName("rank_name")
        private String rankName;

        @com.google.gson.annotations.SerializedName("url")
        private String url;

        @com.google.gson.annotations.SerializedName("logo")
        private String logo;

        /**
         * The key is the singular "highlight", but it holds a list. The field is null when the key
         * is absent.
         */
        @com.google.gson.annotations.SerializedName("highlight")
        private List<RankHighlight> highlights;

        public List<RankHighlight> getHighlights() {
            return highlights;
        }

        public String getLogo() {
            return logo;
        }

        public String getRankId() {
            return rankId;
        }

        public String getRankName() {
            return rankName;
        }

        public String getUrl() {
            return url;
        }
    }
}
