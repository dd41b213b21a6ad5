/*
 * Gson-mapped result that adds two message counts, read from "msg_num" and "msg_num_by_time", to
 * the code and message held by BaseResult. Gson fills both fields by reflection rather than
 * through the constructor. The class exposes them read-only, and both stay 0 when the keys are
 * absent.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class QuerySystemMsgNumResult extends BaseResult {
    public QuerySystemMsgNumResult(int code, String message) {
        super(code, message);
    }

    @SerializedName("msg_num")
    private long mMsgNum;

    @SerializedName("msg_num_by_time")
    private long mMsgNumByTime;

    public long getMsgNum() {
        return mMsgNum;
    }

    public long getMsgNumByTime() {
        return mMsgNumByTime;
    }

    @Override
    public String toString() {
        return "QueryMsgNumResult{"
                + "mMsgNum=" + mMsgNum
                + ", mMsgNumByTime=" + mMsgNumByTime
                + '}';
    }
}
