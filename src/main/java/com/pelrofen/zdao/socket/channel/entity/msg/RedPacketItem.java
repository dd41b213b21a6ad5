/*
 * Describes one entry in a red packet's list: the amount, counts and time, plus profile fields
 * such as name, company and avatar. Gson fills it from the JSON keys named on each field. Setters
 * exist only for the amount, the time string and the profile fields, so type, size, tags and the
 * flags come only from deserialization. It is Serializable, and so are RedPacketDetail and
 * RedPacketRecord, which hold it in their lists.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RedPacketItem implements Serializable {

    @SerializedName("amount")
    private String amount;

    @SerializedName("size")
    private int size;

    @SerializedName("total_size")
    private int totalSize;

    /**
     * The time is kept both as the display string "time" and as the long "timestamp". setTime
     * changes only the string, so the two can disagree after a set.
     */
    @SerializedName("time")
    private String time;

    @SerializedName("timestamp")
    private long timeStamp;

    @SerializedName("cp_id")
    private String cpid;

    @SerializedName("avatar")
    private String avatar;

    /**
     * vip_flag is kept as a String and auth_flag as an int; a missing auth_flag reads as 0, while
     * a missing vip_flag reads as null.
     */
    @SerializedName("vip_flag")
    private String vipFlag;

    @SerializedName("auth_flag")
    private int authFlag;

    @SerializedName("name")
    private String name;

    @SerializedName("company")
    private String company;

    @SerializedName("company_id")
    private String companyId;

    @SerializedName("position")
    private String position;

    @SerializedName("misc")
    private String misc;

    @SerializedName("type")
    private int type;

    @SerializedName("red_packet_type")
    private int redPacketType;

    /**
     * Both "tags", a list, and "tag", a single string, are mapped, and neither has a setter.
     */
    @SerializedName("tags")
    private List<String> tags;

    @SerializedName("tag")
    private String tag;

    @SerializedName("group_leader_tag")
    private String groupLeaderTag;

    public String getAmount() {
        return amount;
    }

    public int getAuthFlag() {
        return authFlag;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCpid() {
        return cpid;
    }

    public String getGroupLeaderTag() {
        return groupLeaderTag;
    }

    public String getMisc() {
        return misc;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public int getRedPacketType() {
        return redPacketType;
    }

    public int getSize() {
        return size;
    }

    public String getTag() {
        return tag;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTime() {
        return time;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getType() {
        return type;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuthFlag(int authFlag) {
        this.authFlag = authFlag;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }
}
