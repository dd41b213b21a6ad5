/*
 * Same as ShareImageTask but also carries a drawable id. When run, it preloads the data's image as
 * a bitmap through Glide, and ShareResImageLoadListener uses that id as the fallback if loading
 * fails.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.share.ISShare;

final class ShareResImageTask implements Runnable {
    final Activity activity;
    final ShareToData data;
    final int resId;
    final ISShare.Options options;

    ShareResImageTask(Activity activity, ShareToData data, int resId, ISShare.Options options) {
        this.activity = activity;
        this.data = data;
        this.resId = resId;
        this.options = options;
    }

    @Override
    public void run() {
        Glide.with(activity.getApplicationContext())
                .asBitmap()
                .load(data.getImage())
                .listener(new ShareResImageLoadListener(this))
                .preload();
    }
}
