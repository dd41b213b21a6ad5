/*
 * Computes per-item offsets that give a fixed-column grid even gaps. Each item's column comes from
 * its adapter position modulo spanCount, and the column decides how the spacing is split between
 * the item's left and right sides.
 */
package com.pelrofen.zdao.enterprise.looking;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdges) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdges;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int column = pos % spanCount;

        if (includeEdge) {
            // With edges, left shrinks and right grows by column. For spanCount 2 and spacing 10,
            // column 0 gets left 10 and right 5, and column 1 gets left 5 and right 10, so the
            // outer edges and the middle gap (5 + 5) all come to 10.
            outRect.left = spacing - (column * spacing / spanCount);
            outRect.right = (column + 1) * spacing / spanCount;

            if (pos < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges, the same numbers give column 0 left 0 and right 5, and column 1 left
            // 5 and right 0. Only rows after the first get top spacing here.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (pos >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
