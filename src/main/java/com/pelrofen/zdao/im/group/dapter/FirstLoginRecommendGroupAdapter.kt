/*
 * Binds recommended group items, setting each row's name text and loading its small avatar, with a
 * group-invite drawable passed as the fallback image.
 */
package com.pelrofen.zdao.im.group.dapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.im.group.entity.GroupList
import com.pelrofen.zdao.image.ImageLoader

class FirstLoginRecommendGroupAdapter(layoutResId: Int, list: MutableList<GroupList.GroupItem>) :
    BaseQuickAdapter<GroupList.GroupItem, BaseViewHolder>(layoutResId, list) {
    override fun convert(helper: BaseViewHolder?, item: GroupList.GroupItem?) {
        // A null holder skips binding; a null item passes null name and avatar on.
        helper?.run {
            setText(R.id.tv_recommend_group_name, item?.name)
            ImageLoader.loadAvatarSmall(mContext, item?.avatar, R.drawable.ic_group_invite, getView<ImageView>(R.id.img_recommend_group_avatar))
        }
    }
}
