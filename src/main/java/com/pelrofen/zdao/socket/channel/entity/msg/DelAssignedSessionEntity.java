/*
 * Exposes the top-level "need_adapt" integer of a response. The field is read directly rather than
 * from "data", and a missing key reads as 0.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class DelAssignedSessionEntity extends BaseResult {

    public DelAssignedSessionEntity(int code, String msg) {
        super(code, msg);
    }

    @SerializedName("need_adapt")
    private int isNeedAdapt;

    public int getIsNeedAdapt() {
        return isNeedAdapt;
    }
}
