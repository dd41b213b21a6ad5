/*
 * Second step of a WeChat group invite: it turns the invite id into a join link and shares it to
 * WeChat through ShareUtil, with the group avatar as the image.
 */
package com.pelrofen.zdao.share;

import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ShareUtil;

class WeixinGroupShareDataCallback implements ResultCallback2<String> {
    private final WeixinGroupShareCallback callback;
    private final String wx;
    private final String qq;

    WeixinGroupShareDataCallback(WeixinGroupShareCallback weixinGroupShareCallback, String wx, String qq) {
        this.callback = weixinGroupShareCallback;
        this.wx = wx;
        this.qq = qq;
    }

    @Override
    public void onResult(String inviteId) {
        String url = CommonUtils.resolveImageUrl(callback.groupInfo.getGroupAvatar());
        // Unlike the QQ path, this builds a ShareToData of TYPE_WEIXIN instead of a Bundle; wx
        // becomes the title, qq the description, and the invite id becomes the URL.
        ShareToData shareToData = new ShareToData(ShareToData.TYPE_WEIXIN, null, null, url, null);
        shareToData.setTitle(wx);
        shareToData.setDesp(qq);
        shareToData.setUrl(ApiClient.UrlConfig.getInviteJoinGroupUrl(inviteId));
        ShareUtil.shareWithData(callback.activity, shareToData);
    }
}
