/*
 * Holds one version string that Gson reads from the version key.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

public class VersionData {

    @SerializedName("version")
    private String version;

    public String getVersion() {
        return version;
    }
}
