/*
 * A request body whose fields Gson serializes under the snake_case names in the SerializedName
 * annotations. Values are set only through setters. Unset doubles are written as 0.0, and a null
 * industry code or filter list is left out by Gson's default settings unless serializeNulls is
 * enabled.
 */
package com.pelrofen.zdao.home.other.map;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;

import java.util.List;

public class QueryCompanyClusterRequestBody {

    @SerializedName("industry_code")
    private String mIndustryCode;
    @SerializedName("lng")
    private double mLng;
    @SerializedName("lat")
    private double mLat;
    @SerializedName("length")
    private double mLength;
    @SerializedName("adaptive")
    private double mAdaptive;
    @SerializedName("advance_filter")
    private List<SearchOption> mSearchOptions;

    public void setAdaptive(double adaptive) {
        mAdaptive = adaptive;
    }

    public void setIndustryCode(String industryCode) {
        mIndustryCode = industryCode;
    }

    public void setLat(double lat) {
        mLat = lat;
    }

    public void setLength(double length) {
        mLength = length;
    }

    public void setLng(double lng) {
        mLng = lng;
    }

    /**
     * The list reference is stored as passed, so later changes to it by the caller show up when
     * the body is serialized.
     */
    public void setAdvanceFilter(List<SearchOption> searchOptions) {
        mSearchOptions = searchOptions;
    }

    @Override
    public String toString() {
        // Prints all six fields under their Java field names, not the JSON names, with the
        // industry code in single quotes.
        return "QueryCompanyClusterRequestBody{" +
                "mLng=" + mLng +
                ", mLat=" + mLat +
                ", mLength=" + mLength +
                ", mAdaptive=" + mAdaptive +
                ", industryCode='" + mIndustryCode + '\'' +
                ", mSearchOptions=" + mSearchOptions +
                '}';
    }
}
