/*
 * Makes an AppBarLayout react to flings that start in a RecyclerView. onNestedPreScroll records
 * the last scroll direction, and onNestedFling uses it to set the sign of the fling velocity. The
 * first time a list flings, onNestedFling attaches a FlingScrollListener to it. That listener sums
 * vertical scroll from then on, and once the sum drops to zero or below while no finger is
 * dragging, it calls onNestedFling again with the stored velocity so the fling reaches the app
 * bar.
 */
package com.pelrofen.zdao.relationship.adapter;

import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RecyclerViewAppBarBehavior extends AppBarLayout.Behavior {
  /**
   * Keyed by RecyclerView, so each list gets at most one listener, created on its first fling.
   */
  private Map<RecyclerView, FlingScrollListener> listenerMap = new HashMap<>();
  /**
   * Set from the sign of dy on each pre-scroll; a dy of zero counts as not scrolling down.
   */
  private boolean scrollingDown;

  public RecyclerViewAppBarBehavior() {
    super();
  }

  public RecyclerViewAppBarBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private static class FlingScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Any of these may be collected, so get() can return null, which onScrolled checks before
     * calling back.
     */
    private WeakReference<CoordinatorLayout> layoutRef;
    private WeakReference<AppBarLayout> appBarRef;
    private WeakReference<RecyclerViewAppBarBehavior> behaviorRef;
    private float flingVelocity;
    /**
     * Running sum of dy since the listener was attached: 120 down then 150 up leaves -30.
     */
    private int scrolledDistance;
    private boolean dragging;

    public FlingScrollListener(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout,
                               RecyclerViewAppBarBehavior behavior) {
      this.layoutRef = new WeakReference<>(coordinatorLayout);
      this.appBarRef = new WeakReference<>(appBarLayout);
      this.behaviorRef = new WeakReference<>(behavior);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      // Only an active drag blocks the callback in onScrolled; settling and idle both allow it.
      dragging = newState == RecyclerView.SCROLL_STATE_DRAGGING;
    }

    public void setFlingVelocity(float velocity) {
      flingVelocity = velocity;
    }

    public int getScrolledDistance() {
      return scrolledDistance;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      scrolledDistance += dy;
      if (scrolledDistance <= 0
          && !dragging
          && appBarRef.get() != null
          && layoutRef.get() != null
          && behaviorRef.get() != null) {
        behaviorRef.get().onNestedFling(layoutRef.get(), appBarRef.get(),
            recyclerView, 0f, flingVelocity, false);
      }
    }
  }

  @Override
  public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                               View target, float velocityX, float velocityY, boolean consumed) {
    // Makes the velocity sign match the last pre-scroll direction: 900 after a pre-scroll with dy
    // -4 becomes -900.
    if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown)) {
      velocityY = velocityY * -1;
    }
    if (target instanceof RecyclerView) {
      RecyclerView rv = (RecyclerView) target;
      if (listenerMap.get(rv) == null) {
        //new flingscrolllistener
        FlingScrollListener listener =
            new FlingScrollListener(coordinatorLayout, child, this);
        listenerMap.put(rv, listener);
        rv.addOnScrollListener(listener);
      }
      //pass fling velocity along to fling listener
      listenerMap.get(rv).setFlingVelocity(velocityY);
      //interpret whether or not the animation should be continued based on distance scrolled
      consumed = listenerMap.get(rv).getScrolledDistance() > 0;
    }

    return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
  }

  @Override
  public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                AppBarLayout child,
                                View target,
                                int dx,
                                int dy,
                                int[] consumed) {
    super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    scrollingDown = dy > 0;
  }
}
