/*
 * Centered loading view inflated from a layout and hidden until showLoading. showLoading makes it
 * visible and spins its progress child endlessly, one turn per second. hideLoading cancels the
 * spin, resets the rotation and hides the view; show and hide are aliases. As its own animator
 * listener, it stops the spin on the next repeat once its Activity is finishing.
 */
package com.pelrofen.zdao.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrofen.zdao.R;

public class InnerLoadingView extends LinearLayout implements Animator.AnimatorListener {
    private View progressView;
    /**
     * Created on the first showLoading and reused for every later one.
     */
    private ObjectAnimator animator;

    public InnerLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.child_page_loading_view, this);
        this.progressView = this.findViewById(R.id.ic_progress);
        setGravity(Gravity.CENTER);
        this.setVisibility(View.GONE);
    }

    /** Shows the view and spins its progress mark until hideLoading; a second call while spinning does nothing. */
    public void showLoading() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(progressView, "rotation", 0f, 360f);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addListener(this);
        }
        setVisibility(View.VISIBLE);
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    /** Stops the spin and hides the view. */
    public void hideLoading() {
        if (animator != null) {
            animator.cancel();
        }
        // Cancelling leaves the child at whatever angle it had reached, so it is reset for the
        // next show.
        progressView.setRotation(0);
        setVisibility(View.GONE);
    }

    public void show() {
        showLoading();
    }

    public void hide() {
        hideLoading();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Checked once per turn, so the endless animation stops for a finishing Activity even if
        // hideLoading is never called.
        if (this.getContext() instanceof Activity && ((Activity) this.getContext()).isFinishing()) {
            animation.cancel();
        }

    }
}
