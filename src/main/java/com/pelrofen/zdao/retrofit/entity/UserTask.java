/*
 * Holds two task counts, completed and rewarded, read from the annotated keys; each is 0 when its
 * key is missing.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserTask implements Serializable {

    @SerializedName(value = "completed_num")
    private int mCompletedNum;

    @SerializedName(value = "rewarded_num")
    private int mRewardedNum;

    public int getCompletedNum() {
        return mCompletedNum;
    }

    public int getRewardedNum() {
        return mRewardedNum;
    }

    /**
     * Prints both counts without quotes, e.g. UserTask{mCompletedNum=2, mRewardedNum=1}.
     */
    @Override
    public String toString() {
        return "UserTask{" +
                "mCompletedNum=" + mCompletedNum +
                ", mRewardedNum=" + mRewardedNum +
                '}';
    }
}
