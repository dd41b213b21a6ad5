/*
 * Turns upload progress reports for an image phrase into a finished add: PhraseSendCallback starts
 * the upload and passes itself and the phrase here, and all panel work goes through
 * sendCallback.panel. A report that carries the server URL stores it on the phrase, posts
 * ImageSendRunnable to the activity's UI thread to show the row, and submits the phrase for remote
 * sync.
 */
package com.pelrofen.zdao.im.msgdetail.view;

import android.app.Activity;
import android.text.TextUtils;

import com.pelrofen.zdao.api.retrofit.entity.UploadMultimediaData;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.net.ProgressCallback;
import com.pelrofen.zdao.rongim.PhraseSyncManager;
import com.pelrofen.zdao.util.CommonUtil;

/**
 * Waits for the upload's server URL, stores it on the phrase, then adds the phrase on the UI
 * thread and submits it. If the upload fails, the phrase is added and stored locally, as offline.
 */
class ImageUploadCallback implements ProgressCallback<UploadMultimediaData> {
    final PhraseSendCallback sendCallback;
    final PhraseEntity phrase;

    ImageUploadCallback(final PhraseSendCallback sendCallback, final PhraseEntity phrase) {
        this.sendCallback = sendCallback;
        this.phrase = phrase;
    }

    @Override
    public void onProgress(UploadMultimediaData data, long progress) {
        // Reports without a URL, such as plain progress ticks, are ignored, so nothing happens
        // until the server address is known.
        if (data != null && !TextUtils.isEmpty(data.getUrl())) {
            String remoteUrl = data.getUrl();
            // When the panel has no context or its activity is finishing, the URL is dropped and
            // nothing is shown or submitted; the cast assumes the panel lives in an Activity.
            if (sendCallback.panel.getContext() != null && !CommonUtil.isActivityFinishing(((Activity) sendCallback.panel.getContext()))) {
                phrase.getImageData().setServerUrl(remoteUrl);
            } else {
                return;
            }
            if (sendCallback.panel.getContext() != null) {
                ((Activity) sendCallback.panel.getContext()).runOnUiThread(new ImageSendRunnable(this));
                sendCallback.panel.savePhraseRemote("add", phrase);
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(Throwable throwable) {
        // On error the phrase is queued locally with the "add" action first and then shown, so it
        // still appears in the list.
        PhraseSyncManager.saveLocalPhrase("add", phrase);
        if (sendCallback.panel.getContext() != null) {
            ((Activity) sendCallback.panel.getContext()).runOnUiThread(new ImageSendRunnable(this));
        }
    }
}
