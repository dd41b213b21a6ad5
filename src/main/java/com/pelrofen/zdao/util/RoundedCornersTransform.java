/*
 * Rounds the corners of a bitmap for Glide, with the radius turned from dp into pixels once in the
 * constructor. equals, hashCode and updateDiskCacheKey all use that pixel radius together with the
 * class id. Glide's memory and disk caches can therefore tell two radii apart and reuse the result
 * for the same one.
 */
package com.pelrofen.zdao.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Rounds an image's corners by a radius given in dp (as the React image's borderRadius is). */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.pelrofen.zdao.util.RoundedCornersTransform";

    private final int radiusPx;

    public RoundedCornersTransform(Context context, float radiusDp) {
        // The radius is converted once with the given context's density, so the same dp radius can
        // give different pixel radii, and so different cache keys, on different screens.
        this.radiusPx = CommonUtil.dp2px(context, radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used: the image keeps its size, and only its corners
        // change.
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // The radius is written after the id as its four big-endian bytes, so the disk key changes
        // exactly when the radius that equals compares changes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusPx).array());
    }
}
