/*
 * Keeps a local list of group invite notifications for the signed-in account and builds the texts
 * shown for invitations. Incoming system messages go through saveInviteMessage, which parses the
 * content into invite data and reuses an unhandled row with the same group, operator and op if one
 * exists. It then copies the parsed fields onto that row and writes it with insertOrReplace. List
 * queries filter on the session key as user id and sort by update time, newest first. Deleting an
 * invite removes the local row and then asks the IM client to delete the matching remote message.
 */
package com.pelrofen.zdao.im.group.manager;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.db.entity.GroupInviteEntity;
import com.pelrofen.zdao.db.greendaogen.GroupInviteDao;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.entity.SystemMessageContentData;
import com.pelrofen.zdao.im.group.entity.system.GroupInviteNotifyData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.socket.channel.entity.groupim.ShareGroupToOtherAppResult;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;

public class GroupInviteManager {
    /**
     * Created with double-checked locking; volatile lets other threads see the fully built
     * instance.
     */
    private static volatile GroupInviteManager instance;
    private GroupInviteDao groupInviteDao;

    private GroupInviteManager() {
        groupInviteDao = DatabaseManager.getDaoSession().getGroupInviteDao();
    }

    public static GroupInviteManager getInstance() {
        if (instance == null) {
            synchronized (GroupInviteManager.class) {
                if (instance == null) {
                    instance = new GroupInviteManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first row for this group, operator and op that belongs to the current session
     * key and has Handled equal to 0. It returns null when any argument is empty or nothing
     * matches.
     */
    private GroupInviteEntity findPendingInvite(String groupId, String operatorCpId, String op) {
        if (CommonUtils.isEmptyText(groupId)
                || CommonUtils.isEmptyText(operatorCpId)
                || CommonUtils.isEmptyText(op)) {
            return null;
        }
        QueryBuilder<GroupInviteEntity> builder = groupInviteDao.queryBuilder();
        builder.where( GroupInviteDao.Properties.GroupId.eq(groupId),
                GroupInviteDao.Properties.OperatorCpid.eq(operatorCpId),
                GroupInviteDao.Properties.UserId.eq(AccountManager2.getInstance().getSessionKey()),
                GroupInviteDao.Properties.Op.eq(op),
                GroupInviteDao.Properties.Handled.eq(0));
        List<GroupInviteEntity> inviteList = builder.list();
        if (CommonUtils.isEmptyList(inviteList)) {
            return null;
        }
        return inviteList.get(0);
    }

    /**
     * The local row is removed at once. The remote message is then looked up asynchronously by the
     * stored message id and deleted only if it is found; both success and error of that delete are
     * ignored.
     */
    public void deleteInvite(GroupInviteEntity inviteEntity) {
        if (inviteEntity != null) {
            groupInviteDao.delete(inviteEntity);
            RongIMManager.getInstance().getMessageAsync(inviteEntity.getMessageId(), new ResultCallback2<Message>() {
                @Override
                public void onResult(Message message) {
                    if (message != null) {
                        RongIMClient.getInstance().deleteRemoteMessages(message.getConversationType(),
                                message.getTargetId(), new Message[]{message}, new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Looks up a row by primary id and returns null when no row matches.
     */
    public GroupInviteEntity getInviteById(long id) {
        QueryBuilder<GroupInviteEntity> builder = groupInviteDao.queryBuilder();
        builder.where( GroupInviteDao.Properties.Id.eq(id));
        List<GroupInviteEntity> list = builder.list();
        return CommonUtils.isEmptyList(list) ? null : list.get(0);
    }

    /**
     * Returns an empty list when there is no session key. Otherwise it returns every invite for
     * that key, with the newest update time first.
     */
    public List<GroupInviteEntity> getInviteList() {
        List<GroupInviteEntity> resultList = new ArrayList<>();
        String userId = AccountManager2.getInstance().getSessionKey();
        if (CommonUtils.isEmptyText(userId)) {
            return resultList;
        }
        QueryBuilder<GroupInviteEntity> builder = groupInviteDao.queryBuilder();
        builder.where(GroupInviteDao.Properties.UserId.eq(userId));
        builder.orderDesc(GroupInviteDao.Properties.UpdateTime);
        resultList = builder.list();
        return resultList;
    }

    /**
     * Returns an empty string for null content or when the content does not parse as invite data.
     * Otherwise it returns the invite title after replaceGroupName.
     */
    public String getInviteText(MessageContent content) {
        if (content == null) {
            return "";
        }
        SystemMessageContentData systemData = RongIMManager.getInstance().getSystemMessageData(content);
        GroupInviteNotifyData inviteData = GroupInviteNotifyData.parse(systemData);
        if (inviteData == null) {
            return "";
        }
        String title = inviteData.getTitle();
        return replaceGroupName(title);
    }

    /**
     * Falls back to the default group name resource when no group is given, and reports the text
     * synchronously through the callback.
     */
    public void getInviteMemberMsg(GroupInfoEntity groupInfoEntity, ResultCallback2<String> callback) {
        String groupName = groupInfoEntity != null ? groupInfoEntity.getDisplayName()
                : CommonUtils.getString(R.string.group_default_name);
        callback.onResult(CommonUtils.getString(R.string.group_invite_member_msg_2, groupName));
    }

    /**
     * Handles three cases. If the current IM account created the group, the group's invite
     * template has its #GroupName# and #OwnerName# placeholders filled. If a group is given but
     * created by someone else, a fixed resource string takes the user's name and the group name.
     * With no group, both texts are empty. Example: template "#OwnerName# invites you to
     * #GroupName#", group "Study" and user name "Ann" give the subtitle "Ann invites you to
     * Study".
     */
    public void getInviteTexts(final GroupInfoEntity groupInfoEntity, boolean isLive,
                               final PairCallback<String, String> callback) {
        String currentUserId = AccountManager2.getInstance().getRongAccountId();
        final String groupName = groupInfoEntity != null ? groupInfoEntity.getDisplayName()
                : CommonUtils.getString(R.string.group_default_name);
        if (groupInfoEntity != null && !CommonUtils.isEmptyText(groupInfoEntity.getCreateId())
                && CommonUtils.isEqual(groupInfoEntity.getCreateId(), currentUserId)) {
            // The creator's profile is fetched first and the texts are built in its callback, so
            // the result may arrive later. The fetched profile is not read; the owner name comes
            // from the current account.
            ImUserManager.getInstance().fetchUser(groupInfoEntity.getCreateId(), new ResultCallback2<UserInfo2>() {
                @Override
                public void onResult(UserInfo2 userInfoEntity) {
                    String ownerName = AccountManager2.getInstance().getName2();
                    String subTitle = groupInfoEntity.getInviteContent()
                            .replace("#GroupName#", groupName)
                            .replace("#OwnerName#", ownerName);
                    // The title ends with the live classroom invitation text when isLive is set,
                    // and with the group chat invitation text otherwise.
                    String title = isLive ? ownerName + "邀请你加入直播课堂" : ownerName + "邀请你加入群聊";
                    callback.onResult(title, subTitle);
                }
            });
        } else if (groupInfoEntity != null && !CommonUtils.isEqual(groupInfoEntity.getCreateId(), currentUserId)) {
            String ownerName = AccountManager2.getInstance().getName2();
            String subTitle = CommonUtils.getString(R.string.group_invite_member_msg, ownerName, groupName);
            String title = isLive ? ownerName + "邀请你加入直播课堂" : ownerName + "邀请你加入群聊";
            callback.onResult(title, subTitle);
        } else {
            callback.onResult("", "");
        }
    }

    // 替换不正确的群名称
    public String replaceGroupName(String content) {
        // Empty or null content is returned unchanged.
        if (CommonUtils.isEmptyText(content)) {
            return content;
        }
        content = content.replace("“”群", "群聊");
        content = content.replace("“”群", "群聊");
        return content;
    }

    /**
     * Limiting the newest-first query to one row keeps only the most recent invite for the session
     * key. Returns null when there is none or no session key.
     */
    public GroupInviteEntity getLatestInvite() {
        String userId = AccountManager2.getInstance().getSessionKey();
        if (CommonUtils.isEmptyText(userId)) {
            return null;
        }
        QueryBuilder<GroupInviteEntity> builder = groupInviteDao.queryBuilder();
        builder.where( GroupInviteDao.Properties.UserId.eq(userId));
        builder.orderDesc(GroupInviteDao.Properties.UpdateTime);
        builder.limit(1);
        List<GroupInviteEntity> list = builder.list();
        return !CommonUtils.isEmptyList(list) ? list.get(0) : null;
    }

    public int getLatestInviteId() {
        GroupInviteEntity latest = getLatestInvite();
        // Returns -1 when no invite is stored.
        return latest != null ? latest.getMessageId() : -1;
    }

    /**
     * The share id is null when the result is null. The caller's callback is invoked only from
     * onSuccess.
     */
    public void shareGroupToApp(String groupId, String appCpId, String appId, final ResultCallback2<String> callback) {
        GroupImApi.inviteShare(groupId, appCpId, appId)
                .enqueue(new ApiCallbackImpl<ShareGroupToOtherAppResult>() {
                    @Override
                    public void onSuccess(ShareGroupToOtherAppResult result) {
                        super.onSuccess(result);
                        String shareId = null;
                        if (result != null) {
                            shareId = result.getShareId();
                        }
                        if (callback != null) {
                            callback.onResult(shareId);
                        }
                    }
                });
    }

    public void saveInviteMessage(Message message) {

        // Messages that are null, or whose content does not parse as invite data, are dropped
        // without storing anything.
        if (message == null) {
            return;
        }
        SystemMessageContentData systemData = RongIMManager.getInstance().getSystemMessageData(message.getContent());
        GroupInviteNotifyData inviteData = GroupInviteNotifyData.parse(systemData);
        if (inviteData == null) {
            return;
        }
        String groupId = inviteData.getGroupId();
        String operatorCpId = inviteData.getOperatorCpId();
        String op = inviteData.getOp();
        // 保证不空
        if (CommonUtils.isEmptyText(groupId)
                || CommonUtils.isEmptyText(operatorCpId)
                || CommonUtils.isEmptyText(op)) {
            LogUtil.error("GroupInviteManager", "数据异常" + inviteData.toString());
            return;
        }


        // Reusing a pending row for the same group, operator and op merges repeated invites into
        // one entry. That entry then carries the latest sent time and message id.
        GroupInviteEntity found = findPendingInvite( groupId, operatorCpId, op );
        if ( found == null ) {
            found = new GroupInviteEntity();
        } else {
            LogUtil.error("GroupInviteManager", "" + found.toString());
        }
        found.setUpdateTime(message.getSentTime());
        found.setMessageId(message.getMessageId());

        // Fields are copied before the write, so a reused row keeps its id while taking the new
        // values and an extended body.
        fillInviteFromData(systemData, found);
        groupInviteDao.insertOrReplace(found);
    }

    /**
     * Reads the invite data again from the system data and returns without changes when it is
     * absent.
     */
    private void fillInviteFromData(SystemMessageContentData systemData, GroupInviteEntity found) {
        GroupInviteNotifyData inviteData = systemData.getGroupInviteNotifyData();
        if (inviteData == null) {
            return;
        }
        found.setAccId(inviteData.inviterAccid);
        found.setAvatar(inviteData.avatar);
        found.setCompanyName(inviteData.companyName);
        found.setGroupAvatar(inviteData.groupAvatar);
        found.setGroupId(inviteData.groupId);
        found.setGroupName(inviteData.groupName);
        found.setInviteType(inviteData.inviteType);
        found.setName(inviteData.name);
        found.setOp(inviteData.op);
        found.setOperatorCpId(inviteData.operatorCpId);
        found.setOpId(inviteData.opId);
        found.setPosition(inviteData.position);
        found.setTitle(inviteData.title);
        // The body is appended, not replaced. The stored body is read as a JSON array, starting
        // from [] when empty, and the new body is added as a Gson-serialized string, so a row
        // already holding one body ends up with a two-element array. A malformed stored body
        // throws JSONException, which is printed and leaves the body unchanged.
        if ( inviteData.body != null ) {
          String oldInviteBody = found.getBody();
          JSONArray bodyList = null;
          try {
            bodyList = new JSONArray(CommonUtils.isEmptyText(oldInviteBody) ? "[]" : oldInviteBody);
            bodyList.put(GsonUtil.getGson().toJson(inviteData.body));
            found.setBody(bodyList.toString());
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
    }

    /**
     * Ignores an empty name and invite ids with no stored row.
     */
    public void updateInviteName(long inviteId, String groupName) {
        if (CommonUtils.isEmptyText(groupName)) {
            return;
        }
        GroupInviteEntity found = getInviteById(inviteId);
        if (found != null) {
            found.setGroupId(groupName);
            groupInviteDao.update(found);
        }
    }

    /**
     * Sets Handled to "1", so findPendingInvite, which only matches Handled equal to 0, no longer
     * picks this row. Unknown ids are ignored.
     */
    public void markHandled(long inviteId) {
        GroupInviteEntity inviteEntity = getInviteById( inviteId);
        if (inviteEntity != null) {
            inviteEntity.setHandled("1");
            groupInviteDao.update(inviteEntity);
        }
    }
}
