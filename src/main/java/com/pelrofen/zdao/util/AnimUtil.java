/*
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
package com.pelrofen.zdao.util;

import android.animation.ObjectAnimator;
import android.view.View;

/** Small attention animations. */
public final class AnimUtil {

    private AnimUtil() {
    }

    /** Shakes the view sideways a few times, to point at something the user must do first. */
    public static void shake(View view) {
        if (view == null) {
            return;
        }
        float d = CommonUtil.dp2px(view.getContext(), 6);
        // Keyframes swing between -d and d, d being 6 dp in pixels, then halve and end at 0 so the
        // view returns to its place; 400 ms over seven steps is about 57 ms each.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, -d, d, -d, d, -d / 2, d / 2, 0);
        animator.setDuration(400);
        animator.start();
    }
}
