/*
 * Gson target for the JSON a page passes with its setMoreBtn call. Each field is filled from the
 * key named in its SerializedName annotation and keeps its Java default when the key is absent.
 */
package com.pelrofen.zdao.jsbridge.entity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * What a page asks of the "more" button of the web title bar (bridge call setMoreBtn): hide it
 * (type "hidden"), show it as the page's own image, and which menu items it opens. Items in
 * {@code set_items} replace the default menu; items in {@code add_items} come after it. Each item
 * is a JSON object with at least "title" and "image".
 */
public class ItemMoreData implements Serializable {

    @SerializedName("type")
    private String type;

    @SerializedName("more_btn")
    private MoreBtn moreBtn;

    /**
     * A missing "no_item" leaves 0, so isNoItem is false unless the page sends exactly 1.
     */
    @SerializedName("no_item")
    private int noItem;

    /**
     * This list is null, not empty, when the page leaves the key out, so readers must check it
     * before use.
     */
    @SerializedName("set_items")
    private List<JsonObject> setItemList;

    @SerializedName("add_items")
    private List<JsonObject> addItemList;

    /**
     * The raw "type" string; besides "hidden" the class gives no other value a meaning.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MoreBtn getMoreBtn() {
        return moreBtn;
    }

    /** True when the page wants the button without any menu ("no_item" is 1). */
    public boolean isNoItem() {
        return noItem == 1;
    }

    public List<JsonObject> getSetItemList() {
        return setItemList;
    }

    public List<JsonObject> getAddItemList() {
        return addItemList;
    }

    /** The look of the button: an image URL shown in place of the menu icon. */
    public static class MoreBtn implements Serializable {

        @SerializedName("image")
        private String image;

        public String getImage() {
            return image;
        }
    }
}
