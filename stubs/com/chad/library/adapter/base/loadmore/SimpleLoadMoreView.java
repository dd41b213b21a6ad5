// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which the registry
// does not serve with this API. Written from the program's callers.
package com.chad.library.adapter.base.loadmore;

import com.pelrofen.zdao.R;

/** The adapter's default load-more footer: a spinner, "tap to retry" and "no more". */
public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        // The layout and its view ids come from the app's own resources here; the library ships
        // its own footer layout and ids.
        return R.layout.quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.quick_load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.quick_load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.quick_load_more_load_end_view;
    }
}
