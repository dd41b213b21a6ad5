package com.pelrofen.zdao.eventbus;

/**
 * Posted when the update package was downloaded and renamed into place.
 */
public class UpdateApkDownloadedEvent {
    public UpdateApkDownloadedEvent() {
    }
}
