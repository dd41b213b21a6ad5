/*
 * A pull-to-refresh container with exactly two children: a header laid out above the top edge and
 * the content filling the view. It takes part in nested scrolling from the content. Downward
 * scroll that the content leaves unused becomes a negative scrollY that reveals the header, and
 * upward scroll first pulls the header back in. Releasing past the header height starts a refresh
 * and holds the header in view, and finishRefresh shows the result and scrolls back. Pull progress
 * and refresh start and stop go to the RefreshListener, and also to the built-in LoadingHeader
 * when no custom header was given.
 */
package com.pelrofen.zdao.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * 下拉刷新 Layout
 */
public class SimpleRefreshLayout extends ViewGroup {

    /**
     * These are result codes for finishRefresh and setState: only RESULT_SUCCESS shows the success
     * icon and text, and any other value shows the failure ones.
     */
    public static int RESULT_SUCCESS = 0;
    public static int DEFAULT_STATE = 1;
    /** The header's refreshing state (spinning icon, "refreshing" text). */
    public static int STATE_LOADING = 2;

    private OverScroller scroller;
    private View headerView;
    private NestedPreScrollListener nestedPreScrollListener;
    private RefreshListener refreshListener;
    /**
     * This is true from a release past the header until 400 ms after finishRefresh's scroll-back
     * begins. closing marks that interval, during which further finishRefresh calls and releases
     * are ignored.
     */
    private boolean refreshing = false;
    /**
     * -1 is never a real progress (those lie in 0 to 1), so the first computed progress is always
     * dispatched.
     */
    private float lastPullProgress = -1;
    private boolean closing = false;

    /**
     * Set only for the built-in header and null for an inflated custom one, so every header update
     * checks it first.
     */
    private LoadingHeader header;

    /** Whether a pull may start a refresh; on by default. */
    private boolean refreshable = true;

