/*
 * Pairs a bitmap with a rotation and reports its size as shown, plus a matrix that draws it
 * rotated into a box of that size. Both read the current bitmap and rotation, so the setters
 * change later results.
 */
package com.pelrofen.zdao.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the rotation (degrees, a multiple of 90) it is shown with. Width and height are
 * the shown ones: swapped when the rotation is a quarter or three quarters of a turn.
 */
public class RotatedBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotatedBitmap(Bitmap bitmap) {
        this(bitmap, 0);
    }

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Reduced mod 360, so 450 becomes 90; negative values stay negative, e.g. −90.
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation % 360;
    }

    /** The turn that puts the bitmap upright, about the origin, then moved back into view. */
    public Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            int cx = bitmap.getWidth() / 2;
            int cy = bitmap.getHeight() / 2;
            // Moves the bitmap centre to the origin, turns it, then moves it to the centre of the
            // shown size. A 400 × 300 bitmap at 90 degrees ends centred at (150, 200) in a 300 ×
            // 400 box. The centre uses integer division, so odd sizes round down.
            matrix.preTranslate(-cx, -cy);
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
        return matrix;
    }

    private boolean isOrientationChanged() {
        // 90, 270 and −90 give an odd count of quarter turns and swap the sides, while 180 does
        // not. Angles are counted in whole quarters, so 45 does not swap.
        return (rotation / 90) % 2 != 0;
    }

    public int getWidth() {
        if (bitmap == null) {
            return 0;
        }
        return isOrientationChanged() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isOrientationChanged() ? bitmap.getWidth() : bitmap.getHeight();
    }
}
