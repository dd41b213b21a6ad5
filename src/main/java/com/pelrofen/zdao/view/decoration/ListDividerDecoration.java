/*
 * Reserves room around each row of a linear RecyclerView and paints a divider drawable into it.
 * getItemOffsets and onDraw make the same leading and trailing decision for each adapter position,
 * so the painted strips land in the space that was reserved. Both read the thickness through
 * dividerSize. A missing or zero-sized divider turns the decoration off.
 */
package com.pelrofen.zdao.view.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider drawable between the rows of a linear list, vertical or horizontal. Built from a colour
 * it is a 1px line inset by left and right margins; built from an orientation it uses the theme's
 * list divider until {@link #setDrawable} gives another, and may also draw one above the first row
 * and one after the last.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Not final because setDrawable may replace it. It is null when the theme has no list divider,
     * and then nothing is reserved or drawn.
     */
    private Drawable divider;
    private final int orientation;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;
    private final int leftMargin;
    private final int rightMargin;
    /**
     * Scratch rect that onDraw fills with each child's bounds, so no new Rect is made per child on
     * every frame.
     */
    private final Rect bounds = new Rect();

    /** A 1px line of {@code color} between rows of a vertical list, inset by the margins. */
    public ListDividerDecoration(Context context, int leftMargin, int rightMargin, int color) {
        ColorDrawable drawable = new ColorDrawable(color);
        // A ColorDrawable reports no intrinsic size, so it is wrapped to report 1px, which
        // dividerSize then returns as the line's thickness.
        this.divider = new SizedDrawable(drawable, 1);
        this.orientation = LinearLayoutManager.VERTICAL;
        this.showFirstDivider = false;
        this.showLastDivider = false;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    /** The theme's list divider for a list of this orientation, optionally before the first and after the last row. */
    public ListDividerDecoration(Context context, int orientation, boolean showFirstDivider, boolean showLastDivider) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        this.divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
        this.leftMargin = 0;
        this.rightMargin = 0;
    }

    /**
     * Null is rejected, so a divider set here cannot be switched off. Nothing is invalidated here,
     * so the new drawable shows on the list's next layout and draw.
     */
    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        this.divider = drawable;
    }

    /**
     * Thickness along the scroll axis: the drawable's height for vertical lists and its width for
     * horizontal ones. A drawable with no intrinsic size reports -1, which callers treat like 0.
     */
    private int dividerSize() {
        if (divider == null) {
            return 0;
        }
        return orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        // Cleared first because the Rect may still hold an earlier item's values, and each early
        // return below must leave no offset.
        outRect.set(0, 0, 0, 0);
        int size = dividerSize();
        if (size <= 0) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean first = position == 0 && showFirstDivider;
        // Every row but the last gets a trailing divider, and the last gets one only with
        // showLastDivider. With 5 items, positions 0 to 3 always get one and position 4 depends on
        // the flag.
        boolean after = position < state.getItemCount() - 1 || showLastDivider;
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = first ? size : 0;
            outRect.bottom = after ? size : 0;
        } else {
            outRect.left = first ? size : 0;
            outRect.right = after ? size : 0;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null || parent.getLayoutManager() == null || dividerSize() <= 0) {
            return;
        }
        int size = dividerSize();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // These bounds include the decoration offsets and the child's margins, so the reserved
            // strips sit at their edges.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            boolean first = position == 0 && showFirstDivider;
            boolean after = position < state.getItemCount() - 1 || showLastDivider;
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line spans the list's inner width less the margins. With width 1080, padding
                // 0 and margins 48 and 16, it runs from x 48 to 1064.
                int left = parent.getPaddingLeft() + leftMargin;
                int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
                if (first) {
                    divider.setBounds(left, bounds.top, right, bounds.top + size);
                    divider.draw(c);
                }
                if (after) {
                    // Translation is added so the trailing divider follows an animated row. For
                    // example, bottom 300, size 1 and translationY 12.4 draw it from 311 to 312.
                    int bottom = bounds.bottom + Math.round(child.getTranslationY());
                    divider.setBounds(left, bottom - size, right, bottom);
                    divider.draw(c);
                }
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                if (first) {
                    divider.setBounds(bounds.left, top, bounds.left + size, bottom);
                    divider.draw(c);
                }
                if (after) {
                    int right = bounds.right + Math.round(child.getTranslationX());
                    divider.setBounds(right - size, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
    }

    /** A colour drawable that reports a fixed thickness both ways. */
    private static final class SizedDrawable extends android.graphics.drawable.DrawableWrapper {
        /**
         * Thickness returned for both intrinsic width and height. The bounds set in onDraw decide
         * how long the line is.
         */
        private final int size;

        SizedDrawable(Drawable drawable, int size) {
            super(drawable);
            this.size = size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }
    }
}
