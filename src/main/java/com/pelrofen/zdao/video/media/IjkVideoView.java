/*
 * Holds one IjkMediaPlayer at a time inside a FrameLayout that contains a SurfaceView.
 * setVideoPath releases any old player, builds a new one with the stored decoder choice and
 * prepares it asynchronously. Until the prepared callback sets prepared, start and seekTo only
 * record what to do, and that callback carries out what they recorded. The surface callbacks
 * attach and detach the display as the surface comes and goes, so the player and the surface may
 * appear in either order.
 */
package com.pelrofen.zdao.video.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view on an ijkplayer: {@link #setVideoPath(String)} opens the video and prepares it, the
 * listeners report when it is ready, buffering and finished, and the playback calls work once it
 * is prepared. The picture is drawn on a SurfaceView inside.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    private IjkMediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean startWhenPrepared;
    /**
     * Pending seek in milliseconds; 0 means none.
     */
    private long seekWhenPrepared;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // Registering this view as the holder callback keeps surfaceHolder in step with the
        // surface's lifetime.
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Opens the video at {@code path} (a file or a URL) and prepares it; a previous one is released. */
    public void setVideoPath(String path) {
        // Releasing first also clears startWhenPrepared, so start must be called after
        // setVideoPath to play the new video.
        release();
        prepared = false;
        player = new IjkMediaPlayer();
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec",
                new MediaPlayerSetup(getContext()).isUsingMediaCodec() ? 1 : 0);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // The pending seek runs before the listener hears prepared and before playback starts:
            // seekTo(30000) before preparation makes playback begin at 30 s.
            if (seekWhenPrepared > 0) {
                mp.seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (startWhenPrepared) {
                start();
            }
        });
        // Reports false when no info listener is set.
        player.setOnInfoListener((mp, what, extra) -> onInfoListener != null && onInfoListener.onInfo(mp, what, extra));
        player.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        if (surfaceHolder != null) {
            // An existing surface is attached now; otherwise surfaceCreated attaches it later.
            player.setDisplay(surfaceHolder);
        }
        try {
            player.setDataSource(path);
            // prepareAsync returns at once; prepared becomes true only in the callback above.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A failed open leaves no player, so the getters read 0 or false and start only
            // records a pending start.
            release();
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /** Plays; before the video is prepared, it plays as soon as it is. */
    public void start() {
        if (player != null && prepared) {
            player.start();
            startWhenPrepared = false;
        } else {
            // The request is kept, and the prepared callback calls start again.
            startWhenPrepared = true;
        }
    }

    public void pause() {
        // Clearing the pending start lets a pause before preparation cancel an earlier start.
        startWhenPrepared = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /** Moves to {@code msec}; before the video is prepared, it starts there. */
    public void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        } else {
            // Only the latest pending seek is kept.
            seekWhenPrepared = msec;
        }
    }

    /** The length in milliseconds, 0 until the video is prepared. */
    public int getDuration() {
        return player != null && prepared ? (int) player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return player != null && prepared ? (int) player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /** Stops and frees the player. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        startWhenPrepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached so the player no longer draws to a destroyed surface; the player
        // itself is kept and receives the next surface in surfaceCreated.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
