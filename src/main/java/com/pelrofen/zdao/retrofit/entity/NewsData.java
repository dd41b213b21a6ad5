/*
 * Wraps one page of news results. Gson parses the top-level JSON object into the count fields and
 * turns each element of the items array into a NewsEntity. Callers read the page through the
 * getters, which hand back the stored values directly.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class NewsData implements Serializable {

    @SerializedName("num")
    private String mNum;

    @SerializedName("total")
    private int mTotal;

    /**
     * This is null when the response has no items key, so callers must check for null before
     * iterating.
     */
    @SerializedName("items")
    private NewsEntity[] mNewsList;

    public int getTotal() {
        return mTotal;
    }

    public String getmNum() {
        return mNum;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to its elements are
     * seen by every other holder of this object.
     */
    public NewsEntity[] getmNewsList() {
        return mNewsList;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for a missing array; otherwise it calls NewsEntity.toString
        // on each element.
        return "NewsData{" + "mNum='" + mNum + '\'' + ", mTotal='" + mTotal + '\'' + ", mNewsList=" + Arrays.toString(mNewsList) + '}';
    }

    /**
     * A static nested class, so Gson can build each element without an enclosing NewsData
     * instance.
     */
    public static class NewsEntity implements Serializable {

        @SerializedName("title")
        private String mTitle;

        @SerializedName("url")
        private String mUrl;

        @SerializedName("source")
        private String mSource;

        @SerializedName("content")
        private String mContent;

        @SerializedName("time")
        private String mTime;

        @SerializedName("name")
        private String mName;

        public String getUrl() {
            return mUrl;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getSource() {
            return mSource;
        }

        public String getName() {
            return mName;
        }

        public String getContent() {
            return mContent;
        }

        public String getTime() {
            return mTime;
        }

        @Override
        public String toString() {
            return "NewsEntity{" + "mTitle='" + mTitle + '\'' + ", mUrl='" + mUrl + '\'' + ", mSource='" + mSource + '\'' + ", mContent='" +
                mContent + '\'' + ", mTime='" + mTime + '\'' + ", mName='" + mName + '\'' + '}';
        }
    }
}
