/*
 * Receives the result of the Glide bitmap load started by ShareImageTask, and passes a bitmap to
 * ShareUtil.shareBitmap with the task's activity, data and options in both cases. It shares the
 * loaded image on success. On failure it shares the drawable chosen by ShareUtil.getShareLogo for
 * the task's data.
 */
package com.pelrofen.zdao.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ShareImageLoadListener implements RequestListener<Bitmap> {

    final ShareImageTask task;

    ShareImageLoadListener(ShareImageTask task) {
        this.task = task;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        ShareUtil.shareBitmap(task.activity, task.data, task.options, resource);
        // Returning false lets Glide go on to hand the result to the target as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        Resources res = task.activity.getResources();
        Bitmap fallback = BitmapFactory.decodeResource(res, ShareUtil.getShareLogo(task.data));
        ShareUtil.shareBitmap(task.activity, task.data, task.options, fallback);
        return false;
    }
}
