/*
 * First step of a WeChat group invite: once GroupInviteManager delivers the two invite texts, it
 * asks shareGroupToApp for an invite id for this group. It then passes both texts to
 * WeixinGroupShareDataCallback, which launches the share.
 */
package com.pelrofen.zdao.share;

import android.app.Activity;

import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.im.group.manager.GroupInviteManager;

/**
 * 微信 群邀请
 */
class WeixinGroupShareCallback implements PairCallback<String, String> {
    /**
     * Package-visible so that WeixinGroupShareDataCallback can read the group avatar and the
     * activity.
     */
    final GroupInfoEntity groupInfo;
    final Activity activity;

    WeixinGroupShareCallback(ShareGroupHelper shareGroupHelper, GroupInfoEntity groupInfo, Activity activity) {
        this.groupInfo = groupInfo;
        this.activity = activity;
    }

    @Override
    public void onResult(String wx, String qq) {
        GroupInviteManager.getInstance().shareGroupToApp(wx, qq, groupInfo.getGroupId(), new WeixinGroupShareDataCallback(this, wx, qq));
    }
}
