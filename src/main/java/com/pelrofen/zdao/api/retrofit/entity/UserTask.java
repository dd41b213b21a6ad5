/*
 * Serializable pair of task counts, completed and rewarded, read by Gson as ints that stay 0 when
 * their keys are missing.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserTask implements Serializable {
    /**
     * 「已完成」任务数量
     */
    @SerializedName("completed_num")
    private int mCompletedNum;

    /**
     * 「已领取」任务数量
     */
    @SerializedName("rewarded_num")
    private int mRewardedNum;

    public int getCompletedNum() {
        return mCompletedNum;
    }

    public int getRewardedNum() {
        return mRewardedNum;
    }

    /**
     * Prints both counts on one line for logging.
     */
    @Override
    public String toString() {
        return "UserTask{" +
                "mCompletedNum=" + mCompletedNum +
                ", mRewardedNum=" + mRewardedNum +
                '}';
    }

}
