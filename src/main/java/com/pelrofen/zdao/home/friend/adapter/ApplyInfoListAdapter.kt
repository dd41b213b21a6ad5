/*
 * Binds a received friend application to a row: a resized avatar, the name, a description led by a
 * highlighted red-packet tag, and an action label chosen by status. Tapping the label on a pending
 * application (status 0) runs startSync for the applicant and passes it a block that opens the
 * chat.
 */
package com.pelrofen.zdao.home.friend.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.home.contactbook.cache.startSync
import com.pelrofen.zdao.home.friend.apply.FriendApplyInfo
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.getHighLightSpanned
import com.pelrofen.zdao.view.RoundRectImageView

class ApplyInfoListAdapter : BaseQuickAdapter<FriendApplyInfo, BaseViewHolder>(R.layout.item_new_friends) {
    override fun convert(holder: BaseViewHolder?, item: FriendApplyInfo?) {
        val ivAvatar = holder?.getView<RoundRectImageView>(R.id.iv_avatar)
        ImageLoader.loadImageResized(mContext, item?.avatar, R.drawable.default_avatar, ivAvatar, 30)
        holder?.setText(R.id.tv_name, item?.name)
        val tvDesc = holder?.getView<TextView>(R.id.tv_desc)
        // redPacketStatus 1 gives "[红包]", 2 gives "[红包已领取]", and anything else, including null,
        // gives an empty tag.
        val stringHighlight = when (item?.redPacketStatus) {
            1 -> "[红包]"
            2 -> "[红包已领取]"
            else -> ""
        }
        val desc = "$stringHighlight ${item?.applyText}"
        // Only an unclaimed packet (status 1) is colored color_FF4924; every other tag uses
        // color_999999.
        tvDesc?.text = desc.getHighLightSpanned(stringHighlight,
            CommonUtils.getColor(if (item?.redPacketStatus == 1) R.color.color_FF4924 else R.color.color_999999),
            false, null)
        val tvApply = holder?.getView<TextView>(R.id.tv_apply)
        // Status 0 is the only state styled as an action. Statuses 1 and 4 share the grey "已添加"
        // look with no background, while 2 and 3 keep the blue background with their own labels.
        if (item?.status == 0) {
            tvApply?.text = "同意"
            tvApply?.setTextColor(CommonUtils.getColor(R.color.color_0077FF))
            tvApply?.setBackgroundResource(R.drawable.bg_rectangle_e5f1ff_2dp)
        } else if (item?.status == 1 || item?.status == 4) {
            tvApply?.text = "已添加"
            tvApply?.setTextColor(CommonUtils.getColor(R.color.color_CCCCCC))
            tvApply?.background = null
        } else if (item?.status == 2) {
            tvApply?.text = "已发送"
            tvApply?.setTextColor(CommonUtils.getColor(R.color.color_0077FF))
            tvApply?.setBackgroundResource(R.drawable.bg_rectangle_e5f1ff_2dp)
        } else if (item?.status == 3) {
            tvApply?.text = "已查看"
            tvApply?.setTextColor(CommonUtils.getColor(R.color.color_0077FF))
            tvApply?.setBackgroundResource(R.drawable.bg_rectangle_e5f1ff_2dp)
        }
        tvApply?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checked at click time, so only pending applications start the sync-then-chat
                // flow.
                if (item != null && item.status == 0) {
                    startSync(mContext, item.cpId) {
                        ChatDetailActivity.startChat(mContext, null, item.cpId)
                    }
                }
            }
        })
    }
}
