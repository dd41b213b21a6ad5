package com.pelrofen.zdao.me.digital;

/**
 * Adds the image phrase to the top of the list on the UI thread.
 */
class ImageUploadUiRunnable implements Runnable {
    final ImageUploadCallback uploadCallback;

    ImageUploadUiRunnable(ImageUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void run() {
        ImageUploadCallback callback = uploadCallback;
        callback.saveCallback.activity.insertPhrase(0, callback.entity);
    }
}
