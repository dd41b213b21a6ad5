/*
 * Gson-mapped count reply with two long totals, msg_num and msg_num_by_time, read at the top level
 * of the JSON rather than under a data object.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Describe : 获取消息统计数
 */

public class QueryMsgNumResult extends BaseResult{

    /**
     * Both counts are primitives, so a missing key leaves 0.
     */
    @SerializedName(value = "msg_num")
    private long mMsgNum;

    @SerializedName(value = "msg_num_by_time")
    private long mMsgNumByTime;

    public QueryMsgNumResult(int code, String message) {
        super(code, message);
    }

    public long getMsgNum() {
        return mMsgNum;
    }

    public long getMsgNumByTime() {
        return mMsgNumByTime;
    }

    /**
     * Shows only the two counts, not the code and message handed to the BaseResult constructor.
     */
    @Override
    public String toString() {
        return "QueryMsgNumResult{" +
                "mMsgNum=" + mMsgNum +
                ", mMsgNumByTime=" + mMsgNumByTime +
                '}';
    }
}
