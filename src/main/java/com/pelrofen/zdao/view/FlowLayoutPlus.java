/*
 * Arranges children left to right in wrapped rows, with a cap on the number of rows. onMeasure
 * does all the placement work: it measures each child, packs children into rows that fit the width
 * minus padding, records one Rect per placed child in childRects, and sets the view's own size.
 * onLayout only replays those rects, so it depends on a measure pass having run first. Rects are
 * reused through a pool between passes. When the row cap is reached, the listener is told and the
 * children left over are laid out at zero size.
 */
package com.pelrofen.zdao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FlowLayoutPlus extends ViewGroup {
    /**
     * Bit flags read in onMeasure: bit 2 centers each row horizontally and bit 4 centers each
     * child vertically within its row. The default value sets neither bit, so rows start at the
     * left padding and children sit at the row top.
     */
    private int gravity = 1;
    /**
     * Maximum number of rows to build; MAX_VALUE leaves rows effectively unlimited.
     */
    private int lineNum = Integer.MAX_VALUE;
    /**
     * Positions from the last measure pass, indexed in step with the children, GONE children
     * included. Children cut off by the row cap have no entry.
     */
    private List<Rect> childRects = new ArrayList<Rect>();
    /**
     * Rects returned by recycleRects and handed out again by getInitialRect, so a measure pass
     * does not allocate a new Rect per child.
     */
    private Queue<Rect> rectPool = new LinkedList<Rect>();
    /**
     * Scratch list of the children accepted into the row being built; it is cleared at the start
     * of every row.
     */
    private List<View> lineViews = new ArrayList<View>(5);
    private OverflowListener listener;

    public FlowLayoutPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayoutPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children must carry margin params because onMeasure casts every child's params to
        // MarginLayoutParams.
        return super.checkLayoutParams(p) && p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Moves every rect into the pool and empties the list, so the next pass rebuilds positions
     * from nothing.
     */
    private synchronized void recycleRects(List<Rect> rects) {
        for (Rect rect : rects) {
            rectPool.offer(rect);
        }
        rects.clear();
    }

    /**
     * Pooled rects still hold the previous pass's bounds, so they are zeroed before reuse.
     */
    private synchronized Rect getInitialRect() {
        if (rectPool.isEmpty()) {
            return new Rect();
        } else {
            Rect rect = rectPool.poll();
            rect.setEmpty();
            return rect;
        }
    }

    public int getLineNum() {
        return lineNum;
    }

    public OverflowListener getListener() {
        return listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Index i beyond childRects.size() means the child fell past the row cap, so it gets a
        // zero-size box.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i < childRects.size()) {
                Rect childRect = childRects.get(i);
                child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
            } else {
                child.layout(0, 0, 0, 0);
            }
        }
    }

    /**
     * When true, the last child of the last row is stretched so its right edge reaches widthMax.
     */
    private boolean fillLeft = false;

    @SuppressLint("RtlHardcoded")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row width budget, excluding horizontal padding.
        int widthMax = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightMax = MeasureSpec.getSize(heightMeasureSpec);
        int heightNeed = getPaddingTop() + getPaddingBottom();
        int childTop = getPaddingTop();
        int childLeft;
        int childRight = 0;
        int lineWidth = 0;
        int lineHeightMax = 0;
        int childIdx = 0;
        int totalCount = getChildCount();
        int lineIdx = 1;

        recycleRects(childRects);
        LINE_LOOP:
        while (childIdx < totalCount) {
            // Rows are numbered from 1. With lineNum 2, the loop stops before building row 3,
            // calls the listener and leaves childRects shorter than the child count.
            if (lineIdx > lineNum) {
                // 如果当前的行数大于限制，退出
                if (getListener() != null) {
                    getListener().onOverflow();
                }
                break LINE_LOOP;
            }
            lineViews.clear();
            lineWidth = 0;
            lineHeightMax = 0;
            // The loop continues from childIdx, so the child that overflowed the previous row
            // starts this one.
            for (; childIdx < totalCount; childIdx++) {
                View childView = getChildAt(childIdx);
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
                int childWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                // A child wider than the whole row is counted as exactly widthMax when it comes
                // first in a row. Without this clamp the row would break with nothing in it and
                // childIdx would never advance.
                if (lineWidth == 0 && childWidth > widthMax) { //单个宽度大于最大宽度
                    childWidth = widthMax;
                }
                lineWidth += childWidth; //每一行的总宽度
                // Example: with widthMax 300, children of 120 and 150 sum to 270. A third child of
                // 50 makes 320, so it is taken back out and begins the next row.
                if (lineWidth > widthMax) { //超出最大范围了
                    lineWidth -= childWidth;
                    break; //换行
                }
                lineHeightMax = Math.max(lineHeightMax, childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                lineViews.add(childView);
            }
            // With an exact width the row space is the full width. Otherwise it is the widest row
            // so far, which also becomes the measured width.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                childRight = widthMax;
            } else {
                childRight = Math.max(childRight, lineWidth);
            }
            heightNeed += lineHeightMax;
            childLeft = getPaddingLeft();
            // Centering offset: widthMax 300 and lineWidth 270 start the row at 15 plus the left
            // padding.
            if ((gravity & 2) == 2) { //水平居中
                childLeft = (childRight - lineWidth) / 2 + getPaddingLeft();
            }
            boolean gravityVertical = (gravity & 4) == 4; //高度居中

            int lineChildIdx = 0;
            // 本行可见子控件的最大底部，作为下一行的顶部
            int lineBottom = 0;
            // A rect is added for every child, GONE ones too, so that childRects stays indexed
            // like getChildAt for onLayout.
            for (View child : lineViews) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                Rect rect = getInitialRect();
                childRects.add(rect);
                lineChildIdx++;
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                int top = 0;
                if (gravityVertical) {
                    // Vertical centering: in a row 60 tall, a child taking 40 including margins is
                    // pushed down by 10.
                    top = (lineHeightMax - child.getMeasuredHeight() - lp.topMargin - lp.bottomMargin) / 2;
                }
                int lc = childLeft + lp.leftMargin;
                int tc = childTop + lp.topMargin + top;
                int rc = lc + child.getMeasuredWidth();
                // True only for the final view of the last row, because childIdx reaches
                // totalCount only after the inner loop has consumed every child.
                if (childIdx == totalCount && lineChildIdx == lineViews.size() && fillLeft) {
                    rc = widthMax;
                }
                int bc = tc + child.getMeasuredHeight();
                rect.set(lc, tc, rc, bc);

                childLeft = rc + lp.rightMargin;
                lineBottom = Math.max(lineBottom, bc + lp.bottomMargin);
            }
            lineIdx++;
            // The next row starts at the lowest bottom edge, margin included, among this row's
            // visible children.
            childTop = lineBottom;
        }

        // In non-exact modes, the width becomes the widest row and the height becomes the row
        // heights summed plus the vertical padding.
        widthMax = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthMax : childRight;
        heightMax = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMax : heightNeed;
        setMeasuredDimension(widthMax + getPaddingLeft() + getPaddingRight(), heightMax);
    }

    /**
     * Takes effect on the next measure pass; this setter does not request one.
     */
    public void setFillLeft(boolean fillLeft) {
        this.fillLeft = fillLeft;
    }

    /**
     * Like setFillLeft, this only stores the value and does not request a new layout.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setLineNum(int lineNum) {
        // An unchanged value returns early, which avoids a needless requestLayout.
        if (lineNum == this.lineNum) {
            return;
        }
        this.lineNum = lineNum;
        requestLayout();
    }

    public void setListener(OverflowListener listener) {
        this.listener = listener;
    }

    /**
     * Fired from onMeasure whenever children remain after the row cap, so it can fire again on
     * every measure pass.
     */
    public interface OverflowListener {
        void onOverflow();
    }
}
