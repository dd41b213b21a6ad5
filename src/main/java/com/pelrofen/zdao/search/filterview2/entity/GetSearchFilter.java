/*
 * Each *_filter key gives an array of groups for one search category, and extra_filter gives at
 * most one switch group per category through ExtraFilter. Any key the server omits leaves its
 * getter returning null, so each must be checked before use.
 */
package com.pelrofen.zdao.search.filterview2.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The search filter configuration the server sends for each category, cached for the day by
 * FilterLoader.
 */
public class GetSearchFilter {
    /**
     * The Java names carry suffixes the JSON keys lack; Gson matches on the SerializedName values.
     */
    @SerializedName("person_filter")
    private FilterGroup[] personFilter3;
    @SerializedName("company_filter")
    private FilterGroup[] companyFilter2;
    @SerializedName("ceo_filter")
    private FilterGroup[] ceoFilter;
    @SerializedName("job_filter")
    private FilterGroup[] jobFilter;
    @SerializedName("product_filter")
    private FilterGroup[] productFilter;
    @SerializedName("business_filter")
    private FilterGroup[] businessFilter2;
    /**
     * Null when the response has no extra_filter object.
     */
    @SerializedName("extra_filter")
    private ExtraFilter extraFilter;

    public FilterGroup[] getPersonFilter3() {
        return personFilter3;
    }

    public FilterGroup[] getCompanyFilter2() {
        return companyFilter2;
    }

    public FilterGroup[] getCeoFilter() {
        return ceoFilter;
    }

    public FilterGroup[] getJobFilter() {
        return jobFilter;
    }

    public FilterGroup[] getProductFilter() {
        return productFilter;
    }

    public FilterGroup[] getBusinessFilter2() {
        return businessFilter2;
    }

    public ExtraFilter getExtraFilter() {
        return extraFilter;
    }

    /**
     * Switch-style filters shown as tags above the result list.
     */
    public static class ExtraFilter {
        /**
         * Single groups, not arrays: company, business and person each map to one tag group or
         * null.
         */
        @SerializedName("company")
        private FilterGroup companyFilter;
        @SerializedName("business")
        private FilterGroup businessFilter;
        @SerializedName("person")
        private FilterGroup personFilter;

        public FilterGroup getCompanyFilter() {
            return companyFilter;
        }

        public FilterGroup getBusinessFilter() {
            return businessFilter;
        }

        public FilterGroup getPersonFilter() {
            return personFilter;
        }
    }
}
