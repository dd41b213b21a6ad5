/*
 * Positions a CoordinatorLayout child as a bottom sheet whose top rests at an expanded,
 * half-expanded or collapsed offset, or at the parent height when hideable. onLayoutChild works
 * out those offsets, places the child for the current state, creates the ViewDragHelper and finds
 * the first nested-scrolling descendant. It must run before touch or nested-scroll handling, which
 * read those offsets and references. Direct drags go through onInterceptTouchEvent and
 * onTouchEvent into the drag callback, while scrolls from the inner list move the sheet in
 * onNestedPreScroll and pick a target in onStopNestedScroll. Either path settles through
 * SettleRunnable, and setStateInternal resizes the list and reports to StateCallback.
 */
package com.pelrofen.camcard.lbs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;

import java.lang.ref.WeakReference;

public class MyCustomBottomBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * These values are kept in state, written by SavedState and passed to
     * StateCallback.onStateChanged. STATE_DRAGGING equals ViewDragHelper's own dragging value 1,
     * which onViewDragStateChanged compares against.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_HALF_EXPANDED = 6;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    /**
     * Starts as STATE_COLLAPSED (4), so the first layout places the sheet at collapsedOffset.
     */
    private int state = 4;
    private ViewDragHelper viewDragHelper;
    private boolean hideable;
    private boolean draggable = true;
    private int bottomOffset;
    private int peekHeight;
    /**
     * Set when a gesture starts outside both the sheet and the list, or when the sheet is not
     * shown. While set, onTouchEvent returns false and no capture happens.
     */
    private boolean ignoreEvents;
    private int lastNestedScrollDy;
    /**
     * Written by onNestedPreScroll during one nested scroll and read by onStopNestedScroll to
     * choose where to settle. onStartNestedScroll resets both.
     */
    private boolean nestedScrolled;
    private WeakReference<V> viewRef;
    private WeakReference<View> nestedScrollingChildRef;
    private MyCustomBottomBehavior.StateCallback callback;
    private VelocityTracker velocityTracker;
    /**
     * Holds a real pointer id only when ACTION_DOWN lands on the scrolling child. Otherwise
     * releaseVelocityTracker leaves it at INVALID_POINTER_ID.
     */
    private int activePointerId;
    private int initialY;
    private boolean touchingScrollingChild;
    private int parentHeight;
    private int childHeight;
    private int collapsedOffset;
    private int expandedOffset;
    private int halfExpandedOffset;
    private float maxFlingVelocity;
    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public int clampViewPositionHorizontal(View child, int top, int dy) {
            return child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Tops at or above 0 snap to 0. Other tops are limited to expandedOffset through
            // halfExpandedOffset, or through parentHeight when hideable. For example, with offsets
            // 200 and 1700 and not hideable, 100 becomes 200, 1800 becomes 1700 and -5 becomes 0.
            return top <= 0 ? 0 : ClampUtils.clamp(top, MyCustomBottomBehavior.this.expandedOffset, MyCustomBottomBehavior.this.hideable ? MyCustomBottomBehavior.this.parentHeight : MyCustomBottomBehavior.this.halfExpandedOffset);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // ViewDragHelper uses this range for settle timing, and vertical capture needs it to
            // be above zero. With expandedOffset 200 and halfExpandedOffset 1700, the range is
            // 1500.
            return MyCustomBottomBehavior.this.hideable ? MyCustomBottomBehavior.this.parentHeight - MyCustomBottomBehavior.this.expandedOffset : MyCustomBottomBehavior.this.halfExpandedOffset - MyCustomBottomBehavior.this.expandedOffset;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if(state == MyCustomBottomBehavior.STATE_DRAGGING) {
                MyCustomBottomBehavior.this.setStateInternal(STATE_DRAGGING);
            }

        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            MyCustomBottomBehavior.this.dispatchOnSlide(top);
        }

        // Chooses a resting top from the release velocity and position. An upward fling collapses
        // only when the top lies strictly between collapsedOffset and halfExpandedOffset, and
        // otherwise expands. A zero velocity goes to the nearest stop, e.g. with 200, 1100 and
        // 1700, top 1500 is 400 from collapsed and 200 from half, so it goes half. A downward
        // fling between collapsed and half goes half, and otherwise collapses.
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = releasedChild.getTop();
            int targetState;
            int currentTop;
            if (yvel < 0.0F) {//向上滑动
                if(top > MyCustomBottomBehavior.this.collapsedOffset && top < MyCustomBottomBehavior.this.halfExpandedOffset) {
                    currentTop = MyCustomBottomBehavior.this.collapsedOffset;
                    targetState = MyCustomBottomBehavior.STATE_COLLAPSED;
                } else {
                    currentTop = MyCustomBottomBehavior.this.expandedOffset;
                    targetState = MyCustomBottomBehavior.STATE_EXPANDED;
                }
            } else if(MyCustomBottomBehavior.this.hideable && MyCustomBottomBehavior.this.shouldHide(releasedChild, yvel)) {
                currentTop = MyCustomBottomBehavior.this.parentHeight;
                targetState = MyCustomBottomBehavior.STATE_HIDDEN;
            } else if(yvel == 0.0F) {
                if(Math.abs(top - MyCustomBottomBehavior.this.expandedOffset) >= Math.abs(top - MyCustomBottomBehavior.this.collapsedOffset)) {
                    if(Math.abs(top - MyCustomBottomBehavior.this.collapsedOffset) > Math.abs(top - MyCustomBottomBehavior.this.halfExpandedOffset)) {
                        currentTop = MyCustomBottomBehavior.this.halfExpandedOffset;
                        targetState = MyCustomBottomBehavior.STATE_HALF_EXPANDED;
                    } else {
                        currentTop = MyCustomBottomBehavior.this.collapsedOffset;
                        targetState = MyCustomBottomBehavior.STATE_COLLAPSED;
                    }
                } else {
                    currentTop = MyCustomBottomBehavior.this.expandedOffset;
                    targetState = MyCustomBottomBehavior.STATE_EXPANDED;
                }
            } else if(top > MyCustomBottomBehavior.this.collapsedOffset && top < MyCustomBottomBehavior.this.halfExpandedOffset ) {
                currentTop = MyCustomBottomBehavior.this.halfExpandedOffset;
                targetState = MyCustomBottomBehavior.STATE_HALF_EXPANDED;
            } else {
                currentTop = MyCustomBottomBehavior.this.collapsedOffset;
                targetState = MyCustomBottomBehavior.STATE_COLLAPSED;
            }

            // settleCapturedViewAt returns false when no movement is needed, so the state is set
            // at once instead of through SettleRunnable.
            if (viewDragHelper != null
                    && viewDragHelper.settleCapturedViewAt(releasedChild.getLeft(), currentTop)) {// settleCapturedViewAt 返回 true 表示执行滑动
                setStateInternal(MyCustomBottomBehavior.STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild,
                        new MyCustomBottomBehavior.SettleRunnable(
                                releasedChild,
                                targetState));
            } else {
                setStateInternal(targetState);
            }

        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Capture is refused while already dragging, and while the gesture started on the
            // scrolling list so the list keeps its own scroll.
            if (state == MyCustomBottomBehavior.STATE_DRAGGING) {
                return false;
            } else if (touchingScrollingChild) {
                return false;
            } else if ((MyCustomBottomBehavior.this.state == STATE_COLLAPSED || state == STATE_EXPANDED) && activePointerId == pointerId) {
                View scroll = (View) nestedScrollingChildRef.get();
                // A negative direction asks whether the list can still scroll toward its top. If
                // it can, the list takes the gesture instead of the sheet.
                if (scroll != null && ViewCompat.canScrollVertically(scroll, -1)) {
                    return false;
                }
            }

            return viewRef != null && viewRef.get() == child;
        }
    };

    /**
     * Depth-first search that returns the view itself or the first NestedScrollingChild among its
     * descendants, or null if there is none.
     */
    private View findScrollingChild(View view) {
        if (view instanceof NestedScrollingChild) {
            return view;
        } else {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int i = 0;
                for (int count = viewGroup.getChildCount(); i < count; i++) {
                    View scrollingChild = findScrollingChild(viewGroup.getChildAt(i));
                    if (scrollingChild != null) {
                        return scrollingChild;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Throws IllegalArgumentException unless the view sits in a CoordinatorLayout and has this
     * behavior type attached.
     */
    public static <V extends View> MyCustomBottomBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if(!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        } else {
            CoordinatorLayout.Behavior emptyExtended = ((CoordinatorLayout.LayoutParams)params).getBehavior();
            if(!(emptyExtended instanceof MyCustomBottomBehavior)) {
                throw new IllegalArgumentException("The view is not associated with myhavior");
            } else {
                return (MyCustomBottomBehavior) emptyExtended;
            }
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        // Flings from the tracked list are consumed while the sheet is between resting places or
        // half-expanded or hidden, so the list does not fling while the sheet moves.
        if (target == nestedScrollingChildRef.get()) {
            if (state != STATE_EXPANDED && state != STATE_COLLAPSED) {
                return true;
            } else {
                return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
            }
        }

        return false;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        // The tracked child must be a RecyclerView, because the branches below cast it to read its
        // scroll state.
        if (target == (View) nestedScrollingChildRef.get()) {
            int currentTop = child.getTop();
            if (currentTop <= 0) {
                return;
            }
            // A positive dy means the content scrolls upward.
            if (dy>0) {// 向上滑动
                if (currentTop == halfExpandedOffset) {
                    // At halfExpandedOffset, currentTop minus halfExpandedOffset is 0, so nothing
                    // is consumed and the sheet does not move. Only the state changes to
                    // collapsed.
                    consumed[1] = currentTop - halfExpandedOffset;
                    ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                    setStateInternal(STATE_COLLAPSED);
                } else if (currentTop == collapsedOffset) {
                    if (ViewCompat.canScrollVertically(target, -1)) {
                        consumed[1] = 0;
                    }
                } else if (currentTop == parentHeight) {
                    consumed[1] = 0;// 这时候有列表那边处理
                } else if (((RecyclerView) target).getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    consumed[1] = dy;
                    ViewCompat.offsetTopAndBottom(child, -dy);
                    setStateInternal(STATE_DRAGGING);
                } else {
                    consumed[1] = 0;
                }
            } else if (dy < 0) {// 向下滑动
                // The sheet itself moves down only when it is not hideable and not resting at
                // collapsedOffset.
                if (currentTop != collapsedOffset &&!hideable) {
                    if (currentTop == parentHeight) {
                        if (ViewCompat.canScrollVertically(target, 1)) {
                            consumed[1] = 0;
                        } else {
                            // From parentHeight, the sheet jumps in one step to halfExpandedOffset
                            // by consuming the full difference.
                            consumed[1] = currentTop - halfExpandedOffset;
                            ViewCompat.offsetTopAndBottom(child, -consumed[1]);// 直接到半展开
                            setStateInternal(STATE_COLLAPSED);
                        }
                    } else if (((RecyclerView) target).getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        consumed[1] = dy;
                        ViewCompat.offsetTopAndBottom(child, -dy);
                        setStateInternal(STATE_DRAGGING);
                    } else {
                        consumed[1] = 0;
                    }

                } else if(ViewCompat.canScrollVertically(target, 1)) {
                    consumed[1] = 0;// 这时候底部处理
                }
            }
            // dispatchOnSlide runs for every pre-scroll from the list, whether or not the sheet
            // moved. The dy and the flag feed onStopNestedScroll.
            dispatchOnSlide(child.getTop());
            lastNestedScrollDy = dy;
            nestedScrolled = true;
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable parcelable) {
        MyCustomBottomBehavior.SavedState ss = (MyCustomBottomBehavior.SavedState)parcelable;
        super.onRestoreInstanceState(parent, child, ss.getSuperState());
        // Dragging and settling cannot be resumed after restore, so they come back as collapsed.
        if(ss.state != STATE_DRAGGING && ss.state != STATE_SETTLING) {
            state = ss.state;
        } else {
            state = STATE_COLLAPSED;
        }

    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return new MyCustomBottomBehavior.SavedState(super.onSaveInstanceState(parent, child), state);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        lastNestedScrollDy = 0;
        nestedScrolled = false;
        // Bit 2 is the vertical scroll axis, so only vertical nested scrolls are accepted. The
        // per-gesture bookkeeping is reset first.
        return (nestedScrollAxes & 2) != 0;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        // A sheet already resting on expandedOffset or collapsedOffset only records that state and
        // does not settle.
        if (child.getTop() == expandedOffset) {
            setStateInternal(STATE_EXPANDED);
        } else {
            if (child.getTop() == collapsedOffset) {
                setStateInternal(STATE_COLLAPSED);
                return;
            }
            if (target == nestedScrollingChildRef.get() && nestedScrolled) {
                int targetTop;
                int targetState;
                // The last pre-scroll direction picks the target: upward expands, and downward
                // goes half-expanded, or collapsed when halfExpandedOffset is 0.
                if (lastNestedScrollDy > 0) {
                    targetTop = expandedOffset;
                    targetState = STATE_EXPANDED;
                } else if (hideable && shouldHide(child, getYVelocity())) {
                    targetTop = parentHeight;
                    targetState = STATE_HIDDEN;
                } else if (lastNestedScrollDy == 0) {
                    int currentTop = child.getTop();
                    if (Math.abs(currentTop - expandedOffset) < Math.abs(currentTop - (halfExpandedOffset>0?halfExpandedOffset:collapsedOffset))) {
                        targetTop = expandedOffset;
                        targetState = STATE_EXPANDED;
                    } else {
                        if (halfExpandedOffset > 0 && Math.abs(currentTop - expandedOffset) < Math.abs(currentTop - collapsedOffset)) {
                            targetTop = collapsedOffset;
                            targetState = STATE_COLLAPSED;
                        } else {
                            targetTop = halfExpandedOffset > 0 ? halfExpandedOffset : collapsedOffset;
                            targetState = halfExpandedOffset > 0 ? MyCustomBottomBehavior.STATE_HALF_EXPANDED : STATE_COLLAPSED;
                        }
                    }
                } else {
                    targetTop = halfExpandedOffset > 0 ? halfExpandedOffset : collapsedOffset;
                    targetState = halfExpandedOffset > 0 ? MyCustomBottomBehavior.STATE_HALF_EXPANDED : STATE_COLLAPSED;
                }

                // smoothSlideViewTo returns true when a slide has started, and SettleRunnable then
                // drives it frame by frame.
                if (viewDragHelper != null
                        && viewDragHelper.smoothSlideViewTo(child, child.getLeft(), targetTop)) {
                    setStateInternal(STATE_SETTLING);
                    ViewCompat.postOnAnimation(child,
                            new MyCustomBottomBehavior.SettleRunnable(
                                    child,
                                    targetState));
                } else {
                    setStateInternal(targetState);
                }

                nestedScrolled = false;
            }
        }

    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!draggable) {
            return false;
        } else if (!child.isShown()) {
            ignoreEvents = true;
            return false;
        } else {
            int action = MotionEventCompat.getActionMasked(event);
            // A DOWN that arrives while dragging is consumed without restarting the tracker.
            if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
                return true;
            }

            if(viewDragHelper != null) {
                viewDragHelper.processTouchEvent(event);
            }

            if(action == MotionEvent.ACTION_DOWN) {
                // Each new gesture starts with a fresh tracker and clears activePointerId.
                releaseVelocityTracker();
            }

            if(velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }

            velocityTracker.addMovement(event);

            // The sheet is captured once the finger has moved more than the touch slop from
            // initialY. This covers gestures the drag helper did not capture on its own.
            if(action == MotionEvent.ACTION_MOVE && ignoreEvents != true && viewDragHelper != null && Math.abs((float)initialY - event.getY()) > (float)viewDragHelper.getTouchSlop()) {
                viewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
            }

            // Returning true keeps the rest of the gesture coming to this behavior unless the
            // touch began outside it.
            return !ignoreEvents;
        }
    }

    private float getYVelocity() {
        // 1000 gives pixels per second, capped at maxFlingVelocity. The velocity is read for
        // activePointerId.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        return VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
    }

    private void releaseVelocityTracker() {
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

    }

    /**
     * 初始化布局
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // The top is read before the parent lays out the child, so a sheet that is dragging or
        // settling can be put back where it was.
        int top = child.getTop();

        try {
            parent.onLayoutChild(child, layoutDirection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        parentHeight = parent.getHeight();
        childHeight = child.getHeight();

        // For example, parent 2000, child 1800, bottomOffset 300 and peekHeight 900 give expanded
        // 200, half 1700 and collapsed 1100. Each value is never less than expandedOffset.
        expandedOffset = Math.max(0, parentHeight - childHeight);

        halfExpandedOffset = Math.max(parentHeight - bottomOffset, expandedOffset);

        collapsedOffset = Math.max(parentHeight - peekHeight, expandedOffset);// 最大的值
        int newTop;
        // offsetTopAndBottom moves the child by a delta from where the parent laid it out. Each
        // resting top lands on its offset only when that layout puts the child at top 0.
        if (state == STATE_EXPANDED) {
            newTop = expandedOffset;
            ViewCompat.offsetTopAndBottom(child, newTop);
        } else if (hideable && state == MyCustomBottomBehavior.STATE_HIDDEN) {
            newTop = parentHeight;
            ViewCompat.offsetTopAndBottom(child, newTop);
        } else if (state == STATE_COLLAPSED) {
            newTop = collapsedOffset;
            ViewCompat.offsetTopAndBottom(child, newTop);
        } else if (state == STATE_HALF_EXPANDED) {
            newTop = halfExpandedOffset;
            ViewCompat.offsetTopAndBottom(child, newTop);
        } else if(state == STATE_DRAGGING || state == STATE_SETTLING) {
            // The delta between the old top and the new layout top restores the position the sheet
            // had mid-gesture.
            newTop = top - child.getTop();
            ViewCompat.offsetTopAndBottom(child, newTop);
        }

        if(viewDragHelper == null) {
            viewDragHelper = ViewDragHelper.create(parent, dragCallback);
        }

        // Both references are refreshed on every layout, while the drag helper is created only
        // once.
        viewRef = new WeakReference(child);
        nestedScrollingChildRef = new WeakReference(findScrollingChild(child));
        return true;
    }

    public void onInsetsChanged(int insets) {}

    public final int getState() {
        return state;
    }


    public void setDraggable(boolean draggable) {// 底部的是否可滑动
        this.draggable = draggable;
    }

    public void setBottomSheetCallback(MyCustomBottomBehavior.StateCallback callback) {
        this.callback = callback;
    }

    public void setBottomOffset(int mBottomOffset) {
        this.bottomOffset = mBottomOffset;

    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    /**
     * Repeating the current state does nothing, so the list is not resized and listeners are not
     * notified again. viewRef is read without a check, so this runs only after onLayoutChild.
     */
    private void setStateInternal(int newState) {
        if (this.state == newState) {
            return;
        }

        this.state = newState;

        if(this.nestedScrollingChildRef != null) {
            final RecyclerView viewGroup = (RecyclerView
                    ) this.nestedScrollingChildRef.get();
            if (viewGroup == null) {
                // No scrolling child is tracked, so there is nothing to resize.
            } else if(this.state == STATE_COLLAPSED) {
                // When collapsed, the list is sized to peekHeight minus bottomOffset, e.g. 900
                // minus 300 gives 600. In other states it is parentHeight minus bottomOffset. Its
                // layout params must be LinearLayout.LayoutParams.
                int height = this.peekHeight - this.bottomOffset;
                if (viewGroup.getHeight() != height) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewGroup
                            .getLayoutParams();
                    layoutParams.height = height;
                    viewGroup.setLayoutParams(layoutParams);
                }

            } else {
                int height = this.parentHeight - this.bottomOffset;
                if (viewGroup.getHeight() != height) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewGroup
                            .getLayoutParams();
                    layoutParams.height = height;
                    viewGroup.setLayoutParams(layoutParams);
                }
            }
        }
        View bottomSheet = this.viewRef.get();
        if (bottomSheet != null) {
            if(this.callback != null) {
                this.callback.onStateChanged(bottomSheet, newState);
            }
        }

    }

    public final void setPeekHeight(int peekHeight) {
        if (this.peekHeight != peekHeight) {
            this.peekHeight = Math.max(0, peekHeight);
            // Before the first layout parentHeight is 0. onLayoutChild recomputes this offset, and
            // a collapsed sheet asks for that layout here.
            this.collapsedOffset = this.parentHeight - peekHeight;
            if (this.state == STATE_COLLAPSED && this.viewRef != null) {
                View view = this.viewRef.get();
                if (view != null) {
                    view.requestLayout();
                }
            }
        }
    }

    private void dispatchOnSlide(int top) {
        View bottomSheet = (View)this.viewRef.get();
        if (bottomSheet != null && this.callback != null) {
            // Above collapsedOffset, the offset runs from 0 at collapsed to 1 at top 0, e.g.
            // collapsed 1100 and top 550 give 0.5. Below it, the value is measured against the gap
            // up to halfExpandedOffset, so top 1400 with half 1700 gives -300 / 600 = -0.5.
            if(top < this.collapsedOffset) {
                float expandRatio = (float)this.collapsedOffset * 1.0F;
                this.callback.onSlide(bottomSheet, (expandRatio - (float)top) / (float)this.collapsedOffset);
            } else {
                this.callback.onSlide(bottomSheet, ((float)(this.collapsedOffset) * 1.0F - (float)top) / (float)(this.halfExpandedOffset - this.collapsedOffset));
            }
        }
    }

    public final void setState(int state) {
        if (state != this.state) {
            // Before the first layout, only a resting state is stored, and onLayoutChild applies
            // it. Other values are dropped without an error.
            if (this.viewRef == null) {
                if (state == STATE_COLLAPSED || state == STATE_EXPANDED
                        || state == STATE_HALF_EXPANDED || hideable && state == STATE_HIDDEN) {
                    this.state = state;
                }

            } else {
                View child = (View) this.viewRef.get();
                if (child != null) {
                    int top;
                    if (state == STATE_COLLAPSED) {
                        top = this.collapsedOffset;
                    } else if (state == STATE_HALF_EXPANDED) {
                        top = this.halfExpandedOffset;
                    } else if (state == STATE_EXPANDED) {
                        top = this.expandedOffset;
                    } else {
                        // Hidden is allowed only when hideable. Any other unknown value throws
                        // IllegalArgumentException.
                        if(!hideable || state != STATE_HIDDEN) {
                            throw new IllegalArgumentException("Illegal state argument: " + state);
                        }

                        top = this.parentHeight;
                    }
                    // The state is marked settling before the slide starts, and SettleRunnable
                    // sets the requested state when the slide ends.
                    setStateInternal(STATE_SETTLING);
                    if (this.viewDragHelper != null
                            && this.viewDragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
                        ViewCompat.postOnAnimation(child,
                                new MyCustomBottomBehavior.SettleRunnable(
                                        child,
                                        state));
                    }

                }
            }
        }
    }

    private boolean shouldHide(View child, float yvel) {
        if(child.getTop() < halfExpandedOffset) {
            return false;
        } else {
            // The top is projected 0.1 s ahead at the current velocity. For example, top 1700 with
            // yvel 5000 gives 2200, and 500 / peekHeight 900 is about 0.56, so the sheet hides.
            float newTop = (float)child.getTop() + yvel * 0.1F;
            return Math.abs(newTop - (float)halfExpandedOffset) / (float)peekHeight > 0.5F;// (新的top - halfExpandedOffset) / peekHeight > 0.5 时隐藏
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, V view, MotionEvent event) {
        if (!draggable) {
            return false;
        } else if (!view.isShown()) {
            ignoreEvents = true;
            return false;
        } else {
            int action = MotionEventCompat.getActionMasked(event);
            if(action == MotionEvent.ACTION_DOWN) {
                releaseVelocityTracker();
            }

            if(velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }

            velocityTracker.addMovement(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    int evX = (int) event.getX();
                    // initialY is kept for the slop checks in later moves, both here and in
                    // onTouchEvent.
                    initialY = (int) event.getY();

                    View scroll = nestedScrollingChildRef.get();
                    if (scroll != null && coordinatorLayout.isPointInChildBounds(scroll, evX, initialY)) {// 触摸区域是否在ScrollingChild上
                        activePointerId = event.getPointerId(event.getActionIndex());
                        touchingScrollingChild = true;
                    }

                    // activePointerId was cleared at the start of this DOWN. Events are ignored
                    // only when the touch is neither on the list nor on the sheet.
                    ignoreEvents = activePointerId == MotionEvent.INVALID_POINTER_ID && !coordinatorLayout.isPointInChildBounds(view, evX, initialY);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    touchingScrollingChild = false;
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    if (ignoreEvents) {
                        ignoreEvents = false;
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Any vertical move past the slop is intercepted outright unless the sheet is
                    // expanded, where the list keeps its scroll.
                    if (this.viewDragHelper != null
                            && Math.abs((float) this.initialY - event.getY()) > (float) this.viewDragHelper.getTouchSlop()// 滑动距离的阈值
                            && state != STATE_EXPANDED) {
                        ignoreEvents = false;
                        return true;
                    }
                    break;
                default:
                    break;
            }
            if (this.viewDragHelper != null && !ignoreEvents && this.viewDragHelper.shouldInterceptTouchEvent(event)) {
                return true;
            }
            View scroll = nestedScrollingChildRef.get();
            // A move past the slop that is outside the list is also intercepted, so drags on the
            // sheet's other parts move the sheet.
            if (action == MotionEvent.ACTION_MOVE && scroll != null && !ignoreEvents
                    && state != STATE_DRAGGING
                    && !coordinatorLayout.isPointInChildBounds(scroll, (int) event.getX(), (int) event.getY())
                    && Math.abs((float) initialY - event.getY()) > (float) (viewDragHelper == null ?
                    0 : viewDragHelper.getTouchSlop())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The parcel holds the superclass state followed by one int, and both constructors and
     * writeToParcel must keep that order.
     */
    protected static class SavedState extends View.BaseSavedState {
        final int state;
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public MyCustomBottomBehavior.SavedState createFromParcel(Parcel in) {
                        return new MyCustomBottomBehavior.SavedState(in);
                    }

                    public MyCustomBottomBehavior.SavedState[] newArray(int size) {
                        return new MyCustomBottomBehavior.SavedState[size];
                    }
                };

        public SavedState(Parcel source) {
            super(source);
            this.state = source.readInt();
        }

        public SavedState(Parcelable superState, int state) {
            super(superState);
            this.state = state;
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.state);
        }
    }

    private class SettleRunnable implements Runnable {
        private final View view;
        private final int targetState;

        SettleRunnable(View view, int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        /**
         * The runnable reposts itself each animation frame while the drag helper reports the slide
         * is still running. After that it records the target state.
         */
        public void run() {
            if (viewDragHelper != null
                    && viewDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                setStateInternal(targetState);
            }

        }
    }

    public abstract static class StateCallback {
        public StateCallback() {
        }

        public abstract void onStateChanged(View bottomSheet, int newState);

        /**
         * slideOffset follows dispatchOnSlide: 0 to 1 above collapsedOffset and negative below it.
         */
        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    public MyCustomBottomBehavior() {
    }

    /**
     * Reads peek height and hideable from the layout attributes. Only this constructor sets
     * maxFlingVelocity, which getYVelocity uses as its cap.
     */
    public MyCustomBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetBehavior_Layout);
        setPeekHeight(array.getDimensionPixelSize(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, 0));
        setHideable(array.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_hideable, false));
        array.recycle();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    static class ClampUtils {
        ClampUtils() {
        }

        /**
         * Below min gives min and above max gives max, e.g. clamp(50, 200, 1700) returns 200.
         */
        static int clamp(int value, int min, int max) {
            if(value < min) {
                return min;
            } else {
                return value > max ? max : value;
            }
        }
    }
}
