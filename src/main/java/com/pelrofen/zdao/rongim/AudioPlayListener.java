/*
 * All four callbacks have empty default bodies, so an implementation overrides only the ones it
 * needs; each receives the clip's uri.
 */
package com.pelrofen.zdao.rongim;

import android.net.Uri;

/**
 * Playback events of AudioPlayer for one clip. A listener overrides the events it shows.
 */
public interface AudioPlayListener {

    default void onStart(Uri uri) {
    }

    /** Playback was stopped before the end (stop(), or another clip took over). */
    default void onStop(Uri uri) {
    }

    default void onComplete(Uri uri) {
    }

    default void onError(Uri uri) {
    }
}
