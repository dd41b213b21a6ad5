/*
 * Embeds a contact book fragment and two invite buttons that share an invite link through the
 * "weixin" or "qq" channel. Each tap builds a new ShareToData with the invite title, description
 * and URL, then hands it to ShareUtil together with the host activity.
 */
package com.pelrofen.zdao.relation.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.home.contactbook.ContactBookFragment;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ShareUtil;
import com.pelrofen.zdao.util.UserPermissionUtil;

public class InviteContactFragment extends BaseFragment implements View.OnClickListener {
  private View wechatInviteView;
  private View qqInviteView;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_invite_contact_friend;
  }

  @Override
  protected void readArguments(Bundle bundle) {

  }


  private ShareToData buildShareData(String channelId) {
    // Only the channel id is passed to the constructor; the title, description and URL are set
    // below.
    ShareToData shareToData = new ShareToData(channelId, null, null, null, null);
    shareToData.setTitle(CommonUtil.getString(R.string.invite_panel_title));
    shareToData.setDesp(CommonUtil.getString(R.string.invite_panel_content));
    shareToData.setUrl(UserPermissionUtil.getInviteUrl());
    return shareToData;
  }

  @Override
  protected void initData(View view) {

  }

  @Override
  protected void initView(View view) {
    LinearLayout contactBook = view.findViewById(R.id.main_contact_frame);
    // Uses the child fragment manager, so the nested contact book is added as a child of this
    // fragment.
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    ContactBookFragment contactBookFragment = ContactBookFragment.newInstance(3);
    // replace swaps out any fragment already in the frame, so the frame holds a single contact
    // book.
    transaction.replace(R.id.main_contact_frame, contactBookFragment);
    transaction.commit();
    wechatInviteView = view.findViewById(R.id.layout_invite_wechat_friend);
    qqInviteView = view.findViewById(R.id.layout_invite_qq_friend);
    wechatInviteView.setOnClickListener(this);
    qqInviteView.setOnClickListener(this);

  }

  @Override
  public void onClick(View v) {
    // Views other than the two invite buttons match no case and do nothing.
    switch (v.getId()) {
      case R.id.layout_invite_wechat_friend:
        shareTo("weixin");
        break;
      case R.id.layout_invite_qq_friend: {
        shareTo("qq");
        break;
      }
      default:
    }
  }

  public void shareTo(String channelId) {
    ShareToData shareData = buildShareData(channelId);
    ShareUtil.shareWithData(getActivity(), shareData);
  }

}
