/*
 * Handles the result of the voice upload started by VoiceSaveCallback. On success it takes the
 * document id from the response and copies the recording into the voice cache under that id. It
 * then gives the phrase new voice data with the id, the recorded length and the cached path,
 * inserts it at the top of the list and submits it to the server. Failure and error responses only
 * run the DefaultCallback handling, so this class adds no phrase then.
 */
package com.pelrofen.zdao.me.digital;

import android.content.Context;

import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.UploadDocumentData;
import com.pelrofen.zdao.rongim.PhraseSyncManager;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;

class VoiceUploadCallback extends DefaultCallback<UploadDocumentData> {
    final VoiceSaveCallback parent;
    final PhraseEntity phrase;

    VoiceUploadCallback(VoiceSaveCallback parentCallback, PhraseEntity phrase) {
        this.parent = parentCallback;
        this.phrase = phrase;
    }

    @Override
    public void onSuccess(BaseEntity<UploadDocumentData> baseEntity) {
        super.onSuccess(baseEntity);
        if (baseEntity != null && baseEntity.getData() != null) {
            String docId = baseEntity.getData().getDocumentId();
            // The cache file is keyed by the server document id here, whereas signed-out saves key
            // it by the MD5 of the file name.
            String cachedPath = PhraseSyncManager.copyToVoiceCache(parent.file, docId);
            if (phrase != null) {
                PhraseEntity.VoiceData voiceData = new PhraseEntity.VoiceData();
                voiceData.docId = docId;
                voiceData.length = parent.length;
                voiceData.localPath = cachedPath;

                phrase.voiceData = voiceData;
                parent.activity.insertPhrase(0, phrase);
                parent.activity.syncPhraseToServer("add", phrase);
            }
        }
    }

    @Override
    public void onFailure(Context context, int errorCode, ErrorData errorData) {
        super.onFailure(context, errorCode, errorData);
    }

    @Override
    public void onErrorResponse(int httpCode, ErrorData errorData) {
        super.onErrorResponse(httpCode, errorData);
    }
}
