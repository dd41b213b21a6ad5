/*
 * Replays a fling on the app bar when the nested RecyclerView scrolls back to its top while it is
 * still settling. Each fling first passes through onNestedPreFling. That method registers a scroll
 * listener on the first RecyclerView target it sees and fetches the parent behavior's scroller by
 * reflection until the lookup succeeds. It also stores the app bar, coordinator, target and
 * velocities in fields. The listener later reads those fields, so it relies on at least one
 * pre-fling having filled them.
 */
package com.pelrofen.zdao.persondetails;

import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ScrollerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

/**
 * AppBarLayout behavior that replays the last fling on the app bar when the attached RecyclerView
 * scrolls back up to its first item while still settling.
 */
public final class AppbarFlingBehavior extends AppBarLayout.Behavior {
    public AppbarFlingBehavior() {
        super();
    }

    private boolean isInit = false;
    private float velocityX = 0;
    private float velocityY = 0;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private View target;
    public AppbarFlingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private ScrollerCompat mScrollerCompat;

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        // The listener is added once. isInit turns true only for a RecyclerView target, so other
        // targets leave it unset and a later RecyclerView still gets registered.
        if (!isInit) {
            if (target instanceof RecyclerView) {
                isInit = true;
                ((RecyclerView) target).addOnScrollListener(listener);
            }
        }
        if (mScrollerCompat == null){
            reflectScroller();
        }
        this.appBarLayout = child;
        this.coordinatorLayout = coordinatorLayout;
        this.target = target;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        // While the app bar's own scroller is still running, a fling with zero vertical velocity
        // is issued first, and then the new velocities go to the super call.
        if (mScrollerCompat != null && !mScrollerCompat.isFinished()){
            onNestedFling(coordinatorLayout,appBarLayout,target,velocityX,0,false);
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }
    private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        int state;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            state = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                boolean isVisible = position == 0;
                // Acts only on upward scrolls (negative dy) while settling with item 0 fully
                // visible. It flings the app bar with a third of the last stored velocity; for
                // example, a stored velocityY of -3000 gives -1000.
                if (dy < 0 && isVisible && state == RecyclerView.SCROLL_STATE_SETTLING){
                    AppbarFlingBehavior.this.onNestedFling(coordinatorLayout,appBarLayout,target,velocityX,velocityY/3,false);
                }
            }
        }
    };

    /**
     * Reads the private mScroller field of the grandparent behavior class via reflection.
     */
    private void reflectScroller() {
        // On any failure, such as the field not existing, the trace is printed and mScrollerCompat
        // stays null. The lookup is then retried on the next pre-fling, and the running-scroller
        // check is skipped.
        try {
            Field mScroller = AppbarFlingBehavior.class.getSuperclass().getSuperclass().getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScrollerCompat = (ScrollerCompat) mScroller.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
