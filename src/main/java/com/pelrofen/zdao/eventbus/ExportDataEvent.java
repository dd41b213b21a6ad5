/*
 * Bundles the export view with the target category or module in public, mutable fields; the
 * constructor checks nothing, so either target may be null.
 */
package com.pelrofen.zdao.eventbus;

import android.view.View;

import com.pelrofen.zdao.search.entity.SearchCategory;

/**
 * Asks the result list of a category or module to export its data. The sender disables the export
 * view before posting; the receiver enables it again when it is done.
 */
public class ExportDataEvent {
    /**
     * Kept so that the receiver re-enables the same view the sender disabled.
     */
    public View view;
    public SearchCategory category;
    public String module;

    public ExportDataEvent(View view, SearchCategory category, String module) {
        this.view = view;
        this.category = category;
        this.module = module;
    }
}
