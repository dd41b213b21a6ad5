package com.pelrofen.zdao.im.group.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

/**
 * Fields are package-private and have no getters, so only this package can read them.
 */
public class GroupSampleDetailData extends BaseResult {
    /**
     * Instantiates a new Base result.
     *
     * @param code    the code
     * @param message the message
     */
    public GroupSampleDetailData(int code, String message) {
        super(code, message);
    }

    @SerializedName("title")
    String title;
    @SerializedName("avatar")
    String avatar;
    @SerializedName("volume")
    int volume;
    @SerializedName("fee")
    String fee;
}
