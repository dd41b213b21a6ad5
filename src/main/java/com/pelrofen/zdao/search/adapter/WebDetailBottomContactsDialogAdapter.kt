/*
 * Renders one contact row per WebDetailResultItemEntity, showing its phone number plus call and
 * add-WeChat controls whose clicks go to the adapter's child click listener. The add-WeChat image
 * and text switch between an added state that is not clickable and an addable state, chosen by the
 * item's isSaved flag.
 */
package com.pelrofen.zdao.search.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.search.entity.WebDetailResultItemEntity
import com.pelrofen.zdao.util.CommonUtils

class WebDetailBottomContactsDialogAdapter :
    BaseQuickAdapter<WebDetailResultItemEntity, BaseViewHolder>(R.layout.item_bottom_contacts) {

    override fun convert(helper: BaseViewHolder?, item: WebDetailResultItemEntity?) {
        helper ?: return
        helper.run {
            // These are registered before the null-item check, so the four controls still report
            // clicks even when the item is null.
            this.addOnClickListener(R.id.img_call)
            this.addOnClickListener(R.id.tv_call)
            this.addOnClickListener(R.id.img_add_wechat)
            this.addOnClickListener(R.id.tv_add_weChat)
        }
        item ?: return
        helper.setText(R.id.tv_phone_num, item.phoneNumber)

        val imgAddWeChat = helper.getView<ImageView>(R.id.img_add_wechat)

        val tvAddWeChat = helper.getView<TextView>(R.id.tv_add_weChat)

        // Both branches set clickability, text, icon and color, so a recycled row never keeps the
        // previous item's added state.
        if (item.isSaved) {
            // 添加过微信
            imgAddWeChat.isClickable = false
            tvAddWeChat.isClickable = false
            helper.setText(R.id.tv_add_weChat, CommonUtils.getResString(R.string.apply_join_done))
            helper.setImageDrawable(R.id.img_add_wechat, CommonUtils.getResDrawable(R.drawable.ic_wechat_added))
            helper.setTextColor(R.id.tv_add_weChat, CommonUtils.getResColor(R.color.color_CCCCCC))
        } else {
            // 未添加过
            imgAddWeChat.isClickable = true
            tvAddWeChat.isClickable = true
            helper.setText(R.id.tv_add_weChat, CommonUtils.getResString(R.string.add_wechat))
            helper.setImageDrawable(R.id.img_add_wechat,
                CommonUtils.getResDrawable(R.drawable.ic_wechat_not_add))
            helper.setTextColor(R.id.tv_add_weChat, CommonUtils.getResColor(R.color.color_576b95))
        }
    }
}
