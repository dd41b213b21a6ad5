/*
 * Wraps children left to right into rows, starting a new row when the next child, margins
 * included, would pass the width inside the padding. onMeasure runs the wrapping to size the
 * layout as its widest row by the sum of row heights. onLayout repeats the same wrapping on the
 * measured sizes, stores the rows in lines and lineHeights, then positions each row's children,
 * centring each one vertically in its row. With lineNum set to 1 only one row is kept: children
 * that do not fit are skipped when measuring and given an empty frame in layout, while later
 * narrower children can still fill the row.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Only the value 1 changes behaviour; any other value lets rows grow without limit.
     */
    private int lineNum = 0;
    /**
     * Rows of children and their heights, rebuilt on every onLayout.
     */
    private List<List<View>> lines = null;
    private List<Integer> lineHeights = null;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLists();
    }

    private void initLists() {
        lines = new ArrayList<List<View>>();
        lineHeights = new ArrayList<Integer>();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    public int getLineNum() {
        return this.lineNum;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        if (count > 0) {
            int y = getPaddingTop();
            int curX = getPaddingLeft();
            int rightLimit = getWidth() - getPaddingRight();
            lines.clear();
            lineHeights.clear();
            int lineWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int lineHeight = 0;
            List<View> lineViews = new ArrayList<View>();
            int used = 0;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE)
                    continue;
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                MarginLayoutParams lp = null;
                final ViewGroup.LayoutParams childLp = child.getLayoutParams();
                if (childLp != null) {
                    if (childLp instanceof MarginLayoutParams) {
                        lp = (MarginLayoutParams) childLp;
                        childWidth += lp.leftMargin + lp.rightMargin;
                        childHeight += lp.topMargin + lp.bottomMargin;
                    }
                }

                // Unless lineNum is 1, a child wider than the whole line still gets a line of its
                // own; an empty first line is recorded when the first child overflows.
                if (used + childWidth > lineWidth) {
                    if (this.lineNum == 1) {
                        // A zero-size frame keeps the overflowing child from showing in the single
                        // row.
                        child.layout(0, 0, 0, 0);
                        continue;
                    }
                    lineHeights.add(lineHeight);
                    lines.add(lineViews);
                    used = 0;
                    lineHeight = 0;
                    lineViews = new ArrayList<View>();
                }
                // Example with 300 px of room and children 120, 120 and 100 px wide including
                // margins: the first two fill 240 px, the third would reach 340, so it opens a
                // second row with used = 100.
                used += childWidth;
                lineHeight = Math.max(childHeight, lineHeight);
                lineViews.add(child);
            }
            // Closes the last row, which the loop never closes itself.
            lineHeights.add(lineHeight);
            lines.add(lineViews);

            int lineNum = lines.size();
            View child = null;
            // kept across children: a child without margin params reuses the last margins seen
            MarginLayoutParams lp = null;
            for (int i = 0; i < lineNum; i++) {
                lineViews = lines.get(i);
                lineHeight = lineHeights.get(i);

                int viewNum = lineViews.size();
                curX = getPaddingLeft(); // 初始left
                for (int j = 0; j < viewNum; j++) {
                    child = lineViews.get(j);
                    if (child.getVisibility() == GONE) {
                        continue;
                    }
                    int left = curX;
                    int top = 0;
                    int right = 0;
                    int bottom = 0;
                    // 计算childView的left,top,right,bottom
                    final ViewGroup.LayoutParams childLp = child.getLayoutParams();
                    if (childLp != null) {
                        if (childLp instanceof MarginLayoutParams) {
                            lp = (MarginLayoutParams) childLp;
                            left = curX + lp.leftMargin;
                        }
                    }
                    // The row height counts margins but the centring uses the bare height, so a 40
                    // px child in a 60 px row starts 10 px below the row top whatever its top
                    // margin.
                    top = y + (lineHeight - child.getMeasuredHeight()) / 2;
                    right = left + child.getMeasuredWidth();
                    if (lp != null) { // 右横坐标超过区域
                        // Clamps the right edge: with rightLimit 300, a right margin of 10 and an
                        // 80 px child starting at 250, right becomes 290 instead of 330, narrowing
                        // the child.
                        if (right > rightLimit - lp.rightMargin) {
                            right = rightLimit - lp.rightMargin;
                        }
                    }
                    bottom = top + child.getMeasuredHeight();
                    child.layout(left, top, right, bottom);
                    if (lp == null) {
                        curX = right;
                    } else {
                        curX = right + lp.rightMargin;
                    }
                }
                // Rows stack with no spacing other than the margins folded into each row height.
                y += lineHeight;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call only meets the measured-dimension contract; setMeasuredDimension below
        // replaces its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingBottom = getPaddingBottom();
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        int curWidth, curHeight, curLineWidth, curLineHeight;
        curWidth = curHeight = curLineWidth = curLineHeight = 0;
        int maxWidth = sizeWidth - paddingLeft - paddingRight;
        ViewGroup.LayoutParams layoutParams;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            // measureChild measures against the parent specs minus padding but not the child's
            // margins, which are added by hand below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int chidlWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            MarginLayoutParams lp = null;
            layoutParams = child.getLayoutParams();
            if (child.getLayoutParams() != null) {
                if (layoutParams instanceof MarginLayoutParams) {
                    lp = (MarginLayoutParams) layoutParams;
                    chidlWidth += lp.leftMargin + lp.rightMargin;
                    childHeight += lp.topMargin + lp.bottomMargin;
                }
            }
            if (curLineWidth + chidlWidth > maxWidth) {
                if (this.lineNum == 1) {
                    // As in onLayout, the skipped child adds nothing to the single row.
                    continue;
                }
                // Keeps a running maximum over all finished lines and this child.
                curWidth = Math.max(curWidth, Math.max(curLineWidth, chidlWidth));
                curHeight += curLineHeight; // 高为上一行的高相加
                // 开启新行
                curLineWidth = chidlWidth;
                curLineHeight = childHeight;
            } else {
                curLineWidth += chidlWidth;
                curLineHeight = Math.max(childHeight, curLineHeight);
            }
        }
        // Width is the widest row plus padding; resolveSize then keeps it within an AT_MOST limit
        // or replaces it with an EXACTLY size.
        int width = Math.max(curWidth, curLineWidth) + paddingLeft + paddingRight;
        width = resolveSize(width, widthMeasureSpec);

        // Height covers all finished rows plus the still-open last row.
        int height = curHeight + curLineHeight + paddingTop + paddingBottom;
        height = resolveSize(height, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * Does not request a new layout, so the change takes effect on the next measure pass.
     */
    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }
}
