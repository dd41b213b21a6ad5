/*
 * First step of a QQ group invite: once GroupInviteManager delivers the two invite texts, it asks
 * shareGroupToApp for an invite id for this group. It then hands both texts on to
 * QQGroupShareDataCallback, which performs the QQ share.
 */
package com.pelrofen.zdao.share;

import android.app.Activity;

import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.im.group.manager.GroupInviteManager;

/**
 * QQ 群邀请
 */
class QQGroupShareCallback implements PairCallback<String, String> {
    /**
     * Package-visible so that QQGroupShareDataCallback can read the group avatar and the activity
     * directly.
     */
    final GroupInfoEntity groupInfo;
    final Activity activity;

    QQGroupShareCallback(ShareGroupHelper shareGroupHelper, GroupInfoEntity groupInfo, Activity activity) {
        this.groupInfo = groupInfo;
        this.activity = activity;
    }

    @Override
    public void onResult(String wx, String qq) {
        GroupInviteManager.getInstance().shareGroupToApp(wx, qq, groupInfo.getGroupId(), new QQGroupShareDataCallback(this, wx, qq));
    }
}
