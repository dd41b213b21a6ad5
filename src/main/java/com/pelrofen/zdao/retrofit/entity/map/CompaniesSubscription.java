/*
 * Serializable title and content pair read by Gson, with colour variants that turn brace-marked
 * spans into HTML font tags for display.
 */
package com.pelrofen.zdao.retrofit.entity.map;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompaniesSubscription implements Serializable {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("content")
    private String mContent;

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public String toString() {
        return "CompaniesSubscription{" +
                "mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                '}';
    }

    /**
     * Each "{" becomes an opening font tag in the given colour and each "}" becomes "</font>";
     * e.g. color "#FF0000" turns "Get {3} new" into "Get <font color='#FF0000'>3</font> new". A
     * null or empty title gives null.
     */
    public String getTitle(String color){
        return !TextUtils.isEmpty(getTitle()) ? getTitle().replaceAll("\\{","<font color='" + color + "'>")
                .replaceAll("\\}", "</font>") : null;
    }

    /**
     * Same rewriting applied to the content; braces are escaped because replaceAll takes a regex.
     */
    public String getContent(String color){
        return !TextUtils.isEmpty(getContent()) ? getContent().replaceAll("\\{","<font color='" + color + "'>")
                .replaceAll("\\}", "</font>") : null;
    }

}
