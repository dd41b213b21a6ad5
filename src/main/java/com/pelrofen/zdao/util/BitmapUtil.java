/*
 * Turns drawables and picked image URIs into bitmaps. A drawable that already holds a bitmap hands
 * that bitmap over, and any other drawable is drawn onto a new ARGB_8888 canvas. A URI is opened
 * through the application context's content resolver and decoded in one pass.
 */
package com.pelrofen.zdao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.pelrofen.zdao.ZDaoApplicationLike;

import java.io.InputStream;

/** Bitmaps from drawables and from picked images. */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** The drawable drawn at its own size (1 x 1 when it has none); null for null. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, as a colour drawable does, and the floor
        // of 1 gives them a 1 x 1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Decodes the image at a content or file URI; null when it cannot be read. */
    public static Bitmap decodeUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Try-with-resources closes the stream on every path, and any exception, including a
        // denied URI, gives null.
        try (InputStream in = ZDaoApplicationLike.getAppContext().getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
