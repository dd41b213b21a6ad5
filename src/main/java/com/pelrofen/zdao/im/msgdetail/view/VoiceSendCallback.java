/*
 * Handles the save or cancel result of the voice phrase dialog for one recording and its duration.
 * Offline, the recording is copied into the voice cache under a hash of its file name and the
 * phrase is added and stored locally. Online, the file is uploaded and VoiceUploadCallback
 * finishes the add once a document id comes back.
 */
package com.pelrofen.zdao.im.msgdetail.view;

import com.pelrofen.zdao.rongim.PhraseSyncManager;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.Md5Util;
import com.pelrofen.zdao.view.callback.PhraseCallback;

import java.io.File;

class VoiceSendCallback implements PhraseCallback {
    final SendMessagePanelView panel;
    final File file;
    final int duration;

    VoiceSendCallback(SendMessagePanelView panel, File file, int duration) {
        this.panel = panel;
        this.file = file;
        this.duration = duration;
    }

    @Override
    public void onDelete() {

    }

    @Override
    public void onSave(PhraseEntity phrase) {
        if (!CommonUtil.isNetworkAvailable()) {
            if (phrase != null) {
                // Offline there is no server document id, so the MD5 of the file name is used as
                // the cache key.
                String cacheFile = PhraseSyncManager.copyToVoiceCache(file, Md5Util.md5Utf8(file.getName()));
                PhraseEntity.VoiceData voiceData = new PhraseEntity.VoiceData();
                voiceData.length = duration;
                voiceData.localPath = cacheFile;
                phrase.voiceData = voiceData;
                panel.insertPhrase(0, phrase);
                panel.resetPanel();
                PhraseSyncManager.saveLocalPhrase("add", phrase);
            }
        } else {
            // Online the phrase is not shown until the upload succeeds; the dialog's phrase is
            // handed on to VoiceUploadCallback.
            YemaiApiClient.getInstance().uploadFileDocument("phrase", "3", file, null, 0, null, new VoiceUploadCallback(this, phrase));
        }
    }

    @Override
    public void onCancel() {
        panel.resetPanel();
    }
}
