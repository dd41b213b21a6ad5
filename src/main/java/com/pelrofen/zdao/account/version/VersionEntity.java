/*
 * Holds one integer parsed from the "version" key, which reads as 0 when the key is missing.
 */
package com.pelrofen.zdao.account.version;

import com.google.gson.annotations.SerializedName;

public class VersionEntity {
    @SerializedName("version")
    private int version;

    public int getVersion() {
        return version;
    }
}
