/*
 * Binds one claimant row in a group red packet's detail list. Each row shows avatar, name, amount,
 * a position/company line, VIP and verification badges, a group-leader tag and free-form tags, and
 * a tap opens the claimant's profile. Each convert call sets every view explicitly, with
 * visibilities set in both branches and the tag layout emptied before refilling. RecyclerView
 * holders are reused, so any value left unset would carry over from the previous item.
 */
package com.pelrofen.zdao.im.wallet.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.socket.channel.entity.msg.RedPacketItem
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.util.ViewUtils
import com.pelrofen.zdao.view.FlowLayoutPlus

class GroupRedPackageDetailAdapter : BaseQuickAdapter<RedPacketItem, BaseViewHolder>(
    R.layout.item_group_red_package
) {
    override fun convert(helper: BaseViewHolder?, item: RedPacketItem?) {
        if (helper == null) return
        val avatarImg = helper.getView<ImageView>(R.id.iv_avatar)
        ImageLoader.loadAvatarSmall(
            helper.itemView.context, item?.avatar, R.drawable.img_default_avatar_46,
            avatarImg
        )
        helper.setText(R.id.tv_name, item?.name)
        helper.setText(R.id.amountTv, item?.amount.toString() + "元")

        //设置职位和公司信息
        val title = item?.position
        val company = item?.company
        // Examples: position "Engineer" with company "Acme" gives "Engineer | Acme". Company alone
        // gives "Acme". Neither gives the placeholder "暂无公司信息".
        val message = if (!title.isNullOrEmpty() && !company.isNullOrEmpty()) {
            item?.position.toString() + " | " + item?.company.toString()
        } else if (!title.isNullOrEmpty()) {
            item?.position.toString()
        } else if (!company.isNullOrEmpty()) {
            item?.company.toString()
        } else {
            "暂无公司信息"
        }
        helper.setText(R.id.tv_position_company, message)
        val ivVip = helper.getView<View>(R.id.icon_vip)
        val ivAuthority = helper.getView<View>(R.id.icon_auth)
        // vipFlag is a string compared with "1", while authFlag is an int compared with 1.
        ivVip.visibility = if (item?.vipFlag == "1") View.VISIBLE else View.GONE
        ivAuthority.visibility =
            if (item != null && item.authFlag == 1) View.VISIBLE else View.GONE
        val oldVipFlag = item?.vipFlag
        // The VIP badge gets a 10dp left margin when both badges show and 0dp when VIP shows with
        // authFlag 0. Every other case leaves the margin the view already had.
        if (item?.vipFlag == "1" && item.authFlag == 1) {
            ViewUtils.setMarginLeft(ivVip, DisplayUtils.dp2px(10))
        } else if (oldVipFlag == "1" && item?.authFlag == 0) {
            ViewUtils.setMarginLeft(ivVip, DisplayUtils.dp2px(0))
        }
        // The leader tag is shown whenever groupLeaderTag is non-null, including an empty string.
        if (item != null && item.groupLeaderTag != null) {
            helper.setText(R.id.groupLeaderTagTv, item.groupLeaderTag)
            if (helper.setVisible(R.id.groupLeaderTagTv, true) == null) {
                helper.setVisible(R.id.groupLeaderTagTv, false)
            }
        } else {
            helper.setVisible(R.id.groupLeaderTagTv, false)
        }
        val flowLayoutPlus = helper.getView<View>(R.id.tagPlus) as FlowLayoutPlus
        // Clearing first keeps tags from a previously bound item from piling up in a reused
        // holder.
        flowLayoutPlus.removeAllViews()
        item?.tags?.let { tags ->
            tags.forEach { tag ->
                val tagView = TextView(helper.itemView.context)
                tagView.setTextColor(DisplayUtils.getColor2(R.color.color_666666))
                tagView.textSize = 11f
                // Each tag gets 5dp horizontal and 2dp vertical padding, plus 5dp right and top
                // margins so tags are spaced apart as they wrap.
                tagView.setPadding(
                    CommonUtil.dp2px(5f), CommonUtil.dp2px(2f), CommonUtil.dp2px(5f),
                    CommonUtil.dp2px(2f)
                )
                tagView.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp)
                val params = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.rightMargin = CommonUtil.dp2px(5f)
                params.topMargin = CommonUtil.dp2px(5f)
                tagView.layoutParams = params
                tagView.text = tag
                flowLayoutPlus.addView(tagView)
            }
        }
        // A null item or cpid opens the profile with an empty string.
        helper.itemView.setOnClickListener { v ->
            PersonDetailActivity.start(
                v.context,
                item?.cpid.orEmpty()
            )
        }
    }
}
