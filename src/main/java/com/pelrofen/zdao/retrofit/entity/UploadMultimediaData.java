/*
 * Wraps the single url string returned for an uploaded media item; it is null when the key is
 * absent.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadMultimediaData implements Serializable {

    @SerializedName(value = "url")
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "UploadMultimediaData{" +
                "mUrl='" + mUrl + '\'' +
                '}';
    }
}
