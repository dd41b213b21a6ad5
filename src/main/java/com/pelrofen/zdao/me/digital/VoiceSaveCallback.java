/*
 * Saves a newly recorded voice phrase once its dialog confirms. When signed out, it copies the
 * recording into the voice cache under the MD5 of the file name, attaches new voice data with that
 * path and the recorded length, inserts the phrase at the top and stores it locally. When signed
 * in, it uploads the file and leaves inserting and syncing to VoiceUploadCallback, which reads
 * this object's file, length and activity.
 */
package com.pelrofen.zdao.me.digital;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.rongim.PhraseSyncManager;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.Md5Util;
import com.pelrofen.zdao.view.callback.PhraseCallback;

import java.io.File;

class VoiceSaveCallback implements PhraseCallback {
    final PhraseEditActivity activity;
    final File file;
    final int length;

    VoiceSaveCallback(PhraseEditActivity activity, File file, int length) {
        this.activity = activity;
        this.file = file;
        this.length = length;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSave(PhraseEntity phraseEntity) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            if (phraseEntity != null) {
                String cachedPath = PhraseSyncManager.copyToVoiceCache(file, Md5Util.md5Utf8(file.getName()));
                PhraseEntity.VoiceData voiceData = new PhraseEntity.VoiceData();
                voiceData.length = length;
                voiceData.localPath = cachedPath;
                // New voice data replaces the one built in addVoicePhrase, so localPath points at
                // the cached copy instead of the original recording.
                phraseEntity.voiceData = voiceData;
                activity.insertPhrase(0, phraseEntity);
                PhraseSyncManager.saveLocalPhrase("add", phraseEntity);
            }
            return;
        }

        YemaiApiClient.getInstance().uploadFileDocument("phrase",
            "3",
            file,
            null,
            0,
            null,
            new VoiceUploadCallback(this, phraseEntity));
    }

    @Override
    public void onDelete() {
    }
}
