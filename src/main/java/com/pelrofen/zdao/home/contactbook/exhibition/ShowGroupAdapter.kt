/*
 * Binds each group member to a list row: name, avatar, one line of tag chips, certification and
 * VIP icons, an optional activity line, and a combined position and company line. convert runs for
 * every row shown, including recycled views, so each part it touches is set from the item rather
 * than added to what the view already held. createTagView builds the chips that convert adds.
 */
package com.pelrofen.zdao.home.contactbook.exhibition

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.view.FlowLayoutPlus

class ShowGroupAdapter : BaseQuickAdapter<ShowGroupMemberEntity, BaseViewHolder>(R.layout.item_show_group) {

    /**
     * Builds a grey 11dp chip with small padding, a rounded background and a 5dp right margin, so
     * chips in the flow container sit apart.
     */
    private fun createTagView(context: Context, tag: String?): View {
        return TextView(context).apply {
            setTextColor(CommonUtil.getColor(R.color.color_666666))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            setPadding(CommonUtil.dp2px(5f), CommonUtil.dp2px(1f), CommonUtil.dp2px(5f), CommonUtil.dp2px(1f))
            setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp)
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                rightMargin = CommonUtil.dp2px(5f)
            }
            text = tag
        }
    }

    override fun convert(helper: BaseViewHolder?, item: ShowGroupMemberEntity?) {
        helper?.apply {
            // A null or empty name shows the app's default name string.
            setText(R.id.tvName, item?.name.isNullOrEmpty().let { if (it) CommonUtil.getString(R.string.zhaodao_name) else item?.name })
            val img = getView<ImageView>(R.id.iv_avatar)
            ImageLoader.loadImageResized(img.context, item?.avatar, R.drawable.img_default_avatar_50, img, 50)
            val tagContainer = getView<FlowLayoutPlus>(R.id.fl_tag_container)
            tagContainer.setLineNum(1)
            // The container is cleared first because a recycled row still holds the previous
            // member's tags.
            tagContainer.removeAllViews()
            item?.tags?.forEach { tag ->
                tagContainer.addView(createTagView(tagContainer.context, tag))
            }
            val vip = getView<ImageView>(R.id.icon_vip)
            val auth = getView<ImageView>(R.id.icon_auth)
            // authFlag 1 shows the certified icon; any other value, including null, shows the
            // uncertified one.
            when (item?.authFlag) {
                1 -> {
                    auth.setImageResource(R.drawable.ic_list_renzheng)
                }
                else -> {
                    auth.setImageResource(R.drawable.ic_weirenzheng_list)
                }
            }
            // Only vipFlag 1 shows the VIP badge; any other value hides it.
            vip.visibility = when (item?.vipFlag) {
                1 -> {
                    View.VISIBLE
                }
                else -> {
                    View.GONE
                }
            }
            val tvActive = item?.activeText
            setText(R.id.tvActive, tvActive)
            // The line is hidden when its text is null or empty.
            setVisible(R.id.tvActive, !tvActive.isNullOrEmpty())
            // Joins the two parts with " | " when both are present, so position "Manager" and
            // company "X" give "Manager | X". A single part is shown alone, and neither part or a
            // null item gives an empty string.
            val jobCompany = item?.let {
                when {
                    !it.position.isNullOrEmpty() && !it.companyName.isNullOrEmpty() -> {
                        "${it.position} | ${it.companyName}"
                    }
                    !it.position.isNullOrEmpty() -> {
                        "${it.position}"
                    }
                    !it.companyName.isNullOrEmpty() -> {
                        "${it.companyName}"
                    }
                    else -> {
                        ""
                    }
                }
            } ?: ""
            setText(R.id.tvJobCompany, jobCompany)
        }
    }
}
