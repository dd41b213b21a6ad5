/*
 * Wraps a list of history entries read from the list key. Each HistoryInfo carries a count, title,
 * type and url as sent, and nothing here derives or checks them.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CompanyHistoryEntity implements Serializable {
    @SerializedName("list")
    private List<HistoryInfo> historyInfoList;

    public List<HistoryInfo> getHistoryInfoList() {
        return historyInfoList;
    }

    /**
     * Static nested, so Gson builds each list element without an outer instance. A missing count
     * key leaves 0.
     */
    public static class HistoryInfo implements Serializable {
        @SerializedName("count")
        private int count;
        @SerializedName("title")
        private String title;
        @SerializedName("type")
        private String type;
        @SerializedName("url")
        private String url;


        public int getCount() {
            return count;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

    }
}
