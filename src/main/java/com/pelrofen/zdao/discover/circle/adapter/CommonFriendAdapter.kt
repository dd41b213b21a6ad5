/*
 * Binds one common-contact row: avatar, name, position, company, a divider, VIP and verification
 * badges, and child-click routing for the message and more icons. convert fills in a missing name
 * before calling loadAvatar, which picks between a remote image, a one-letter text avatar and a
 * default drawable.
 */
package com.pelrofen.zdao.discover.circle.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.socket.channel.entity.circle.GetCommonFriends
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.RoundRectImageView

/**
 * @Description 共同关系人列表适配器
 */
class CommonFriendAdapter : BaseQuickAdapter<GetCommonFriends.CommonFriend, BaseViewHolder>(R.layout.item_people) {

    /**
     * A non-empty avatar URL is loaded. Otherwise a non-empty name gives a text avatar from its
     * first character, so "Chen" gives "C". With neither, the default drawable is set.
     */
    private fun loadAvatar(view: RoundRectImageView, item: GetCommonFriends.CommonFriend) {
        val avatar = item.avatar
        val name = item.name
        if (CommonUtils.isEmptyText(avatar)) {
            if (!CommonUtils.isEmptyText(name)) {
                var firstChar = ""
                if (!CommonUtils.isEmptyText(name)) {
                    firstChar = name.substring(0, 1)
                }
                view.setTextAvatar(firstChar, name)
            } else {
                view.setImageResource(R.drawable.img_default_avatar_46)
            }
        } else {
            ImageLoader.loadAvatarSmall(mContext,
                avatar, R.drawable.img_default_avatar_46, view)
        }
    }

    override fun convert(helper: BaseViewHolder, item: GetCommonFriends.CommonFriend) {
        // The placeholder is written into the item itself, so loadAvatar and later binds of this
        // item read it instead of the empty name.
        if (CommonUtils.isEmptyText(item.name)) {
            item.name = CommonUtils.getString(R.string.non_name)
        }

        val avatarIv = helper.getView<RoundRectImageView>(R.id.iv_avatar)
        loadAvatar(avatarIv, item)
        val nameTv = helper.getView<TextView>(R.id.tv_name)
        nameTv.text = item.name

        val positionTv = helper.getView<TextView>(R.id.tv_position)
        positionTv.text = item.position

        val lineV = helper.getView<View>(R.id.view_line)

        val companyTv = helper.getView<TextView>(R.id.tv_company)
        companyTv.text = item.company

        // The divider is shown when company or position has text.
        if (CommonUtils.isEmptyText(item.company) && CommonUtils.isEmptyText(item.position)) {
            lineV.setVisibility(View.GONE)
        } else {
            lineV.setVisibility(View.VISIBLE)
        }
        val iconAuth = helper.getView<ImageView>(R.id.icon_auth)
        val iconVip = helper.getView<ImageView>(R.id.icon_vip)
        iconVip.setVisibility(if (item.vipFlag == 1) View.VISIBLE else View.GONE)
        // The verification icon is always visible: authFlag 1 shows the verified image, and any
        // other value shows the unverified one.
        iconAuth.setVisibility(View.VISIBLE)
        if (item.authFlag == 1) {
            iconAuth.setImageResource(R.drawable.ic_list_renzheng)
        } else {
            iconAuth.setImageResource(R.drawable.ic_weirenzheng_list)
        }
        // Taps on these icons go to the adapter's item-child click listener, not the row click.
        helper.addOnClickListener(R.id.icon_message)
        helper.addOnClickListener(R.id.icon_more)
    }
}
