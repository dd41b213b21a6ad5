/*
 * Serializable upload result holding one URL string from the url key, with a getter and a toString
 * for logs.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上传多媒体后台返回数据
 */
public class UploadMultimediaData implements Serializable {

    /**
     * url
     */
    @SerializedName("url")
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
