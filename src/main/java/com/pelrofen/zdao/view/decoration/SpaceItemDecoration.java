/*
 * Adds a gap under every row of a vertical list except the last. In colour mode it also paints a
 * filled strip of the same height just under each of those rows. getItemOffsets and onDraw both
 * ask hasDividerBelow, so the space and the strip go to the same rows. The space-only mode stores
 * the gap in dividerHeight and leaves paint null, which onDraw reads as nothing to draw.
 */
package com.pelrofen.zdao.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Separates the rows of a vertical list. With only a space the rows are pushed apart by that gap;
 * with a colour a line of that colour (1px unless a height is given) is drawn between the rows,
 * inset from the left and right edges by the given margins. Nothing is added after the last row.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int leftMargin;
    private final int rightMargin;
    private final int dividerHeight;
    private final Paint paint;

    /** A transparent gap of {@code space} pixels between rows. */
    public SpaceItemDecoration(int space) {
        this.leftMargin = 0;
        this.rightMargin = 0;
        // The gap keeps the raw value, so a space of 0 gives no gap. Only the colour constructor
        // clamps it.
        this.dividerHeight = space;
        this.paint = null;
    }

    /** A 1px line of {@code color} between rows, inset by the margins. */
    public SpaceItemDecoration(int leftMargin, int rightMargin, int color) {
        this(leftMargin, rightMargin, color, 1);
    }

    /** A line of {@code color}, {@code height} pixels high, between rows, inset by the margins. */
    public SpaceItemDecoration(int leftMargin, int rightMargin, int color, int height) {
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        // A colour line is always at least 1px, so a height of 0 or less becomes 1.
        this.dividerHeight = Math.max(height, 1);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        if (hasDividerBelow(view, parent, state)) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDividerBelow(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin and follows its vertical
            // translation. Bottom 200, bottomMargin 8 and height 2 give a rect from 208 to 210.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }

    private static boolean hasDividerBelow(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last adapter row gets no gap and no line. So does any view with no adapter position,
        // such as one being removed.
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }
}
