/*
 * Runs the transformation on a solid 60 by 60 bitmap and checks the centre and corner pixels of
 * the result.
 */
package com.pelrofen.zdao.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** The avatar transformation the image loader applies: a radius of 0 cuts the picture round. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedCornersTransformationTest {

    @Test
    public void cutsThePictureRoundAndKeepsItsMiddle() {
        Bitmap blue = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        RoundedCornersTransformation round = new RoundedCornersTransformation(RuntimeEnvironment.getApplication());
        // BitmapPoolAdapter keeps no bitmaps, so the output is always freshly allocated.
        Bitmap out = round.transform(new BitmapPoolAdapter(), blue, 60, 60);
        assertEquals(Color.BLUE, out.getPixel(30, 30));
        // The corner pixel is outside the circle and comes out fully transparent, while the centre
        // keeps its colour.
        assertEquals(Color.TRANSPARENT, out.getPixel(1, 1));
    }
}
