/*
 * Maps animation progress through a two-piece exponential curve, scaled so that an input of 0
 * gives 0 and an input of 1 gives about 1.
 */
package com.pelrofen.zdao.util;

import android.view.animation.Interpolator;

/**
 * Expo out interpolator 插值器
 */
public class ExpoOutInterpolator implements Interpolator {

    private static float curve(float x) {
        return x * 8 < 1
                ? x * 8 - (1f - (float) Math.exp(-8 * x))
                : 0.36787945f + (1f - (float) Math.exp(1f - 8 * x)) * 0.63212055f;
    }

    private static final float scale = 1f / curve(1f);

    /**
     * Must be declared after scale, because static fields initialise in order. It holds the float
     * residue of scale times curve(1), which is near 0.
     */
    private static final float offset = 1f - scale * curve(1f);

    @Override
    public float getInterpolation(float input) {
        final float x = scale * curve(input);
        return x > 0 ? x + offset : x;
    }
}
