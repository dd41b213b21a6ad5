/*
 * Describes a navigation-bar button from bridge params: type, title, title_color, icon and
 * hide_border. Type, title and colour can be changed after parsing, while icon and hide_border are
 * read-only.
 */
package com.pelrofen.zdao.jsbridge.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SetNavBtnData implements Serializable {

    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("title_color")
    private String titleColor;
    @SerializedName("icon")
    private String mIcon;
    @SerializedName("hide_border")
    private int hideBorder;

    public String getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getType() {
        return type;
    }

    /**
     * hide_border is an int flag: only exactly 1 hides the border, while 0, 2 or a missing field
     * (default 0) do not.
     */
    public boolean isHideBorder() {
        return hideBorder == 1;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Whether the page asked for anything to be shown: a type, a title or an icon. */
    public boolean hasContent() {
        // A non-empty title_color alone still counts as no content.
        return !TextUtils.isEmpty(type) || !TextUtils.isEmpty(mTitle) || !TextUtils.isEmpty(mIcon);
    }
}
