/*
 * Holds only the version number Gson reads from "version", which stays 0 when the field is absent.
 */
package com.pelrofen.zdao.activity.splash;

import com.google.gson.annotations.SerializedName;

/**
 * The launch-screen configuration the server sends with the app config. It is kept in the cache
 * file, and its version goes back with the next request so the server answers only with a newer
 * one.
 */
public class SplashConfig {

    @SerializedName("version")
    private int version;

    public int getVersion() {
        return version;
    }
}
