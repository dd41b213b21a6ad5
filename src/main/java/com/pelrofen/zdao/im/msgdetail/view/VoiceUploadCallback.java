/*
 * Finishes an online voice phrase add once the file upload succeeds. The returned document id
 * names the cached copy of the recording and is stored, along with the duration and cache path, on
 * a new VoiceData. The phrase is then inserted at the top of the panel's list, the panel reopens
 * and the add is submitted for sync. Failure handling here only delegates to DefaultCallback.
 */
package com.pelrofen.zdao.im.msgdetail.view;

import android.content.Context;

import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.UploadDocumentData;
import com.pelrofen.zdao.rongim.PhraseSyncManager;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;

class VoiceUploadCallback extends DefaultCallback<UploadDocumentData> {
    final VoiceSendCallback sendCallback;
    final PhraseEntity phrase;

    VoiceUploadCallback(VoiceSendCallback callback, PhraseEntity phrase) {
        this.sendCallback = callback;
        this.phrase = phrase;
    }

    @Override
    public void onSuccess(BaseEntity<UploadDocumentData> data) {
        super.onSuccess(data);
        if (data != null && data.getData() != null) {
            String documentId = data.getData().getDocumentId();
            // The server's document id is used as the cache key, where the offline path uses a
            // hash of the file name.
            String cacheFile = PhraseSyncManager.copyToVoiceCache(sendCallback.file, documentId);
            if (phrase != null) {
                PhraseEntity.VoiceData voiceData = new PhraseEntity.VoiceData();
                voiceData.docId = documentId;
                voiceData.length = sendCallback.duration;
                voiceData.localPath = cacheFile;
                // This replaces the VoiceData built from the recording path, so the phrase now
                // points at the cached copy and the document id.
                phrase.voiceData = voiceData;

                sendCallback.panel.insertPhrase(0, phrase);
                sendCallback.panel.resetPanel();
                sendCallback.panel.savePhraseRemote("add", phrase);
            }
        }
    }

    @Override
    public void onFailure(Context context, int status, ErrorData errorData) {
        super.onFailure(context, status, errorData);
    }

    @Override
    public void onErrorResponse(int status, ErrorData errorData) {
        super.onErrorResponse(status, errorData);
    }
}
