/*
 * Turns the group system notice carried in an IM message (the notify2group payload) into display
 * text, and decides whether such a message should be shown. getNotifyText and loadTextAsync both
 * go through buildOpText, which switches on the notice's op string to one builder per kind. Most
 * builders compare the current Rong account id from AccountManager2 with ids in the notice, or
 * with group owner data from GroupManager and GroupDetailManager, to choose first-person or
 * third-person wording. shouldDisplay can also delete the message through RongIMManager, so
 * calling it changes stored messages. The isLiveBegin, isLiveEnd and isGag checks unwrap a Rong
 * message with RongIMManager.getIMMessage and test its op.
 */
package com.pelrofen.zdao.im.group.manager;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.Message;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 格式化群系统通知
 */
public class GroupNoticeFormatter {
    private static GroupNoticeFormatter instance;

    private GroupNoticeFormatter() {
    }

    /**
     * The formatter keeps no state besides this instance, so each text depends only on the notice
     * and on the current account and group data.
     */
    public static GroupNoticeFormatter getInstance() {
        if (instance == null) {
            instance = new GroupNoticeFormatter();
        }
        return instance;
    }

    /**
     * Returns null when the message, its content or its notice is missing; otherwise returns the
     * result of buildOpText, which is an empty string for some ops and cases.
     */
    public String getNotifyText(Message message) {
        if (message == null || message.getContent() == null || message.getContent().notify2group == null) {
            return null;
        }
        Message.Notify2Group notify2Group = message.getContent().notify2group;
        return buildOpText(notify2Group);
    }

    /**
     * The text is built on the calling thread, including any synchronous user-name lookups; only
     * the callback is posted to the main thread, and with a null callback the text is built and
     * then dropped.
     */
    public void loadTextAsync(Message.Notify2Group notify2Group, ResultCallback2<String> callback) {
        String text = buildOpText(notify2Group);
        if (callback != null) {
            MainThreadExecutor.getInstance().execute(() -> callback.onResult(text));
        }
    }



    /**
     * 是否是课堂开启的通知消息
     *
     * @return true：是课堂开启系统消息； false：不是课堂开启系统消息
     */
    public boolean isLiveBegin(io.rong.imlib.model.Message message) {
        // A null converted message or missing content counts as not a live-begin notice.
        Message imMessage = RongIMManager.getIMMessage(message);
        Message.Notify2Group notify2Group = imMessage != null && imMessage.getContent() != null ?
            imMessage.getContent().getNotify2group() : null;
        if (notify2Group != null && CommonUtil.isEqual(notify2Group.op, "live_begin")) {
            return true;
        }
        return false;
    }

