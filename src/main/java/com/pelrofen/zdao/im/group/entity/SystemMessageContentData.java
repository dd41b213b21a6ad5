/*
 * Holds the envelope of a system message: a msg_type tag, a timestamp and an escaped JSON payload
 * in extra. Each typed getter passes this object to a payload class, whose parse method returns
 * null unless msgType matches that class's tag. The object is also Parcelable, so it can be passed
 * between Android components.
 */
package com.pelrofen.zdao.im.group.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.im.group.entity.system.EmployeeOnlineData;
import com.pelrofen.zdao.im.group.entity.system.GroupInviteNotifyData;
import com.pelrofen.zdao.im.group.entity.system.RedPacketRefund;
import com.pelrofen.zdao.im.group.entity.system.SearchedCompanyRecmd;

public class SystemMessageContentData implements Parcelable {

    public static final Creator<SystemMessageContentData> CREATOR = new Creator<SystemMessageContentData>() {
        @Override
        public SystemMessageContentData createFromParcel(Parcel source) {
            return new SystemMessageContentData(source);
        }

        @Override
        public SystemMessageContentData[] newArray(int size) {
            return new SystemMessageContentData[size];
        }
    };

    @SerializedName("type")
    public String type;
    @SerializedName("extra")
    public String extra; // 引号带反斜杠转义

    @SerializedName("msg_type")
    public String msgType;
    @SerializedName("timestamp")
    public long timestamp;
    /**
     * The payload classes match these tags against msgType; the group invite tag is written as a
     * literal in GroupInviteNotifyData instead.
     */
    public static final String MSG_TYPE_EMPLOYEE_ONLINE = "employee_online";//员工在线
    public static final String MSG_TYPE_SEARCH_COMPANY_RECMD = "searched_company_recmd";//搜索企业推荐
    public static final String MSG_TYPE_REFUND = "redpacket_refund";// 红包退款

    /**
     * Reads fields in exactly the order writeToParcel writes them: type, extra, msgType,
     * timestamp. Changing one side without the other puts values into the wrong fields.
     */
    protected SystemMessageContentData(Parcel in) {
        type = in.readString();
        extra = in.readString();
        msgType = in.readString();
        timestamp = in.readLong();
    }

    public EmployeeOnlineData getEmplyeeOnline() {
        return EmployeeOnlineData.parse(this);
    }

    public SearchedCompanyRecmd getSearchedCompanyRecmd() {
        return SearchedCompanyRecmd.parse(this);
    }

    public RedPacketRefund getSystemRedPacketRefund() {
        return RedPacketRefund.obtain(this);
    }

    /**
     * 获得对象
     */
    public GroupInviteNotifyData getGroupInviteNotifyData() {
        return GroupInviteNotifyData.parse(this);
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(extra);
        dest.writeString(msgType);
        dest.writeLong(timestamp);
    }
}
