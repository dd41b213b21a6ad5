package com.pelrofen.zdao.me.digital;

import android.text.TextUtils;

import com.pelrofen.zdao.api.retrofit.entity.UploadMultimediaData;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.net.ProgressCallback;
import com.pelrofen.zdao.rongim.PhraseSyncManager;
import com.pelrofen.zdao.util.CommonUtil;

/**
 * Handles the image upload result. The URL arrives through onProgress, and a call with no URL is
 * ignored. If the upload fails, the phrase is added and stored locally, as when signed out.
 */
class ImageUploadCallback implements ProgressCallback<UploadMultimediaData> {
    final ImageSaveCallback saveCallback;
    final PhraseEntity entity;

    ImageUploadCallback(ImageSaveCallback saveCallback, PhraseEntity entity) {
        this.saveCallback = saveCallback;
        this.entity = entity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(UploadMultimediaData uploadMultimediaData, long total) {
        if (uploadMultimediaData == null || TextUtils.isEmpty(uploadMultimediaData.getUrl())) {
            return;
        }
        String url = uploadMultimediaData.getUrl();
        // If the screen has already gone, the result is dropped, so nothing is inserted or synced.
        if (CommonUtil.isActivityDestroyed(saveCallback.activity)) {
            return;
        }
        entity.getImageData().setServerUrl(url);
        // The insert touches views and must run on the UI thread. The sync call right after runs
        // on the callback's thread.
        saveCallback.activity.runOnUiThread(new ImageUploadUiRunnable(this));
        saveCallback.activity.syncPhraseToServer("add", entity);
    }

    @Override
    public void onError(Throwable throwable) {
        PhraseSyncManager.saveLocalPhrase("add", entity);
        if (!CommonUtil.isActivityDestroyed(saveCallback.activity)) {
            saveCallback.activity.runOnUiThread(new ImageUploadUiRunnable(this));
        }
    }
}
