/*
 * Gson model for a video publish response: lists of VideoUrl variants for full and trial playback,
 * html, auto and custom code strings plus a trial auto code, an encryption flag and a video id.
 * Each VideoUrl holds several URL strings and a type label.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 视频发布返回的模版代码
 */
public class ShortVideoPublishCodeEntity implements Serializable {
    @SerializedName("videoUrl")
    private List<VideoUrl> videoUrl;
    @SerializedName("htmlCode")
    private String htmlCode;
    @SerializedName("autoCode")
    private String autoCode;
    /**
     * Read through isVideoEncrypt, which treats only 1 as encrypted; 0, a missing key or any other
     * number mean not encrypted.
     */
    @SerializedName("encrypt")
    private int encrypt;
    @SerializedName("customCode")
    private String customCode;
    @SerializedName("tryWatchVideoUrl")
    private List<VideoUrl> tryWatchVideoUrl;
    @SerializedName("tryWatchAutoCode")
    private String tryWatchAutoCode;
    @SerializedName("videoId")
    private String videoId;

    public String getAutoCode() {
        return autoCode;
    }

    public String getCustomCode() {
        return customCode;
    }

    public String getHtmlCode() {
        return htmlCode;
    }

    public String getTryWatchAutoCode() {
        return tryWatchAutoCode;
    }

    public List<VideoUrl> getTryWatchVideoUrl() {
        return tryWatchVideoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public List<VideoUrl> getVideoUrl() {
        return videoUrl;
    }

    public static class VideoUrl implements Serializable {
        @SerializedName("hdPullUrl")
        private String hdPullUrl;
        @SerializedName("sdUrl")
        private String sdUrl;
        @SerializedName("highUrl")
        private String highUrl;
        @SerializedName("originUrl")
        private String originUrl;
        @SerializedName("fluentUrl")
        private String fluentUrl;
        @SerializedName("urlType")
        private String urlType;

        /**
         * originUrl is the only URL in this class with a getter.
         */
        public String getOriginUrl() {
            return originUrl;
        }

        /**
         * Compares urlType with a fixed label through CommonUtils.isEqual, so the result depends
         * on that exact text matching.
         */
        public boolean isMobileType() {
            return CommonUtils.isEqual(urlType, "移动端");
        }
    }

    public boolean isVideoEncrypt() {
        return encrypt == 1;
    }
}
