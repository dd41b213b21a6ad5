/*
 * Describes one server-configured home page module and builds the provider that renders it. Gson
 * fills the type, id, title and a shared Data payload; getAdapter then picks a BaseHomeProvider
 * subclass from mType and passes this item to it. The nested SearchTabData, ImageContent,
 * ActionItem and SearchHint classes hold tab, image and hint content, and they compare field by
 * field in equals. A null result from getAdapter means this item yields no provider.
 */
package com.pelrofen.zdao.retrofit.entity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.home.adapter.BaseHomeProvider;
import com.pelrofen.zdao.home.adapter.CardProvider;
import com.pelrofen.zdao.home.adapter.CircleScrollProvider;
import com.pelrofen.zdao.home.adapter.CommerceSquareProvider;
import com.pelrofen.zdao.home.adapter.CompanyProvider;
import com.pelrofen.zdao.home.adapter.CompanyTabProvider;
import com.pelrofen.zdao.home.adapter.GridItemProvider;
import com.pelrofen.zdao.home.adapter.HorizontalScrollProvider;
import com.pelrofen.zdao.home.adapter.HybridModuleProvider;
import com.pelrofen.zdao.home.adapter.PersonProvider;
import com.pelrofen.zdao.home.adapter.PersonScrollProvider;
import com.pelrofen.zdao.home.adapter.PersonTabProvider;
import com.pelrofen.zdao.home.adapter.PureTextProvider;
import com.pelrofen.zdao.home.adapter.ScrollCardProvider;
import com.pelrofen.zdao.util.AppConfigUtil;

import java.io.Serializable;
import java.util.List;

public class HomeConfigItem implements Serializable {

    /**
     * Known values of the JSON "type" field; TYPE_HEADER and TYPE_LEVITATION have no case in
     * getAdapter, so getAdapter returns null for them.
     */
    public static final String TYPE_HEADER = "header";
    public static final String TYPE_CIRCLE_SCROLL = "circle_scroll";
    public static final String TYPE_LEVITATION = "float";
    public static final String TYPE_GRID = "grid";
    public static final String TYPE_PERSON = "person";
    public static final String TYPE_PERSON_SCROLL = "person_scroll";
    public static final String TYPE_PERSON_TAB = "person_tab";
    public static final String TYPE_COMPANY = "company";
    public static final String TYPE_COMPANY_TAB = "company_tab";
    public static final String TYPE_CARD = "card";
    public static final String TYPE_SCROLL_CARD = "scroll_card";
    public static final String TYPE_HOR_SCROLL = "horizontal_scroll";
    public static final String TYPE_HYBRID = "hybrid_module";
    public static final String TYPE_COMMERCE_SQUARE = "commerce_square";
    public static final String TYPE_PRUE_TEXT = "pure_text";

    /**
     * Compared by exact, case-sensitive string match against the TYPE_ constants in getAdapter's
     * switch.
     */
    @SerializedName("type")
    private String mType;
    /**
     * Also the key passed to AppConfigUtil.isCardClosed for card items.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("title")
    private String mTitle;

    /**
     * One payload class serves every module type; fields that a type does not send stay null or
     * zero.
     */
    @SerializedName("data")
    private Data mData;

