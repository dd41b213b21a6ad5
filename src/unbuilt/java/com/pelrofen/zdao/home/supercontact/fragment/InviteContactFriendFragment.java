/*
 * Invites phone contacts by hosting MainContactFragment, created with the
 * "InviteContactFriendFragment" source tag, in the main_contact_frame container. Two buttons share
 * the same invite link through WeChat ("weixin") or QQ ("qq") via ShareUtil.
 */
package com.pelrofen.zdao.home.supercontact.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ShareUtil;
import com.pelrofen.zdao.util.UserPermissionUtil;

/*
  <p>
  邀请通讯录朋友
 */
public class InviteContactFriendFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout contactFrame;
    private View wechatButton;
    private View qqButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_contact_friend;
    }

    @Override
    protected void handleArguments(Bundle bundle) {

    }

    @Override
    protected void initView(View view) {
        contactFrame = (LinearLayout) view.findViewById(R.id.main_contact_frame);
        // The child fragment is created with this fragment's name as its source tag, so it can
        // tell which screen hosts it.
        getChildFragmentManager().beginTransaction().replace(R.id.main_contact_frame, MainContactFragment.newInstance("InviteContactFriendFragment")).commit();
        wechatButton = view.findViewById(R.id.layout_invite_wechat_friend);
        qqButton = view.findViewById(R.id.layout_invite_qq_friend);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
    }

    @Override
    protected void initData(View view) {
    }

    private ShareToData buildShareData(String plateform) {
        // Only the platform is set in the constructor; title, description and URL are filled in
        // below.
        ShareToData shareData = new ShareToData(plateform, null, null, null, null);

        AccountManager.getInstance().getUserName();
        shareData.setTitle(CommonUtils.getString(R.string.invite_panel_title));

        shareData.setDesp(CommonUtils.getString(R.string.invite_panel_content));
        // The link comes from UserPermissionUtil.getInviteUrl, and both platforms use the same
        // title, description and link.
        shareData.setUrl(UserPermissionUtil.getInviteUrl());

        return shareData;
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.layout_invite_wechat_friend:
                shareTo("weixin");
                break;
            case R.id.layout_invite_qq_friend:
                shareTo("qq");
                break;
        }
    }

    public void shareTo(String platform) {
        ShareToData shareData = buildShareData(platform);
        ShareUtil.shareWithData(getActivity(), shareData);
    }
}
