/*
 * Binds exhibition info rows with a small avatar, a name, a location, a time and a company count,
 * with fallback text for missing fields.
 */
package com.pelrofen.zdao.home.contactbook.contactadapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.entity.ExhibitionInfoEntity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.view.RoundImageView

class ExhibitionGroupAdapter2(layoutResId: Int, list: MutableList<ExhibitionInfoEntity>) :
    BaseQuickAdapter<ExhibitionInfoEntity, BaseViewHolder>(layoutResId, list) {
    override fun convert(helper: BaseViewHolder?, item: ExhibitionInfoEntity?) {
        val avatar = helper?.getView<RoundImageView>(R.id.avatar)
        // mContext is the context BaseQuickAdapter holds for its rows.
        ImageLoader.loadAvatarSmall(mContext, item?.avatar, R.drawable.default_avatar, avatar)
        // A null name shows a default label; a null location or time shows empty text.
        helper?.setText(R.id.tvName, item?.name ?: "展会")
        helper?.setText(R.id.tvLocation, item?.location ?: "")
        helper?.setText(R.id.tvTime, item?.time ?: "")
        helper?.setText(R.id.tvCount, item?.companyNum.toString())
    }
}