    public String getType() {
        return mType;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public Data getData() {
        return mData;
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
     * Creates a new provider on each call from the given context and this item. It returns null
     * for a null type, for a type with no case such as "header" or "float", and for a card whose
     * id is reported closed. For example, "grid" yields a GridItemProvider, while "card" with a
     * closed id yields null.
     */
    public BaseHomeProvider getAdapter(Context context) {
        BaseHomeProvider homeAdapter = null;
        // This guard is required because a switch on a null String throws NullPointerException.
        if (mType == null) return homeAdapter;

        switch (mType) {
            case TYPE_GRID:
                homeAdapter = new GridItemProvider(context, this);
                break;
            case TYPE_PERSON:
                homeAdapter = new PersonProvider(context, this);
                break;
            case TYPE_PERSON_SCROLL:
                homeAdapter = new PersonScrollProvider(context, this);
                break;
            case TYPE_PERSON_TAB:
                homeAdapter = new PersonTabProvider(context, this);
                break;
            case TYPE_COMPANY:
                homeAdapter = new CompanyProvider(context, this);
                break;
            case TYPE_COMPANY_TAB:
                homeAdapter = new CompanyTabProvider(context, this);
                break;
            // This is the only case with a condition: the closed check runs on each call, before
            // any CardProvider is created.
            case TYPE_CARD:
                // 如果在AppConfigUtil中配置了关闭这种item，就不进行显示
                if (!AppConfigUtil.isCardClosed(context, getId())) {
                    homeAdapter = new CardProvider(context, this);
                }
                break;
            case TYPE_HOR_SCROLL:
                homeAdapter = new HorizontalScrollProvider(context, this);
                break;
            case TYPE_CIRCLE_SCROLL:
                homeAdapter = new CircleScrollProvider(context, this);
                break;
            case TYPE_SCROLL_CARD:
                homeAdapter = new ScrollCardProvider(context, this);
                break;
            case TYPE_PRUE_TEXT:
                homeAdapter = new PureTextProvider(context, this);
                break;
            case TYPE_HYBRID:
                homeAdapter = new HybridModuleProvider(context, this);
                break;
            case TYPE_COMMERCE_SQUARE:
                homeAdapter = new CommerceSquareProvider(context, this);
                break;
            // Unrecognized types leave homeAdapter null instead of throwing, so an unknown server
            // type produces no provider.
            default:
                break;
        }
        return homeAdapter;
    }

    /**
     * Holds every field that any module type may use; which ones are filled depends on what the
     * server sends for that item.
     */
    public static class Data implements Serializable {
        @SerializedName("more_url")
        private String mMoreUrl;
        /**
         * HomeGridData items in JSON order; null when "data_list" is absent.
         */
        @SerializedName("data_list")
        private HomeGridData[] mDataList;

        /**
         * Read as a double straight from "wh"; it is 0.0 when absent.
         */
        @SerializedName("wh")
        private double mWh;

        @SerializedName("margin_top")
        private int marginTop;

        /**
         * Kept as the raw int flag: only 1 counts as closable, and any other value, including the
         * default 0, does not.
         */
        @SerializedName("close_able")
        private int isCloseAble;
        @SerializedName("more_title")
        private String mMoreTitle;
        /**
         * The value is 0 when "column" is absent, and the getter applies no default of its own.
         */
        @SerializedName("column")
        private int mColumn;

        @SerializedName("person")
        private SearchTabData person;
        @SerializedName("company")
        private SearchTabData company;
        @SerializedName("product")
        private SearchTabData product;

        /**
         * Read from "data_list_2" as an outer list of groups, where each group is an inner list of
         * ImageContent entries.
         */
        @SerializedName("data_list_2")
        private List<List<ImageContent>> commerceSquareData;

        public SearchTabData getCompany() {
            return company;
        }

        public SearchTabData getProduct() {
            return product;
        }

        public SearchTabData getPerson() {
            return person;
        }

        public int getColumn() {
            return mColumn;
        }

        public String getMoreTitle() {
            return mMoreTitle;
        }

        public String getMoreUrl() {
            return mMoreUrl;
        }

        public HomeGridData[] getDataList() {
            return mDataList;
        }

        /**
         * For example, close_able 1 gives true, while 0 or 2 gives false.
         */
        public boolean isCloseAble() {
            return isCloseAble == 1;
        }

        public double getWh() {
            return mWh;
        }

        public int getMarginTop() {
            return marginTop;
        }

        public List<List<ImageContent>> getCommerceSquareData() {
            return commerceSquareData;
        }
    }

    /**
     * Tab configuration with public fields that are read directly, with no getters.
     */
    public static class SearchTabData implements Serializable {
        @SerializedName("tab")
        public String tab;
        @SerializedName("search_hint")
        public String searchHint;
        @SerializedName("search_hint_list")
        public List<SearchHint> searchHintList;
        /**
         * Rows of action items: an outer list whose elements are lists of ActionItem.
         */
        @SerializedName("tips")
        public List<List<ActionItem>> tips;


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o instanceof SearchTabData) {
                SearchTabData item = (SearchTabData) o;
                // Each clause treats null as equal only to null. The nested lists compare through
                // List.equals, element by element in order, which in turn uses SearchHint.equals
                // and ActionItem.equals.
                return (((this.searchHintList != null) ? this.searchHintList.equals(item.searchHintList) : (item.searchHintList == null))
                        && ((this.tab != null) ? this.tab.equals(item.tab) : (item.tab == null))
                        && ((this.searchHint != null) ? this.searchHint.equals(item.searchHint) : (item.searchHint == null))
                        && ((this.tips != null) ? this.tips.equals(item.tips) : (item.tips == null)));
            } else {
                return false;
            }
        }
    }

