/*
 * Supplies the footer layout and view ids to the list adapter library's load-more footer, using
 * the same layout as LoadMoreView. Only the end view id depends on the mode.
 */
package com.pelrofen.zdao.view;

import com.pelrofen.zdao.R;

/**
 * The list footer with a choice of end: in {@link #MODE_END_TEXT} (the default) "no more data" shows
 * when the list is complete; in {@link #MODE_END_GONE} the footer goes away instead.
 */
public class CustomLoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

    public static final int MODE_END_TEXT = 0;
    public static final int MODE_END_GONE = 1;

    private int mode = MODE_END_TEXT;

    /**
     * The mode is read on each getLoadEndViewId call, so a change takes effect the next time the
     * library asks.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        // In MODE_END_GONE the id is 0 rather than a view in the layout; any other mode value gets
        // the end view.
        return mode == MODE_END_GONE ? 0 : R.id.load_more_load_end_view;
    }
}
