/*
 * Describes one search filter as a filter name, a value and an integer mode; it can be read from
 * JSON through Gson or set through the constructors and setters. Two options are equal when all
 * three parts match.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchOption implements Serializable {
    @SerializedName("filter")
    private String mFilter;
    @SerializedName("filter_value")
    private String mFilterValue;
    @SerializedName("mode")
    private int mMode;

    /**
     * Leaves both strings null and the mode 0; Gson and the setters start from this state.
     */
    public SearchOption() {

    }

    public SearchOption(String filter, String value, int mode) {
        mFilter = filter;
        mFilterValue = value;
        mMode = mode;
    }

    public String getFilter() {
        return mFilter;
    }

    public void setFilter(String filter) {
        mFilter = filter;
    }

    public String getFilterValue() {
        return mFilterValue;
    }

    public void setFilterValue(String filterValue) {
        mFilterValue = filterValue;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SearchOption)) {
            return false;
        }
        SearchOption filter = (SearchOption) obj;
        // TextUtils.equals treats two nulls as equal, so options with unset filter fields still
        // compare equal when their modes match.
        return TextUtils.equals(mFilter, filter.mFilter)
                && TextUtils.equals(mFilterValue, filter.mFilterValue)
                && mMode == filter.mMode;
    }

    @Override
    public String toString() {
        return "SearchOption{"
                + "mFilter='" + mFilter + '\''
                + ", mFilterValue='" + mFilterValue + '\''
                + ", mMode=" + mMode
                + '}';
    }
}
