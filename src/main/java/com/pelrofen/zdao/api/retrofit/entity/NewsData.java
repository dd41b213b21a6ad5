/*
 * Models a paged news response: Gson fills the count fields and an array of NewsEntity items, each
 * carrying a title, link, source, content, time and name as strings. Only getters are provided, so
 * instances are populated by deserialization and read afterwards.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.Arrays;

public class NewsData implements Serializable {
    @SerializedName("num")
    private String mNum;

    @SerializedName("total")
    private int mTotal;

    /**
     * Array mapped from items; it stays null when the key is absent, so check it before iterating.
     */
    @SerializedName("items")
    private NewsEntity[] mNewsList;

    public int getTotal() {
        return mTotal;
    }

    public NewsEntity[] getmNewsList() {
        return mNewsList;
    }

    public String getmNum() {
        return mNum;
    }

    /**
     * Arrays.toString prints each entry through NewsEntity.toString, and prints null for a null
     * array.
     */
    @Override
    public String toString() {
        return "NewsData{" +
                "mNum='" + mNum + '\'' +
                ", mTotal='" + mTotal + '\'' +
                ", mNewsList=" + Arrays.toString(mNewsList) +
                '}';
    }

    /**
     * Static nested, so an entry can be built and serialized without an enclosing NewsData
     * instance.
     */
    public static class NewsEntity implements Serializable{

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

        public String getContent() {
            return mContent;
        }

        public String getName() {
            return mName;
        }

        public String getSource() {
            return mSource;
        }

        public String getTime() {
            return mTime;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getUrl() {
            return mUrl;
        }

        @SerializedName("name")
        private String mName;

        @Override
        public String toString() {
            return "NewsEntity{" +
                    "mTitle='" + mTitle + '\'' +
                    ", mUrl='" + mUrl + '\'' +
                    ", mSource='" + mSource + '\'' +
                    ", mContent='" + mContent + '\'' +
                    ", mTime='" + mTime + '\'' +
                    ", mName='" + mName + '\'' +
                    '}';
        }
    }
}
