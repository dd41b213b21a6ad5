/*
 * Lazily created singleton whose release stops the shared audio player and then cancels any
 * recording on the shared record manager, for a closing screen to call.
 */
package com.pelrofen.zdao.rongim;

/**
 * Releases what a screen holds of the voice pipeline when it closes: the clip being played and a
 * recording in progress.
 */
public class VoiceManager {

    private static VoiceManager instance;

    public static synchronized VoiceManager getInstance() {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    public void release() {
        AudioPlayer.getInstance().stop();
        AudioRecordManager.getInstance().cancelRecord();
    }
}
