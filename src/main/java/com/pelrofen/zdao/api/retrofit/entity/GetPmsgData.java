/*
 * Holds counts of question notification messages by state, along with rates and a remaining-send
 * figure, all read by Gson. The int constants name those states as codes for callers. Every field
 * is read-only, and an absent key leaves an int at 0 and the view rate at null.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 提问的通知消息
 */

public class GetPmsgData implements Serializable {

    /**
     * Distinct codes from -2 to 6. The two negative values stand for received cards and for all
     * states, and 0 to 6 cover the audit, send, refuse, reply, shield and read states.
     */
    public static final int TYPE_RCV = -1;      //已收到名片
    public static final int TYPE_TO_AUDIT = 0;  //待审核
    public static final int TYPE_SEND = 1;      //已发送名片
    public static final int TYPE_REFUSE = 2;    //已拒绝名片
    public static final int TYPE_REPLY = 3;     //已回复
    public static final int TYPE_SHIELD = 4;    //已屏蔽
    public static final int TYPE_READED = 5;    //已读
    public static final int TYPE_UNREADED = 6;  //未读
    public static final int TYPE_ALL = -2;      //all

    @SerializedName("all")
    private int mAll; // 总共
    @SerializedName("rcv")
    private int mRcv; //收到名片数量
    @SerializedName("to_audit")
    private int mToAudit;//待审核
    @SerializedName("refuse")
    private int mRefuse; // 拒绝
    @SerializedName("send")
    private int mSend;// 发送
    @SerializedName("whole_remainder")
    private int mWholeRemainder;// 剩余发送多少
    @SerializedName("reply")
    private int mReply; // 已回复
    @SerializedName("award")
    private int mAward; // 获得
    /**
     * An int field, so Gson rejects a fractional number here, unlike the view rate below.
     */
    @SerializedName("reply_rate")
    private int mReplyRate; // 回复率
    /**
     * Kept as text, so the value passes through in whatever form the server sends it.
     */
    @SerializedName("view_rate")
    private String mViewRate; // 查看率
    @SerializedName("shield")
    private int mShield; // 屏蔽量
    /**
     * The JSON key "new" is a Java keyword, so the annotation maps it onto a differently named
     * field.
     */
    @SerializedName("new")
    private int mNew;
    @SerializedName("readed")
    private int mReaded;
    @SerializedName("un_readed")
    private int mUnReaded;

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

    public int getWholeRemainder() {
        return mWholeRemainder;
    }

    public int getReply() {
        return mReply;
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

    public int getAward() {
        return mAward;
    }

    public int getNew() {
        return mNew;
    }

    /**
     * Returns the count read from the "readed" key.
     */
    public int getRead() {
        return mReaded;
    }

    /**
     * Returns the count read from the "un_readed" key.
     */
    public int getUnread() {
        return mUnReaded;
    }

    /**
     * The read and unread counts are not printed.
     */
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
