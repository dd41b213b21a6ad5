/*
 * Coordinates group chat features around a shared singleton: joining groups by free, password,
 * approval or paid paths, sharing groups, reacting to incoming group messages, and resolving group
 * names and permissions. Most methods read cached group details and members from
 * GroupDetailManager and GroupMemberCache, fall back to GroupImApi or the other API clients, write
 * results back into those caches, and report through callbacks or EventBus events. Incoming notify
 * messages update the caches according to their operation type and then trigger a refresh of the
 * affected group. Name resolution chains a cache lookup, an optional background member sync and a
 * main-thread callback.
 */
package com.pelrofen.zdao.im.group.manager;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.db.entity.GroupMemberEntity;
import com.pelrofen.zdao.db.entity.RecommendGroupEntity;
import com.pelrofen.zdao.discover.LessonGroupResponse;
import com.pelrofen.zdao.eventbus.ConversationTargetEvent;
import com.pelrofen.zdao.eventbus.ConversationTypeEvent;
import com.pelrofen.zdao.eventbus.EnabledTextEvent;
import com.pelrofen.zdao.eventbus.GroupNotifyEvent;
import com.pelrofen.zdao.eventbus.TextEvent;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.Message.Notify2Group;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.ApplyJoinGroupActivity;
import com.pelrofen.zdao.im.group.dialog.PayCoinDialog;
import com.pelrofen.zdao.im.group.entity.GetRecommendGroupListData;
import com.pelrofen.zdao.im.group.entity.GroupCheckData;
import com.pelrofen.zdao.im.group.entity.GroupDetailData;
import com.pelrofen.zdao.im.group.entity.GroupMemberListData;
import com.pelrofen.zdao.im.msgcontent.NotifyMessageContent;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.share.ShareDialog;
import com.pelrofen.zdao.share.ShareGroupHelper;
import com.pelrofen.zdao.share.ShareItem;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.entity.groupim.CheckInviteLimit;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.socket.channel.request.GroupImApiCallback;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.KeyValueCache;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;
import com.pelrofen.zdao.wallet.manager.PayWayManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 群聊管理器
 */
public class GroupManager {
    /**
     * Shared instance, created on the first getInstance call; methods here call getInstance() to
     * reach this same object.
     */
    private static GroupManager instance;

    /**
     * Private, so instances are obtained only through getInstance.
     */
    private GroupManager() {
    }

