/*
 * Second step of a QQ group invite: with the invite id in hand, it builds a QQ share bundle and
 * starts the share through the Tencent SDK from the stored activity.
 */
package com.pelrofen.zdao.share;

import android.os.Bundle;

import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ShareListener;
import com.tencent.tauth.Tencent;

class QQGroupShareDataCallback implements ResultCallback2<String> {
    private final QQGroupShareCallback callback;
    private final String wx;
    private final String qq;

    QQGroupShareDataCallback(QQGroupShareCallback qqGroupShareCallback, String wx, String qq) {
        callback = qqGroupShareCallback;
        this.wx = wx;
        this.qq = qq;
    }

    @Override
    public void onResult(String inviteId) {
        String logoUrl = CommonUtils.resolveImageUrl(callback.groupInfo.getGroupAvatar());

        Bundle bundle = new Bundle();
        // Uses the same request type and keys as createQQIntent; wx becomes the title, qq the
        // summary, and the invite id is turned into the join link.
        bundle.putInt("req_type", 1);
        bundle.putString("title", wx);
        bundle.putString("summary", qq);
        bundle.putString("targetUrl", ApiClient.UrlConfig.getInviteJoinGroupUrl(inviteId));
        bundle.putString("imageUrl", logoUrl);
        // The SDK instance is created on the application context, but the share is started from
        // the activity; ShareListener.INSTANCE receives the outcome.
        Tencent.createInstance(ISShare.qqAppKey, callback.activity.getApplicationContext()).shareToQQ(callback.activity, bundle, ShareListener.INSTANCE);
    }
}
