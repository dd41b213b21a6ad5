/*
 * Holds image upload options with camelCase JSON keys: maxSize, multiple, needClip, width and
 * height. There is no no-argument constructor, so code must pass all five values, while every
 * field also has a setter.
 */
package com.pelrofen.zdao.jsbridge.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class UploadImageData implements Serializable {

    /**
     * A long, unlike width and height, so values above Integer.MAX_VALUE fit.
     */
    @SerializedName("maxSize")
    private long mMaxSize;
    @SerializedName("multiple")
    private boolean mMultiple;
    @SerializedName("needClip")
    private boolean mNeedClip;
    @SerializedName("width")
    private int mWidth;
    @SerializedName("height")
    private int mHeight;

    public UploadImageData(long maxSize, boolean multiple, boolean needClip, int width, int height) {
        mMaxSize = maxSize;
        mMultiple = multiple;
        mNeedClip = needClip;
        mWidth = width;
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public long getMaxSize() {
        return mMaxSize;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isMultiple() {
        return mMultiple;
    }

    public boolean isNeedClip() {
        return mNeedClip;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setMaxSize(long maxSize) {
        mMaxSize = maxSize;
    }

    public void setMultiple(boolean multiple) {
        mMultiple = multiple;
    }

    public void setNeedClip(boolean needClip) {
        mNeedClip = needClip;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public String toString() {
        // Width and height are wrapped in single quotes as if they were strings, e.g. width 720
        // and height 1280 print as mWidth='720', mHeight='1280'.
        return "UploadImageData{"
                + "mMaxSize=" + mMaxSize
                + ", mMultiple=" + mMultiple
                + ", mNeedClip=" + mNeedClip
                + ", mWidth='" + mWidth + '\''
                + ", mHeight='" + mHeight + '\''
                + '}';
    }
}
