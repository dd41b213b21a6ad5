/*
 * An icon-font text view that animates voice icons. An endless 1.5 s animator switches its text
 * between three icon-font strings, one for each third of a cycle. Stopping cancels the animator
 * and leaves the third string showing. startAnim and stopAnim only forward to startAnimation and
 * stopAnimation.
 */
package com.pelrofen.zdao.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.pelrofen.zdao.R;

/**
 * 麦克风图片 动画
 */
public class VoiceAnimateTextView extends IconFontTextView {

    private ValueAnimator animator;

    public VoiceAnimateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1500);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // This is the fraction within the current cycle: 0 to 495 ms shows min1, 495 to
                // 990 ms shows min2, and the rest shows min3, so 600 ms (0.4) shows min2.
                float p = animation.getAnimatedFraction();
                if (p < 0.33f) {
                    setText(R.string.icon_font_ic_voice_min1);
                } else if (p < 0.66f) {
                    setText(R.string.icon_font_ic_voice_min2);
                } else if (p < 1.0f) {
                    setText(R.string.icon_font_ic_voice_min3);
                }
            }
        });
    }

    public void startAnimation() {
        if (animator != null) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // This is the same string the last third of a cycle shows, so the view rests on that
            // frame after stopping.
            setText(R.string.icon_font_ic_voice_min3);
        }
    }

    /** The same as startAnimation / stopAnimation, under the names the chat rows use. */
    public void startAnim() {
        startAnimation();
    }

    public void stopAnim() {
        stopAnimation();
    }
}
