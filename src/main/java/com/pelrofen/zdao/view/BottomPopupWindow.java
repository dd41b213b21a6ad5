/*
 * Shows a bottom-anchored popup whose content comes from the subclass, and dims the activity
 * window behind it while it is open. The constructor builds the dim animator and the PopupWindow
 * and calls createContentView during construction, so a subclass's own constructor body has not
 * run yet when that method executes. showAtBottom displays the popup and plays the animator
 * forward. Each animation frame writes the current value as the window's dim amount, and
 * dismissing plays it back to zero. When the activity is an AppCompatActivity, pause and resume
 * events switch the popup's window animation off and back on.
 */
package com.pelrofen.zdao.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

public abstract class BottomPopupWindow implements PopupWindow.OnDismissListener, ValueAnimator.AnimatorUpdateListener, LifecycleEventObserver {

    /**
     * Drives dimAmount between 0 and 0.5. It is shared by showing (forward) and dismissing
     * (reverse).
     */
    private ValueAnimator animator;

    private View contentView;

    private PopupWindow popupWindow;

    protected Activity activity;

    private WindowManager windowManager;

    public BottomPopupWindow(Activity activity) {
        // Assigned before initPopup so that subclasses can use activity inside createContentView.
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        initAnimator();
        initPopup(activity);

        if(activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getLifecycle().addObserver(this);
        }

    }

    private void initAnimator() {
        // Produces float values from 0 to 0.5 over 300 ms at a linear rate; the end value is the
        // strongest dim applied.
        animator = ObjectAnimator.ofFloat(0.0f, 0.5f);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
    }

    private void initPopup(Context context) {
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable popupBackground = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(popupBackground);
        popupWindow.setOnDismissListener(this);
        popupWindow.setAnimationStyle(R.style.BottomToTopAnim);
        // Abstract call made from the constructor. The subclass implementation runs before the
        // subclass constructor body, so it must not rely on fields that body assigns.
        contentView = createContentView(context);
        popupWindow.setContentView(contentView);
        // Default height of 456 dp converted to pixels. Subclasses replace it with setPopupHeight
        // or setWrapContentHeight after super returns.
        popupWindow.setHeight(CommonUtils.dip2px(context, 456.0F));
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public abstract View createContentView(Context context);

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event){
            // Restores the slide animation 300 ms after resume, but only if the popup was showing
            // when the event arrived. A failing update is printed and ignored.
            case ON_RESUME:
                if(popupWindow != null && popupWindow.isShowing()) {
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.setAnimationStyle(R.style.BottomToTopAnim);
                            try {
                                popupWindow.update();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                }
                break;
            // On pause the animation style is cleared after 300 ms, so the popup window carries no
            // enter or exit animation while the activity is paused.
            case ON_PAUSE:
                if(popupWindow != null && popupWindow.isShowing()) {
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.setAnimationStyle(0);
                            try {
                                popupWindow.update();
                            }catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 300);
                }
                break;
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }


    public void setPopupHeight(int height) {
        popupWindow.setHeight(height);
    }

    public void setWrapContentHeight() {
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showAtBottom(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Starts the dim from 0 after the popup is shown, because onAnimationUpdate needs the
        // content attached to a window.
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The root of the content view is the view the popup added to the window manager, so its
        // layout params are the popup window's own.
        View parentView = contentView.getRootView();
        float alpha = (Float)animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        // Before the view is attached these params are not window params, and the frame is
        // skipped.
        if (layoutParams instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) layoutParams;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            windowParams.dimAmount = alpha;
            try {
                windowManager.updateViewLayout(parentView, windowParams);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed update stops the animation, so later frames do not retry it.
                animator.cancel();
            }
        }
    }

    @Override
    public void onDismiss() {
        // Runs the dim back from its current value to 0, whatever caused the dismissal.
        animator.reverse();
    }

}
