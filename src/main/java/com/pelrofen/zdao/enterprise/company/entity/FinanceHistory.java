/*
 * Models a company's financing history parsed by Gson. The top level holds total plus a list of
 * FinanceInfo rounds, and each round may name its investors as FinanceCompanyInfo entries. All
 * values, amounts and dates included, stay as the strings the JSON supplied, with no parsing or
 * formatting here; type is the one numeric code. Both nested classes have only getters, so their
 * data is read-only after parsing.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FinanceHistory implements Serializable {

    /**
     * Taken as sent; not computed from financeInfoList.
     */
    @SerializedName("total")
    private int total;

    /**
     * The JSON key is items, not list as in several sibling entities.
     */
    @SerializedName("items")
    private List<FinanceInfo> financeInfoList;

    public List<FinanceInfo> getFinanceInfoList() {
        return financeInfoList;
    }

    public int getTotal() {
        return total;
    }

    /**
     * A separate type from InvestmentEntity.FinanceInfo despite the shared simple name, so imports
     * must pick the right one; the two map different keys.
     */
    public static class FinanceInfo implements Serializable {
        @SerializedName("id")
        private String id;

        @SerializedName("round")
        private String round;

        @SerializedName("amount")
        private String amount;

        @SerializedName("date")
        private String date;

        @SerializedName("eid")
        private String eid;

        @SerializedName("capital_rate")
        private String capitalRate;

        /**
         * An int code whose meanings are not defined in this class; it stays 0 when the key is
         * absent, the Java default.
         */
        @SerializedName("type")
        private int type;

        @SerializedName("row_update_time")
        private String rowUpdateTime;

        @SerializedName("update_time")
        private String updateTime;

        /**
         * Investors in this round; null, not an empty list, when the key is missing.
         */
        @SerializedName("company_info")
        private List<FinanceCompanyInfo> companyInfo;

        @SerializedName("currency")
        private String currency;

        @SerializedName("detail_url")
        private String detail_url;

        public String getAmount() {
            return amount;
        }

        public String getCapitalRate() {
            return capitalRate;
        }

        public List<FinanceCompanyInfo> getCompanyInfo() {
            return companyInfo;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDate() {
            return date;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public String getEid() {
            return eid;
        }

        public String getId() {
            return id;
        }

        public String getRound() {
            return round;
        }

        public String getRowUpdateTime() {
            return rowUpdateTime;
        }

        public int getType() {
            return type;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }

    /**
     * Holds only a display name and two identifiers; no other investor detail is mapped.
     */
    public static class FinanceCompanyInfo implements Serializable {
        @SerializedName("name")
        private String name;

        @SerializedName("invest_id")
        private String investId;

        @SerializedName("eid")
        private String eid;

        public String getEid() {
            return eid;
        }

        public String getInvestId() {
            return investId;
        }

        public String getName() {
            return name;
        }
    }
}
