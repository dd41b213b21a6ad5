/*
 * Mutable holder of a SearchCategory, a keyword and a View, all public and initially null.
 */
package com.pelrofen.zdao.eventbus;

import android.view.View;

import com.pelrofen.zdao.search.entity.SearchCategory;

public class SearchCategoryEvent {
    public SearchCategory category;
    public String keyword;
    public View view;
}