    /**
     * 直接加入群聊
     *
     * @param activity 上下文
     * @param groupId  群id
     */
    final void joinGroupDirectly(final Activity activity, final String groupId) {
        // Joins without a password by passing null as the second argument, along with the current
        // account's cpId. Success acts only when the result reports isRetOk: it toasts, opens the
        // chat screen and posts a sticky TextEvent with the group id, so subscribers that register
        // later still receive it. Code 390 shows the VIP limit dialog, but not on a finished
        // activity. Other failure codes get only the superclass handling.
        GroupImApi.joinGroupWithCpid(groupId, null, AccountManager2.getInstance().getCpId2(), null)
                .enqueue(new GroupImApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                super.onSuccess(data);
                if (data.isRetOk()) {
                    CommonUtil.showToast("加入成功");
                    GroupChatDetailActivity.start(activity, groupId);
                    EventBus.getDefault().postSticky(new TextEvent(groupId));
                }
            }

            @Override
            public void onFailure(BaseResult data, int code, String msg) {
                super.onFailure(data, code, msg);
                if (code == 390) {
                    if (!CommonUtil.isActivityFinished(activity)) {
                        VipConstraintDialog.showGroupApplyLimit(activity);
                    }

                }

            }
        });
    }

    /**
     * 显示付费的弹框
     */
    final void showPaymentDialog(final Activity activity, final String cpId, final String groupId, GroupInfoEntity detail) {
        // The fee string is parsed to a float, shown in the coin dialog and later passed to the
        // payment flow in string form. For example, "9.9" becomes 9.9f and then "9.9".
        final float fee = NumberUtils.toFloat(detail.getFee());
        final PayCoinDialog dialog = new PayCoinDialog(activity, fee);
        // Nothing is requested until the user confirms the dialog. The callback ignores its
        // argument and creates an order for this group and cpId.
        dialog.setCallback(new ResultCallback2() {
            @Override
            public void onResult(Object o) {
            YemaiApiClient.getInstance().createGroupOrder(groupId, null, cpId, new DefaultCallback<JsonObject>() {

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    CommonUtil.showToast(CommonUtil.getString(R.string.network_fail));
                }

                @Override
                public void onSuccess(BaseEntity<JsonObject> response) {
                    super.onSuccess(response);
                    // The order response can arrive after the screen is gone. A finished activity
                    // drops it without starting payment.
                    if (CommonUtil.isActivityFinished(activity)) {
                        return;
                    }
                    // Payment starts only when the response data contains order_id; otherwise the
                    // success is ignored.
                    if (response != null && response.getData() != null && response.getData().has("order_id")) {
                        String orderId = response.getData().get("order_id").getAsString();
                        // Hands the order to PayWayManager with the same fee. The group opens only
                        // when the pay result is exactly Boolean true; a null result counts as
                        // failure.
                        new PayWayManager(activity, orderId, String.valueOf(fee), "去支付", "", new ResultCallback2<Boolean>() {
                            @Override
                            public void onResult(Boolean success) {
                                if (success != null && success) {
                                    EventBus.getDefault().postSticky(new TextEvent(groupId));
                                    GroupChatDetailActivity.start(activity, groupId);
                                }
                            }
                        }, null).startPay();
                    }
                }

                @Override
                public void onFailure(Context context, int status, ErrorData data) {
                    super.onFailure(context, status, data);
                    // Error 2021 falls back to a free join through joinGroupDirectly, and 387
                    // shows its dedicated error string. Other codes get only the superclass
                    // handling.
                    if (data.getErrCode() == 2021) {
                        joinGroupDirectly(activity, groupId);
                    } else if (data.getErrCode() == 387) {
                        CommonUtil.showToastRes(R.string.error_387);
                    }

                }
            });
            }
        });
        // The dialog is shown last, so the confirm callback is already set when the user can press
        // it.
        dialog.show();
    }

    /**
     * Stores the member in the group's member cache. It also creates a user-info record from the
     * member, but only when the member has a cpId and no user is stored yet for that cpId, so
     * existing user records are left as they are.
     */
    private void saveGroupMember(String id, GroupMemberListData.GroupMember entity) {
        GroupMemberCache.getInstance().saveMember(id, entity);
        if (entity != null
                && !CommonUtil.isEmpty(entity.cpId)
                && !BaseUserInfoManager.getInstance().existsByCpId(entity.cpId)) {
            UserInfo2 user = entity.toIMEntity();
            BaseUserInfoManager.getInstance().saveUserInfo(user);
        }
    }

    /**
     * Deletes the given message through RongIMManager. Only after the deletion succeeds does it
     * post a ConversationTypeEvent with the message's conversation type and target. A failed
     * deletion is ignored and posts nothing.
     */
    private void insertMessageAndNotify(final Message message) {
        RongIMManager.getInstance().deleteMessage(message, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                EventBus.getDefault().post(new ConversationTypeEvent(
                        message.getConversationType(), message.getTargetId()));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Builds a fallback group name by joining the cached names of listed members. It skips the
     * current user, null entries and members without a cached name. Callers run it on a pool
     * thread, and the result is delivered on the main thread.
     */
    private void buildGroupName(GroupInfoEntity groupInfo, final List<GroupMemberEntity> list,
            final ResultCallback2<String> resultCallback) {
        StringBuilder nameBuilder = new StringBuilder();
        String cpId = AccountManager2.getInstance().getCpId2();
        // Example: for members me, A named "Ann", B with no cached name and C named "Cy", the
        // result is "Ann", the separator, then "Cy". Names follow the list order.
        for (GroupMemberEntity entity : list) {
            if (entity == null || CommonUtil.isEqual(entity.getCpId(), cpId)) {
                continue;
            }
            // Only names ImUserManager already has cached are used; no lookup is started here.
            String name = ImUserManager.getInstance().getCachedUserName(entity.getCpId());
            if (CommonUtil.isEmpty(name)) {
                continue;
            }
            // The separator goes only between names, never before the first one.
            if (nameBuilder.length() > 0) {
                nameBuilder.append(CommonUtil.getString(R.string.separator));
                nameBuilder.append(name);
            } else {
                nameBuilder.append(name);
            }
        }

        // A non-empty name is saved as data1 of the group detail, which resolveGroupName later
        // returns without rebuilding. An empty result is not saved.
        if (nameBuilder.length() > 0 && groupInfo != null) {
            groupInfo.setData1(nameBuilder.toString());
            GroupDetailManager.getInstance().saveGroupDetail(groupInfo);
        }
        // When no usable name was found, the default group name string is returned instead, and it
        // is not stored.
        final String result = nameBuilder.length() == 0
                ? CommonUtil.getString(R.string.group_default_name)
                : nameBuilder.toString();
        if (resultCallback != null) {
            // Posting through MainThreadExecutor lets callers touch views from the callback, even
            // though both callers run this method off the main thread.
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onResult(result);
                }
            });
        }
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static GroupManager getInstance() {
        if (instance == null) {
            instance = new GroupManager();
        }
        return instance;
    }

    /**
     * Delivers RecommendGroupManager.listAll synchronously on the caller's thread. A null callback
     * makes this a no-op.
     */
    private void notifyLocalGroups(ResultCallback2<List<RecommendGroupEntity>> callback) {
        if (callback != null) {
            callback.onResult(RecommendGroupManager.getInstance().listAll());
        }
    }

    /**
     * 获取同步时间
     */
    public long getSyncTime() {
        // Returns RecommendGroupManager.countUnprocessed unchanged.
        return RecommendGroupManager.getInstance().countUnprocessed();
    }

    /**
     * 分享群
     */

    public void shareGroup(final Activity mActivity, final GroupInfoEntity groupInfo) {
        // Offers all five share types in the order 1, 5, 2, 3, 4. showShareDialog maps each type
        // number to a ShareGroupHelper method.
        List<Integer> typeList = new ArrayList<>();
        typeList.add(1);
        typeList.add(5);
        typeList.add(2);
        typeList.add(3);
        typeList.add(4);
        showShareDialog(mActivity, groupInfo, typeList);
    }

    /**
     * Reads the group's live status once, before the dialog opens, so every share action from this
     * dialog uses that snapshot. groupInfo must be non-null, because its id is read immediately.
     */
    public void showShareDialog(final Activity mActivity, final GroupInfoEntity groupInfo, List<Integer> typeList) {
        final boolean groupLiveStatus = KeyValueCache.getInstance().getGroupLiveStatus(groupInfo.getGroupId());
        ShareDialog shareDialog = new ShareDialog(mActivity);
        shareDialog.setSelectedTypes(typeList);
        shareDialog.setItemListener(new ResultCallback2<ShareItem>() {
            @Override
            public void onResult(final ShareItem data) {
                if (data != null) {
                    // Type mapping: 4 calls shareToQQ, 2 shareToWeixin, 1 forwardToFriend, 3
                    // shareToWxCircle and 5 forwardToMoment. A fresh ShareGroupHelper is created
                    // per click, and any other type is ignored.
                    if (data.getType() == 4) {
                        (new ShareGroupHelper()).shareToQQ(mActivity, groupInfo,groupLiveStatus);
                    } else if (data.getType() == 2) {
                        (new ShareGroupHelper()).shareToWeixin(mActivity, groupInfo,groupLiveStatus);
                    } else if (data.getType() == 1) {
                        (new ShareGroupHelper()).forwardToFriend(mActivity, groupInfo,groupLiveStatus);
                    } else if (data.getType() == 3) {
                        (new ShareGroupHelper()).shareToWxCircle(mActivity, groupInfo,groupLiveStatus);
                    } else if (data.getType() == 5) {
                        (new ShareGroupHelper()).forwardToMoment(mActivity, groupInfo,groupLiveStatus);
                    }
                }
            }
        });
        shareDialog.show();
    }

    /**
     * 分享群链接到微信，QQ
     */
    public void shareGroupToSocial(Activity context, GroupInfoEntity groupInfo) {
        // Uses the same dialog restricted to types 2, 3 and 4, so types 1 and 5 are not offered.
        List<Integer> typeList = new ArrayList<>();
        typeList.add(2);
        typeList.add(3);
        typeList.add(4);
        showShareDialog(context, groupInfo, typeList);
    }

    /**
     * 分享到微信群
     */
    public void shareToWeChat(final Activity context, final GroupInfoEntity groupInfo) {
        // Builds its own dialog with types 2 and 3 only. It calls ShareGroupHelper.shareGroupInfo
        // with a ShareToData type instead of the per-target methods used by showShareDialog, and
        // reads no live status.
        List<Integer> typeList = new ArrayList<>();
        typeList.add(2);
        typeList.add(3);
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.setSelectedTypes(typeList);
        shareDialog.setItemListener(new ResultCallback2<ShareItem>() {
            @Override
            public void onResult(ShareItem data) {
                if (data != null) {
                    if (data.getType() == 2) {
                        (new ShareGroupHelper()).shareGroupInfo(context, groupInfo, ShareToData.TYPE_WEIXIN);
                    } else if (data.getType() == 3) {
                        (new ShareGroupHelper()).shareGroupInfo(context, groupInfo, ShareToData.TYPE_WXCIRCLE);
                    }
                }
            }
        });
        shareDialog.show();
    }

    /**
     * 加入群
     */
    public void joinGroupWithPassword(GroupInfoEntity detail, String password,
            final PairCallback<Boolean, Integer> callback) {
        // A null detail returns without invoking the callback, so a caller waiting on it gets no
        // result.
        if (detail == null) {
            return;
        }
        final String groupId = detail.getGroupId();
        // A non-empty password uses the password join. A null or empty password goes through the
        // lookup-then-join branch below.
        if (!CommonUtil.isEmpty(password)) {
            // Both branches share one callback contract: (true, 0) on success and (false, server
            // code) on failure. For example, openGroupChat handles (false, 390) and (false, 386).
            GroupImApi.joinGroup(groupId, password, null).enqueue(new ApiCallbackImpl<BaseResult>() {
                @Override
                public void onSuccess(BaseResult data) {
                    super.onSuccess(data);
                    if (callback != null) {
                        callback.onResult(true, 0);
                    }
                }

                @Override
                public void onFailure(BaseResult data, int code, String msg) {
                    super.onFailure(data, code, msg);
                    if (callback != null) {
                        callback.onResult(false, code);
                    }

                }
            });
        } else {
            // First looks up a user name for the group's createId, and sends the join request only
            // when that lookup calls back. The returned string is passed as the second argument of
            // joinGroupWithCpid, together with the current cpId.
            ImUserManager.getInstance().fetchUserName(detail.getCreateId(), new ResultCallback2<String>() {
                @Override
                public void onResult(String userId) {
                    GroupImApi.joinGroupWithCpid(groupId, userId,
                            AccountManager2.getInstance().getCpId2(), null)
                            .enqueue(new ApiCallbackImpl<BaseResult>() {
                                @Override
                                public void onSuccess(BaseResult data) {
                                    super.onSuccess(data);
                                    if (callback != null) {
                                        callback.onResult(true, 0);
                                    }
                                }

                                @Override
                                public void onFailure(BaseResult data, int code, String msg) {
                                    super.onFailure(data, code, msg);
                                    if (callback != null) {
                                        callback.onResult(false, code);
                                    }

                                }
                            });
                }
            });
        }
    }

    /**
     * 对方收到群聊消息
     */
    public void handleGroupMessage(Message message) {
        // Considers only group conversation messages; null and any other conversation type are
        // dropped.
        if (message == null ||
                message.getConversationType() != Conversation.ConversationType.GROUP) {
            return;
        }
        com.pelrofen.zdao.im.entity.Message data = RongIMManager.getIMMessage(message);
        if (data == null) {
            return;
        }
        // Type 17 is routed to notify handling and 19 to red-packet handling; other types are
        // ignored.
        if (data.getMsgType() == 17) {
            handleNotifyMessage(message);
        } else if (data.getMsgType() == 19) {
            handleRedPacketMessage(message);
        }
    }

    /**
     * 获取通知消息
     */
    public void handleNotifyMessage(Message message) {
        // Reads the notify payload. Without a payload or a group id nothing happens, and no
        // GroupNotifyEvent is posted either.
        com.pelrofen.zdao.im.entity.Message data = RongIMManager.getIMMessage(message);
        Notify2Group notify2group = data.getContent() != null
                ? data.getContent().notify2group : null;
        if (notify2group == null || notify2group.groupId == null) {
            return;
        }
        // The current Rong account id is compared with account ids in the payload to tell whether
        // the current user is the subject of the operation.
        String rongAccountId = AccountManager2.getInstance().getRongAccountId();
        // Each operation updates local caches and may pass the message to insertMessageAndNotify.
        // Every case leaves the switch and reaches the GroupNotifyEvent posted at the end.
        switch (notify2group.op) {
            // The new member is inserted with its cpId and account id, and its user info is
            // fetched. The message goes to insertMessageAndNotify when either the payload's
            // anonymous flag is "1" or the message content is marked anonymous.
            case "add": {
                GroupMemberCache.getInstance().insertMember(
                        notify2group.groupId, notify2group.masterCpid, notify2group.masterAccid);
                ImUserManager.getInstance().fetchUser(notify2group.masterAccid, null);
                if (CommonUtil.isEqual(notify2group.anonymous, "1")
                        || getInstance().isAnonymousMessage(message)) {
                    insertMessageAndNotify(message);
                }
                // The refresh recomputes the cached display name, which can be built from member
                // names.
                getInstance().refreshGroupInfo(notify2group.groupId);
                break;
            }
            case "quit": {
                // When the current user is the one who quit, the whole local conversation and
                // group data are removed.
                if (CommonUtil.isEqual(notify2group.masterAccid, rongAccountId)) {
                    LogUtil.info("", "接收到自己退出群聊的消息:" + notify2group.toString());
                    removeGroupConversation(notify2group.groupId);
                }
                // The quitter is removed from the member cache whether or not they own the group.
                // Only a non-owner quit with a non-empty account id can also reach
                // insertMessageAndNotify.
                if (CommonUtil.isEqual(notify2group.masterAccid, notify2group.ownerAccId)) {
                    GroupMemberCache.getInstance().deleteByAccId(
                            notify2group.groupId, notify2group.masterAccid);
                } else if (!CommonUtil.isEmpty(notify2group.masterAccid)) {
                    // 删除退出群的成员
                    GroupMemberCache.getInstance().deleteByAccId(
                            notify2group.groupId, notify2group.masterAccid);
                    // Requires a non-empty toAccIds list that does not contain the current
                    // account. An empty list or a null own account id skips the call.
                    if (!CommonUtil.isEmptyList(notify2group.toAccIds)
                            && rongAccountId != null
                            && !notify2group.toAccIds.contains(rongAccountId)) {
                        insertMessageAndNotify(message);
                    }
                }
                getInstance().refreshGroupInfo(notify2group.groupId);
                break;
            }
            // Dismissal only removes the conversation and local group data; no refresh is
            // requested.
            case "dismiss":
                LogUtil.info("", "接收到群解散的消息:" + notify2group.toString());
                removeGroupConversation(notify2group.groupId);
                break;
            // Each added account is fetched and saved by GroupMemberCache, one call per id.
            case "batch_add": {
                List<String> toAccIds = notify2group.toAccIds;
                if (!CommonUtil.isEmptyList(toAccIds)) {
                    for (String accId : toAccIds) {
                        GroupMemberCache.getInstance().fetchAndSaveMember(notify2group.groupId, accId);
                    }
                }
                if (CommonUtil.isEqual(notify2group.anonymous, "1")
                        || getInstance().isAnonymousMessage(message)) {
                    insertMessageAndNotify(message);
                }
                getInstance().refreshGroupInfo(notify2group.groupId);
                break;
            }
            // Every kicked account is removed from the member cache. If the current user is among
            // them, an EnabledTextEvent with false is posted for the group.
            case "tickout": {
                List<String> notify2groupTickoutAccIds = notify2group.tickoutAccId;
                if (!CommonUtil.isEmptyList(notify2groupTickoutAccIds)) {
                    for (String accId : notify2groupTickoutAccIds) {
                        GroupMemberCache.getInstance().deleteByAccId(
                                notify2group.groupId, accId);
                    }
                    if (notify2groupTickoutAccIds.contains(rongAccountId)) {
                        EnabledTextEvent event = new EnabledTextEvent(
                                notify2group.groupId, false);
                        EventBus.getDefault().post(event);
                    }
                }
                // The message goes to insertMessageAndNotify when it is anonymous, or when a
                // non-empty toAccIds list excludes the current account.
                if (CommonUtil.isEqual(notify2group.anonymous, "1")
                        || getInstance().isAnonymousMessage(message)) {
                    insertMessageAndNotify(message);
                } else if (!CommonUtil.isEmptyList(notify2group.toAccIds)
                        && !notify2group.toAccIds.contains(rongAccountId)) {
                    insertMessageAndNotify(message);
                }
                getInstance().refreshGroupInfo(notify2group.groupId);
                break;
            }
            // Settings changes only pass the message on; no cache is touched here.
            case "modify_recmd":
            case "modify_invite":
            case "modify_fee":
                insertMessageAndNotify(message);
                break;
            // Only users who are not the cached owner get the message passed on. Ownership is read
            // from the locally cached group detail.
            case "expire_set": {
                boolean isGroupOwner = getInstance().isOwnerOfGroup(notify2group.groupId);
                if (!isGroupOwner) {
                    insertMessageAndNotify(message);
                }
                break;
            }
            // Handled like dismiss, but without the log line.
            case "expire_dismiss": {
                removeGroupConversation(notify2group.groupId);
                break;
            }
            // Only the stored name is updated; members and other details stay as cached.
            case "modify_group_name": {
                String groupName = notify2group.groupName;
                GroupDetailManager.getInstance().updateGroupName(notify2group.groupId, groupName);
                break;
            }
            // Both start and end re-query the live status instead of relying on the operation
            // name. The callback stores the flag again, with null counted as false, and posts a
            // ConversationTypeEvent for the group.
            case "live_begin":
            case "live_end": {
                final String groupId = notify2group.groupId;
                getInstance().fetchSpeakStatus(groupId, new ResultCallback2<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        boolean flag = result != null && result;
                        KeyValueCache.getInstance().setGroupLiveStatus(groupId, flag);
                        EventBus.getDefault().post(new ConversationTypeEvent(
                                Conversation.ConversationType.GROUP, groupId));
                    }
                });
                break;
            }
            // Any other operation forces a fresh group detail request that bypasses the cache and
            // has no callback.
            default: {
                getInstance().fetchGroup(notify2group.groupId, true, null);
            }
        }
        // Posted for every handled operation, unknown ones included. Asynchronous work started
        // above may still be running.
        GroupNotifyEvent event = new GroupNotifyEvent(
                notify2group.groupId, notify2group.op);
        EventBus.getDefault().post(event);
    }

    /**
     * 红包的消息是：谁抢了谁的红包
     */
    public void handleRedPacketMessage(Message message) {
        // A message without an open-red-packet payload is ignored.
        com.pelrofen.zdao.im.entity.Message data = RongIMManager.getIMMessage(message);
        com.pelrofen.zdao.im.entity.Message.OpenRedPacket openRedPacket = data.getContent() != null
                ? data.getContent().getOpenRedPacket() : null;
        if (openRedPacket == null) {
            return;
        }
        String toCpid = openRedPacket.getToCpid();
        String myCpId = AccountManager2.getInstance().getCpId2();
        //发送者的Id
        String userId = data.getFromCpId();
        // Passes the message on only when the current user is neither the receiver (toCpid) nor
        // the message sender. For example, with toCpid B and sender A, user C matches, while A and
        // B do not.
        if (!CommonUtil.isEqual(toCpid, myCpId) && !CommonUtil.isEqual(userId, myCpId)) {
            insertMessageAndNotify(message);
        }
    }

    /**
     * Joining is blocked only for an ownerless group whose forbidJoin is "1". A null detail is
     * never blocked.
     */
    public boolean isJoinBlocked(GroupInfoEntity detail) {
        if (detail == null) {
            return false;
        }
        return !hasOwner(detail) && CommonUtil.isEqual(detail.getForbidJoin(), "1");
    }

    /**
     * A group counts as owned unless its createId equals the FF_NO_GROUP_OWNER marker. A null
     * detail counts as unowned.
     */
    public boolean hasOwner(GroupInfoEntity detail) {
        return detail != null
                && !CommonUtil.isEqual(detail.getCreateId(), "FF_NO_GROUP_OWNER");
    }

    /**
     * Compares createId with the current Rong account id, not with the cpId. A null detail gives
     * false.
     */
    public boolean isOwner(GroupInfoEntity detail) {
        if (detail != null) {
            return CommonUtil.isEqual(detail.getCreateId(), AccountManager2.getInstance().getRongAccountId());
        }
        return false;
    }

    /**
     * Uses only the locally cached detail, so an uncached group yields false through isOwner.
     */
    public boolean isOwnerOfGroup(String groupId) {
        return isOwner(GroupDetailManager.getInstance().getGroupDetail(groupId));
    }

    /**
     * Outcomes: no owner or a null detail gives false; an owner with the group disabled gives
     * true; an owner with the group enabled gives true only when addNeedAgree is "1".
     */
    public boolean canManage(GroupInfoEntity detail) {
        boolean hasOwner = hasOwner(detail);
        boolean isDisabled = isDisabled(detail);
        if (hasOwner && isDisabled) {
            return true;
        }
        if (!hasOwner) {
            return false;
        }
        if (detail == null) {
            return false;
        }
        return CommonUtil.isEqual(detail.getAddNeedAgree(), "1");
    }

    /**
     * The fee is parsed as a double and must be strictly positive. For example, "0" gives false
     * and "0.01" gives true.
     */
    public boolean hasFee(GroupInfoEntity detail) {
        return detail != null
                && NumberUtils.toDouble(detail.getFee()) > 0.0;
    }

    /**
     * 1 when the group hides its members' names (an anonymous group), 0 otherwise.
     */
    public int getNameHiddenFlag(Conversation.ConversationType conversationType, String targetId) {
        // Non-group conversations return 0. For a group that is live and owned by the current
        // user, 0 is returned without reading the detail.
        int unreadCount = 0;
        if (conversationType == Conversation.ConversationType.GROUP) {
            boolean liveStatus = KeyValueCache.getInstance().getGroupLiveStatus(targetId);
            boolean isGroupOwner = getInstance().isOwnerOfGroup(targetId);
            if (liveStatus && isGroupOwner) {
                return unreadCount;
            }
            GroupInfoEntity groupInfo = GroupDetailManager.getInstance().getGroupDetail(targetId);
            if (groupInfo != null) {
                // Otherwise the result is the cached groupType parsed as an int; for example, "1"
                // gives 1. With no cached detail the result stays 0.
                unreadCount = NumberUtils.toInt(groupInfo.getGroupType());
            }
        }
        return unreadCount;
    }

    /**
     * The message was sent in a group the current user is a member of.
     */
    public boolean isMessageInGroup(Message message) {
        // Membership comes only from the local member cache: it checks the current cpId in the
        // group whose id is the message target.
        return message != null && message.getConversationType() == Conversation.ConversationType.GROUP
                && GroupMemberCache.getInstance().isMemberByCpId(message.getTargetId(),
                AccountManager2.getInstance().getCpId2());
    }

    /**
     * True only when the parsed message has content whose anonymous value equals 1. Missing
     * message data or content gives false.
     */
    public boolean isAnonymousMessage(Message message) {
        boolean anonymous = false;
        com.pelrofen.zdao.im.entity.Message msg = RongIMManager.getIMMessage(message);
        if (msg != null) {
            if (msg.getContent() != null) {
                anonymous = (msg.getContent().getAnonymous() == 1);
            }
        }
        return anonymous;
    }

    /**
     * Incremental member sync: requests members changed since the time stored for this group,
     * applies each record by its ttype, then stores the new time. The request result is returned
     * directly on the calling thread, which is why syncMembersAsync wraps this call.
     */
    public void syncGroupMembers(String groupId) {
        if (CommonUtil.isEmpty(groupId)) {
            return;
        }
        long lastTime = KeyValueCache.getInstance().getImGroupTime(groupId);
        GroupMemberListData data = GroupImApi.getMemberList(groupId, lastTime)
                .execute();
        int size = data != null && !CommonUtil.isEmptyList(data.getMembers())
                ? data.getMembers().size() : 0;
        if (size > 0) {
            for (GroupMemberListData.GroupMember entity : data.getMembers()) {
                if (entity == null) {
                    continue;
                }
                // ttype 1 saves or updates the member, 0 and 2 delete it by cpId, and 3 clears
                // every cached member of the group, including members saved earlier in the same
                // batch. Other values are skipped.
                if (entity.ttype == 1) {
                    saveGroupMember(groupId, entity);
                } else if (entity.ttype == 0 || entity.ttype == 2) {
                    GroupMemberCache.getInstance().deleteByCpId(
                            groupId, entity.cpId);
                } else if (entity.ttype == 3) {
                    GroupMemberCache.getInstance().deleteGroupMembersByKey(groupId);
                }
            }
        }
        // The stored sync time advances only when the response carries a positive lastTime. A null
        // response keeps the old time.
        if (data != null && data.getLastTime() > 0) {
            KeyValueCache.getInstance().setImGroupTime(groupId, data.getLastTime());
        }
        // 一页取满时继续拉取下一页
        if (size > 10) {
            // More than 10 records trigger another pass, which reads the updated time. For
            // example, 25 records cause another pass, while exactly 10 stop.
            syncGroupMembers(groupId);
        }
    }

    /**
     * Runs the sync through ThreadPoolUtils and then calls the callback on that same worker
     * thread, not on the main thread.
     */
    public void syncMembersAsync(String groupId, ActionCallback callback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                getInstance().syncGroupMembers(groupId);
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * Disabled means getDisabled equals exactly 1. A null detail is not disabled.
     */
    public boolean isDisabled(GroupInfoEntity detail) {
        return detail != null
                && detail.getDisabled() == 1;
    }

    /**
     * Uses loadGroup, so a cached detail is used without a network request. The name is then
     * resolved with no callback; buildGroupName rebuilds and saves data1 only when the group has
     * neither a name nor a saved data1.
     */
    public void refreshGroupInfo(String groupId) {
        getInstance().loadGroup(groupId, new ResultCallback2<GroupInfoEntity>() {
            @Override
            public void onResult(GroupInfoEntity entity) {
                getGroupDisplayName(entity, null);
            }
        });

    }

    /**
     * Sends the gag request for one account and reports true on success and false on failure.
     */
    public void setGroupTimeLimit(String groupId, String toAccId, int days,
            final ResultCallback2<Boolean> callback) {
        // Days are converted to milliseconds in long arithmetic; for example, 3 days give
        // 259,200,000 ms.
        long time = 1000L * 60L * 60L * 24L * days;
        GroupImApi.addGagUser(groupId, toAccId, time)
                .enqueue(new ApiCallbackImpl<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        super.onSuccess(data);
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }

                    @Override
                    public void onFailure(BaseResult data, int code, String msg) {
                        super.onFailure(data, code, msg);
                        if (callback != null) {
                            callback.onResult(false);
                        }

                    }
                });
    }

    /**
     * Fetches the group detail from the API, bypassing the cache, and picks one entry path from
     * the result.
     */
    public void openGroupChat(final Activity activity, final String cpId, final String groupId) {
        getInstance().fetchGroup(groupId, true, new ResultCallback2<GroupInfoEntity>() {
            @Override
            public void onResult(final GroupInfoEntity info) {
                // A null result, which fetchGroup gives for codes 387 and 383, or a finished
                // activity ends here without feedback.
                if (info == null) {
                    return;
                }
                if (CommonUtil.isActivityFinished(activity)) {
                    return;
                }
                boolean hasOwner = getInstance().hasOwner(info);
                boolean hasFee = getInstance().hasFee(info);
                boolean canManage = getInstance().canManage(info);
                // Decision order: owned groups with a fee go to payment; otherwise, a false
                // canManage joins through joinGroupWithPassword with no password; owned groups
                // that need approval open the apply screen; the last branch calls
                // joinGroupDirectly.
                if (hasOwner && hasFee) {
                    showPaymentDialog(activity, cpId, groupId, info);
                } else if (!canManage) {
                    // Success posts the sticky TextEvent before toasting and opening the chat.
                    // Code 390 shows the VIP limit dialog while the activity is alive, and 386
                    // reports the member limit.
                    getInstance().joinGroupWithPassword(info, null,
                            new PairCallback<Boolean, Integer>() {
                                @Override
                                public void onResult(Boolean first, Integer second) {
                                    if (first != null && first) {
                                        EventBus.getDefault().postSticky(new TextEvent(groupId));

                                        CommonUtil.showToast("加入成功");
                                        GroupChatDetailActivity.start(activity, groupId);

                                    } else if (second != null && second == 390) {
                                        if (!CommonUtil.isActivityFinished(activity)) {
                                            VipConstraintDialog.showGroupApplyLimit(activity);
                                        }

                                    } else if (second != null && second == 386) {
                                        CommonUtil.showToastRes(R.string.group_member_beyond_limit);
                                    }
                                }
                            });
                } else if (hasOwner) {
                    ApplyJoinGroupActivity.startWithGroupId(activity, groupId);
                } else {
                    getInstance().joinGroupDirectly(activity, groupId);
                }
            }
        });
    }

    /**
     * Delegates straight to RecommendGroupManager.save.
     */
    public void saveRecommendGroup(RecommendGroupEntity entity) {
        RecommendGroupManager.getInstance().save(entity);
    }

    /**
     * An empty group id returns without any callback.
     */
    public void fetchGroupNotice(final String groupId, final ResultCallback2<String> callback) {
        if (CommonUtil.isEmpty(groupId)) {
            return;
        }

        YemaiApiClient.getInstance().queryLessonGroup(groupId,
                new DefaultCallback<LessonGroupResponse>() {
                    @Override
                    public void onSuccess(BaseEntity<LessonGroupResponse> response) {
                        super.onSuccess(response);
                        // The callback fires only for status 1 or 2 with a non-empty groupId in
                        // the response, and it receives that response groupId. All other outcomes,
                        // failures included, produce no callback.
                        if (response != null && response.getData() != null && (
                                response.getData().status == 1 || response.getData().status
                                        == 2)) {

                            if (!CommonUtil.isEmpty((response.getData().groupId))) {
                                if (callback != null) {
                                    callback.onResult(
                                            response.getData().groupId);
                                }
                            }

                        }
                    }
                });

    }

    /**
     * Calls back only on success, with 0 for a null body. Failures never call back.
     */
    public void getRemainInviteCount(ResultCallback2<Integer> callback) {
        GroupImApi.getGroupCreateLimit().enqueue(new ApiCallbackImpl<CheckInviteLimit>() {
            @Override
            public void onSuccess(CheckInviteLimit data) {
                super.onSuccess(data);
                int remainCount = data != null ? data.getRemainCount() : 0;
                if (callback != null) {
                    callback.onResult(remainCount);
                }
            }
        });

    }

    /**
     * Same shape as getRemainInviteCount, but reads the apply count from getApplyNum.
     */
    public void getApplyInviteCount(ResultCallback2<Integer> callback) {
        GroupImApi.getApplyNum().enqueue(new ApiCallbackImpl<CheckInviteLimit>() {
            @Override
            public void onSuccess(CheckInviteLimit data) {
                super.onSuccess(data);
                int applyCount = data != null ? data.getApplyCount() : 0;
                if (callback != null) {
                    callback.onResult(applyCount);
                }
            }
        });

    }

    /**
     * Same shape again, reading the remaining count from getGroupInviteLimit.
     */
    public void getDailyRemainCount(ResultCallback2<Integer> callback) {
        GroupImApi.getGroupInviteLimit().enqueue(new ApiCallbackImpl<CheckInviteLimit>() {
            @Override
            public void onSuccess(CheckInviteLimit data) {
                super.onSuccess(data);
                int remainCount = data != null ? data.getRemainCount() : 0;
                if (callback != null) {
                    callback.onResult(remainCount);
                }
            }
        });

    }


    /**
     * Queries the group's lesson status and caches it as the live flag, where status "1" means
     * live. On success the callback gets the flag only if the response has a status field; error
     * and failure report false.
     */
    public void fetchSpeakStatus(final String groupId, final ResultCallback2<Boolean> callback) {

        ZdimService.getInstance()
                .queryGroupLessonStatus(groupId, new DefaultCallback<JsonObject>() {

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> response) {
                        super.onSuccess(response);
                        if (response != null && response.getData() != null) {
                            JsonObject data = response.getData();
                            if (data.has("status")) {
                                boolean flag = CommonUtil.isEqual(data.get("status").getAsString(), "1");
                                KeyValueCache.getInstance()
                                        .setGroupLiveStatus(groupId, flag);
                                // The begin time is read as a long from lession_time and stored
                                // only while the group is not live.
                                if (data.has("lession_time") && !flag) {
                                    long beginTime = data.get("lession_time").getAsLong();
                                    KeyValueCache.getInstance()
                                            .setGroupLiveBeginTime(groupId, beginTime);
                                }
                                // Missing data or a missing status field leaves the callback
                                // uncalled.
                                if (callback != null) {
                                    callback.onResult(flag);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onResult(false);
                        }

                    }

                    @Override
                    public void onFailure(Context context, int status,
                            ErrorData data) {
                        super.onFailure(context, status, data);
                        if (callback != null) {
                            callback.onResult(false);
                        }

                    }
                });
    }

    /**
     * The callback receives the inner data object, and only on success; failures are left to
     * GroupImApiCallback and do not call back.
     */
    public void fetchGroupCheck(final String groupId,
            final ResultCallback2<GroupCheckData.GroupCheckInfo> callback) {
        GroupImApi.checkGroup(groupId).enqueue(new GroupImApiCallback<GroupCheckData>() {
            @Override
            public void onSuccess(GroupCheckData data) {
                super.onSuccess(data);
                if (callback != null) {
                    callback.onResult(data.data);
                }
            }
        });
    }

    public void checkCanSpeak(final String groupId, final ActionCallback callback) {
        getInstance().fetchGroupCheck(groupId, new ResultCallback2<GroupCheckData.GroupCheckInfo>() {
            @Override
            public void onResult(GroupCheckData.GroupCheckInfo data) {
                // A missing check result counts as not a member, so the first toast is shown. The
                // checks run in order: membership, then a personal gag, then the group-wide
                // owner-only restriction.
                boolean isMember = data != null && data.isMember();
                boolean isGag = data != null && data.isBeGag();
                if (!isMember) {
                    CommonUtil.showToastRes(R.string.tip_no_group_member);
                } else if (isGag) {
                    CommonUtil.showToastRes(R.string.group_be_forbidden_speak_can_not_send_message);
                } else {
                    // Group settings come from loadGroup, so a cached detail is used when present.
                    // The callback runs only when every check passes.
                    getInstance().loadGroup(groupId, new ResultCallback2<GroupInfoEntity>() {
                        @Override
                        public void onResult(GroupInfoEntity group) {
                            boolean isOwner = isOwner(group);
                            boolean isLimited = group != null
                                    && group.isForbidden();
                            if (!isOwner && isLimited) {
                                CommonUtil.showToastRes(R.string.group_only_owner_say);
                            } else if (callback != null) {
                                callback.call();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 删除群聊会话
     */
    public void removeGroupConversation(final String groupId) {
        // Local cleanup is the same in the success and error callbacks. The member cache and local
        // group record are cleared, and ConversationTargetEvent is posted, even when the Rong
        // conversation removal fails.
        final Conversation.ConversationType type = Conversation.ConversationType.GROUP;
        RongIMClient
                .getInstance()
                .removeConversation(type, groupId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        GroupMemberCache.getInstance().deleteGroupMembersByKey(groupId);
                        GroupLocalManager.getInstance().deleteGroup(groupId);
                        EventBus.getDefault().post(new ConversationTargetEvent(groupId, type));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        GroupMemberCache.getInstance().deleteGroupMembersByKey(groupId);
                        GroupLocalManager.getInstance().deleteGroup(groupId);
                        EventBus.getDefault().post(new ConversationTargetEvent(groupId, type));
                    }
                });
    }

    /**
     * Kicks a single member by wrapping the cpId in a one-element JSONArray. The callback reports
     * true on success and is not called on failure.
     */
    public void removeMember(String groupId, String cpId, final ResultCallback2<Boolean> callback) {
        JSONArray array = new JSONArray();
        array.put(cpId);
        GroupImApi.kickMembers(groupId, array).enqueue(new GroupImApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                super.onSuccess(data);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * Only notify contents with op dismiss or expire_dismiss build a minimal detail from the
     * notice (id, volume, name, avatar), which is saved to the cache and returned. Anything else
     * returns null and saves nothing.
     */
    public GroupInfoEntity createGroupFromNotify(MessageContent content) {
        if (content instanceof NotifyMessageContent) {
            Notify2Group group = ((NotifyMessageContent) content).getNotify2Group();
            if (group != null &&
                    (CommonUtil.isEqual(group.op, "dismiss")
                            || CommonUtil.isEqual(group.op, "expire_dismiss"))) {
                GroupInfoEntity groupInfoEntity = new GroupInfoEntity();
                groupInfoEntity.setGroupId(group.groupId);
                groupInfoEntity.setVolume(NumberUtils.toInt(group.volume));
                groupInfoEntity.setName(group.groupName);
                groupInfoEntity.setGroupAvatar(group.groupAvatar);
                GroupDetailManager.getInstance().saveGroupDetail(groupInfoEntity);
                return groupInfoEntity;
            }
        }
        return null;
    }

    /**
     * Synchronous lookup: the cached detail first, otherwise a direct request whose entity,
     * possibly null, is saved and returned. An empty id skips the cache but still sends the
     * request.
     */
    public GroupInfoEntity getGroupInfo(String groupId) {
        GroupInfoEntity detail = !CommonUtil.isEmpty(groupId)
                ? GroupDetailManager.getInstance().getGroupDetail(groupId) : null;
        if (detail == null) {
            GroupDetailData response = GroupImApi.getGroupDetail(groupId).execute();
            detail = response != null ? response.getEntity() : null;
            GroupDetailManager.getInstance().saveGroupDetail(detail);
        }
        return detail;
    }

    /**
     * Cache-first form of fetchGroup.
     */
    public void loadGroup(String groupId,
            ResultCallback2<GroupInfoEntity> callback) {
        fetchGroup(groupId, false, callback);
    }

    /**
     * With requestApi false, a cached detail is delivered at once and no request is made. With
     * requestApi true, or on a cache miss, the API is called and the entity is cached. The
     * callback therefore fires at most once per call.
     */
    public void fetchGroup(final String groupId, boolean requestApi,
            final ResultCallback2<GroupInfoEntity> callback) {
        // An empty group id or requestApi true skips the cache lookup.
        GroupInfoEntity detail = !CommonUtil.isEmpty(groupId) && !requestApi
                ? GroupDetailManager.getInstance().getGroupDetail(groupId) : null;
        if (detail != null) {
            if (callback != null) {
                callback.onResult(detail);
            }
        }

        if (detail == null || requestApi) {
            GroupImApi.getGroupDetail(groupId).enqueue(new GroupImApiCallback<GroupDetailData>() {
                @Override
                public void onSuccess(GroupDetailData data) {
                    super.onSuccess(data);
                    if (data.getEntity() != null) {
                        // The requested id is stamped onto the returned entity before saving, so
                        // the cached record carries this id.
                        data.getEntity().setGroupId(groupId);
                    }
                    GroupDetailManager.getInstance().saveGroupDetail(data.getEntity());
                    if (callback != null) {
                        callback.onResult(data.getEntity());
                    }
                }

                @Override
                public void onFailure(GroupDetailData data, int code, String msg) {
                    // Codes 387 and 383 are logged and reported as a null result instead of
                    // getting the default failure handling. Other codes go to the superclass and
                    // leave the callback uncalled.
                    if (code == 387 || code == 383) {
                        LogUtil.error("GroupManager", code + " - " + msg);
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    } else {
                        super.onFailure(data, code, msg);
                    }
                }
            });
        }
    }

    /**
     * Resolution that honours the cached fallbacks, with forceSync false.
     */
    public void getGroupDisplayName(GroupInfoEntity detail,
            ResultCallback2<String> resultCallback) {
        resolveGroupName(detail, false, resultCallback);
    }

    /**
     * Resolves a display name in priority order. Early results are delivered synchronously on the
     * caller's thread; names built from members arrive later on the main thread.
     */
    public void resolveGroupName(final GroupInfoEntity detail, boolean forceSync,
            final ResultCallback2<String> resultCallback) {
        // A null detail yields the default group name.
        if (detail == null) {
            if (resultCallback != null) {
                resultCallback.onResult(CommonUtil.getString(R.string.group_default_name));
            }
            return;
        }
        String groupName = detail.getName();
        if (!CommonUtil.isEmpty(groupName)) {
            if (resultCallback != null) {
                resultCallback.onResult(detail.getName());
            }
            return;
        }
        // With forceSync true, the anonymous default and the saved data1 are skipped, so the name
        // is rebuilt from members.
        if (!forceSync) {
            // groupType "1" gets the anonymous default name without reading members.
            if ("1".equals(detail.getGroupType())) {
                if (resultCallback != null) {
                    resultCallback.onResult(CommonUtil.getString(R.string.group_anonymous_default_name));
                }
                return;
            }
            // data1 holds a name saved earlier by buildGroupName.
            if (!CommonUtil.isEmpty(detail.getData1())) {
                if (resultCallback != null) {
                    resultCallback.onResult(detail.getData1());
                }
                return;
            }
        }
        final String groupId = detail.getGroupId();
        int volume = detail.getVolume();
        // Asks the member cache for this group's members, with a limit argument of 5.
        final List<GroupMemberEntity> list = GroupMemberCache.getInstance().getMembers(groupId, 5);
        int size = CommonUtil.isEmptyList(list)
                ? 0 : list.size();
        // The two terms reduce to size < 5 whatever the volume. For example, volume 3 with 2
        // cached members syncs, while 5 cached members build the name directly.
        boolean needSync = (volume >= 5 && size < 5) || (volume < 5 && size < 5);
        if (needSync) {
            // After the background sync the members are read again, so newly synced members count
            // toward the name.
            syncMembersAsync(groupId, new ActionCallback() {
                @Override
                public void call() {
                    List<GroupMemberEntity> members = GroupMemberCache.getInstance()
                            .getMembers(groupId, 5);
                    getInstance().buildGroupName(detail, members, resultCallback);
                }
            });
        } else {
            // With at least five cached members, the name is built on a pool thread from the list
            // already read.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    getInstance().buildGroupName(detail, list, resultCallback);
                }
            });
        }
    }

    /**
     * Delegates to RecommendGroupManager.findFirst.
     */
    public RecommendGroupEntity getLatestGroupRecord() {
        return RecommendGroupManager.getInstance().findFirst();
    }

    /**
     * The callback can fire twice: first synchronously with the local list, then again after a
     * successful once-per-day refresh.
     */
    @Deprecated
    public void fetchRecommendGroups(final ResultCallback2<List<RecommendGroupEntity>> callback) {
        notifyLocalGroups(callback);
        // The server is queried only when RecommendGroupManager reports a new day; otherwise the
        // local list is the only result.
        if (!RecommendGroupManager.getInstance().isNewDay()) {
            return;
        }

        GroupImApi.getRecommendGroupList().enqueue(new ApiCallbackImpl<GetRecommendGroupListData>() {
            @Override
            public void onFailure(GetRecommendGroupListData data, int code, String msg) {
                super.onFailure(data, code, msg);

            }

            @Override
            public void onSuccess(GetRecommendGroupListData data) {
                super.onSuccess(data);
                // The fetch time is recorded on any success before saving, so an empty list still
                // counts as the day's refresh.
                RecommendGroupManager.getInstance().recordTime();
                List<RecommendGroupEntity> list = data != null ? data.getRecommendGroupList() : null;
                if (!CommonUtil.isEmptyList(list)) {
                    for (RecommendGroupEntity entity : list) {
                        RecommendGroupManager.getInstance().save(entity);
                    }
                }
                // The second callback re-reads listAll after saving, rather than passing the
                // server list.
                notifyLocalGroups(callback);
            }
        });
    }

}
