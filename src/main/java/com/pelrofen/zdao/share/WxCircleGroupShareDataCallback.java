/*
 * Second step of a WeChat-circle group invite: it turns the invite id into a join link and shares
 * it through ShareUtil as a TYPE_WXCIRCLE ShareToData.
 */
package com.pelrofen.zdao.share;

import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ShareUtil;

class WxCircleGroupShareDataCallback implements ResultCallback2<String> {
    private final WxCircleGroupShareCallback callback;
    private final String wx;
    private final String qq;

    WxCircleGroupShareDataCallback(WxCircleGroupShareCallback wxCircleGroupShareCallback, String wx, String qq) {
        this.callback = wxCircleGroupShareCallback;
        this.wx = wx;
        this.qq = qq;
    }

    @Override
    public void onResult(String inviteId) {
        // Built the same way as the WeChat friend share, but with TYPE_WXCIRCLE; the avatar image
        // is resolved inline.
        ShareToData shareToData = new ShareToData(ShareToData.TYPE_WXCIRCLE, null, null,
                CommonUtils.resolveImageUrl(callback.groupInfo.getGroupAvatar()), null);
        shareToData.setTitle(wx);
        shareToData.setDesp(qq);
        // The link is made from the invite id that shareGroupToApp returned, not from the group
        // id.
        shareToData.setUrl(ApiClient.UrlConfig.getInviteJoinGroupUrl(inviteId));
        ShareUtil.shareWithData(callback.activity, shareToData);
    }
}
