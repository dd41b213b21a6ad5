/*
 * IntentService for contact upload; its worker-thread handler, onHandleIntent, has an empty body.
 */
package com.pelrofen.zdao.uploadcontact.viewholder;

import android.app.IntentService;
import android.content.Intent;
import androidx.annotation.Nullable;

public class UploadContsctsService extends IntentService {

    /**
     * The platform needs this no-argument constructor to create the service; it supplies the
     * worker thread name.
     */
    public UploadContsctsService() {
        this("UploadContactsService");
    }

    public UploadContsctsService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }
}
