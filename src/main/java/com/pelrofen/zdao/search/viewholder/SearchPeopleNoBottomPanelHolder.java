/*
 * Person card variant without the bottom action row. bindItem runs the full parent binding first,
 * then hides the bottom panel and divider and sets the bottom padding from the connection view's
 * visibility.
 */
package com.pelrofen.zdao.search.viewholder;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelrofen.zdao.util.BoundedQueueCache;
import com.pelrofen.zdao.util.CommonUtils;

public class SearchPeopleNoBottomPanelHolder extends SearchPeopleHolder {

    public SearchPeopleNoBottomPanelHolder(View itemView, Context context, BoundedQueueCache recycler) {
        super(itemView, context, recycler);
    }

    public void updatePaddingBottom() {
        if (connectionView != null) {
            int connectionViewVisibility = connectionView.getVisibility();
            // With the connection view visible the card gets no bottom padding; otherwise it gets
            // 15 dp in pixels. Left, top and right padding are always reset to 0.
            int paddingBottom = connectionViewVisibility == View.VISIBLE ? 0 : CommonUtils.dp2px(15.0F);
            itemView.setPadding(0, 0, 0, paddingBottom);
        }
    }

    @Override
    public void bindItem(Object data, int pos, String queryId, Fragment fragment) {
        super.bindItem(data, pos, queryId, fragment);
        if (bottomPanel != null && dividerView != null) {
            bottomPanel.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            updatePaddingBottom();
        }
    }
}
