/*
 * Works like ShareImageLoadListener for ShareResImageTask. On success it shares the loaded bitmap
 * through ShareUtil.shareBitmap. If loading fails it decodes the drawable whose id the caller
 * stored in the task's resId, and shares that instead.
 */
package com.pelrofen.zdao.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ShareResImageLoadListener implements RequestListener<Bitmap> {

    final ShareResImageTask task;

    ShareResImageLoadListener(ShareResImageTask task) {
        this.task = task;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        ShareUtil.shareBitmap(task.activity, task.data, task.options, resource);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        Resources res = task.activity.getResources();
        Bitmap fallback = BitmapFactory.decodeResource(res, task.resId);
        ShareUtil.shareBitmap(task.activity, task.data, task.options, fallback);
        // Returning false leaves Glide's normal failure handling in place.
        return false;
    }
}
