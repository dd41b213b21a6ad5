/*
 * The Builder converts dp spacings to px once. The constructor adds the line room into each gap
 * and creates a paint only when a colour and a positive stroke width were given. getItemOffsets
 * spreads each horizontal gap over the cells of a row so that every cell loses the same width, and
 * puts the vertical gap above every row except the first. onDraw walks the visible children and
 * draws lines centred in those gaps. Column and row are taken as position % spanCount and position
 * / spanCount, which counts each item as one cell.
 */
package com.pelrofen.zdao.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing and optional lines for a grid list. Cells are pushed apart by the horizontal and vertical
 * spacing (dp) plus the line width (px); with a colour, a line of that colour (stroke width px) is
 * drawn in each gap between cells, stopping {@code paddingSize} px short of the cell ends, and one
 * above the first row when a head line is wanted. Built with {@link Builder}.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalGap;
    private final int verticalGap;
    private final int padding;
    private final boolean needHead;
    private final int headSize;
    private final Paint paint;

    private GridSpaceDecoration(Builder builder) {
        float density = builder.density;
        // For example, density 2, a horizontal spacing of 5 dp and a widthPx of 1 give a
        // horizontalGap of 11 px.
        int lineWidth = Math.round(builder.widthPx);
        this.horizontalGap = Math.round(builder.horizontalSpacingDp * density) + lineWidth;
        this.verticalGap = Math.round(builder.verticalSpacingDp * density) + lineWidth;
        this.padding = builder.paddingSize;
        this.needHead = builder.needHead;
        // The head room is the larger of the line room and the stroke, and it is 0 without a head
        // line, so the first row then starts at the top.
        this.headSize = needHead ? Math.max(lineWidth, Math.round(builder.strokeWidthPx)) : 0;
        // Without a paint, onDraw returns at once, but the spacing still applies.
        if (builder.hasColor && builder.strokeWidthPx > 0) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(builder.color);
            paint.setStrokeWidth(builder.strokeWidthPx);
            paint.setStyle(Paint.Style.STROKE);
        } else {
            paint = null;
        }
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any layout manager other than a grid is treated as a single column.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = spanCount(parent);
        int column = position % spanCount;
        int row = position / spanCount;
        // For example, with 3 spans and a gap of 12: column 0 gets left 0 and right 8, column 1
        // gets 4 and 4, and column 2 gets 8 and 0. Every cell loses 8 px, and each gap between
        // cells is 8 + 4 = 12.
        outRect.left = column * horizontalGap / spanCount;
        outRect.right = horizontalGap - (column + 1) * horizontalGap / spanCount;
        // No bottom offset is set, so the last row ends at the list's bottom edge.
        outRect.top = row > 0 ? verticalGap : headSize;
        outRect.bottom = 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        int spanCount = spanCount(parent);
        // The state's count covers all items, not just the visible children, so the last row is
        // found correctly.
        int itemCount = state.getItemCount();
        // For example, 7 items in 3 spans give a lastRow of 2.
        int lastRow = (itemCount - 1) / spanCount;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int column = position % spanCount;
            int row = position / spanCount;
            // No vertical line follows the last column or the last item; for example, with 7 items
            // in 3 spans, item 6 sits in column 0 and has nothing to its right.
            if (column < spanCount - 1 && position < itemCount - 1) {
                // the gap to the next cell is this cell's right offset plus the next one's left: horizontalGap
                float x = child.getRight() + horizontalGap / 2f;
                // The padding shortens the line at both ends.
                c.drawLine(x, child.getTop() + padding, x, child.getBottom() - padding, paint);
            }
            // A horizontal line goes under every row except the last.
            if (row < lastRow) {
                float y = child.getBottom() + verticalGap / 2f;
                c.drawLine(child.getLeft() + padding, y, child.getRight() - padding, y, paint);
            }
            // The head line spans the full cell width with no padding and is centred in the head
            // room above the first row.
            if (row == 0 && needHead) {
                float y = child.getTop() - headSize / 2f;
                c.drawLine(child.getLeft(), y, child.getRight(), y, paint);
            }
        }
    }

    public static class Builder {
        private final float density;
        private float horizontalSpacingDp;
        private float verticalSpacingDp;
        /**
         * Defaults to 0; hasColor records whether color() was called, so setting a transparent
         * colour still counts.
         */
        private int color;
        private boolean hasColor;
        private float widthPx;
        private float strokeWidthPx;
        private int paddingSize;
        /**
         * True by default, so head room and a head line are present unless they are turned off.
         */
        private boolean needHead = true;

        public Builder(Context context) {
            this.density = context.getResources().getDisplayMetrics().density;
        }

        public Builder setHorizontalSpacing(float dp) {
            this.horizontalSpacingDp = dp;
            return this;
        }

        public Builder setVerticalSpacing(float dp) {
            this.verticalSpacingDp = dp;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            this.hasColor = true;
            return this;
        }

        /** Room (px) kept between cells for the line. */
        public Builder widthPx(float widthPx) {
            this.widthPx = widthPx;
            return this;
        }

        /** Thickness (px) of the line drawn. */
        public Builder strokeWidthPx(float strokeWidthPx) {
            this.strokeWidthPx = strokeWidthPx;
            return this;
        }

        /** How far (px) lines stop short of the cell ends. */
        public Builder paddingSize(int paddingSize) {
            this.paddingSize = paddingSize;
            return this;
        }

        /** Whether a line runs above the first row. */
        public Builder isNeedHead(boolean needHead) {
            this.needHead = needHead;
            return this;
        }

        public GridSpaceDecoration build() {
            return new GridSpaceDecoration(this);
        }
    }
}
