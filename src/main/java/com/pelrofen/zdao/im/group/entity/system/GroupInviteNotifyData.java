/*
 * Decodes the payload of a group invite notification. It carries the operation, group id, names,
 * avatars, the operator and inviter ids, and a nested body with text and sender name. parse is the
 * entry point: it checks the envelope, unescapes extra and runs Gson. The getters expose the group
 * id, op, operator cpid and title. Unlike the sibling payload classes, this one catches parse
 * failures.
 */
package com.pelrofen.zdao.im.group.entity.system;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.im.group.entity.SystemMessageContentData;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtil;

public class GroupInviteNotifyData {
    @SerializedName("op")
    public String op;
    @SerializedName("op_id")
    public String opId;
    @SerializedName("group_id")
    public String groupId;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("group_avatar")
    public String groupAvatar;
    @SerializedName("title")
    public String title;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("body")
    public InviteBody body;
    @SerializedName("inviter_accid")
    public String inviterAccid;
    @SerializedName("operator_cpid")
    public String operatorCpId;
    @SerializedName("name")
    public String name;
    @SerializedName("company_name")
    public String companyName;
    @SerializedName("position")
    public String position;
    @SerializedName("invite_type")
    public String inviteType; // 邀请类型

    /**
     * 解析一下
     */
    public static GroupInviteNotifyData parse(SystemMessageContentData messageContent) {
        if (messageContent == null) {
            return null;
        }
        if (CommonUtil.isEmpty(messageContent.extra)) {
            return null;
        }
        // The tag here is a literal, not a constant on SystemMessageContentData, and any other
        // msgType falls through to null.
        if (CommonUtil.isEqual(messageContent.msgType, "group_invite_notify")) {
            // Turns every backslash-quote pair into a bare quote so the escaped payload becomes
            // parseable JSON.
            String json = messageContent.extra.replace("\\\"", "\"");
            try {
                return GsonUtil.getGson().fromJson(json, GroupInviteNotifyData.class);
            } catch (Exception e) {
                e.printStackTrace();
                BuglyHelper.reportException(e);
                return null;
            }
        }
        return null;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOp() {
        return op;
    }

    public String getOperatorCpId() {
        return operatorCpId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // body prints through InviteBody's inherited Object.toString, because InviteBody does not
        // override it.
        return "GroupInviteNotifyData{" +
                "opId='" + opId + '\'' +
                ", op='" + op + '\'' +
                ", groupId='" + groupId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", groupAvatar='" + groupAvatar + '\'' +
                ", operatorCpId='" + operatorCpId + '\'' +
                ", title='" + title + '\'' +
                ", groupName='" + groupName + '\'' +
                ", body=" + body +
                ", inviterAccid='" + inviterAccid + '\'' +
                ", name='" + name + '\'' +
                ", companyName='" + companyName + '\'' +
                ", position='" + position + '\'' +
                ", inviteType='" + inviteType + '\'' +
                '}';
    }

    public static class InviteBody {
        @SerializedName("text")
        public String text;
        @SerializedName("from_name")
        public String fromName;
    }
}
