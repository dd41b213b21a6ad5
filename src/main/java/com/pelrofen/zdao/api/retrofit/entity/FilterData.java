/*
 * Filter configuration read by Gson: a version number, a visited count and a list of FilterGroup
 * entries. Each group holds a mode, a title and a list of FilterOption choices. A FilterOption
 * stores its selection as the string "1" or "0". isSelected and setSelected convert between that
 * form and a boolean, so a toggled option keeps the same shape as the JSON.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 过滤条件实体
 */

public class FilterData {

    /**
     * filter_version and visited_num are ints and default to 0 when absent.
     */
    @SerializedName("filter_version")
    private int filterVersion;
    @SerializedName("visited_num")
    private int visitedNum;
    @SerializedName("filter")
    private List<FilterGroup> filter;

    public List<FilterGroup> getFilter() {
        return filter;
    }

    public int getFilterVersion() {
        return filterVersion;
    }

    public int getVisitedNum() {
        return visitedNum;
    }

    @Override
    public String toString() {
        return "FilterData{" +
                "mFilterVersion=" + filterVersion +
                ", mFilter=" + filter +
                '}';
    }

    public static class FilterGroup {
        @SerializedName("mode")
        private int mode;
        @SerializedName("title")
        private String title;
        @SerializedName("items")
        private List<FilterOption> items;

        public List<FilterOption> getItems() {
            return items;
        }

        public int getMode() {
            return mode;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "FilterItem{" +
                    "mTitle='" + title + '\'' +
                    ", mMode=" + mode +
                    ", mItems=" + items +
                    '}';
        }
    }

    public static class FilterOption {
        @SerializedName("item")
        private String item;
        @SerializedName("selected")
        private String selected;
        @SerializedName("field")
        private String field;
        @SerializedName("value")
        private String value;

        public String getField() {
            return field;
        }

        public String getItem() {
            return item;
        }

        public String getValue() {
            return value;
        }

        /**
         * Compares the stored string with "1", so any other value, such as "0" or "true", reads as
         * unselected. It throws NullPointerException when selected was never set, for example when
         * the key is missing from the JSON.
         */
        public boolean isSelected() {
            return selected.equals("1");
        }

        /**
         * Writes back the string form, with true storing "1" and false storing "0", so a later
         * isSelected returns the same boolean.
         */
        public void setSelected(boolean selected) {
            this.selected = selected ? "1" : "0";
        }

        @Override
        public String toString() {
            return "Item{" +
                    "mField='" + field + '\'' +
                    ", mItem='" + item + '\'' +
                    ", mValue='" + value + '\'' +
                    ", mSelected='" + selected + '\'' +
                    '}';
        }
    }
}
