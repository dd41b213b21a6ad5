/*
 * Carries one keyword entry parsed by Gson, with the keyword text, two long timestamps from
 * "push_timestamp" and "timestamp", and a "trend_count" integer, all read through getters only and
 * Serializable for Java serialization.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyWordItem implements Serializable {
    @SerializedName("keyword")
    private String keyword;
    @SerializedName("push_timestamp")
    private long pushTimestamp;
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("trend_count")
    private int trendCount;

    public String getKeyword() {
        return this.keyword;
    }

    public long getPushTimestamp() {
        return this.pushTimestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getTrendCount() {
        return this.trendCount;
    }
}
