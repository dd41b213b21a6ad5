/*
 * Holds one monitoring update made of two sections, one under "follow" and one under
 * "followCompanyWords"; Gson fills them from JSON, or code sets them through the setters. The two
 * nested types share one shape: a title, an item array and a have_next flag.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyMonitorDynamic implements Serializable {

    @SerializedName("follow")
    private FollowDynamic follow;

    public FollowDynamic getFollow() {
        return follow;
    }

    /**
     * This key is camel case, unlike the snake_case keys inside the sections; either section stays
     * null when its key is absent.
     */
    @SerializedName("followCompanyWords")
    private FollowCompanyWords followCompanyWordsDynamic;

    public FollowCompanyWords getFollowCompanyWordsDynamic() {
        return followCompanyWordsDynamic;
    }

    public void setFollow(FollowDynamic follow) {
        this.follow = follow;
    }

    public void setFollowCompanyWordsDynamic(FollowCompanyWords
                                                     followCompanyWordsDynamic) {
        this.followCompanyWordsDynamic = followCompanyWordsDynamic;
    }

    /**
     * Items arrive as an array that stays null when "list" is missing; setItems stores the
     * caller's array reference.
     */
    public static class FollowDynamic implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("list")
        private CompanyMonitorFollowItem[] list;
        @SerializedName("have_next")
        private int haveNext;

        public CompanyMonitorFollowItem[] getItems() {
            return list;
        }

        /**
         * Returns the raw have_next int rather than a boolean, so callers compare the value
         * themselves; a missing key gives 0.
         */
        public int getHasMore() {
            return haveNext;
        }

        public void setItems(CompanyMonitorFollowItem[] list) {
            this.list = list;
        }

        public void setHasMore(int haveNext) {
            this.haveNext = haveNext;
        }

    }

    /**
     * Follows the same shape and rules as FollowDynamic, but its items are CompanyWordItem values.
     */
    public static class FollowCompanyWords implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("list")
        private CompanyWordItem[] list;
        @SerializedName("have_next")
        private int haveNext;

        public CompanyWordItem[] getItems() {
            return list;
        }

        public int getHasMore() {
            return haveNext;
        }

        public void setItems(CompanyWordItem[] list) {
            this.list = list;
        }

        public void setHasMore(int haveNext) {
            this.haveNext = haveNext;
        }

    }
}
