/*
 * Video metadata read by Gson: the id, duration and preview image URL as strings, plus a nested
 * Resolution object with integer clarity, height and width. Only duration, imageUrl and
 * resolutions have getters. The toString of both classes prints every field.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

public class BusinessVideoData {
    /**
     * 视频id
     */
    @SerializedName("id")
    private String id;
    /**
     * 视频时长
     */
    @SerializedName("duration")
    private String duration;
    /**
     * 视频预览图url
     */
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * 视频分辨率详细说明
     */
    @SerializedName("resolutions")
    private Resolution resolutions;

    public String getDuration() {
        return duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Resolution getResolutions() {
        return resolutions;
    }

    @Override
    public String toString() {
        // Resolutions are printed through Resolution.toString, which gives one readable line with
        // all three dimensions.
        return "BusinessVideoEntity{" +
                "id='" + id + '\'' +
                ", duration='" + duration + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", resolutions=" + resolutions +
                '}';
    }

    /**
     * Resolution is a non-static inner class, so constructing one in code needs an enclosing
     * BusinessVideoData instance.
     */
    public class Resolution {
        /**
         * 清晰度
         */
        @SerializedName("clarity")
        private int clarity;
        /**
         * 视频高度
         */
        @SerializedName("height")
        private int height;
        /**
         * 视频宽度
         */
        @SerializedName("width")
        private int width;

        /**
         * Height and width are ints and read 0 when the JSON leaves them out.
         */
        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public String toString() {
            return "Resolutions{" +
                    "clarity=" + clarity +
                    ", height=" + height +
                    ", width=" + width +
                    '}';
        }
    }
}
