/*
 * Carries an activity, share data and options. When run, it starts a Glide preload of the data's
 * image as a bitmap, through the application context, and gives this task to
 * ShareImageLoadListener, which shares the outcome.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.share.ISShare;

final class ShareImageTask implements Runnable {
    final Activity activity;
    final ShareToData data;
    final ISShare.Options options;

    ShareImageTask(Activity activity, ShareToData data, ISShare.Options options) {
        this.activity = activity;
        this.data = data;
        this.options = options;
    }

    @Override
    public void run() {
        Glide.with(activity.getApplicationContext())
                .asBitmap()
                .load(data.getImage())
                .listener(new ShareImageLoadListener(this))
                .preload();
    }
}