    public interface NestedPreScrollListener {
        boolean onPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow);
    }

    public interface RefreshListener {
        /** The pull's progress; screens implement it under this name, as onPulling or as onPull. */
        default void onPullProgress(View footerView, float progress) {
            onPulling(footerView, progress);
        }

        default void onPulling(View footerView, float progress) {
            onPull(footerView, progress);
        }

        default void onPull(View footerView, float progress) {
        }

        void onRefresh(View footerView);

        void onRefreshStop(View footerView);
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleRefreshLayout, 0, 0);
        // The first attribute of the SimpleRefreshLayout styleable holds a header layout resource;
        // 0 means none was given, so the built-in header is created.
        int headerId = a.getResourceId(0, 0);
        if (headerId == 0) {
            header = new LoadingHeader(context);
            headerView = header;
            header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
        } else {
            headerView = LayoutInflater.from(context).inflate(headerId, this, false);
        }
        a.recycle();
        scroller = new OverScroller(context, new DecelerateInterpolator(1.2f));
        // Adding at index 0 makes the header child 0, so the content declared in XML becomes child
        // 1, which onLayout and onMeasure rely on.
        addView(headerView, 0);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame moves by the gap between the scroller's position and the current scroll,
            // and goes through scrollBy so the clamp and progress dispatch also apply to animated
            // moves.
            float d = scroller.getCurrY() - getScrollY();
            scrollBy(0, (int) d);
            invalidate();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows a state in the built-in header without moving it: STATE_LOADING the refreshing state,
     * any other value a result as finishRefresh shows it. A custom header is left alone.
     */
    public void setState(int state) {
        if (header == null) {
            return;
        }
        if (state == STATE_LOADING) {
            header.showRefreshing();
        } else {
            header.showResult(state);
        }
    }

    public void finishRefresh(int result) {
        // A call with no refresh running, or a repeat call while the close is pending, does
        // nothing.
        if (!refreshing || closing) {
            return;
        }
        closing = true;
        int delay = 0;
        if (header != null) {
            header.showResult(result);
            // With the built-in header the result stays visible for 300 ms before the scroll back;
            // with a custom header the scroll back starts at once.
            delay = 300;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolls from the current offset back to 0 in 400 ms; for example, at scrollY
                // -120 the delta is +120.
                scroller.startScroll(0, getScrollY(), 0, 0 - getScrollY(), 400);
                invalidate();
            }
        }, delay);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                closing = false;
                if (refreshListener != null) {
                    refreshListener.onRefreshStop(headerView);
                }
            }
        }, delay + 400);
    }

    /**
     * Gives the pull its resistance. A pull that does not come from scrolling moves 1:1. Otherwise
     * progress = (scrollY - pulledY) / (height / 3), mapped through (1 + progress) / 2 and clamped
     * to 0.2 to 1. For example, with height 900, scrollY -150 and pulledY -10, this gives -140 /
     * 300 = -0.467, then 0.267, so the header moves about 27% of the finger's distance. Resistance
     * grows the further down the header already is.
     */
    private float computeDragFactor(int pulledY, boolean fromScroll) {
        if (!fromScroll) {
            return 1f;
        }
        int scrolled = getScrollY();
        float progress = (scrolled - pulledY) * 1.0f / (getHeight() / 3f);
        progress = (1 + progress) * 0.5f;
        if (progress > 1) {
            progress = 1;
        }
        if (progress < 0.2f) {
            progress = 0.2f;
        }
        return progress;
    }

    private void dispatchPullProgress() {
        if (refreshing) {
            return;
        }
        // Progress is the share of the header revealed, capped at 1; a 150 px header at scrollY
        // -75 gives 0.5. It is skipped while refreshing, so pulling does not overwrite the
        // refreshing header.
        float p = Math.min(1, Math.abs(getScrollY() * 1.0f / headerView.getMeasuredHeight()));
        if (lastPullProgress != p) {
            if (refreshListener != null) {
                refreshListener.onPullProgress(headerView, p);
            }
            if (header != null) {
                header.updatePullProgress(p);
            }
        }
        lastPullProgress = p;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The count is taken after inflation and includes the header added in the constructor, so
        // the XML must declare exactly one child.
        if (getChildCount() != 2) {
            throw new IllegalArgumentException("child num mast was two");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header sits just above the top edge, hidden at scrollY 0 and fully shown at scrollY
        // equal to minus its height.
        headerView.layout(0, -headerView.getMeasuredHeight(), getMeasuredWidth(), 0);
        try {
            getChildAt(1).layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        } catch (Exception e) {
            // A missing content child is reported through BuglyHelper instead of being thrown.
            BuglyHelper.reportException(e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int initWidth = MeasureSpec.getSize(widthMeasureSpec);
            int initHeight = MeasureSpec.getSize(heightMeasureSpec);
            // The children are measured first, so for AT_MOST the size is child 1's measurement
            // of this pass.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec
                    .AT_MOST ? getChildAt(1).getMeasuredWidth() : initWidth, MeasureSpec
                    .getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? getChildAt(1).getMeasuredHeight() : initHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // A fling with positive velocityY drops any header offset and running scroll animation at
        // once, so the content flings from the top position.
        if (velocityY > 0) {
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy == 0) {
            super.onNestedPreScroll(target, dx, dy, consumed);
            return;
        }
        // Positive dy first pays back the header offset. For example, with scrollY -40 and dy 60,
        // this view scrolls 40, passes the remaining 20 to its own nested parent, and reports 40
        // plus whatever that parent took.
        if (dy > 0) {
            int[] consumedParent = new int[2];
            int selfConsumed = 0;
            if (getScrollY() < 0) {
                selfConsumed = Math.min(dy, -getScrollY());
                scrollBy(0, selfConsumed);
            }
            if (dy > selfConsumed) {
                dispatchNestedPreScroll(dx, dy - selfConsumed, consumedParent, null);
            }
            consumed[1] = selfConsumed + consumedParent[1];
        } else {
            // Negative dy is left to the content first, and only what the content cannot use
            // reaches onNestedScroll.
            consumed[1] = 0;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only leftover downward movement is handled. The nestedPreScrollListener may claim part
        // of it first, and whatever remains pulls this view down with the drag factor applied.
        if (dyUnconsumed < 0) {
            int[] consumeds = new int[2];
            if (nestedPreScrollListener != null) {
                nestedPreScrollListener.onPreScroll(dxUnconsumed, dyUnconsumed, consumeds, null);
            }
            dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
            dyUnconsumed -= consumeds[1];
            if (dyUnconsumed < 0) {
                float factor = computeDragFactor(dyUnconsumed, true);
                scrollBy(0, (int) (dyUnconsumed * factor));
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // While refreshing is switched off the pull is not taken at all.
        if (!refreshable) {
            return false;
        }
        // Starting its own nested scroll lets onNestedPreScroll pass leftover movement on to an
        // outer nested-scrolling parent.
        startNestedScroll(nestedScrollAxes);
        return true;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        int scrolledY = getScrollY();
        // There is nothing to settle when the header is hidden, or when finishRefresh is already
        // closing it.
        if (scrolledY >= 0 || closing) {
            return;
        }
        // A release at or past the header height, or any release during a refresh, settles at
        // exactly the header height. For example, with a 150 px header and scrollY -200, the delta
        // is 50 and the scroll ends at -150. A refresh starts only on the first such release.
        if (-scrolledY >= headerView.getMeasuredHeight() || refreshing) {
            scroller.startScroll(0, scrolledY, 0, -scrolledY - headerView.getMeasuredHeight(), 400);
            if (!refreshing) {
                refreshing = true;
                if (header != null) {
                    header.showRefreshing();
                }
                if (refreshListener != null) {
                    refreshListener.onRefresh(headerView);
                }
            }
        } else {
            // A short release scrolls the header back out of view without refreshing.
            scroller.startScroll(0, scrolledY, 0, -scrolledY, 400);
        }
        invalidate();
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
        // The clamp keeps scrollY at 0 or below, so only the header side can ever be revealed.
        if (getScrollY() > 0) {
            scrollTo(0, 0);
        }
        dispatchPullProgress();
    }

    public void setNestedPreScrollCompat(NestedPreScrollListener listener) {
        this.nestedPreScrollListener = listener;
    }

    /**
     * Switches pull-to-refresh on or off, e.g. on only while the content above is fully expanded.
     * A refresh already running goes on.
     */
    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * The built-in header is a loading icon and a label in a centred row. Pull progress turns the
     * icon and switches the label at full pull, refreshing spins the icon endlessly, and a result
     * swaps in the success or failure icon and text.
     */
    private static class LoadingHeader extends LinearLayoutCompat {

        private ImageView icon;
        private TextView label;
        private ObjectAnimator rotateAnimator;

        public LoadingHeader(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            setPadding(0, CommonUtils.dp2px(32f), 0, CommonUtils.dp2px(15f));
            initChildViews();
            setupRotateAnimator();
        }

        private void setupRotateAnimator() {
            // One turn every 700 ms, repeated until showResult ends it or the repeat listener
            // cancels it.
            rotateAnimator = ObjectAnimator.ofFloat(icon, "rotation", 0, 360f);
            rotateAnimator.setDuration(700);
            rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    // An endless animator keeps reaching only its repeat callback, so the
                    // finishing-activity check is done here.
                    if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                        rotateAnimator.cancel();
                    }
                }
            });
        }

        private void initChildViews() {
            icon = new ImageView(getContext());
            icon.setImageResource(R.drawable.img_loading);
            icon.setLayoutParams(new LinearLayoutCompat.LayoutParams(CommonUtils.dp2px(16f), CommonUtils.dp2px
                    (16f)));
            label = new AppCompatTextView(getContext());
            label.setText(R.string.pull_to_refresh);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            label.setTextColor(getResources().getColor(R.color.color_999999));
            LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.leftMargin = CommonUtils.dp2px(10f);
            label.setLayoutParams(lp);
            addView(icon);
            addView(label);
        }

        private void updatePullProgress(float progress) {
            // The label switches to up_to_refresh only at exactly 1, when the whole header is
            // shown. The icon stays still through the first half and then makes one full turn, so
            // 0.75 gives 180° and 1 gives 360°.
            label.setText(progress == 1 ? R.string.up_to_refresh : R.string.pull_to_refresh);
            float rotation = 0;
            if (progress >= 0.5f) {
                rotation = (progress - 0.5f) * 360f * 2;
            }
            icon.setRotation(rotation);
            // Restores the loading image, since showResult may have left the success or failure
            // image in place.
            icon.setImageResource(R.drawable.img_loading);
        }

        private void showRefreshing() {
            label.setText(R.string.in_refresh);
            rotateAnimator.start();
        }

        private void showResult(int result) {
            // end() jumps the rotation to its final value, and the next line resets the rotation
            // to 0 in any case.
            rotateAnimator.end();
            icon.setRotation(0);
            icon.setImageResource(result == RESULT_SUCCESS ? R.drawable.img_loader_success : R.drawable.img_loader_fail);
            label.setText(result == RESULT_SUCCESS ? R.string.refresh_complete : R.string.refresh_fail);
        }
    }
}
