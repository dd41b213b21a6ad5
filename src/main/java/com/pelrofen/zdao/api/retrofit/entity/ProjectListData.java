/*
 * Paged project list read by Gson: a string total, integer ret_limit and num, and a list of
 * ProjectItem entries. Each ProjectItem has id, name and logo strings plus integer member_count,
 * open_project and close_project counts, which default to 0 when the JSON leaves them out.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProjectListData {

    @SerializedName("total")
    private String total;
    @SerializedName("ret_limit")
    private int retLimit;
    @SerializedName("num")
    private int num;
    @SerializedName("items")
    private List<ProjectItem> items;

    public List<ProjectItem> getItems() {
        return items;
    }

    public String getTotal() {
        return total;
    }

    public static class ProjectItem {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("logo")
        private String logo;
        /**
         * Open and closed project counts are kept as separate fields, and no sum of the two is
         * computed here.
         */
        @SerializedName("close_project")
        private int closeProject;
        @SerializedName("member_count")
        private int memberCount;
        @SerializedName("open_project")
        private int openProject;

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public int getCloseProject() {
            return closeProject;
        }

        public int getOpenProject() {
            return openProject;
        }
    }
}
