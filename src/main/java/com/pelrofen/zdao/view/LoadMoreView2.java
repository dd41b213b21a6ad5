/*
 * Has the same footer states and view ids as LoadMoreView, but is inflated from
 * view_load_more_line, so that layout must hold all three ids.
 */
package com.pelrofen.zdao.view;

import com.pelrofen.zdao.R;

/**
 * The list footer whose end view is a centred "the end" between two lines.
 */
public class LoadMoreView2 extends com.chad.library.adapter.base.loadmore.LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_line;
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
        return R.id.load_more_load_end_view;
    }
}
