/*
 * Gson model of a list of people. PersonBasicEntity wraps the response's list field, and each
 * PersonBasicData maps one person's JSON fields by their serialized names. Flags arrive as ints,
 * and the is-methods turn them into booleans by comparing with 1; MyFollowerAdapter uses these for
 * its badges and follow status. Both classes implement Serializable, so instances can go through
 * Java serialization.
 */
package com.pelrofen.zdao.relationship;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;

import java.io.Serializable;
import java.util.List;

public class PersonBasicEntity implements Serializable {

    @SerializedName("list")
    private List<PersonBasicData> list;

    public List<PersonBasicData> getList() {
        return list;
    }

    public static class PersonBasicData implements Serializable {

        @SerializedName("cp_id")
        private String cpid;
        @SerializedName("utype")
        private int utype;
        @SerializedName("name")
        private String name;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("company_id")
        private String companyId;
        @SerializedName("company_name")
        private String companyName;
        /**
         * Only 1 counts as authenticated in isAuth. A missing field stays 0 and counts as not
         * authenticated.
         */
        @SerializedName("auth_flag")
        private int authFlag;
        @SerializedName("vip_flag")
        private int vipFlag;
        @SerializedName("follow_time")
        private long followTime;
        /**
         * isFollowing reads this value, and MyFollowerAdapter rewrites it to 1 or 0 while binding.
         */
        @SerializedName("follow_status")
        private int followStatus;
        /**
         * A null value hides the tag row in MyFollowerAdapter; an empty list still shows it, with
         * no tags.
         */
        @SerializedName("user_tags")
        private List<String> tags;
        @SerializedName("position")
        private String position;
        /**
         * This nested object stays null when connection_renmai_info is absent.
         */
        @SerializedName("connection_renmai_info")
        private ConnectRenmaiInfo mRenmaiInfo;

        public ConnectRenmaiInfo getmRenmaiInfo() {
            return mRenmaiInfo;
        }

        public void setmRenmaiInfo(ConnectRenmaiInfo mRenmaiInfo) {
            this.mRenmaiInfo = mRenmaiInfo;
        }

        public int getFollowStatus() {
            return followStatus;
        }

        public void setFollowStatus(int followStatus) {
            this.followStatus = followStatus;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public String getCpid() {
            return cpid;
        }

        public void setCpid(String cpid) {
            this.cpid = cpid;
        }

        public int getUtype() {
            return utype;
        }

        public void setUtype(int utype) {
            this.utype = utype;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public int getAuthFlag() {
            return authFlag;
        }

        public void setAuthFlag(int authFlag) {
            this.authFlag = authFlag;
        }

        public int getVipFlag() {
            return vipFlag;
        }

        public void setVipFlag(int vipFlag) {
            this.vipFlag = vipFlag;
        }

        public long getFollowTime() {
            return followTime;
        }

        public void setFollowTime(long followTime) {
            this.followTime = followTime;
        }

        /**
         * These checks compare exactly with 1, so a flag of 2 counts as false, the same as 0.
         */
        public boolean isAuth() {
            return 1 == authFlag;
        }

        public boolean isVip() {
            return 1 == vipFlag;
        }

        public boolean isFollowing() {
            return followStatus == 1;
        }

        /**
         * The output covers identity, company, flag and follow-time fields only, so position,
         * tags, follow status and the renmai info do not appear in it.
         */
        @Override
        public String toString() {
            return "PersonBasicEntity{" +
                    "cpid='" + cpid + '\'' +
                    ", utype=" + utype +
                    ", name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", companyId='" + companyId + '\'' +
                    ", companyName='" + companyName + '\'' +
                    ", authFlag=" + authFlag +
                    ", vipFlag=" + vipFlag +
                    ", followTime=" + followTime +
                    '}';
        }
    }
}
