package com.pelrofen.zdao.home.main.entity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the people online in the user's focus areas: the page's title, the description of
 * the focus areas, the cursor for the next page and this page's people.
 */
public class OnlinePeopleEntity implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("interest_desc")
    private String interestDesc;
    @SerializedName("last_idx")
    private JsonObject lastIndex;
    @SerializedName("items")
    private List<OnlinePersonItem> items;

    public String getTitle() {
        return title;
    }

    public String getInterestDesc() {
        return interestDesc;
    }

    public JsonObject getLastIndex() {
        return lastIndex;
    }

    public List<OnlinePersonItem> getItems() {
        return items;
    }

    /**
     * One online person.
     */
    public static class OnlinePersonItem implements Serializable {
        @SerializedName("cp_id")
        private String userId;
        @SerializedName("name")
        private String name;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("description")
        private String description;
        @SerializedName("level")
        private String level;
        @SerializedName("hot_flag")
        private int hotFlag;
        @SerializedName("auth_flag")
        private int authStatus;
        @SerializedName("vip_flag")
        private int vipStatus;
        @SerializedName("tags")
        private List<String> tags;
        @SerializedName("extra_tags")
        private List<String> extraTags;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDescription() {
            return description;
        }

        public String getLevel() {
            return level;
        }

        public int getHotFlag() {
            return hotFlag;
        }

        public int getAuthStatus() {
            return authStatus;
        }

        public int getVipStatus() {
            return vipStatus;
        }

        public List<String> getTags() {
            return tags;
        }

        public List<String> getExtraTags() {
            return extraTags;
        }
    }
}
