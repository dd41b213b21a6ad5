package com.pelrofen.zdao.im.msgdetail.view;

/**
 * Inserts the image phrase and reopens the phrase panel on the UI thread.
 */
class ImageSendRunnable implements Runnable {
    final ImageUploadCallback uploadCallback;

    ImageSendRunnable(ImageUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void run() {
        uploadCallback.sendCallback.panel.insertPhrase(0, uploadCallback.phrase);
        uploadCallback.sendCallback.panel.resetPanel();
    }
}
