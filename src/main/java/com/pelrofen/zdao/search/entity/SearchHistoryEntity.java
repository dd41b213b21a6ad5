/*
 * Holds saved search history parsed from JSON as groups, each pairing a time label with its list
 * of keywords, plus a lastTime stamp.
 */
package com.pelrofen.zdao.search.entity;

import java.util.List;

public class SearchHistoryEntity {

    @com.google.gson.annotations.SerializedName("list")
    private List<HistoryGroup> list;

    /**
     * A long read from "last_time"; it stays 0 when the key is missing.
     */
    @com.google.gson.annotations.SerializedName("last_time")
    private long lastTime;

    public long getLastTime() {
        return lastTime;
    }

    public List<HistoryGroup> getList() {
        return list;
    }

    public static class HistoryGroup {

        @com.google.gson.annotations.SerializedName("time_text")
        private String timeText;

        @com.google.gson.annotations.SerializedName("keyword_list")
        private List<String> keywordList;

        public List<String> getKeywordList() {
            return keywordList;
        }

        public String getTimeText() {
            return timeText;
        }
    }
}
