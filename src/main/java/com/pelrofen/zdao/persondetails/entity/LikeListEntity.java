/*
 * Holds a deserialized page of people who liked something: a total count and a list of Item rows.
 * Each Item maps JSON keys to fields through SerializedName and exposes them through
 * IFollowerPersonInfo. List screens can therefore treat these rows like any other follower entry.
 * The follow flag is the one value that can change after parsing.
 */
package com.pelrofen.zdao.persondetails.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LikeListEntity implements Serializable {
    /**
     * The JSON key position is exposed as getTitle, and like_time as getTime, so interface callers
     * get the role and the like moment.
     */
    public class Item implements Serializable, IFollowerPersonInfo {
        @SerializedName("cp_id")
        private String cpId;

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("name")
        private String name;

        @SerializedName("like_time")
        private String likeTime;

        @SerializedName("position")
        private String position;

        @SerializedName("company_name")
        private String companyName;

        @SerializedName("company_id")
        private String companyId;

        @SerializedName("utype")
        private int utype;

        @SerializedName("auth_flag")
        private int authFlag;

        @SerializedName("vip_flag")
        private int vipFlag;

        /**
         * Stored as an int; only the value 1 means followed.
         */
        @SerializedName("follow_status")
        private int followStatus;

        @Override
        public String getAvatar() {
            return avatar;
        }

        @Override
        public String getCompanyId() {
            return companyId;
        }

        @Override
        public String getCompanyName() {
            return companyName;
        }

        @Override
        public String getCpId() {
            return cpId;
        }

        @Override
        public int getAuthFlag() {
            return this.authFlag;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getTitle() {
            return position;
        }

        @Override
        public String getTime() {
            return likeTime;
        }

        @Override
        public int getUType() {
            return this.utype;
        }

        /**
         * Lets a caller record a follow or unfollow on the loaded row without reparsing; pass 1 to
         * make isFollow return true.
         */
        @Override
        public void setFollowStatus(int status) {
            this.followStatus = status;
        }

        public boolean isFollow() {
            return this.followStatus == 1;
        }

        public int getVipFlag() {
            return this.vipFlag;
        }

    }

    /**
     * A separate JSON value from list, and nothing here ties it to the list's length.
     */
    @SerializedName("total")
    private int total;

    @SerializedName("list")
    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
