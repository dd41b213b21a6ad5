/*
 * Holds one group notification for an account as a flat set of public fields, readable directly or
 * through the getters and setters. It is stored as a GROUP_INVITE row whose USER_ID separates
 * accounts. createTable builds that table, and the all-fields constructor rebuilds an object from
 * a row in the same column order. parseMembers is the only method that computes anything: it turns
 * the JSON array in body into InviteBody objects, using org.json to split the array and Gson for
 * each element.
 */
package com.pelrofen.zdao.db.entity;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.im.group.entity.system.GroupInviteNotifyData;
import com.pelrofen.zdao.util.CommonUtils;

import org.greenrobot.greendao.database.Database;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

// 等同于InviteType 关联系统消息
public class GroupInviteEntity {
    // 这个表存储的是各 session_key 对应的群通知，用 userId 区分用户
    public Long rowId;
    /**
     * Set on every construction from the current session. The all-fields constructor then replaces
     * it with its argument, while the no-arg constructor keeps it.
     */
    public String userId = AccountManager2.getInstance().getSessionKey(); // 默认为当前账号的 session key
    public String accId;
    public String groupId; // 群id
    public String inviteType; // 区分群通知的种类
    public String title;
    public String name;
    public String position;
    public String companyName;
    public String op;
    public String opId;
    public String groupName; // 群名称
    public String groupAvatar; // 群头像
    public String avatar;
    public String body;  // 列表成员的 JSON 数组
    public String operatorCpId;  // 操作人身份id
    /**
     * Kept as text, with "0" as the starting value of a new object. The all-fields constructor
     * overwrites it, so passing null from a NULL HANDLED column gives null, not "0".
     */
    public String handled = "0";  // 处理状态，默认 0
    /**
     * A separate boolean with no column in GROUP_INVITE and no constructor parameter. It starts
     * false on every new object and changes only through setHandledFlag or direct assignment.
     */
    public boolean handledFlag;
    /**
     * messageId and updateTime are primitives, so they fit the INTEGER NOT NULL columns and read
     * as 0 when never set.
     */
    public int messageId;  // 消息ID
    public long updateTime;  // 该条消息更新时间
    public String type;
    public String data1;
    public String data2;
    public String data3;

    public static void createTable(Database db) {
        // IF NOT EXISTS turns a repeated call into a no-op, and an existing table keeps its
        // columns as they were. The column order follows the field order, which is also the
        // all-fields constructor's parameter order, with only handledFlag left out.
        String sql = "CREATE TABLE IF NOT EXISTS GROUP_INVITE (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"USER_ID\" TEXT," +
                                  "\"ACC_ID\" TEXT," +
                                  "\"GROUP_ID\" TEXT," +
                                  "\"INVITE_TYPE\" TEXT," +
                                  "\"TITLE\" TEXT," +
                                  "\"NAME\" TEXT," +
                                  "\"POSITION\" TEXT," +
                                  "\"COMPANY_NAME\" TEXT," +
                                  "\"OP\" TEXT," +
                                  "\"OP_ID\" TEXT," +
                                  "\"GROUP_NAME\" TEXT," +
                                  "\"GROUP_AVATAR\" TEXT," +
                                  "\"AVATAR\" TEXT," +
                                  "\"BODY\" TEXT," +
                                  "\"OPERATOR_CP_ID\" TEXT," +
                                  "\"HANDLED\" TEXT," +
                                  "\"MESSAGE_ID\" INTEGER NOT NULL ," +
                                  "\"UPDATE_TIME\" INTEGER NOT NULL ," +
                                  "\"TYPE\" TEXT," +
                                  "\"DATA1\" TEXT," +
                                  "\"DATA2\" TEXT," +
                                  "\"DATA3\" TEXT);";

        db.execSQL(sql);
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setHandledFlag(boolean handledFlag) {
        this.handledFlag = handledFlag;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHandled(String handled) {
        this.handled = handled;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setInviteType(String inviteType) {
        this.inviteType = inviteType;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public void setOperatorCpId(String operatorCpId) {
        this.operatorCpId = operatorCpId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccId() {
        return this.accId;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getBody() {
        return this.body;
    }

    /**
     * Always returns a new, non-null list. A null or empty body is treated as "[]" and gives an
     * empty list. Otherwise each element is read with getString, which yields the element's JSON
     * text, and Gson maps that text to an InviteBody. For a body of [{...},{...}], the result has
     * two entries in array order.
     */
    public List<GroupInviteNotifyData.InviteBody> parseMembers() {
        List<GroupInviteNotifyData.InviteBody> inviteBodies = new ArrayList<>();

        try {
            // A body that is not a JSON array throws JSONException here, which the catch below
            // swallows, so the caller gets an empty list instead of an error.
            JSONArray array = new JSONArray(CommonUtils.isEmpty(body) ? "[]" : body);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String memberString = array.getString(i);
                    // Only JSONException is caught, so a Gson parse failure for an element
                    // propagates to the caller.
                    GroupInviteNotifyData.InviteBody member = GsonUtil.getGson().fromJson(memberString, GroupInviteNotifyData.InviteBody.class);
                    inviteBodies.add(member);
                }
            }
        } catch (JSONException e) {
            // Logs the stack trace and falls through to the return, keeping whatever elements were
            // added before the failure.
            e.printStackTrace();
        }

        return inviteBodies;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public String getData1() {
        return this.data1;
    }

    public String getData2() {
        return this.data2;
    }

    public String getData3() {
        return this.data3;
    }

    public String getGroupAvatar() {
        return this.groupAvatar;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getHandled() {
        return this.handled;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public String getInviteType() {
        return this.inviteType;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public String getName() {
        return this.name;
    }

    public String getOp() {
        return this.op;
    }

    public String getOpId() {
        return this.opId;
    }

    public String getOperatorCpId() {
        return this.operatorCpId;
    }

    public String getPosition() {
        return this.position;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isHandledFlag() {
        return this.handledFlag;
    }

    /**
     * Assigns each argument to its field in column order and skips handledFlag, which stays false.
     * The userId and handled defaults are replaced by whatever is passed, including null.
     */
    public GroupInviteEntity(Long rowId, String userId, String accId, String groupId,
                             String inviteType, String title, String name, String position,
                             String companyName, String op, String opId, String groupName,
                             String groupAvatar, String avatar, String body, String operatorCpId, String handled,
                             int messageId, long updateTime, String type, String data1,
                             String data2, String data3) {
        this.rowId = rowId;
        this.userId = userId;
        this.accId = accId;
        this.groupId = groupId;
        this.inviteType = inviteType;
        this.title = title;
        this.name = name;
        this.position = position;
        this.companyName = companyName;
        this.op = op;
        this.opId = opId;
        this.groupName = groupName;
        this.groupAvatar = groupAvatar;
        this.avatar = avatar;
        this.body = body;
        this.operatorCpId = operatorCpId;
        this.handled = handled;
        this.messageId = messageId;
        this.updateTime = updateTime;
        this.type = type;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
    }

    /**
     * Keeps the initializer defaults: userId from the current session and handled set to "0".
     */
    public GroupInviteEntity() {
    }

}
