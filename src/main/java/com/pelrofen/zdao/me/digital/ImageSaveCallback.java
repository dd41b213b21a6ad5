/*
 * Saves a new image phrase once its dialog confirms. When signed out, it puts the phrase at the
 * top of the activity's list and stores it locally. When signed in, it uploads the image from its
 * local path with the session key and passes the phrase to ImageUploadCallback, which sets the
 * server URL, inserts the phrase and syncs it.
 */
package com.pelrofen.zdao.me.digital;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.rongim.PhraseSyncManager;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.callback.PhraseCallback;

import java.io.File;

class ImageSaveCallback implements PhraseCallback {
    final PhraseEditActivity activity;

    ImageSaveCallback(PhraseEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSave(PhraseEntity phraseEntity) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            if (phraseEntity != null) {
                activity.insertPhrase(0, phraseEntity);
                PhraseSyncManager.saveLocalPhrase("add", phraseEntity);
            }
            return;
        }
        // When signed in, a phrase without a local image path is dropped: nothing is uploaded,
        // inserted or stored.
        if (phraseEntity == null || phraseEntity.getImageData() == null || phraseEntity.getImageData().getLocalPath() == null) {
            return;
        }
        File imageFile = new File(phraseEntity.imageData.localPath);
        YemaiApiClient.getInstance().uploadFileByDevice(AccountManager2.getInstance().getSessionKey(), imageFile, System.currentTimeMillis(), new ImageUploadCallback(this, phraseEntity));
    }

    @Override
    public void onDelete() {
    }
}
