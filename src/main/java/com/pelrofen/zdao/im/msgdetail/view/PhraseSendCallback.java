/*
 * Receives the save or cancel result of the phrase dialog opened by
 * SendMessagePanelView.sendNewPhrase. Offline, the phrase goes straight into the list and the
 * local store. Online, its image file is uploaded with the session key and a timestamp, and
 * ImageUploadCallback finishes the add when the server URL arrives.
 */
package com.pelrofen.zdao.im.msgdetail.view;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.rongim.PhraseSyncManager;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.callback.PhraseCallback;

import java.io.File;

class PhraseSendCallback implements PhraseCallback {
    final SendMessagePanelView panel;

    PhraseSendCallback(SendMessagePanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onDelete() {

    }

    @Override
    public void onSave(PhraseEntity phrase) {
        // Offline needs no upload: the phrase is shown at the top, the panel reopens and the
        // change is stored locally as "add".
        if (!CommonUtil.isNetworkAvailable()) {
            if (phrase != null) {
                panel.insertPhrase(0, phrase);
                panel.resetPanel();
                PhraseSyncManager.saveLocalPhrase("add", phrase);
            }
        } else {
            // Online, a phrase without image data or a local path is neither shown nor stored.
            if (phrase != null && phrase.getImageData() != null && phrase.getImageData().getLocalPath() != null) {
                File file = new File(phrase.imageData.localPath);
                YemaiApiClient.getInstance().uploadFileByDevice(AccountManager2.getInstance()
                        .getSessionKey(), file, System.currentTimeMillis(), new ImageUploadCallback(this, phrase));
            }
        }
    }

    @Override
    public void onCancel() {
        panel.resetPanel();
    }
}
