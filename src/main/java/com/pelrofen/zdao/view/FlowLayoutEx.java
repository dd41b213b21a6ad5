/*
 * Flows children into at most lineNum rows, with an optional show-more view squeezed into the last
 * row when children are left over. onMeasure does all the work: it measures each child, fills rows
 * left to right and computes a frame Rect for every placed child in child order. As a side effect
 * it inserts the show-more view and removes from the layout every child that did not fit. onLayout
 * then only applies those frames by index. Rects are recycled through a pool between passes, and
 * moreViewAdded stops the show-more view from being inserted again until resetMoreViewAdded is
 * called.
 */
package com.pelrofen.zdao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FlowLayoutEx extends ViewGroup {
    @SuppressLint("RtlHardcoded")
    private int gravity = Gravity.LEFT;
    /**
     * Maximum row count; the default leaves rows unlimited in practice.
     */
    public int lineNum = Integer.MAX_VALUE;
    private List<Rect> rects = new ArrayList<>();
    /**
     * Rects from earlier passes, handed out again by getInitialRect.
     */
    private Queue<Rect> rectPool = new LinkedList<>();
    private List<View> currentLineViews = new ArrayList<>(5);
    private boolean moreViewAdded;
    private View showMoreView;

    public FlowLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves every rect in the given list into the pool and empties the list; synchronized on this
     * view, as is getInitialRect.
     */
    private synchronized void recycleRects(List<Rect> rects) {
        for (Rect rect : rects) {
            rectPool.offer(rect);
        }
        rects.clear();
    }

    /**
     * Returns a new rect when the pool is empty; a reused one is cleared first so no stale bounds
     * carry into the next frame.
     */
    private synchronized Rect getInitialRect() {
        if (rectPool.isEmpty()) {
            return new Rect();
        }
        Rect poll = rectPool.poll();
        poll.setEmpty();
        return poll;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    public void resetMoreViewAdded() {
        moreViewAdded = false;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Rejecting other params makes ViewGroup convert them through
     * generateLayoutParams(LayoutParams), so the MarginLayoutParams casts in onMeasure hold for
     * added children.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public int getLineNum() {
        return lineNum;
    }

    /**
     * Relies on rects matching child order by index; a GONE child gets an empty rect to keep this
     * mapping.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < rects.size(); i++) {
            View view = getChildAt(i);
            Rect rect = rects.get(i);
            view.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @SuppressLint("RtlHardcoded")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int realHeight = getPaddingTop() + getPaddingBottom();
        int cursorTop = getPaddingTop();
        int cursorLeft = getPaddingLeft();

        int maxLineWidth = 0;

        // Returns the last pass's rects to the pool before rebuilding them.
        recycleRects(rects);
        int childCount = getChildCount();
        int insertIndex = -1;

        int childIndex = 0;
        // Each pass of the outer loop builds one row; it stops when the children run out or
        // lineNum rows are built.
        for (int lineIndex = 1; childIndex < childCount && lineIndex <= lineNum; lineIndex++) {
            currentLineViews.clear();

            //当前行宽和高
            int lineWidth = 0;
            int lineHeight = 0;
            //开始累加一行
            while (childIndex < childCount) {
                View child = getChildAt(childIndex);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                int measuredWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;

                // A child wider than the whole row counts as exactly the row width when it comes
                // first, so it fills a row alone instead of never fitting.
                if (lineWidth == 0 && measuredWidth > width) {
                    measuredWidth = width;
                }

                lineWidth += measuredWidth;

                //当前行的宽度是否超过父view的宽度
                if (lineWidth <= width) {
                    //向当前行中增加子view:暂时等待布局期执行
                    lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin);
                    currentLineViews.add(child);
                    childIndex++;

                } else {
                    // 当前行存放不下这个子view了,换行
                    lineWidth -= measuredWidth;
                    // 当尝试第n行放不下view的时候，移出最后一个view，增加一个showMoreView
                    if (lineIndex == lineNum && !moreViewAdded && showMoreView != null) {
                        moreViewAdded = true;
                        if (showMoreView.getLayoutParams() == null) {
                            showMoreView.setLayoutParams(generateDefaultLayoutParams());
                        }
                        // A spec of 0 is UNSPECIFIED with size 0, so the view measures at its
                        // natural size.
                        measureChild(showMoreView, 0, 0);
                        int moreWidth = showMoreView.getMeasuredWidth();
                        if (width - lineWidth > moreWidth + CommonUtils.dpToPx(5.0F)) { // 若最后一行剩余宽度大于moreView宽度，则直接在childIndex位置添加
                            // Example, taking 5 dp as 10 px: with a 300 px row, 240 px used and a
                            // 40 px show-more view, 60 > 50, so the view goes at childIndex, right
                            // after the row's last child.
                            insertIndex = childIndex;
                            LogUtil.error("添加", "添加子view");
                        } else { // 若不够，往前移动1或2个位置，寻求足够的宽度放下moreView
                            insertIndex = childIndex - 1;
                            View view = getChildAt(insertIndex);
                            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
                            measureChild(view, 0, 0);
                            // Moving back one place frees the last child's width plus margins; if
                            // that still leaves too little room, the last two children leave the
                            // row and the insertion point moves back two.
                            if (width - lineWidth + view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                                    >= moreWidth + CommonUtils.dpToPx(5.0F)) {
                                // 剩余宽度足够放下moreView
                                currentLineViews.remove(currentLineViews.get(currentLineViews.size() - 1));
                                LogUtil.error("添加", "往前1位位添加子view");
                            } else {
                                currentLineViews.remove(currentLineViews.get(currentLineViews.size() - 1));
                                currentLineViews.remove(currentLineViews.get(currentLineViews.size() - 1));
                                insertIndex = childIndex - 2;
                                LogUtil.error("添加", "往前2位位添加子view");
                            }
                        }
                        // The show-more view gets fresh params with 5 dp top and right margins,
                        // replacing whatever it had.
                        LayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        ((MarginLayoutParams) lp).topMargin = CommonUtils.dpToPx(5.0F);
                        ((MarginLayoutParams) lp).rightMargin = CommonUtils.dpToPx(5.0F);
                        showMoreView.setLayoutParams(lp);
                        // Inserting at insertIndex shifts the displaced children one index later;
                        // the removal after the loop then drops them.
                        addView(showMoreView, insertIndex, lp);
                        currentLineViews.add(showMoreView);
                    }
                    break;
                }
            }

            //当lineWidth为0的时候,也可以累加1个height,跳出循环的时候处理当前行,统计其Padding和Margin
            maxLineWidth = Math.max(maxLineWidth, lineWidth);
            realHeight += lineHeight;
            cursorLeft = getPaddingLeft();
            // Centring example: 300 px of room and a 200 px row make the row start 50 px after the
            // left padding.
            if (gravity == Gravity.CENTER_HORIZONTAL) {
                cursorLeft = (width - lineWidth) / 2 + getPaddingLeft();
            }
            lineHeight = 0;
            for (View view : currentLineViews) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
                Rect rect = getInitialRect();
                if (view.getVisibility() != GONE) {
                    int left = cursorLeft + layoutParams.leftMargin;
                    int top = cursorTop + layoutParams.topMargin;
                    int right = left + view.getMeasuredWidth();
                    int bottom = top + view.getMeasuredHeight();
                    rect.set(left, top, right, bottom);
                    cursorLeft = right + layoutParams.rightMargin;
                    // lineHeight is reused here as an absolute y: the lowest bottom edge plus
                    // bottom margin in this row.
                    lineHeight = Math.max(lineHeight, bottom + layoutParams.bottomMargin);
                }
                rects.add(rect);
            }
            // The next row starts at that edge; a row with only GONE children leaves 0 here.
            cursorTop = lineHeight;
        }

        // The reported width is always the full available width, replacing the widest row computed
        // above.
        maxLineWidth = width;
        // drop every child after the last one placed (or after the inserted more view)
        if (insertIndex >= 0) {
            // With a show-more view everything after it goes; otherwise childIndex is already the
            // first child not placed.
            childIndex = insertIndex + 1;
        }
        if (childIndex >= 0 && childIndex < getChildCount()) {
            // The removed children leave this layout entirely; showing them again means adding
            // them back.
            removeViews(childIndex, getChildCount() - childIndex);
        }

        height = realHeight;

        // Only an EXACTLY spec caps the height; under AT_MOST the summed row heights are used as
        // they are.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(maxLineWidth + getPaddingLeft() + getPaddingRight(), height);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
        // Measures again right away, but children removed by an earlier pass do not come back.
        requestLayout();
    }

    public void setShowMoreView(View showMoreView) {
        // Takes effect on the next measure, and only while moreViewAdded is still false.
        this.showMoreView = showMoreView;
    }
}
