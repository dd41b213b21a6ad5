/*
 * Shares a UrlShareItem through ShareUtil and reports progress to a ShareCallback. When the item
 * has only a remote thumbnail URL, a background task first downloads it with Glide and redraws it
 * onto a white square. The result is saved over the downloaded file and that path is stored in
 * item.thumb before sharing; otherwise sharing starts at once. The callback is required, and
 * onShareResult(false) is reported when the activity or item is null or the activity has gone away
 * during the download.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.share.SharedData;
import com.pelrofen.zdao.webview.UrlShareItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class ShareUtil2 {
    public static void share(Activity activity, UrlShareItem urlShareItem, ShareCallback callback) {
        ShareUtil2.prepareAndShare(activity, urlShareItem, false, callback);
    }

    private static void shareItem(Activity activity, UrlShareItem item, boolean shareThumb, final ShareCallback callback, boolean deleteThumbAfterShared) {
        String title = item.title;
        String url = item.url;
        String desc = item.description;
        String thumb = item.thumbUrl;
        // A non-empty local thumb replaces thumbUrl only if the file exists, and a missing file
        // keeps thumbUrl. An empty thumb is passed on as is, while thumbUrl still travels
        // separately as the fifth SharedData argument.
        if (!TextUtils.isEmpty(item.thumb)) {
            File file = new File(item.thumb);
            if (!CommonUtil.isEmpty(item.thumb) && file.exists()) {
                thumb = item.thumb;
            }
        } else {
            thumb = item.thumb;
        }
        // With shareThumb set, ShareUtil's refresh and copy-link events are forwarded as
        // onShareEnd and onShareStart. Both callers in this class pass true.
        ShareUtil.ShareCallback shareCallback = shareThumb ? new ShareUtil.ShareCallback() {
            @Override
            public void onRefresh() {
                callback.onShareEnd();
            }

            @Override
            public void onCopyLink() {
                callback.onShareStart();
            }
        } : null;
        // Two separate SharedData objects with identical content are built, one for WeChat and one
        // for the other channels.
        SharedData sharedDataWechat = new SharedData(title, url, thumb, desc, item.thumbUrl, callback.getPicUrl(), callback.getExtra());
        sharedDataWechat.content = desc;
        sharedDataWechat.name = callback.getName();
        SharedData sharedDataOther = new SharedData(title, url, thumb, desc, item.thumbUrl, callback.getPicUrl(), callback.getExtra());
        sharedDataOther.content = desc;
        sharedDataOther.name = callback.getName();
        ShareUtil.shareInternal(activity, sharedDataWechat, sharedDataOther, shareCallback, true, deleteThumbAfterShared);
        // Success is reported as soon as shareInternal returns, whatever happens afterwards.
        callback.onShareResult(true);
    }

    public static void prepareAndShare(final Activity activity, final UrlShareItem item, final boolean deleteThumbAfterShared, final ShareCallback callback) {
        // Throws at once on a null callback, because every later path reports through it.
        if (callback == null) {
            throw new IllegalArgumentException("OnShareCallback cannot be null");
        }
        if (activity == null || item == null) {
            callback.onShareResult(false);
            return;
        }
        // only a remote thumb: download it first
        if (CommonUtil.isEmpty(item.thumb) && !CommonUtil.isEmpty(item.thumbUrl)) {
            new ShareThumbTask(activity, item, callback, deleteThumbAfterShared).execute(item.thumbUrl);
        } else {
            shareItem(activity, item, true, callback, deleteThumbAfterShared);
        }
    }

    /**
     * Downloads the thumbnail off the main thread, then pads it and shares on the main thread.
     */
    private static class ShareThumbTask extends AsyncTask<String, Void, File> {
        /**
         * Held weakly so the pending download does not keep the activity alive; it is checked
         * again before sharing.
         */
        private WeakReference<Activity> activityRef;
        private UrlShareItem item;
        private ShareCallback callback;
        private boolean deleteThumbAfterShared;

        public ShareThumbTask(Activity activity, UrlShareItem urlShareItem, ShareCallback callback, boolean deleteThumbAfterShared) {
            item = urlShareItem;
            activityRef = new WeakReference<>(activity);
            this.callback = callback;
            this.deleteThumbAfterShared = deleteThumbAfterShared;
        }

        @Override
        protected File doInBackground(String... strings) {
            String url = strings[0];
            File file = null;
            try {
                // Glide fetches the image at 100dp by 100dp, and get() blocks this background
                // thread. Any error is swallowed and leaves the file null.
                file = Glide.with(ZDaoApplicationLike.getAppContext()).download(url).submit(CommonUtil.dp2px(100), CommonUtil.dp2px(100)).get();
            } catch (Exception ignore) {
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            try {
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                Bitmap bitmap = BitmapUtils.loadBitmap(file.getPath());
                // The canvas is a square of the longer side. A 200x120 image gets a 200x200 canvas
                // and is drawn at the left edge with its top at 100 - 60 = 40, which centers it
                // vertically.
                int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
                Bitmap newbmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(newbmp);
                cv.drawColor(Color.WHITE);
                //绘制白色背景
                cv.save();
                cv.drawRect(0, 0, size, size, paint);
                cv.restore();
                //draw bitmap
                cv.save();
                cv.drawBitmap(bitmap, 0, size / 2 - bitmap.getHeight() / 2, paint);
                cv.restore();
                //save bitmap
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                newbmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
            } catch (Exception e) {
                LogUtil.error("ShareUtilDecorate", "exception", e);
            } finally {
                // Runs even when drawing fails, including a null file after a failed download. The
                // share then goes ahead with whatever file exists, or with no local thumb.
                item.thumb = file != null ? file.getPath() : null;
            }
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                callback.onShareResult(false);
            } else {
                shareItem(activityRef.get(), item, true, callback, deleteThumbAfterShared);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPrepare runs on the main thread before the download starts.
            callback.onPrepare();
        }
    }

    public static class ShareCallback {
        public void onPrepare() {
        }

        public void onShareStart() {
        }

        public void onShareResult(boolean success) {
        }

        public void onShareEnd() {
        }

        public String getPicUrl() {
            throw null;
        }

        public Object getExtra() {
            throw null;
        }

        public String getName() {
            return "";
        }
    }
}
