/*
 * Groups three paged sections of investment data into one Gson object. invest holds an
 * InvestCompanyList of InvestCompanyInfo entries, investPerson holds an InvestPerson of
 * InvestPersonInfo entries, and investCase holds an InvestCase of InvestCaseInfo entries. Each
 * section pairs a list with a server-reported total, and each InvestCaseInfo may carry its own
 * list of FinanceInfo. A section is null when its key is absent, so callers check each getter
 * before reading it. InvestmentProjectEntity reuses InvestCaseInfo for a standalone list of cases.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InvestmentEntity implements Serializable {

    /**
     * The JSON key invest fills the InvestCompanyInfo section.
     */
    @SerializedName("invest")
    private InvestCompanyList invest;

    /**
     * The JSON key invest_person fills the InvestPersonInfo section; the same element type is
     * listed by InvestmentPersonEntity.
     */
    @SerializedName("invest_person")
    private InvestPerson investPerson;

    /**
     * The JSON key invest_case fills the case section, whose entries each carry their own
     * finances.
     */
    @SerializedName("invest_case")
    private InvestCase investCase;

    public InvestCompanyList getInvest() {
        return invest;
    }

    public InvestCase getInvestCase() {
        return investCase;
    }

    public InvestPerson getInvestPerson() {
        return investPerson;
    }


    /**
     * Serializable, like its siblings, so an InvestmentEntity whose invest field is non-null can
     * be Java-serialized.
     */
    public static class InvestCompanyList implements Serializable {

        /**
         * Null if the list key is absent; total is not recomputed from it.
         */
        @SerializedName("list")
        private List<InvestCompanyInfo> companies;

        /**
         * Server-reported; it stays 0 when the key is missing.
         */
        @SerializedName("total")
        private int total;

        public List<InvestCompanyInfo> getCompanies() {
            return companies;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * Non-static but Serializable. Gson can fill it, and a list that holds it can be
     * Java-serialized.
     */
    public class InvestCompanyInfo implements Serializable {

        @SerializedName("md5_id")
        private String md5Id;

        @SerializedName("eid")
        private String eid;

        @SerializedName("created_time")
        private String createdTime;

        @SerializedName("last_updated_time")
        private String lastUpdatedTime;

        @SerializedName("start_date")
        private String startDate;

        @SerializedName("reg_capi")
        private String regCapi;

        @SerializedName("invest_name")
        private String investName;

        @SerializedName("invest_id")
        private String investId;

        @SerializedName("full_name")
        private String fullName;

        @SerializedName("oper_name")
        private String operName;

        @SerializedName("logo_url")
        private String logoUrl;

        @SerializedName("auth_status")
        private String authStatus;

        @SerializedName("description")
        private String description;

        /**
         * The JSON keys are mixed: locationName and establishDate are camelCase while the rest are
         * snake_case, so each SerializedName must match the server's spelling exactly.
         */
        @SerializedName("locationName")
        private String locationName;

        /**
         * An array rather than a List; null when the key is absent, so check it before iterating.
         */
        @SerializedName("business")
        private String[] business;

        @SerializedName("establishDate")
        private String establishDate;

        @SerializedName("website")
        private String website;

        public String getDescription() {
            return description;
        }

        public String getEstablishDate() {
            return establishDate;
        }

        public String getFullName() {
            return fullName;
        }

        public String getInvestName() {
            return investName;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getOperName() {
            return operName;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getWebsite() {
            return website;
        }
    }

    /**
     * Same shape as InvestCompanyList and InvestPerson: a server total plus one page of entries.
     */
    public static class InvestCase implements Serializable {

        @SerializedName("total")
        private int total;

        @SerializedName("list")
        private List<InvestCaseInfo> list;

        public List<InvestCaseInfo> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * Also used directly by InvestmentProjectEntity, so changing its fields changes how both
     * responses are read.
     */
    public static class InvestCaseInfo implements Serializable {
        @SerializedName("md5_id")
        private String md5Id;

        /**
         * Elements are InvestmentEntity.FinanceInfo, not FinanceHistory.FinanceInfo, which maps
         * different keys.
         */
        @SerializedName("finances")
        private List<FinanceInfo> finances;

        @SerializedName("case_name")
        private String caseName;

        @SerializedName("eid")
        private String eid;

        @SerializedName("created_time")
        private String createdTime;

        @SerializedName("last_updated_time")
        private String lastUpdatedTime;

        @SerializedName("invest_id")
        private String investId;

        @SerializedName("company")
        private String company;

        @SerializedName("invest_name")
        private String investName;

        public String getCaseName() {
            return caseName;
        }

        public String getCompany() {
            return company;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getEid() {
            return eid;
        }

        /**
         * Named getFinance though the field is finances; it returns the field's list object
         * itself.
         */
        public List<FinanceInfo> getFinance() {
            return finances;
        }

        public String getInvestId() {
            return investId;
        }

        public String getInvestName() {
            return investName;
        }

        public String getLastUpdatedTime() {
            return lastUpdatedTime;
        }

        public String getMd5Id() {
            return md5Id;
        }
    }


    /**
     * Holds InvestPersonInfo, the same element type InvestmentPersonEntity lists at top level.
     */
    public static class InvestPerson implements Serializable {

        @SerializedName("list")
        private List<InvestPersonInfo> list;

        @SerializedName("total")
        private int total;

        public List<InvestPersonInfo> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }


    /**
     * Maps only four string keys: currency, reg_capi, status and time; a separate type from
     * FinanceHistory.FinanceInfo.
     */
    public static class FinanceInfo implements Serializable {
        /**
         * The field and its getter are spelled curreny, while the JSON key is currency; only the
         * annotation ties them.
         */
        @SerializedName("currency")
        private String curreny;

        @SerializedName("reg_capi")
        private String regCapi;

        @SerializedName("status")
        private String status;

        @SerializedName("time")
        private String time;

        public String getCurreny() {
            return curreny;
        }

        public String getRegCapi() {
            return regCapi;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }
}
