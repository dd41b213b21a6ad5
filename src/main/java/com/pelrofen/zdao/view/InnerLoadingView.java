package com.pelrofen.zdao.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrofen.zdao.R;

/**
 * Hidden until shown. As an animator listener, it cancels a repeating animation once its activity
 * is finishing, so endless loaders do not outlive the screen.
 */
public class InnerLoadingView extends LinearLayout implements Animator.AnimatorListener {
    private View progressView;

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
        if (this.getContext() instanceof Activity && ((Activity) this.getContext()).isFinishing()) {
            animation.cancel();
        }

    }
}
