package com.pelrofen.zdao.eventbus;

import android.view.View;

import com.pelrofen.zdao.search.entity.SearchCategory;

/**
 * Export request from a search result's export row. The sender disables the export view before
 * posting and fills the fields; the receiver enables the view again.
 */
public class SearchExportEvent {
    public View exportView;
    public SearchCategory category;
    public String entityName;

    public SearchExportEvent() {
    }
}
