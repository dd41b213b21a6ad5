/*
 * Gson model of message counters by state, plus remainder, award and rate figures, all exposed
 * through read-only getters. The TYPE_ constants give a numeric code for each state. Nothing in
 * this class links a code to its counter, so callers pair them up themselves.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetPmsgData implements Serializable {
    /**
     * Filter codes: the two aggregate views use negatives (-2 for all, -1 for received), while 0
     * to 6 name single states; TYPE_READED and TYPE_UNREADED match the readed and un_readed
     * counters below.
     */
    public static final int TYPE_ALL = -2;
    public static final int TYPE_RCV = -1;
    public static final int TYPE_TO_AUDIT = 0;
    public static final int TYPE_SEND = 1;
    public static final int TYPE_REFUSE = 2;
    public static final int TYPE_REPLY = 3;
    public static final int TYPE_SHIELD = 4;
    public static final int TYPE_READED = 5;
    public static final int TYPE_UNREADED = 6;

    /**
     * Each int counter stays 0 when its key is missing, because Gson leaves unmatched primitive
     * fields at their default.
     */
    @SerializedName("new")
    private int mNew;
    @SerializedName("all")
    private int mAll;
    @SerializedName("rcv")
    private int mRcv;
    @SerializedName("to_audit")
    private int mToAudit;
    @SerializedName("refuse")
    private int mRefuse;
    @SerializedName("send")
    private int mSend;
    @SerializedName("reply")
    private int mReply;
    @SerializedName("whole_remainder")
    private int mWholeRemainder;
    @SerializedName("award")
    private int mAward;
    /**
     * Unlike reply_rate, view_rate is kept as a String, so it passes through exactly as the server
     * formats it and may be null.
     */
    @SerializedName("view_rate")
    private String mViewRate;
    @SerializedName("reply_rate")
    private int mReplyRate;
    @SerializedName("shield")
    private int mShield;
    @SerializedName("readed")
    private int mReaded;
    @SerializedName("un_readed")
    private int mUnReaded;

    public int getNew() {
        return mNew;
    }

    public int getAll() {
        return mAll;
    }

    public int getRcv() {
        return mRcv;
    }

    public int getToAudit() {
        return mToAudit;
    }

    public int getRefuse() {
        return mRefuse;
    }

    public int getSend() {
        return mSend;
    }

    public int getReply() {
        return mReply;
    }

    public int getWholeRemainder() {
        return mWholeRemainder;
    }

    public int getAward() {
        return mAward;
    }

    public String getViewRate() {
        return mViewRate;
    }

    public int getReplyRate() {
        return mReplyRate;
    }

    public int getShield() {
        return mShield;
    }

    /**
     * The getter names drop the "ed" spelling of the JSON keys: getRead returns the "readed" count
     * and getUnread returns the "un_readed" count.
     */
    public int getRead() {
        return mReaded;
    }

    public int getUnread() {
        return mUnReaded;
    }

    @Override
    public String toString() {
        return "GetPmsgData{" +
                "mNew=" + mNew +
                ", mAll=" + mAll +
                ", mRcv=" + mRcv +
                ", mToAudit=" + mToAudit +
                ", mRefuse=" + mRefuse +
                ", mSend=" + mSend +
                ", mReply=" + mReply +
                ", mWholeRemainder=" + mWholeRemainder +
                ", mAward=" + mAward +
                ", mViewRate='" + mViewRate + '\'' +
                ", mReplyRate=" + mReplyRate +
                ", mShield=" + mShield +
                '}';
    }

}
