package com.otaliastudios.cameraview.controls;

/**
 * High dynamic range. By default, this is turned OFF.
 */
public enum Hdr implements Control {

    /**
     * HDR mode is off.
     */
    OFF(0),

    /**
     * HDR mode is on.
     */
    ON(1);

    /**
     * An unknown number maps to DEFAULT (OFF) instead of failing. So any stored value yields a
     * usable mode.
     */
    static Hdr fromValue(int value) {
        Hdr[] list = Hdr.values();
        for (Hdr action : list) {
            if (action.getValue() == value) return action;
        }
        return DEFAULT;
    }

    static final Hdr DEFAULT = OFF;
    private int value;

    Hdr(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }
}
