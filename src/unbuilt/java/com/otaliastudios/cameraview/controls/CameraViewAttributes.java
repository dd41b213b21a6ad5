/*
 * Reads the camera control settings from a TypedArray of CameraView XML attributes, keeping each
 * as its raw integer with the control's DEFAULT value as fallback. Each getter converts the stored
 * integer back to its control type through that type's fromValue, so the conversion happens on
 * every call rather than at construction.
 */
package com.otaliastudios.cameraview.controls;

import android.content.Context;
import android.content.res.TypedArray;

import com.otaliastudios.cameraview.R;

/**
 * A class to initialize default values corresponding to control classes
 */
public class CameraViewAttributes {
    private int facing;
    private int audio;
    private int audioCodec;
    private int mode;
    private int flash;
    private int grid;
    private int whiteBalance;
    private int preview;
    private int engine;
    private int hdr;
    private int pictureFormat;
    private int videoCodec;

    /**
     * mContext is used only to choose the default camera facing. Every index is a CameraView
     * styleable entry, so typedArray must be obtained for that styleable; it is not recycled here.
     */
    public CameraViewAttributes(Context mContext, TypedArray typedArray) {
        preview = typedArray.getInteger(R.styleable.CameraView_cameraPreview, Preview.DEFAULT.value());
        facing = typedArray.getInteger(R.styleable.CameraView_cameraFacing, Facing.DEFAULT(mContext).value());
        flash = typedArray.getInteger(R.styleable.CameraView_cameraFlash, Flash.DEFAULT.value());
        grid = typedArray.getInteger(R.styleable.CameraView_cameraGrid, Grid.DEFAULT.value());
        whiteBalance = typedArray.getInteger(R.styleable.CameraView_cameraWhiteBalance, WhiteBalance.DEFAULT.value());
        mode = typedArray.getInteger(R.styleable.CameraView_cameraMode, Mode.DEFAULT.value());
        // Hdr exposes its integer through getValue() rather than value(); its default is OFF,
        // whose value is 0.
        hdr = typedArray.getInteger(R.styleable.CameraView_cameraHdr, Hdr.DEFAULT.getValue());
        audio = typedArray.getInteger(R.styleable.CameraView_cameraAudio, Audio.DEFAULT.value());
        videoCodec = typedArray.getInteger(R.styleable.CameraView_cameraVideoCodec, VideoCodec.DEFAULT.value());
        audioCodec = typedArray.getInteger(R.styleable.CameraView_cameraAudioCodec, AudioCodec.DEFAULT.value());
        engine = typedArray.getInteger(R.styleable.CameraView_cameraEngine, Engine.DEFAULT.value());
        pictureFormat = typedArray.getInteger(R.styleable.CameraView_cameraPictureFormat, PictureFormat.DEFAULT.value());
    }

    public Audio getAudio() {
        return Audio.fromValue(audio);
    }

    public AudioCodec getAudioCodec() {
        return AudioCodec.fromValue(audioCodec);
    }

    public Engine getEngine() {
        return Engine.fromValue(engine);
    }

    public Facing getFacing() {
        return Facing.fromValue(facing);
    }

    public Flash getFlash() {
        return Flash.fromValue(flash);
    }

    public Grid getGrid() {
        return Grid.fromValue(grid);
    }

    /**
     * Hdr.fromValue scans the constants and returns OFF for any integer other than 0 or 1.
     */
    public Hdr getHdr() {
        return Hdr.fromValue(hdr);
    }

    public Mode getMode() {
        return Mode.fromValue(mode);
    }

    public PictureFormat getPictureFormat() {
        return PictureFormat.fromValue(pictureFormat);
    }

    public Preview getPreview() {
        return Preview.fromValue(preview);
    }

    public VideoCodec getVideoCodec() {
        return VideoCodec.fromValue(videoCodec);
    }

    public WhiteBalance getWhiteBalance() {
        return WhiteBalance.fromValue(whiteBalance);
    }

}
