/*
 * Decodes the payload of a red packet refund system message and exposes it through getters: title,
 * amount, pay, refund and account times, refund way, reason and comment. obtain builds it from a
 * SystemMessageContentData by unescaping extra and running Gson. The Parcelable support lets the
 * parsed result be passed between Android components.
 */
package com.pelrofen.zdao.im.group.entity.system;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.im.group.entity.SystemMessageContentData;
import com.pelrofen.zdao.util.CommonUtil;

public class RedPacketRefund implements Parcelable {
    public static final Creator<RedPacketRefund> CREATOR = new Creator<RedPacketRefund>() {
        @Override
        public RedPacketRefund createFromParcel(Parcel in) {
            return new RedPacketRefund(in);
        }

        @Override
        public RedPacketRefund[] newArray(int size) {
            return new RedPacketRefund[size];
        }
    };
    @SerializedName("title")
    private String title; // 标题
    @SerializedName("pay_time")
    private long payTime; // 发红包时间
    /**
     * The amount stays a string as received, so no numeric conversion or rounding happens here.
     */
    @SerializedName("volume")
    private String volume; // 金额
    @SerializedName("refund_time")
    private long refundTime;// 退款时间
    @SerializedName("account_time")
    private long accountTime; // 到账时间
    @SerializedName("refund_way")
    private String way; // 退款方式
    @SerializedName("refund_reason")
    private String reason; // 退款原因
    @SerializedName("refund_comment")
    private String comment; // 退款备注

    /**
     * Fields are read in the exact order writeToParcel writes them, with volume before payTime,
     * unlike the declaration order. Both methods must change together, or values end up in the
     * wrong fields.
     */
    protected RedPacketRefund(Parcel in) {
        title = in.readString();
        volume = in.readString();
        payTime = in.readLong();
        refundTime = in.readLong();
        accountTime = in.readLong();
        way = in.readString();
        reason = in.readString();
        comment = in.readString();
    }

    /**
     * Returns null for a null envelope, an empty extra or any msgType other than the refund tag.
     * Any exception that Gson throws on a malformed payload is not caught and reaches the caller.
     */
    public static RedPacketRefund obtain(SystemMessageContentData messageContent) {
        if (messageContent == null) {
            return null;
        }
        if (CommonUtil.isEmpty(messageContent.extra)) {
            return null;
        }
        if (CommonUtil.isEqual(messageContent.msgType, SystemMessageContentData.MSG_TYPE_REFUND)) {
            String json = messageContent.extra.replace("\\\"", "\"");
            return GsonUtil.getGson().fromJson(json, RedPacketRefund.class);
        }
        return null;
    }

    public long getAccountTime() {
        return accountTime;
    }

    public String getComment() {
        return comment;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getReason() {
        return reason;
    }

    public long getRefundTime() {
        return refundTime;
    }

    public String getTitle() {
        return title;
    }

    public String getVolume() {
        return volume;
    }

    public String getWay() {
        return way;
    }

    /**
     * Returns 0 because the parcel holds only strings and longs, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(volume);
        dest.writeLong(payTime);
        dest.writeLong(refundTime);
        dest.writeLong(accountTime);
        dest.writeString(way);
        dest.writeString(reason);
        dest.writeString(comment);
    }
}
