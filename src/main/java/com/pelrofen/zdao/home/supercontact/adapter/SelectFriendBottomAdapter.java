/*
 * Lists the selected contacts as avatars, each with a delete control whose clicks go to the
 * adapter's child click listener. bindItem strips <em> highlight tags from the name and draws its
 * first character as a text avatar when there is no avatar URL. Otherwise it loads the URL,
 * falling back to a default image.
 */
package com.pelrofen.zdao.home.supercontact.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

/**
 * 已选人员
 */
public class SelectFriendBottomAdapter extends BaseQuickAdapter<ContactPeopleEntity, BaseViewHolder> {

    public SelectFriendBottomAdapter() {
        this(R.layout.item_group_member_choose, null);
    }

    public SelectFriendBottomAdapter(int layoutResId, List<ContactPeopleEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactPeopleEntity item) {
        bindItem(((RoundRectImageView) helper.getView(R.id.icon_head)), item);
        // Registering this child id lets the hosting screen remove the contact through its item
        // child click listener.
        helper.addOnClickListener(R.id.icon_delete_current_member);
    }

    public void bindItem(RoundRectImageView avatar, ContactPeopleEntity entity) {
        String avatarUrl = entity != null ? entity.getAvatar() : null;
        String name = entity != null ? entity.getName() : null;
        // For example, "<em>Li</em> Wei" becomes "Li Wei", so the text avatar shows "L"; a null
        // entity or an empty name gives null and falls through to the image loader.
        String clearName = CommonUtils.isEmpty(name) ? null : name.replaceAll("<em>", "").replaceAll("</em>", "");
        if (CommonUtils.isEmpty(avatarUrl) && !CommonUtils.isEmpty(clearName)) {
            avatar.setTextAvatar(clearName.substring(0, 1), clearName);
        } else {
            ImageLoader.loadAvatarMedium(avatar.getContext(), avatarUrl, R.drawable.img_default_avatar_75, avatar);
        }
    }
}
