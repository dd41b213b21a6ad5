/*
 * A singleton holds at most one MediaPlayer, together with the uri and the listener of the clip it
 * plays. play stops the current clip, asks for transient audio focus, builds a player and prepares
 * it asynchronously. The prepared, completion and error callbacks then start playback, or release
 * the player and notify the listener. release clears all three fields together, and every callback
 * first checks that its player is still the current one, so late events from a replaced player are
 * dropped.
 */
package com.pelrofen.zdao.rongim;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one voice clip at a time (chat voice messages, voice phrases) through the platform
 * MediaPlayer. Starting a clip stops the one before it, which gets onStop.
 */
public class AudioPlayer {

    private static AudioPlayer instance;

    private MediaPlayer player;
    private Uri playingUri;
    private AudioPlayListener listener;
    /**
     * Set by requestAudioFocus, and cleared on a focus loss or by abandonAudioFocus.
     */
    private boolean hasFocus;

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss stops playback; transient losses change nothing.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                hasFocus = false;
                stop();
            }
        }
    };

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * Plays uri; mode 1 plays on the voice-call stream (earpiece), any other mode on the media
     * stream.
     */
    public void play(Context context, int mode, final Uri uri, AudioPlayListener playListener) {
        // Stopping first is what gives the previous listener onStop before the new clip begins,
        // and it happens even when uri is null.
        stop();
        if (uri == null) {
            return;
        }
        requestAudioFocus(context);
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        playingUri = uri;
        listener = playListener;
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(mode == 1 ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A player that a later play or stop has replaced no longer matches player, so its
                // late event is ignored.
                if (mp != player) {
                    return;
                }
                // The listener is read before release, which nulls it, so the callback still
                // reaches the right listener.
                AudioPlayListener done = listener;
                release();
                if (done != null) {
                    done.onComplete(uri);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == player) {
                    AudioPlayListener failed = listener;
                    release();
                    if (failed != null) {
                        failed.onError(uri);
                    }
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                mp.start();
                if (listener != null) {
                    listener.onStart(uri);
                }
            }
        });
        try {
            // Using the application context keeps the player from holding on to an activity.
            mediaPlayer.setDataSource(context.getApplicationContext(), uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // If setDataSource or prepareAsync fails, onError is reported at once and the player
            // is cleared.
            AudioPlayListener failed = listener;
            release();
            if (failed != null) {
                failed.onError(uri);
            }
        }
    }

    public void stop() {
        if (player == null) {
            return;
        }
        AudioPlayListener stopped = listener;
        Uri uri = playingUri;
        try {
            // A player that is still preparing throws IllegalStateException on stop; it is
            // released either way.
            player.stop();
        } catch (IllegalStateException ignored) {
            // not started yet
        }
        release();
        if (stopped != null) {
            stopped.onStop(uri);
        }
    }

    public boolean isPlaying() {
        // True from play until completion, error or stop, including the time spent preparing.
        return player != null;
    }

    public Uri getPlayingUri() {
        return playingUri;
    }

    public boolean requestAudioFocus(Context context) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        hasFocus = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return hasFocus;
    }

    public boolean hasAudioFocus(Context context) {
        // Returns the last recorded focus state; context is not used.
        return hasFocus;
    }

    /** Another app is playing, or a call is going on. */
    public boolean isVoiceChannelBusy(Context context) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        int mode = audioManager.getMode();
        return audioManager.isMusicActive() || mode == AudioManager.MODE_IN_CALL
                || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    public void abandonAudioFocus(Context context) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        hasFocus = false;
    }

    private void release() {
        if (player != null) {
            player.release();
        }
        player = null;
        playingUri = null;
        listener = null;
    }
}
