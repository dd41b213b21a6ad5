/*
 * Holds the data returned for a feedback submission: an id, a mask string, an int status and a
 * feedback message. Every field except the mask string has both a getter and a setter, so code can
 * build or rewrite the object after parsing.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 意见反馈返回的data实体
 *
 */

public class FeedBackData implements Serializable {

    @SerializedName("id")
    private String mId;

    /**
     * Kept exactly as sent. This class neither applies nor removes any mask.
     */
    @SerializedName("mask_str")
    private String mMaskStr;

    /**
     * An absent "status" key leaves 0, and nothing here maps the number to a meaning.
     */
    @SerializedName("status")
    private int mStatus;

    @SerializedName("feedback_msg")
    private String mFeedbackMsg;

    public int getStatus() {
        return mStatus;
    }

    public String getId() {
        return mId;
    }

    public String getMaskStr() {
        return mMaskStr;
    }

    public String getFeedbackMsg() {
        return mFeedbackMsg;
    }

    public void setMaskStr(String mMaskStr) {
        this.mMaskStr = mMaskStr;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setFeedbackMsg(String feedbackMsg) {
        this.mFeedbackMsg = feedbackMsg;
    }

    @Override
    public String toString() {
        return "FeedBackData{" +
                "mId='" + mId + '\'' +
                ", mMaskStr='" + mMaskStr + '\'' +
                ", mStatus=" + mStatus +
                ", mFeedbackMsg='" + mFeedbackMsg + '\'' +
                '}';
    }
}
