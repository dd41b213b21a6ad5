/*
 * Describes one search filter as a filter name, its value and a mode number, built either empty
 * for Gson or with all three values at once. Two options are equal when all three parts match.
 */
package com.pelrofen.zdao.retrofit.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 搜索选项数据结构
 */

public class SearchOption implements Serializable {
    @SerializedName(value = "filter")
    private String mFilter;

    @SerializedName(value = "filter_value")
    private String mFilterValue;

    @SerializedName(value = "mode")
    private int mMode;

    public SearchOption() {
    }

    /**
     * Sets all three parts at once with no checks, so null strings are kept as given.
     */
    public SearchOption(String filter, String filterValue, int mode) {
        mFilter = filter;
        mFilterValue = filterValue;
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

    /**
     * TextUtils.equals treats two nulls as equal, so two options with null names and the same
     * value and mode match. A null or non-SearchOption argument returns false, because instanceof
     * fails for both.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SearchOption) {
            SearchOption option = (SearchOption) obj;
            return TextUtils.equals(mFilter, option.mFilter)
                    && TextUtils.equals(mFilterValue, option.mFilterValue)
                    && mMode == option.mMode;
        }
        return false;
    }

    @Override
    public String toString() {
        return "SearchOption{" +
                "mFilter='" + mFilter + '\'' +
                ", mFilterValue='" + mFilterValue + '\'' +
                ", mMode=" + mMode +
                '}';
    }

}
