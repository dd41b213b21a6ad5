/*
 * Fills each item_my_friends row from a Friend: avatar, name, a position and company line, and a
 * row of tappable tags. Rows are recycled, so every field is written on every bind, with a
 * placeholder or an empty value when the Friend field is null. Each tag view gets its own
 * TagClickListener, which hands the tag's text to the search screen.
 */
package com.pelrofen.zdao.home.contactbook.contactadapter

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.db.entity.Friend
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.FlowLayout

class BusinessNetWorkingAdapter : BaseQuickAdapter<Friend, BaseViewHolder>(R.layout.item_my_friends) {

    /**
     * A null helper returns at once. With a null item, each item?. read yields null, so the null
     * branches below decide what the row shows.
     */
    override fun convert(helper: BaseViewHolder?, item: Friend?) {
        if (helper == null) return
        // 头像
        val avatarUrl = item?.avatar
        avatarUrl?.let {
            // Loads the avatar resized to 40, with the default head as placeholder. An empty but
            // non-null URL still goes to the loader.
            helper.getView<ImageView>(R.id.img_avatar)?.let { imageView ->
                ImageLoader.loadImageResized(mContext, avatarUrl, R.drawable.ic_complete_profile_head, imageView, 40)
            }
        }
        // A null avatar sets the default head directly, so a recycled row does not keep the
        // previous friend's image.
        if (avatarUrl == null) helper.setImageResource(R.id.img_avatar, R.drawable.ic_complete_profile_head)
        // 姓名
        val friendName = item?.name
        friendName?.let {
            helper.setText(R.id.tv_friend_name, friendName)
        }
        // Cleared for the same recycling reason as the avatar.
        if (friendName == null) helper.setText(R.id.tv_friend_name, "")
        // 职位信息
        val position = item?.position
        val company = item?.companyName
        val tvCompany = helper.getView<TextView>(R.id.tv_company)
        // The as? cast yields null if tv_company's params are not ConstraintLayout params. The
        // margin assignments below are then skipped through params?.
        val params = tvCompany.layoutParams as? ConstraintLayout.LayoutParams
        // When both values are present, the row shows position, divider and company, with company
        // 5dp from the divider. An empty position shows company alone at 12dp; this also happens
        // when company is empty. An empty company with a position shows the position alone; e.g.
        // position "Manager" and company "" take that branch.
        if (!CommonUtils.isEmptyText(position) && !CommonUtils.isEmptyText(company)) {
            helper.setVisible(R.id.tv_position, true)
            helper.setVisible(R.id.view_vertical_divider, true)
            helper.setVisible(R.id.tv_company, true)
            helper.setText(R.id.tv_position, position)
            helper.setText(R.id.tv_company, company)
            params?.leftMargin = CommonUtils.dp2px(5.0f)
            tvCompany.layoutParams = params
        } else if (CommonUtils.isEmptyText(position)) {
            helper.setVisible(R.id.tv_position, false)
            helper.setVisible(R.id.view_vertical_divider, false)
            helper.setVisible(R.id.tv_company, true)
            helper.setText(R.id.tv_company, company)
            params?.leftMargin = CommonUtils.dp2px(12.0f)
            tvCompany.layoutParams = params
        } else if (CommonUtils.isEmptyText(company)) {
            helper.setVisible(R.id.tv_position, true)
            helper.setVisible(R.id.view_vertical_divider, false)
            helper.setVisible(R.id.tv_company, false)
            helper.setText(R.id.tv_position, position)
        } else {
            helper.setVisible(R.id.tv_position, false)
            helper.setVisible(R.id.view_vertical_divider, false)
            helper.setVisible(R.id.tv_company, false)
        }
        // 标签
        val tags = item?.labels
        // Clears the old tags when labels is null, so a recycled row does not show the previous
        // friend's tags.
        if (tags == null) helper.getView<FlowLayout>(R.id.flow_tags).removeAllViews()
        tags?.let {
            val flowLayoutTag = helper.getView<FlowLayout>(R.id.flow_tags)
            flowLayoutTag.removeAllViews()
            for (tag in tags) {
                // Skips empty tags; e.g. labels ["A", "", "B"] adds two tag views.
                if (!CommonUtils.isEmptyText(tag)) {
                    // Inflated with a null parent, so the root's XML layout params are not
                    // applied. The TextView is given LinearLayout params with a 5dp top margin
                    // instead.
                    val view = LayoutInflater.from(flowLayoutTag.context).inflate(R.layout.item_common_tag, null)
                    val textView = view.findViewById<TextView>(R.id.tv_text)!!
                    textView.setTextColor(CommonUtils.getColor(R.color.color_999999))
                    textView.background = CommonUtils.getDrawable(R.drawable.bg_rect_f5f5f5_2dp)
                    textView.setSingleLine(true)
                    textView.text = tag
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.topMargin = CommonUtils.dp2px(5.0f)
                    textView.layoutParams = layoutParams
                    flowLayoutTag.addView(view)
                    // Each listener captures its own tag's text, so tapping a tag searches for
                    // that tag.
                    textView.setOnClickListener(TagClickListener(tag))
                }
            }
        }
    }
}
