/*
 * Shows a spinning progress view and a tip text as a loading indicator. The constructor inflates
 * the content once, starts hidden, centres the content and makes the view clickable, so while
 * shown it consumes touches meant for views beneath it. showLoading lazily builds an endless
 * rotation animator, then starts it and makes the view visible. hideLoading resets the rotation,
 * hides the view and cancels the animator. When called off the main thread, both post their work
 * to the view, so callers on any thread reach the UI safely through the main thread.
 */
package com.pelrofen.zdao.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;

public class FloatLoadingView extends LinearLayout implements Animator.AnimatorListener {
    private View progressView;
    private TextView tipView;
    /**
     * Created on the first showLoading and reused afterwards; null until then.
     */
    private ObjectAnimator animator;

    public FloatLoadingView(Context context) {
        this(context, null);
    }

    public FloatLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLoadingView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_item_loading, this, true);
        progressView = findViewById(R.id.progress_view);
        tipView = (TextView) findViewById(R.id.tv_load_tip);
        setVisibility(GONE);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public void hideLoading() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                progressView.setRotation(0);
                setVisibility(GONE);
                if (animator != null) {
                    animator.cancel();
                }
            }
        };
        // Off the main thread the work is posted to this view's queue, so the hide happens after
        // this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(runnable);
        } else {
            runnable.run();
        }
    }

    public void showLoading() {
        if (animator == null) {
            // One full turn per second at constant speed, repeating until cancelled, each cycle
            // restarting from 0.
            animator = ObjectAnimator.ofFloat(progressView, "rotation", 0f, 360f);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(Animation.INFINITE);
            animator.setRepeatMode(Animation.RESTART);
            animator.addListener(this);
        }
        // A second call while spinning does nothing; this check runs on the calling thread, before
        // any post.
        if (animator.isRunning()) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                animator.start();
                setVisibility(VISIBLE);
            }
        };
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(runnable);
        } else {
            runnable.run();
        }
    }

    /** Screens call the pair under these names too: show/hide and start/stop. */
    public void show() {
        showLoading();
    }

    public void hide() {
        hideLoading();
    }

    public void start() {
        showLoading();
    }

    public void stop() {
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

    /**
     * Stops the endless spin once the hosting Activity is finishing; this applies only when the
     * view's context is the Activity itself, not a wrapper around it.
     */
    @Override
    public void onAnimationRepeat(Animator animation) {
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing()) {
                animation.cancel();
            }
        }
    }

    public void setLoadingTip(int resId) {
        if (tipView != null) {
            tipView.setText(resId);
        }
    }

    /**
     * Puts the content horizontally centred below the given top padding instead of in the middle;
     * left, right and bottom padding become zero.
     */
    public void setTopPadding(int padding) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(0, padding, 0, 0);
    }
}
