/*
 * Base for a custom entry in the share list: a title with one form of icon (drawable, resource id
 * or icon-font string) and a share Intent built by the subclass. Subclasses implement shareIntent,
 * and the order field drives sorting. The drawable is transient, so it is dropped when the action
 * is serialized.
 */
package com.pelrofen.zdao.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public abstract class ShareAction implements Comparable<ShareAction>,Serializable {
    public String title;
    public int icon = 0;
    public String iconFontStr = null;
    public transient Drawable drawable;
    int order = 0;

    public ShareAction(String title, Drawable drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    public ShareAction(String title, int icoRes) {
        this.title = title;
        icon = icoRes;
    }

    public ShareAction(String title, String iconFontStr) {
        this.title = title;
        this.iconFontStr = iconFontStr;
    }

    protected ShareAction() {

    }

    /**
     * Defaults to the runtime class name, so each subclass gets a distinct id.
     */
    public String getAppId(){
        return getClass().getName();
    }

    /**
     * get Share App Pkg
     * if it belongs to a share app, return pkg,
     * or return null
     * @return string
     */
    public String getAppPkg() {
        return null;
    }

    public abstract Intent shareIntent(Context context, SharedData sharedData);

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "ShareAction(" + order + "|" + title + ")";
    }

    @Override
    public int compareTo(ShareAction another) {
        // Sorts higher order first. With orders 3 and 1, the order-3 action compares as -2 against
        // the other and comes earlier.
        return another.order - order;
    }

    public boolean isCustomized(){
        return true;
    }
}
