/*
 * Softens a picture by running a box average twice, first along rows and then along columns, so
 * each output pixel is the mean of its neighbourhood clipped at the edges. blurResource decodes a
 * resource through the application context and hands it to blur. blur copies the pixels into an
 * int array, runs both passes through a scratch buffer and builds a new ARGB_8888 bitmap, only
 * reading the source. overlay stacks two drawables as layers.
 */
package com.pelrofen.zdao.graphics.blur;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.pelrofen.zdao.ZDaoApplicationLike;

/**
 * Blurs pictures for backgrounds and lays drawables over one another.
 */
public final class BlurHelper {

    private BlurHelper() {
    }

    /** The resource picture blurred with a box of the given radius (in pixels); null if it cannot be decoded. */
    public static Bitmap blurResource(int resId, int radius) {
        Bitmap source = BitmapFactory.decodeResource(ZDaoApplicationLike.getAppContext().getResources(), resId);
        if (source == null) {
            return null;
        }
        return blur(source, radius);
    }

    /** A blurred copy: one horizontal and one vertical box pass. */
    public static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        // One packed ARGB int per pixel, filled row by row with a stride of width.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // A radius of zero or less skips both passes, so the result is a plain copy of the source.
        if (radius > 0) {
            int[] pass = new int[pixels.length];
            // The row pass uses step 1 to move across a row and lineStep width to jump to the next
            // row, writing into the scratch buffer.
            boxPass(pixels, pass, width, height, radius, 1, width);
            // The column pass swaps roles: length is height and lines is width, step width moves
            // down a column, and the result lands back in pixels.
            boxPass(pass, pixels, height, width, radius, width, 1);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Averages each pixel with its neighbours along one direction: step moves along a line,
     * lineStep from one line to the next.
     */
    private static void boxPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                // The window is clipped at both ends, so edge pixels average fewer neighbours:
                // with radius 2 and length 10, i = 0 covers 0..2 (n = 3) and i = 5 covers 3..7 (n
                // = 5).
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = from; k <= to; k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would turn alpha
                    // above 127 negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                int n = to - from + 1;
                // Integer division truncates each channel's mean, and every mean stays within
                // 0..255, so the packed channels never overlap.
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /** The two drawables in one, top over bottom. */
    public static Drawable overlay(Drawable bottom, Drawable top) {
        return new LayerDrawable(new Drawable[]{bottom, top});
    }
}
