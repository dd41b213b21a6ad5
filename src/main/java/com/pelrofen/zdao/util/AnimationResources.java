/*
 * Static lookup from a gravity value and a show flag to an animation resource id; the class cannot
 * be instantiated.
 */
package com.pelrofen.zdao.util;

import android.view.Gravity;

import com.pelrofen.zdao.R;

/** The show and dismiss animations of a dialog view, by where it sits on the screen. */
public final class AnimationResources {

    private AnimationResources() {
    }

    /**
     * A dialog at the bottom slides in from and out to the bottom; any other one fades and scales
     * at the centre.
     */
    public static int getAnimationRes(int gravity, boolean show) {
        // The mask keeps only the vertical bits: BOTTOM|CENTER_HORIZONTAL slides, while CENTER or
        // FILL_VERTICAL (TOP|BOTTOM) fades.
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            return show ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        return show ? R.anim.fade_in_center : R.anim.fade_out_center;
    }
}
