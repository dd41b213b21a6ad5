/*
 * Small setters and getters on a view's layout params, padding and translation, plus Capture,
 * which renders a view off-screen into a bitmap. Each setter writes one field into the params from
 * params and hands them back with setLayoutParams so a new layout is requested. A null view makes
 * every setter do nothing and every getter return 0.
 */
package com.pelrofen.zdao.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * Changes one size, margin, padding or offset of a view and leaves the rest as it is. A view
 * without layout params gets them (wrap content) first; margin changes need margin params and are
 * skipped on others.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Fresh params are MarginLayoutParams so the margin setters work on a view that had none; they
     * reach the view only when the caller sets them.
     */
    private static ViewGroup.LayoutParams params(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return lp;
    }

    public static void setHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = params(view);
        lp.height = height;
        // Handing the params back through setLayoutParams requests a layout even though the same
        // object was edited in place.
        view.setLayoutParams(lp);
    }

    /**
     * Same as setHeight.
     */
    public static void setViewHeight(View view, int height) {
        setHeight(view, height);
    }

    public static void setViewWidth(View view, int width) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = params(view);
        lp.width = width;
        view.setLayoutParams(lp);
    }

    /**
     * Returns 0 for a null view or for params without margins, which cannot be told apart from a
     * real zero margin.
     */
    public static int getTopMargin(View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
        }
        return 0;
    }

    public static void setTopMargin(View view, int top) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = params(view);
        // Params from a parent without margins are left untouched; a view with no params receives
        // the new MarginLayoutParams.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = top;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Same as setTopMargin.
     */
    public static void setMarginTop(View view, int top) {
        setTopMargin(view, top);
    }

    public static void setMarginLeft(View view, int left) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = params(view);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = left;
            view.setLayoutParams(lp);
        }
    }

    /** The margin at the start side (left in left-to-right layouts). */
    public static void setMarginStart(View view, int start) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = params(view);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMarginStart(start);
            view.setLayoutParams(lp);
        }
    }

    public static int getPaddingTop(View view) {
        return view == null ? 0 : view.getPaddingTop();
    }

    public static void setPaddingTop(View view, int top) {
        if (view != null) {
            // The other three paddings are read back so only the top changes.
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /** How far the view is moved up (negative) or down from where its layout put it. */
    public static int getViewOffset(View view) {
        // Rounded to the nearest pixel: a translation of -12.6 reads as -13.
        return view == null ? 0 : Math.round(view.getTranslationY());
    }

    public static void setViewOffset(View view, int offset) {
        if (view != null) {
            view.setTranslationY(offset);
        }
    }

    /** Draws a view into a bitmap. */
    public static final class Capture {

        private Capture() {
        }

        /**
         * Lays the view out at the given size (exactly) and draws it; null when the size is not
         * positive.
         */
        public static Bitmap captureView(View view, int width, int height) {
            if (view == null || width <= 0 || height <= 0) {
                return null;
            }
            // EXACTLY specs force the given size whatever the view's own params, so 300 by 200
            // gives a 300x200 bitmap.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            // Laid out at the origin so the drawing starts at the bitmap's top-left corner.
            view.layout(0, 0, width, height);
            // ARGB_8888 keeps transparency at four bytes per pixel: 300x200 takes 240000 bytes,
            // and the caller owns the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
