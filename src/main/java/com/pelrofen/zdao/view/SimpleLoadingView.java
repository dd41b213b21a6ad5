/*
 * An image view that also serves as an animator listener. It ignores start, end and cancel, and on
 * each repeat of an animator it listens to it cancels that animator once its context is a
 * finishing Activity, so an endless animation stops when its screen closes.
 */
package com.pelrofen.zdao.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 加载View  loading
 */
public class SimpleLoadingView extends AppCompatImageView implements Animator.AnimatorListener {

    public SimpleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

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
        // An endlessly repeating animator never reaches its end, so the repeat callback is where
        // this check can run.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            animator.cancel();
        }
    }
}
