/*
 * Decodes the payload of an employee_online system message into a profile with name, company,
 * position, avatar, text, user type, flags and cpid. Instances come from parse, which runs Gson on
 * the message's extra string.
 */
package com.pelrofen.zdao.im.group.entity.system;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.im.group.entity.SystemMessageContentData;
import com.pelrofen.zdao.util.CommonUtil;

public class EmployeeOnlineData {
    @SerializedName("avatar")
    private String avatar; // 头像
    @SerializedName("text")
    private String text;
    @SerializedName("name")
    private String name;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("position")
    private String position;
    @SerializedName("utype")
    private int utype;// 用户类型
    @SerializedName("auth_flag")
    private int authFlag;
    @SerializedName("vip_flag")
    private int vipFlag;
    @SerializedName("cpid")
    private String cpId;


    public static EmployeeOnlineData parse(SystemMessageContentData messageContent) {
        if (messageContent == null) {
            return null;
        }
        if (CommonUtil.isEmpty(messageContent.extra)) {
            return null;
        }
        if (CommonUtil.isEqual(messageContent.msgType, SystemMessageContentData.MSG_TYPE_EMPLOYEE_ONLINE)) {
            // Unescapes the payload so Gson sees plain JSON; for example {\"name\":\"A\"} becomes
            // {"name":"A"}. Any exception from fromJson is not caught and reaches the caller.
            String json = messageContent.extra.replace("\\\"", "\"");
            return GsonUtil.getGson().fromJson(json, EmployeeOnlineData.class);
        }
        return null;
    }
}
