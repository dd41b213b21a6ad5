/*
 * Reads the "ismuted" integer nested under "data" and returns it through get().
 */
package com.pelrofen.zdao.socket.channel.entity.groupim;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class GroupNotificationStatusEntity extends BaseResult {

    @SerializedName("data")
    private MuteStatusData data;

    public GroupNotificationStatusEntity(int code, String msg) {
        super(code, msg);
    }

    /**
     * Returns -1 when "data" is absent; a "data" object without "ismuted" yields 0 instead.
     */
    public int get() {
        if (data == null) {
            return -1;
        }
        return data.muted;
    }

    public static class MuteStatusData {

        @SerializedName("ismuted")
        public int muted;
    }
}
