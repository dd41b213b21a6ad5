/*
 * Holds one menu entry: an id, a title, and either an image URL with extra JSON data or an icon
 * value.
 */
package com.pelrofen.zdao.webview.menu;

import com.google.gson.JsonObject;

public class MenuItem2 {
    private int id;
    private int icon;
    private String title;
    private String imageUrl;
    private boolean showDot;

    private JsonObject extra;

    public MenuItem2(int id, String title, String imageUrl, JsonObject extra) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.extra = extra;
    }

    /**
     * Use this for entries without an image. The adapter shows the icon through
     * TextView.setText(int), so it must be a string resource id.
     */
    public MenuItem2(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public JsonObject getExtra() {
        return extra;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isShowDot() {
        return showDot;
    }
}
