/*
 * Holds a partner search response parsed by Gson: paging counts and a list of ParterInfo entries.
 * Each entry is a person with a photo, a total and the companies linked to that person as
 * ParterCompany rows. Unlike the other search types here, it does not extend PagedListData, so its
 * list is read through getParters. No field has a setter, so nothing changes after parsing.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchParterEntity implements Serializable {
    @SerializedName("total")
    private String mTotal;
    @SerializedName("ret_limit")
    private int mRetLimit;
    @SerializedName("num")
    private int mNum;
    /**
     * The items key lands here; a missing key leaves it null, not an empty list.
     */
    @SerializedName("items")
    private List<ParterInfo> mparters;
    @SerializedName("total_str")
    private String mTotalStr;

    public String getTotal() {
        return mTotal;
    }

    public int getRetLimit() {
        return mRetLimit;
    }

    public int getNum() {
        return mNum;
    }

    public List<ParterInfo> getParters() {
        return mparters;
    }

    public String getTotalStr() {
        return mTotalStr;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing
     * SearchParterEntity. Its JSON keys are camelCase, unlike the snake_case keys of the outer
     * class.
     */
    public class ParterInfo implements Serializable {
        @SerializedName("photo")
        private String photo;
        @SerializedName("originalPhoto")
        private String originalPhoto;
        /**
         * Arrives as an int from its own key and is not computed from ents, so it may differ from
         * that list's size.
         */
        @SerializedName("total")
        private int total;
        @SerializedName("personName")
        private String personName;
        @SerializedName("ents")
        private List<ParterCompany> ents;
        @SerializedName("pid")
        private String pid;

        public String getPhoto() {
            return photo;
        }

        public String getOriginalPhoto() {
            return originalPhoto;
        }

        public int getTotal() {
            return total;
        }

        public String getPersonName() {
            return personName;
        }

        public List<ParterCompany> getEnts() {
            return ents;
        }

        public String getPid() {
            return pid;
        }
    }

    public class ParterCompany implements Serializable {
        @SerializedName("ename")
        private String ename;
        @SerializedName("eid")
        private String eid;
        @SerializedName("operName")
        private String operName;
        @SerializedName("logoUrl")
        private String logoUrl;
        @SerializedName("regCapi")
        private String regCapi;
        @SerializedName("startDate")
        private String startDate;

        public String getEname() {
            return ename;
        }

        public String getEid() {
            return eid;
        }

        public String getOperName() {
            return operName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getRegCapi() {
            return regCapi;
        }

        public String getStartDate() {
            return startDate;
        }
    }
}
