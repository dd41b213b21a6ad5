/*
 * Glide bitmap transformation that redraws each loaded bitmap with rounded corners at the bitmap's
 * own size, ignoring the requested output size. The corner radius is fixed at construction, and
 * getId feeds the disk cache key, so results for different radii are cached separately.
 */
package com.pelrofen.zdao.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    private float radius = 0f;

    public RoundedCornersTransformation(Context context) {
        this(context, 0);
    }

    public RoundedCornersTransformation(Context context, float radiusDpi) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Converts dp to pixels with the system display density rather than the passed context's
        // density; at density 3.0, a radius of 8 becomes 24 px.
        radius = metrics.density * radiusDpi;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Reuses a same-sized ARGB_8888 bitmap from Glide's pool when the pool yields one, and
        // creates a new one otherwise.
        Bitmap newBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (newBitmap == null) {
            newBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        // The shader paints the source image into the rounded shape. CLAMP would only matter
        // beyond the image edges, which the rect never reaches because it matches the source size.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // radius 0 draws a circle, a negative radius square corners
        if (radius == 0) {
            canvas.drawRoundRect(rect, bitmap.getWidth() / 2, bitmap.getWidth() / 2, paint);
        } else if (radius > 0) {
            canvas.drawRoundRect(rect, radius, radius, paint);
        } else {
            canvas.drawRoundRect(rect, 0, 0, paint);
        }

        return newBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes(CHARSET));
    }

    public String getId() {
        // The radius is rounded, so radii of 24.2 px and 23.8 px share the key ending in 24.
        return RoundedCornersTransformation.class.getName() + Math.round(radius);
    }
}
