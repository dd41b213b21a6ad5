/*
 * Names what a search is aimed at: a category, a keyword, an optional word, a list position, a
 * selected flag and Bundle extras. The three-string constructor switches the category to COMPANY
 * whenever word is non-empty. Equality depends only on keyword.
 */
package com.pelrofen.zdao.search.entity;

import android.os.Bundle;

import com.pelrofen.zdao.util.CommonUtils;

public class SearchTarget {
    private SearchCategory category;
    private String keyword;
    private String word;
    // Carried in-process only (events); saved history is written without it.
    private transient Bundle extras;
    /**
     * Set only by the (category, keyword, position) constructor; the other constructors leave it
     * 0.
     */
    private int position;
    /**
     * Changed through setSelected and not part of equals, so toggling it does not change which
     * targets compare equal.
     */
    private boolean selected;

    public SearchTarget(SearchCategory category) {
        this.category = category;
    }

    public SearchTarget(SearchCategory category, String keyword, int position) {
        this.category = category;
        this.keyword = keyword;
        this.position = position;
    }

    public SearchTarget(SearchCategory category, String keyword) {
        this.category = category;
        this.keyword = keyword;
    }

    /**
     * When CommonUtils.isEmpty reports word as not empty, the passed category is ignored. For
     * example, (PERSON, "k", "w") yields COMPANY. Otherwise the given category is kept.
     */
    public SearchTarget(SearchCategory category, String keyword, String word) {
        this.word = word;
        if (!CommonUtils.isEmpty(word)) {
            this.category = SearchCategory.COMPANY;
        } else {
            this.category = category;
        }
        this.keyword = keyword;
    }

    public int getPosition() {
        return position;
    }

    public SearchCategory getCategory() {
        return category;
    }

    public void setCategory(SearchCategory category) {
        this.category = category;
    }

    public String getWord() {
        return word;
    }

    public String getKeyword() {
        return keyword;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchTarget)) {
            return false;
        }
        SearchTarget target = (SearchTarget) obj;
        // Only keyword counts. (PERSON, "k") equals (COMPANY, "k"), and two null keywords are
        // equal. Category, word, position, selected and extras are all ignored.
        return keyword != null ? keyword.equals(target.keyword) : target.keyword == null;
    }
}
