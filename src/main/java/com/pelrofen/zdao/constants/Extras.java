/*
 * Two int request codes, 1001 for contacts and 1002 for the radar mark, kept distinct so results
 * can be told apart.
 */
package com.pelrofen.zdao.constants;

/**
 * Request codes that the home search page passes with its contacts permission requests and reads
 * back in onRequestPermissionsResult.
 */
public final class Extras {
    public static final int REQUESTCODE_CONTACT = 1001;
    public static final int REQUEST_CODE_RADAR_MARK = 1002;

    private Extras() {
    }
}
