/*
 * Describes one home page module read by Gson. A module has a type string, an id, a title, a
 * tab_type, and a nested Data holding layout values, grid entries, a "more" link, a close flag and
 * company or product search tab settings. SearchTabData, HeadConfig, HeadTip and SearchHint model
 * search tabs and head panels. SearchHint compares equal on its two key strings only. Every nested
 * type is Serializable, so a whole module can be serialized together with its parts.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 首页配置列表节点实体
 */
@SuppressWarnings("WeakerAccess")
public class HomeConfigItem implements Serializable {
    /**
     * Known strings for mType. The field keeps whatever string the server sends, so a value
     * outside this set is still stored as it came.
     */
    public static final String TYPE_HEADER = "header";
    public static final String TYPE_PERSON_SCROLL = "person_scroll";
    public static final String TYPE_HOR_SCROLL = "horizontal_scroll";
    public static final String TYPE_SCROLL_CARD = "scroll_card";
    public static final String TYPE_GRID = "grid";
    public static final String TYPE_PERSON = "person";
    public static final String TYPE_LEVITATION = "float";
    public static final String TYPE_CIRCLE_SCROLL = "circle_scroll";
    public static final String TYPE_PRUE_TEXT = "pure_text";
    public static final String TYPE_RADAR = "renmai_radar";
    public static final String TYPE_COMPANY = "company";
    public static final String TYPE_CARD = "card";
    public static final String TYPE_HYBRID = "hybrid_module";
    public static final String TYPE_COMPANY_TAB = "company_tab";
    public static final String TYPE_PERSON_TAB = "person_tab";
    public static final String TYPE_COMMERCE_SQUARE = "commerce_square";

    @SerializedName("type")
    private String mType;
    @SerializedName("id")
    private String mId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("data")
    private Data mData;
    /**
     * Gson builds this class through its no-argument constructor, so the initializer runs first.
     * An absent key keeps "0", while an explicit JSON null sets the field to null.
     */
    @SerializedName("tab_type")
    private String showType = "0";

    public Data getData() {
        return mData;
    }

    public String getId() {
        return mId;
    }

    public String getShowType() {
        return showType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "HomeConfigItem{" +
                "mType='" + mType + '\'' +
                ", mId='" + mId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mData=" + mData +
                '}';
    }

    /**
     * Layout and content settings for a module. Which fields are filled depends on the JSON for
     * that module.
     */
    public static class Data implements Serializable {
        @SerializedName("column")
        private int mColumn;
        @SerializedName("wh")
        private double mWh;
        @SerializedName("data_list")
        private HomeGridData[] mDataList;
        @SerializedName("more_title")
        private String mMoreTitle;
        @SerializedName("more_url")
        private String mMoreUrl;
        /**
         * Stored as an int flag.
         */
        @SerializedName("close_able")
        private int isCloseAble; // 是否可以关闭
        @SerializedName("margin_top")
        private int marginTop;

        /**
         * Null unless the JSON holds a "company" object; the product tab below works the same way.
         */
        @SerializedName(value = "company")
        private SearchTabData companyPeople;

        @SerializedName(value = "product")
        private SearchTabData productServer;

        public int getColumn() {
            return mColumn;
        }

        public SearchTabData getCompanyPeople() {
            return companyPeople;
        }

        public HomeGridData[] getDataList() {
            return mDataList;
        }

        public String getMoreTitle() {
            return mMoreTitle;
        }

        public String getMoreUrl() {
            return mMoreUrl;
        }

        public double getWh() {
            return mWh;
        }

        /**
         * Only 1 counts as closable, so 0, any other number or an absent key gives false.
         */
        public boolean isCloseAble() {
            return isCloseAble == 1;
        }

        public int getMarginTop() {
            return marginTop;
        }

        public SearchTabData getProductServer() {
            return productServer;
        }
    }

    /**
     * Serializable, so a Data that holds a non-null company or product tab can be serialized with it.
     */
    public static class SearchTabData implements Serializable {

        @SerializedName(value = "tab")
        public String tab;

        @SerializedName(value = "tab_type")
        public String tabType;

        @SerializedName(value = "search_hint")
        public String searchHint;

        /**
         * Null when the key is missing, otherwise the hints in the order the JSON lists them.
         */
        @SerializedName(value = "search_hint_list")
        public List<SearchHint> searchHintList;
    }

    /**
     * The head panel of a home find tab (company, people or product): its title, the search hints
     * it cycles through and rows of tips.
     */
    public static class HeadConfig implements Serializable {
        /**
         * The title shown at the top of the panel.
         */
        @SerializedName("title")
        public String title;
        @SerializedName("search_hint_list")
        public List<SearchHint> searchHints;
        /**
         * A list of rows, each row itself a list of tips; an empty inner list is kept as an empty
         * row.
         */
        @SerializedName("tips")
        public List<List<HeadTipItem>> tips;
    }

    /** One tip of a head panel: its text, a corner tag and the URL a tap opens. */
    public static class HeadTip implements Serializable {
        @SerializedName("content")
        public String content;
        @SerializedName("tag")
        public String tag;
        /**
         * Opened when the tip is tapped; null if the JSON gives none.
         */
        @SerializedName("url")
        public String url;
    }

    /** A tip as the rows of {@link HeadConfig#tips} hold it. */
    public static class HeadTipItem extends HeadTip {
    }

    /**
     * One search hint: the key that is searched, the text shown, a history flag and a search type.
     */
    public static class SearchHint implements Serializable {

        @SerializedName("search_key")
        private String mSearchKey;

        @SerializedName("show_key")
        private String mShowKey;

        @SerializedName("is_history")
        private int isHistory;

        /**
         * Not part of equality, so hints that differ only here or in isHistory compare equal.
         */
        @SerializedName("search_type")
        private int searchType;

        public int getSearchType() {
            return searchType;
        }

        public int getIsHistory() {
            return isHistory;
        }

        public String getShowKey() {
            return mShowKey;
        }

        public String getSearchKey() {
            return mSearchKey;
        }

        /**
         * Changing the shown key also changes how this hint compares in equals.
         */
        public void setShowKey(String showKey) {
            mShowKey = showKey;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SearchHint)) {
                return false;
            }
            SearchHint other = (SearchHint) obj;
            // Each key is compared null-safely, with two nulls counting as equal. For example,
            // ("a", null) equals ("a", null), but ("a", "b") does not equal ("a", null).
            return !(mSearchKey != null ? !mSearchKey.equals(other.mSearchKey) : other.mSearchKey != null)
                    && !(mShowKey != null ? !mShowKey.equals(other.mShowKey) : other.mShowKey != null);
        }
    }
}
