/*
 * Stores the decoder choice in a private SharedPreferences file: setup writes it with apply and
 * isUsingMediaCodec reads it back, false, meaning software decoding, until it has been set.
 */
package com.pelrofen.zdao.video.media;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How the video player decodes: with the hardware codec (MediaCodec) or in software. The choice is
 * kept, and {@link IjkVideoView} applies it to each player it opens.
 */
public class MediaPlayerSetup {

    private static final String PREFS = "media_player_setup";
    private static final String KEY_MEDIA_CODEC = "use_media_codec";

    private final SharedPreferences prefs;

    public MediaPlayerSetup(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** @param useMediaCodec true to decode with the hardware codec */
    public void setup(boolean useMediaCodec) {
        // apply updates the in-memory value at once, so a read straight after sees it before the
        // file is written.
        prefs.edit().putBoolean(KEY_MEDIA_CODEC, useMediaCodec).apply();
    }

    public boolean isUsingMediaCodec() {
        return prefs.getBoolean(KEY_MEDIA_CODEC, false);
    }
}
