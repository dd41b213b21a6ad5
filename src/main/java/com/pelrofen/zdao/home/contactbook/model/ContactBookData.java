/*
 * Gson model for a contact-book summary response; each nested class maps one JSON object by its
 * @SerializedName key. At the top level only the colleague, school and hometown sections have
 * getters. Gson still fills the other three sections, but they are not exposed here. Flags such as
 * is_has_company are plain ints, and the connection counts are kept as strings.
 */
package com.pelrofen.zdao.home.contactbook.model;

import com.google.gson.annotations.SerializedName;

public class ContactBookData {
    /**
     * Gson reads the JSON key named in each annotation, so renaming a Java field does not change
     * parsing, but changing a key does.
     */
    @SerializedName("colleague_user_info")
    private ColleagueInfo colleagueInfo;
    @SerializedName("school_fellow_info")
    private SchoolInfo schoolInfo;
    @SerializedName("countryman_info")
    private HometownInfo hometownInfo;
    @SerializedName("renmai_info")
    private ConnectionCounts connectionCounts;
    @SerializedName("weixin_renmai_info")
    private WechatInfo wechatInfo;
    @SerializedName("exhibition_group_info")
    private ExhibitionInfo exhibitionInfo;

    public ColleagueInfo getColleagueInfo() {
        return colleagueInfo;
    }

    public HometownInfo getHometownInfo() {
        return hometownInfo;
    }

    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    /**
     * hasHometown is an int flag. The section holds a province and city name plus an area code for
     * each; the province name has no getter.
     */
    public static class HometownInfo {
        @SerializedName("is_has_hometown")
        private int hasHometown;
        @SerializedName("count")
        private int count;
        @SerializedName("hometown_province")
        private String province;
        @SerializedName("hometown_city")
        private String city;
        @SerializedName("hometown_city_areacode")
        private String cityAreaCode;
        @SerializedName("hometown_province_areacode")
        private String provinceAreaCode;

        public int getCount() {
            return count;
        }

        public String getCity() {
            return city;
        }

        public String getCityAreaCode() {
            return cityAreaCode;
        }

        public String getProvinceAreaCode() {
            return provinceAreaCode;
        }

        public int getHasHometown() {
            return hasHometown;
        }
    }

    /**
     * A missing key leaves count or hasCompany at 0.
     */
    public static class ColleagueInfo {
        @SerializedName("is_has_company")
        private int hasCompany;
        @SerializedName("count")
        private int count;

        public int getCount() {
            return count;
        }

        public int getHasCompany() {
            return hasCompany;
        }
    }

    /**
     * Same shape as ColleagueInfo: a count and an int flag, both 0 when absent.
     */
    public static class SchoolInfo {
        @SerializedName("is_has_school")
        private int hasSchool;
        @SerializedName("count")
        private int count;

        public int getCount() {
            return count;
        }

        public int getHasSchool() {
            return hasSchool;
        }
    }

    /**
     * Holds only a count.
     */
    public static class WechatInfo {
        @SerializedName("count")
        private int count;

        public int getCount() {
            return count;
        }
    }

    /**
     * showExhibition has no getter; only count is readable.
     */
    public static class ExhibitionInfo {
        @SerializedName("is_show_exhibition")
        private int showExhibition;
        @SerializedName("count")
        private int count;

        public int getCount() {
            return count;
        }
    }

    /**
     * addressbookStatus has no getter, and every count here is a String rather than a number. The
     * key new_relatioin_incr_count is matched letter for letter.
     */
    public static class ConnectionCounts {

        @SerializedName("addressbook_status")
        private int addressbookStatus;
        @SerializedName("new_relatioin_incr_count")
        private String newRelationIncrCount;
        @SerializedName("cmp_amount")
        private String cmpAmount;
        @SerializedName("new_relation_total_count")
        private String newRelationTotalCount;
        @SerializedName("relation_total")
        private String relationTotal;
        @SerializedName("follow_field")
        private String followField;
        @SerializedName("follow_acquaintance")
        private String followAcquaintance;

        public String getCmpAmount() {
            return cmpAmount;
        }

        public String getFollowAcquaintance() {
            return followAcquaintance;
        }

        public String getFollowField() {
            return followField;
        }

        public String getNewRelationIncrCount() {
            return newRelationIncrCount;
        }

        public String getNewRelationTotalCount() {
            return newRelationTotalCount;
        }

        public String getRelationTotal() {
            return relationTotal;
        }
    }
}
