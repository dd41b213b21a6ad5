/*
 * Binds one group member into a list row: an optional check icon, the avatar, the name, and a line
 * joining position and company. The caller passes checkable on every bind to decide whether the
 * check icon shows.
 */
package com.pelrofen.zdao.im.group.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.IconFontTextView;

public class GroupMemberHolder extends BaseViewHolder {

    public GroupMemberHolder(View view) {
        super(view);
    }

    private void setCheckIcon(UserInfo2 item, IconFontTextView view, int checkable) {
        // 2 means the list is in selection mode
        if (checkable == 2) {
            view.setVisibility(View.VISIBLE);
            // A logged-in member gets the filled check glyph and any other member gets the outline
            // glyph.
            if (item.isLoggedIn()) {
                view.setText(CommonUtils.getString(R.string.icon_font_checkcircle));
            } else {
                view.setText(CommonUtils.getString(R.string.icon_font_checkcircle_nf));
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }




    public void bindMember(UserInfo2 member, int checkable) {
        setCheckIcon(member, (IconFontTextView) getView(R.id.iftv_check), checkable);
        ImageView avatarView = getView(R.id.icon_avatar);
        String avatar = member.getAvatar();
        ImageLoader.loadImageResized(avatarView.getContext(), avatar, R.drawable.img_default_avatar_46, avatarView, 46);
        // An empty name leaves tv_name unchanged rather than clearing it.
        if (!TextUtils.isEmpty(member.getName())) {
            setText(R.id.tv_name, member.getName());
        }
        // Example: position "PM" and company "X" give "PM | X". Only one of them gives that value
        // with no separator, and neither gives an empty line.
        String jobAndDepartment = "";
        if (!CommonUtils.isEmpty(member.getPosition())) {
            jobAndDepartment += member.getPosition();
        }
        if (!CommonUtils.isEmpty(member.getCompanyName())) {
            if (!CommonUtils.isEmpty(jobAndDepartment)) {
                jobAndDepartment += " | ";
            }
            jobAndDepartment += member.getCompanyName();
        }
        setText(R.id.job_and_department, jobAndDepartment);
    }

}
