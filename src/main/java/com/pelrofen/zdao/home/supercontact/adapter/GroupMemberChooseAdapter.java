/*
 * Binds each ContactPeopleEntity to a row of the layout passed to the constructor, filling only
 * the icon_head avatar. A non-empty avatar URL loads through ImageLoader with the default avatar
 * drawable as placeholder; otherwise a text avatar is drawn from the first character of the name.
 */
package com.pelrofen.zdao.home.supercontact.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.view.RoundRectImageView;

public class GroupMemberChooseAdapter extends BaseQuickAdapter<ContactPeopleEntity, BaseViewHolder> {

    public GroupMemberChooseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactPeopleEntity item) {
        if (item == null || helper == null) {
            return;
        }
        RoundRectImageView iconAvatar = helper.getView(R.id.icon_head);
        if (!TextUtils.isEmpty(item.getAvatar())) {
            ImageLoader.loadImageWithOptions(iconAvatar.getContext(), item.getAvatar(),
                    R.drawable.img_default_avatar_46, iconAvatar, true, 0);
        } else {

            if (!TextUtils.isEmpty(item.getName())) {
                // The search markers <em> and </em> are removed before the first character is
                // taken. For example, "<em>Li</em> Na" becomes "Li Na" and gives the letter "L". A
                // name made only of markers falls back to a blank letter.
                String name = item.getName().replaceAll("<em>", "");
                name = name.replaceAll("</em>", "");
                if (!TextUtils.isEmpty(name)) {
                    iconAvatar.setTextAvatar(name.substring(0, 1), name);
                } else {
                    iconAvatar.setTextAvatar("", item.getName());
                }
            } else {
                iconAvatar.setTextAvatar("", item.getName());
            }
        }
    }
}
