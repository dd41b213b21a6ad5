/*
 * Pairs a page string with a BootMessageEntity, mapped from the "page" and "boot_message" keys.
 * Both can be replaced through setters after parsing.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BootTipEntity implements Serializable {

    @SerializedName("page")
    private String page;
    @SerializedName("boot_message")
    private BootMessageEntity mBootMessage;

    public BootMessageEntity getBootMessage() {
        return mBootMessage;
    }

    public String getPage() {
        return page;
    }

    public void setBootMessage(BootMessageEntity bootMessage) {
        mBootMessage = bootMessage;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
