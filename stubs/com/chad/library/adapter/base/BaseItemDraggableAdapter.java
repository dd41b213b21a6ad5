// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which the registry
// does not serve with this API. Written from the program's callers.
package com.chad.library.adapter.base;

import java.util.List;

/** A {@link BaseQuickAdapter} whose rows the library lets reorder; the program uses it as a plain list. */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * No drag or swipe support in this stub, unlike the library class.
     */
    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
