/*
 * Gson model of a feedback record: an id, mask_str, an integer status and feedback_msg, each with
 * a getter and a setter. toString prints all four fields, so the mask string and the message
 * appear in full whenever the object is turned into text.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedBackData implements Serializable {
    @SerializedName("id")
    private String mId;

    @SerializedName("mask_str")
    private String mMaskStr;

    /**
     * Kept as a raw int; this class gives its values no meaning and has no helper that turns it
     * into a boolean.
     */
    @SerializedName("status")
    private int mStatus;

    @SerializedName("feedback_msg")
    private String mFeedbackMsg;

    public String getId() {
        return mId;
    }

    public void setId(final String id) {
        this.mId = id;
    }

    public String getMaskStr() {
        return mMaskStr;
    }

    public void setMaskStr(final String maskStr) {
        this.mMaskStr = maskStr;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(final int status) {
        this.mStatus = status;
    }

    public String getFeedbackMsg() {
        return mFeedbackMsg;
    }

    public void setFeedbackMsg(final String feedbackMsg) {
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
