/*
 * A plain Gson holder for one sync step's reply: each field is filled from the JSON key named in
 * its annotation and returned unchanged by its getter. A missing key leaves an int at 0 and an
 * object field null. info stays an untyped JsonElement, so the caller decides how to read it.
 */
package com.pelrofen.zdao.home.contactbook.model;

import com.google.gson.annotations.SerializedName;

/**
 * Server reply to one contact-sync step. The offset, the finish flag and the channel fields tell
 * the caller how to go on with the next step.
 */
public class AddressbookSyncData {
    @SerializedName("count")
    private int count;
    @SerializedName("total")
    private int total;
    @SerializedName("current_channel")
    private String currentChannel;
    /**
     * Held as a string, so the server's offset is kept exactly as sent, with no numeric parsing.
     */
    @SerializedName("syn_offset")
    private String synOffset;
    @SerializedName("info")
    private com.google.gson.JsonElement info;
    /**
     * Also a string, handed back untouched, so this class imposes no time format.
     */
    @SerializedName("last_time")
    private String lastTime;
    /**
     * This is an int flag, and a missing key reads as 0.
     */
    @SerializedName("syn_finish")
    private int synFinish;
    @SerializedName("upload_flag")
    private int uploadFlag;
    @SerializedName("channel")
    private String channel;

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public String getChannel() {
        return channel;
    }

    public String getCurrentChannel() {
        return currentChannel;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }

    public com.google.gson.JsonElement getInfo() {
        return info;
    }

    public String getLastTime() {
        return lastTime;
    }

    public int getSynFinish() {
        return synFinish;
    }

    public String getSynOffset() {
        return synOffset;
    }
}