    /**
     * 是否是课堂结束的通知消息
     *
     * @return true：是课堂结束系统消息； false：不是课堂结束系统消息
     */
    public boolean isLiveEnd(io.rong.imlib.model.Message message) {
        Message imMessage = RongIMManager.getIMMessage(message);
        Message.Notify2Group notify2Group = imMessage != null && imMessage.getContent() != null ?
            imMessage.getContent().getNotify2group() : null;
        if (notify2Group != null && CommonUtil.isEqual(notify2Group.op, "live_end")) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same unwrap-and-compare steps as isLiveBegin, matching the op gag.
     */
    public boolean isGag(io.rong.imlib.model.Message message) {
        Message imMessage = RongIMManager.getIMMessage(message);
        Message.Notify2Group notify2Group = imMessage != null && imMessage.getContent() != null ?
                imMessage.getContent().getNotify2group() : null;
        if (notify2Group != null && CommonUtil.isEqual(notify2Group.op, "gag")) {
            return true;
        }
        return false;
    }

    /**
     * 群系统消息是否需要显示
     *
     * @return true：需要显示；false：不要显示
     */
    public boolean shouldDisplay(io.rong.imlib.model.Message message) {
        Message imMessage = RongIMManager.getIMMessage(message);
        Message.Notify2Group notify2Group = imMessage != null && imMessage.getContent() != null ?
                imMessage.getContent().getNotify2group() : null;
        // Messages without a group notice are shown as they are.
        if (notify2Group == null) {
            return true;
        }
        // Only the ops listed here can be shown; any other op returns false without deleting,
        // including modify_fee, even though buildOpText has a builder for it.
        if (CommonUtil.isEqual(notify2Group.op, "add") || CommonUtil.isEqual(notify2Group.op, "batch_add")
                || CommonUtil.isEqual(notify2Group.op, "quit") || CommonUtil.isEqual(notify2Group.op, "dismiss")
                || CommonUtil.isEqual(notify2Group.op, "tickout") || CommonUtil.isEqual(notify2Group.op, "hidden")
                || CommonUtil.isEqual(notify2Group.op, "forbidden")
                || CommonUtil.isEqual(notify2Group.op, "modify_group_name")
                || CommonUtil.isEqual(notify2Group.op, "expire_set")
                || CommonUtil.isEqual(notify2Group.op, "expire_dismiss")
                || CommonUtil.isEqual(notify2Group.op, "update_group_owner")
                || CommonUtil.isEqual(notify2Group.op, "live_begin")
                || CommonUtil.isEqual(notify2Group.op, "live_end")
                || CommonUtil.isEqual(notify2Group.op, "gag"))
        {
            // For anonymous notices, or when GroupManager.isMessageInGroup reports true, tickout,
            // add and batch_add notices are deleted and hidden; e.g. an add notice for which
            // isMessageInGroup is true is removed instead of displayed.
            if (CommonUtil.isEqual(notify2Group.anonymous, "1") || GroupManager.getInstance().isMessageInGroup(message)) {
                if (CommonUtil.isEqual(notify2Group.op, "tickout") || CommonUtil.isEqual(notify2Group.op, "add")
                        || CommonUtil.isEqual(notify2Group.op, "batch_add")) {
                    RongIMManager.getInstance().deleteMessage(message, RongIMManager.EMPTY_CALLBACK);
                    return false;
                }
            }
            // The group owner's copy of an expire_set notice is deleted; other members fall
            // through and see the hour count built by buildExpireSetText.
            if (CommonUtil.isEqual(notify2Group.op, "expire_set")) {
                if (GroupManager.getInstance().isOwnerOfGroup(notify2Group.groupId)) {
                    RongIMManager.getInstance().deleteMessage(message, RongIMManager.EMPTY_CALLBACK);
                    return false;
                }
            }
            String myRongId = AccountManager2.getInstance().getRongAccountId();
            // A quit notice is deleted when its toAccIds list is non-empty and lacks this account;
            // an empty list or an unknown own id keeps it visible.
            if (CommonUtil.isEqual(notify2Group.op, "quit")) {
                if ((!CommonUtil.isEmptyList(notify2Group.toAccIds)) && myRongId != null && !notify2Group.toAccIds.contains(myRongId)) {
                    RongIMManager.getInstance().deleteMessage(message, RongIMManager.EMPTY_CALLBACK);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * An op that matches no case falls to the default branch, so the raw op string itself is
     * returned as the text.
     */
    private String buildOpText(Message.Notify2Group notify2Group) {
        if (notify2Group == null) {
            return null;
        }
        String op = notify2Group.op;
        String text;
        switch (op) {
            case "add":
                text = buildAddText(notify2Group);
                break;
            case "batch_add":
                text = buildBatchAddText(notify2Group);
                break;
            case "quit":
                text = buildQuitText(notify2Group);
                break;
            case "dismiss":
                text = buildDismissText(notify2Group);
                break;
            case "tickout":
                text = buildTickoutText(notify2Group);
                break;
            case "update_group_owner":
                text = buildOwnerChangeText(notify2Group);
                break;
            case "hidden":
                text = buildHiddenText(notify2Group);
                break;
            case "forbidden":
                text = buildForbiddenText(notify2Group);
                break;
            case "modify_group_name":
                text = buildModifyNameText(notify2Group);
                break;
            case "modify_fee":
                text = buildModifyFeeText(notify2Group);
                break;
            case "expire_set":
                text = buildExpireSetText(notify2Group);
                break;
            case "expire_dismiss":
                text = buildExpireDismissText(notify2Group);
                break;
            case "live_begin":
                text = buildLiveBeginText(notify2Group);
                break;
            case "live_end":
                text = buildLiveEndText(notify2Group);
                break;
            case "gag":
                text = buildGagText(notify2Group);
                break;
            default:
                text = notify2Group.op;
                break;
        }
        return text;
    }

    private String buildLiveEndText(Message.Notify2Group notify2Group) {
        return "群课堂已结束";
    }

    /**
     * The owner sees "你已将A,B禁言N天"; everyone else sees "A,B已经被群主禁言N天". Days come from
     * TimeUtil.toDays on beGagLength.
     */
    private String buildGagText(Message.Notify2Group notify2Group) {
        boolean isInOrTheOwner = GroupManager.getInstance().isOwnerOfGroup(notify2Group.groupId);
        AccountManager2.getInstance().getRongAccountId();
        StringBuilder stringBuilder = new StringBuilder();
        List<String> beGagAccidList = notify2Group.beGagAccidList;
        // Names are looked up one by one and joined with commas; the trailing comma is removed
        // only after at least one name was added, so an empty list leaves the name part empty,
        // e.g. the owner's text becomes 你已将禁言N天.
        if (!CommonUtil.isEmptyList(beGagAccidList)) {
            for (String accid : beGagAccidList) {
                stringBuilder.append(ImUserManager.getInstance().getSyncUserName(accid));
                stringBuilder.append(",");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        long days = TimeUtil.toDays(notify2Group.beGagLength);
        if (isInOrTheOwner) {
            return "你已将" + stringBuilder + "禁言" + days + "天";
        } else {
            return stringBuilder + "已经被群主禁言" + days + "天";
        }
    }

    private String buildLiveBeginText(Message.Notify2Group notify2Group) {
        if (GroupManager.getInstance().isOwnerOfGroup(notify2Group.groupId)) {
            return "你已开启群课堂模式";
        } else {
            return "群主已开启课堂模式";
        }
    }

    private String buildExpireDismissText(Message.Notify2Group notify2Group) {
        return "定时群解散";
    }

    /**
     * delayDismissTime is divided by 3,600,000 ms per hour with whole-number division, so
     * 5,400,000 shows 1 hour; the owner gets fixed text without the count.
     */
    private String buildExpireSetText(Message.Notify2Group notify2Group) {
        if (GroupManager.getInstance().isOwnerOfGroup(notify2Group.groupId)) {
            return "设置为定时群";
        } else {
            return String.format("群主已设置%d小时后群自动解散", notify2Group.delayDismissTime / (60 * 60 * 1000));
        }
    }

    /**
     * Ownership is decided from the cached group's createId, not from isOwnerOfGroup; with no
     * cached group the owner id is null. A value of 1 means the mode was turned on, and any other
     * value means it was turned off.
     */
    private String buildForbiddenText(Message.Notify2Group notify2Group) {
        GroupInfoEntity groupInfoEntity = GroupManager.getInstance().getGroupInfo(notify2Group.groupId);
        String ownerAccid = groupInfoEntity != null ? groupInfoEntity.getCreateId() : null;
        String myAccid = AccountManager2.getInstance().getRongAccountId();
        if (CommonUtil.isEqual(notify2Group.value, "1")) {
            if (CommonUtil.isEqual(myAccid, ownerAccid)) {
                return "你已设置禁言模式";
            } else {
                return "群主已开启禁言模式";
            }
        } else {
            if (CommonUtil.isEqual(myAccid, ownerAccid)) {
                return "你已关闭禁言模式";
            } else {
                return "群主已关闭禁言模式";
            }
        }
    }

    /**
     * Other viewers see the ownerName carried in the notice, not a name looked up from the account
     * id.
     */
    private String buildOwnerChangeText(Message.Notify2Group notify2Group) {
        String ownerAccid = notify2Group.ownerAccId;
        String mineRongAccid = AccountManager2.getInstance().getRongAccountId();
        if (CommonUtil.isEqual(mineRongAccid , ownerAccid)) {
            return "你已成为新群主";
        } else {
            return notify2Group.ownerName + "已成为新群主";
        }
    }

    /**
     * Three outcomes: a non-empty toAccIds that excludes this account gives a third-person list of
     * removed names; this account in tickoutAccId gives a line naming the remover when known; this
     * account as the remover gives a first-person list; anything else gives an empty string.
     */
    private String buildTickoutText(Message.Notify2Group notify2Group) {
        String masterAccId = notify2Group.masterAccid;
        String masterName = ImUserManager.getInstance().getSyncUserName(masterAccId);
        String myAccountId = AccountManager2.getInstance().getRongAccountId();
        if (!CommonUtil.isEmptyList(notify2Group.toAccIds) && !notify2Group.toAccIds.contains(myAccountId)) {
            String tickoutList = null;
            if (!CommonUtil.isEmptyList(notify2Group.tickoutAccId)) {
                for (String accId : notify2Group.tickoutAccId) {
                    if (CommonUtil.isEmpty(tickoutList)) {
                        tickoutList = ImUserManager.getInstance().getSyncUserName(accId);
                    } else {
                        tickoutList += "," + ImUserManager.getInstance().getSyncUserName(accId);
                    }
                }
            }
            // When no name was gathered, the literal xxx is used as the name list.
            if (CommonUtil.isEmpty(tickoutList)) {
                tickoutList = "xxx";
            }
            return tickoutList + "已被群主踢出群聊";
        }
        if (notify2Group.tickoutAccId.contains(myAccountId)) {
            // masterName was resolved before any branch; when it is empty, the sentence leaves out
            // who did the removal.
            return CommonUtil.isEmpty(masterName) ? "你已被移出群聊" : masterName + "将你移出了群聊";
        } else if (CommonUtil.isEqual(myAccountId, masterAccId)) {
            String list = null;
            if (!CommonUtil.isEmptyList(notify2Group.tickoutAccId)) {
                for (String accId : notify2Group.tickoutAccId) {
                    if (CommonUtil.isEmpty(list)) {
                        list = ImUserManager.getInstance().getSyncUserName(accId);
                    } else {
                        list += "," + ImUserManager.getInstance().getSyncUserName(accId);
                    }
                }
            }
            if (CommonUtil.isEmpty(list)) {
                list = "xxx";
            }
            return "你将" + list + "移出了群聊";
        }
        return "";
    }

    private String buildHiddenText(Message.Notify2Group notify2Group) {
        GroupInfoEntity groupInfoEntity = GroupManager.getInstance().getGroupInfo(notify2Group.groupId);
        String ownerAccid = groupInfoEntity != null ? groupInfoEntity.getCreateId() : null;
        String myAccid = AccountManager2.getInstance().getRongAccountId();
        if (CommonUtil.isEqual(notify2Group.value, "1")) {
            if (CommonUtil.isEqual(myAccid, ownerAccid)) {
                return "你已开启隐藏群成员信息模式";
            } else {
                return "群主已隐藏群成员信息";
            }
        } else {
            if (CommonUtil.isEqual(myAccid, ownerAccid)) {
                return "你已关闭隐藏群成员信息模式";
            } else {
                return "群主已关闭藏群成员信息模式";
            }
        }
    }

    /**
     * Here the owner comes from GroupDetailManager's group detail, not from GroupManager as in the
     * forbidden and hidden builders, and the dismisser's name is looked up from masterAccid.
     */
    private String buildDismissText(Message.Notify2Group notify2Group) {
        GroupInfoEntity groupInfoEntity = GroupDetailManager.getInstance().getGroupDetail(notify2Group.groupId);
        String ownerAccid = groupInfoEntity != null ? groupInfoEntity.getCreateId() : null;
        String myAccid = AccountManager2.getInstance().getRongAccountId();
        if (CommonUtil.isEqual( myAccid, ownerAccid)) {
            return "你已解散群聊，所有群成员被移除了群聊";
        } else {
            String ownerName = ImUserManager.getInstance().getSyncUserName(notify2Group.masterAccid);
            return "群主" + ownerName + "已经解散群聊，你被移除了群聊";
        }
    }

    /**
     * When the actor (masterAccid) is also the owner, the text says the owner left and members may
     * apply to take over; first-person text needs this account both in toAccIds and as the actor;
     * everyone else gets a line that names no one.
     */
    private String buildQuitText(Message.Notify2Group notify2Group) {
        String myRongId = AccountManager2.getInstance().getRongAccountId();
        if (CommonUtil.isEqual(notify2Group.masterAccid, notify2Group.ownerAccId)) {
            String ownerName = ImUserManager.getInstance().getSyncUserName(notify2Group.ownerAccId);
            return "群主" + ownerName + "已退出群聊，您可申请成为群主";
        } else if (!CommonUtil.isEmptyList(notify2Group.toAccIds) && notify2Group.toAccIds.contains(myRongId)
            && CommonUtil.isEqual(notify2Group.masterAccid, myRongId)) {
            return "你退出了群聊";
        } else {
            return "有人退出了群聊";
        }
    }

    /**
     * value holds the new group name, shown in quotes; other viewers see masterName, or 群主 when
     * masterName is empty.
     */
    private String buildModifyNameText(Message.Notify2Group notify2Group) {
        String myRongId = AccountManager2.getInstance().getRongAccountId();
        if (CommonUtil.isEqual(myRongId, notify2Group.masterAccid)) {
            return "你修改群名称为\"" + notify2Group.value + "\"";
        } else if (CommonUtil.isEmpty(notify2Group.masterName)) {
            return  "群主修改群名称为\"" + notify2Group.value + "\"";
        } else {
            return notify2Group.masterName + "修改群名称为\"" + notify2Group.value + "\"";
        }
    }

    private String buildModifyFeeText(Message.Notify2Group notify2Group) {
        return "";
    }

    private String buildAddText(Message.Notify2Group notify2Group) {
        String myRongId = AccountManager2.getInstance().getRongAccountId();
        if (CommonUtil.isEqual(myRongId, notify2Group.masterAccid)) {
            // For the joiner, fee parsed as a float picks free or paid wording, so a fee of 0 or
            // 0.00 gives 你加入了群聊.
            if (NumberUtils.toFloat(notify2Group.fee) == 0.0F) {
                return "你加入了群聊";
            }
            return "你已付费加入了群聊";
        } else {
            // The notice's masterName is passed to ImUserManager.updateUserName for masterCpid
            // before the text for other members is chosen.
            ImUserManager.getInstance().updateUserName(notify2Group.masterCpid, notify2Group.masterName);
            // Only a null anonymous value or 0 names the joiner. The name source is the first
            // non-empty field among masterName, masterAccid (looked up) and masterCpid (looked
            // up); a failed lookup does not move on to the next field, and no name gives an empty
            // string.
            if (notify2Group.anonymous == null || CommonUtil.isEqual(notify2Group.anonymous, "0")) {
                String text = null;
                if (!CommonUtil.isEmpty(notify2Group.masterName)) {
                    text = notify2Group.masterName;
                } else if (!CommonUtil.isEmpty(notify2Group.masterAccid)) {
                    UserInfo2 info = ImUserManager.getInstance().getUserSyncByName(notify2Group.masterAccid);
                    if (info != null) {
                        text = info.getName();
                    }
                } else if (!CommonUtil.isEmpty(notify2Group.masterCpid)) {
                    UserInfo2 info = ImUserManager.getInstance().getUserSync(notify2Group.masterCpid);
                    if (info != null) {
                        text = info.getName();
                    }
                }
                if (!CommonUtil.isEmpty(text)) {
                    return text + "加入了群聊";
                }
            }
            return "";
        }
    }

    private String buildBatchAddText(Message.Notify2Group notify2Group) {
        // toAccIds holds the joined accounts; e.g. [own id, A, B] gives 你,nameA,nameB加入了群聊, and an
        // empty list gives just 加入了群聊.
        List<String> addedList = notify2Group.toAccIds;
        String myAccountId = AccountManager2.getInstance().getRongAccountId();
        StringBuilder stringBuilder = new StringBuilder();
        if (!CommonUtil.isEmptyList(addedList)) {
            // The current account is removed from a copy of the notice's toAccIds list, and "你" is
            // put first; the notice keeps its list, so a later call on it gives the same text.
            if (addedList.contains(myAccountId)) {
                addedList = new ArrayList<>(addedList);
                addedList.remove(myAccountId);
                stringBuilder.append("你");
                stringBuilder.append(",");
            }
            for (String accid : addedList) {
                String userName = ImUserManager.getInstance().getSyncUserName(accid);
                stringBuilder.append(userName);
                stringBuilder.append(",");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        stringBuilder.append("加入了群聊");
        return stringBuilder.toString();
    }
}
