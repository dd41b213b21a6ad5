/*
 * Entry points for sharing a chat group. The QQ, WeChat and WeChat-circle invites first fetch the
 * invite texts through GroupInviteManager, after which a callback for each target gets an invite
 * id and launches the share. shareGroupInfo shares a join link built from the group id and the
 * current account id. forwardToFriend and forwardToMoment use the invite-text fetch only to
 * trigger friend selection or the moment composer, and handleGroupMemberResult turns a
 * member-picker result into invitations.
 */
package com.pelrofen.zdao.share;

import android.app.Activity;
import android.content.Intent;

import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.discover.circle.MomentPostActivity;
import com.pelrofen.zdao.discover.circle.entity.ShareEntity;
import com.pelrofen.zdao.home.supercontact.activity.SelectFriendActivity;
import com.pelrofen.zdao.im.group.GroupInviteHelper;
import com.pelrofen.zdao.im.group.manager.GroupInviteManager;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ShareUtil;

import java.util.ArrayList;

public class ShareGroupHelper {

    @Deprecated
    public static void handleGroupMemberResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Acts only on request code 120 with RESULT_OK and an intent that carries the selected
        // members; any other result is ignored.
        if (requestCode == 120
                && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("DATA_SELECTED_GROUP_MEMBER")) {
            ArrayList contacts = (ArrayList) data.getSerializableExtra("DATA_SELECTED_GROUP_MEMBER");
            String groupId = data.getStringExtra("KEY_GROUP_ID");
            // The group id comes from KEY_GROUP_ID, falling back to EXTRA_GROUP_SHARE_ID when
            // CommonUtils.isEmpty reports the first one empty.
            if (CommonUtils.isEmpty(groupId)) {
                groupId = data.getStringExtra("EXTRA_GROUP_SHARE_ID");
            }
            new GroupInviteHelper(activity, groupId).inviteContacts(contacts);
        }
    }

    /**
     * QQ 群邀请
     */
    public void shareToQQ(Activity activity, GroupInfoEntity groupInfo, boolean isPicInvite) {
        // isPicInvite is passed only to getInviteTexts; the QQ callbacks do not receive it.
        GroupInviteManager.getInstance().getInviteTexts(groupInfo, isPicInvite, new QQGroupShareCallback(this, groupInfo, activity));
    }

    /**
     * 微信 群邀请
     */
    public void shareToWeixin(Activity activity, GroupInfoEntity groupInfo, boolean isPicShare) {
        GroupInviteManager.getInstance().getInviteTexts(groupInfo, isPicShare, new WeixinGroupShareCallback(this, groupInfo, activity));
    }

    /**
     * 群信息分享
     */
    public void shareGroupInfo(Activity activity, GroupInfoEntity groupInfo, String type) {
        GroupInviteManager.getInstance().getInviteMemberMsg(groupInfo, new ResultCallback2<String>() {
            @Override
            public void onResult(String wx) {
                // Uses a fixed image rather than the group avatar that the invite shares use.
                String url = CommonUtils.resolveImageUrl("https://static.share-assets.example/other/10000_f777ae8e5763d9ac6f4e76ff9913879c.png");
                // type is passed straight through, so the caller chooses the target; the title is
                // the fetched member message and the link carries the group id plus the current
                // account id.
                ShareToData shareToData = new ShareToData(type, null, null, url, null);
                shareToData.setTitle(wx);
                shareToData.setDesp("点击查看详情");
                shareToData.setUrl(ApiClient.UrlConfig.getAddGroupUrl(groupInfo.getGroupId(), AccountManager2.getInstance().getCpId2()));
                ShareUtil.shareWithData(activity, shareToData);
            }
        });
    }

    /**
     * 微信朋友圈 群邀请
     */
    public void shareToWxCircle(Activity activity, GroupInfoEntity groupInfo, boolean isPicShare) {
        GroupInviteManager.getInstance().getInviteTexts(groupInfo, isPicShare, new WxCircleGroupShareCallback(this, groupInfo, activity));
    }

    public void forwardToFriend(Activity activity, GroupInfoEntity groupInfo, boolean isPicShare) {
        GroupInviteManager.getInstance().getInviteTexts(groupInfo, isPicShare, new PairCallback<String, String>() {
            @Override
            public void onResult(String wx, String qq) {
                // The fetched texts are not used here. The callback checks groupInfo and then
                // opens friend selection, so the result comes back to the activity under request
                // code 1012.
                if (groupInfo != null) {
                    SelectFriendActivity.startShareForResult(activity, false, 1012);
                } else {
                    CommonUtils.showToast("群信息获取失败");
                }
            }
        });
    }

    public void forwardToMoment(Activity activity, GroupInfoEntity groupInfo, boolean isPicShare) {
        GroupInviteManager.getInstance().getInviteTexts(groupInfo, isPicShare, new PairCallback<String, String>() {
            @Override
            public void onResult(String wx, String qq) {
                if (groupInfo != null) {
                    // Builds a moment share of type SHARE_IM_GROUP from the group's display name,
                    // id and avatar, with the action detail set to forward.
                    ShareEntity shareEntity = new ShareEntity();
                    shareEntity.setShareType("SHARE_IM_GROUP");
                    shareEntity.setDetail(groupInfo.getDisplayName());
                    shareEntity.setActionDetail("forward");
                    shareEntity.setAppendInfoId(groupInfo.getGroupId());
                    shareEntity.setLogo(groupInfo.getGroupAvatar());
                    MomentPostActivity.launchWithShare(activity, shareEntity);
                } else {
                    CommonUtils.showToast("群信息获取失败");
                }
            }
        });
    }
}
