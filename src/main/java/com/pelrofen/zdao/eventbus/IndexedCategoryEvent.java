/*
 * Bundles a position index with a SearchCategory and a SearchParam in public mutable fields. The
 * constructor's params argument is stored in the field named filter.
 */
package com.pelrofen.zdao.eventbus;

import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;

public class IndexedCategoryEvent {
    public int index;
    public SearchCategory category;
    public SearchParam filter;

    public IndexedCategoryEvent(int index, SearchCategory category, SearchParam params) {
        this.index = index;
        this.category = category;
        this.filter = params;
    }
}
