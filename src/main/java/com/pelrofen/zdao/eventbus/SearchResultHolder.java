/*
 * Declares one getSearchResult accessor typed to return a SearchTarget.
 */
package com.pelrofen.zdao.eventbus;

import com.pelrofen.zdao.search.entity.SearchTarget;

public class SearchResultHolder {
    public SearchTarget getSearchResult() {
        throw null;
    }
}
