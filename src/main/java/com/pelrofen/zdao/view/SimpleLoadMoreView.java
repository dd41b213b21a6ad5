/*
 * Supplies the load-more footer of BaseRecyclerViewAdapterHelper with its layout and the ids of
 * its loading view and its load-failed view inside that layout.
 */
package com.pelrofen.zdao.view;

import com.pelrofen.zdao.R;

/**
 * A footer that only shows loading and "tap to try again": with no end view, the footer goes away once there is no more data.
 */
public class SimpleLoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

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
        return 0;
    }
}