    /**
     * Content for one image entry, with public fields that are read directly.
     */
    public static class ImageContent implements Serializable {
        @SerializedName("content")
        public String content;

        @SerializedName("pre_content")
        public String preContent;

        @SerializedName("sub_title")
        public String subTitle;
        @SerializedName("vkey")
        public String vkey;
        @SerializedName("image_urls")
        public List<String> imageUrls;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o instanceof ImageContent) {
                ImageContent item = (ImageContent) o;
                // Uses the same null-safe pattern over all five fields; imageUrls compares strings
                // in order, so the same URLs in a different order are unequal.
                return (((this.imageUrls != null) ? this.imageUrls.equals(item.imageUrls) : (item.imageUrls == null))
                        && ((this.preContent != null) ? this.preContent.equals(item.preContent) : (item.preContent == null))
                        && ((this.vkey != null) ? this.vkey.equals(item.vkey) : (item.vkey == null))
                        && ((this.subTitle != null) ? this.subTitle.equals(item.subTitle) : (item.subTitle == null))
                        && ((this.content != null) ? this.content.equals(item.content) : (item.content == null)));
            } else {
                return false;
            }
        }
    }

    public static class ActionItem implements Serializable {
        @SerializedName("image_url")
        public String imageUrl;

        @SerializedName("key")
        public String key;
        @SerializedName("value")
        public String value;
        @SerializedName("url")
        public String url;


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o instanceof ActionItem) {
                ActionItem item = (ActionItem) o;
                // All four fields must match, and null matches only null.
                return (((this.url != null) ? this.url.equals(item.url) : (item.url == null))
                        && ((this.key != null) ? this.key.equals(item.key) : (item.key == null))
                        && ((this.value != null) ? this.value.equals(item.value) : (item.value == null))
                        && ((this.imageUrl != null) ? this.imageUrl.equals(item.imageUrl) : (item.imageUrl == null)));
            } else {
                return false;
            }
        }
    }

    /**
     * Two strings read through getters, unlike the public fields of the sibling nested classes.
     */
    public static class SearchHint implements Serializable {
        @SerializedName("search_key")
        private String mSearchKey;
        @SerializedName("show_key")
        private String mShowKey;

        public String getSearchKey() {
            return mSearchKey;
        }

        public String getShowKey() {
            return mShowKey;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SearchHint)) return false;
            SearchHint that = (SearchHint) o;
            // Both keys must match, and null equals only null, so a hint with a null show_key
            // differs from one whose show_key is an empty string.
            return (mSearchKey != null ? mSearchKey.equals(that.mSearchKey) : that.mSearchKey == null) && (mShowKey != null ? mShowKey.equals(that.mShowKey) : that.mShowKey == null);
        }
    }
}
