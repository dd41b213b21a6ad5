/*
 * Holds a court hearing listing parsed by Gson: an access string and count, a total limit and a
 * list of CourtItem records, each listing its related companies as RelatedCompaniesBean. Several
 * getters replace a missing value with "-", while the rest return the raw value, null included.
 * The outer class is not Serializable, but CourtItem and RelatedCompaniesBean are static nested
 * Serializable classes and can be serialized on their own.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OpenCourtEntity {
    @SerializedName("access")
    private String access;
    @SerializedName("access_count")
    private int accessCount;
    @SerializedName("list")
    private List<CourtItem> courtItems;
    @SerializedName("total_limit")
    private int totalLimit;

    /**
     * Only getCaseNo, getCauseAction, getCourt, getDepartment, getHearingDate and getJudge
     * substitute "-" for null. objId, tribunal, uTags and relatedCompanies come back as stored, so
     * callers must check those for null.
     */
    public static class CourtItem implements Serializable {
        @SerializedName("case_no")
        private String caseNo;
        @SerializedName("cause_action")
        private String causeAction;
        @SerializedName("court")
        private String court;
        @SerializedName("department")
        private String department;
        @SerializedName("hearing_date")
        private String hearingDate;
        @SerializedName("judge")
        private String judge;
        @SerializedName("obj_id")
        private String objId;
        @SerializedName("related_companies")
        private List<RelatedCompaniesBean> relatedCompanies;
        @SerializedName("tribunal")
        private String tribunal;
        @SerializedName("u_tags")
        private String uTags;

        /**
         * Of its getters only getName() maps null to "-"; item, pureRole, role and type are
         * returned unchanged.
         */
        public static class RelatedCompaniesBean implements Serializable {
            @SerializedName("item")
            private String item;
            @SerializedName("name")
            private String name;
            @SerializedName("pure_role")
            private String pureRole;
            @SerializedName("role")
            private String role;
            @SerializedName("type")
            private String type;

            public String getItem() {
                return this.item;
            }

            public String getName() {
                // Reads the field once into a local and returns "-" only for null. A JSON entry
                // without "name" gives "-", while any present string, even a blank one, passes
                // through.
                String name = this.name;
                return name == null ? "-" : name;
            }

            public String getPureRole() {
                return this.pureRole;
            }

            public String getRole() {
                return this.role;
            }

            public String getType() {
                return this.type;
            }
        }

        public String getCaseNo() {
            // Follows the same null-to-"-" rule as the other five getters: a missing "case_no"
            // returns "-", and a present value returns itself.
            String caseNo = this.caseNo;
            return caseNo == null ? "-" : caseNo;
        }

        public String getCauseAction() {
            String causeAction = this.causeAction;
            return causeAction == null ? "-" : causeAction;
        }

        public String getCourt() {
            String court = this.court;
            return court == null ? "-" : court;
        }

        public String getDepartment() {
            String department = this.department;
            return department == null ? "-" : department;
        }

        public String getHearingDate() {
            String hearingDate = this.hearingDate;
            return hearingDate == null ? "-" : hearingDate;
        }

        public String getJudge() {
            String judge = this.judge;
            return judge == null ? "-" : judge;
        }

        public String getObjId() {
            return this.objId;
        }

        public List<RelatedCompaniesBean> getRelatedCompanies() {
            return this.relatedCompanies;
        }

        public String getTribunal() {
            return this.tribunal;
        }

        /**
         * uTags is exposed as getUTags() and read from the JSON key "u_tags", as a single string
         * rather than a list.
         */
        public String getUTags() {
            return this.uTags;
        }
    }

    public String getAccess() {
        return this.access;
    }

    public int getAccessCount() {
        return this.accessCount;
    }

    public List<CourtItem> getCourtItems() {
        return this.courtItems;
    }

    public int getTotalLimit() {
        return this.totalLimit;
    }
}
