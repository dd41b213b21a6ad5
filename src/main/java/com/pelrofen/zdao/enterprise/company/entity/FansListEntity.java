/*
 * Holds one page of a follower list as read from JSON by Gson. total carries the count the server
 * reports, and list carries the entries on this page. Each Item adapts its raw fields to
 * IFollowerPersonInfo, so code written against that interface can show a follower without knowing
 * the JSON keys. Item exposes position as the title and turns the numeric follow_status into a
 * boolean. The only field changed after parsing is followStatus, through setFollowStatus.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.persondetails.entity.IFollowerPersonInfo;

import java.io.Serializable;
import java.util.List;

public class FansListEntity implements Serializable {

    /**
     * Read independently of list; nothing here checks it against list.size().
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

    public class Item implements Serializable, IFollowerPersonInfo {


        /**
         * Always returns null because no time key is mapped in this item, so callers using the
         * interface must handle a missing time.
         */
        @Override
        public String getTime() {
            return null;
        }

        @SerializedName("utype")
        private int utype;

        @SerializedName("auth_flag")
        private int authFlag;

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("follow_status")
        private int followStatus;

        @SerializedName("name")
        private String name;

        @SerializedName("vip_flag")
        private int vipFlag;

        @SerializedName("company_id")
        private String companyId;

        @SerializedName("company")
        private String companyName;

        @SerializedName("position")
        private String position;

        @SerializedName("cp_id")
        private String cpId;

        @Override
        public String getCpId() {
            return cpId;
        }

        @Override
        public int getAuthFlag() {
            return authFlag;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * Maps the JSON position field onto the interface's title.
         */
        @Override
        public String getTitle() {
            return position;
        }

        @Override
        public String getCompanyName() {
            return companyName;
        }

        /**
         * Only the code 1 counts as following; 0, 2, any other value, or a missing key (which
         * leaves 0) gives false.
         */
        @Override
        public boolean isFollow() {
            return followStatus == 1;
        }

        @Override
        public int getUType() {
            return utype;
        }

        @Override
        public int getVipFlag() {
            return vipFlag;
        }

        @Override
        public String getCompanyId() {
            return companyId;
        }

        /**
         * Stores the raw code that isFollow compares with 1, so setFollowStatus(1) makes isFollow
         * true and setFollowStatus(0) makes it false.
         */
        @Override
        public void setFollowStatus(int status) {
            this.followStatus = status;
        }

    }
}
