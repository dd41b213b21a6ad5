/*
 * Gson fills this plain holder from a monitoring-feed entry, matching each field to its snake_case
 * key. The getters only return the stored values, so callers must check tags and the strings for
 * null themselves.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A monitored company in the monitoring feed: its name, logo, how many updates it has, the kinds
 * of update (tags), when they happened and when they were pushed. A missing key reads as null or 0.
 */
public class CompanyMonitorFollowItem implements Serializable {
    @SerializedName("company_id")
    private String companyId;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("logo")
    private String logo;
    @SerializedName("tags")
    private String[] tags;
    @SerializedName("trend_count")
    private int trendCount;
    /**
     * timestamp and push_timestamp are kept as the raw numbers the server sends; nothing here
     * converts them.
     */
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("push_timestamp")
    private long pushTimestamp;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLogo() {
        return logo;
    }

    public String[] getTags() {
        return tags;
    }

    public int getTrendCount() {
        return trendCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getPushTimestamp() {
        return pushTimestamp;
    }
}
