/*
 * Binds exhibition attendee rows with a name, an avatar, a one-line strip of tag chips, an auth
 * icon, a VIP badge, an activity status and a combined position and company line. Tag chips are
 * rebuilt as new TextViews on every bind by createTagView.
 */
package com.pelrofen.zdao.home.contactbook.contactadapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.home.contactbook.model.ExhibitionPeopleItemEntity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.FlowLayoutPlus

class ExhibitionPeopleAdapter(layoutResId: Int, data: MutableList<ExhibitionPeopleItemEntity>) :
    BaseQuickAdapter<ExhibitionPeopleItemEntity, BaseViewHolder>(layoutResId, data) {
    /**
     * A null helper binds nothing; a null item still binds, with each field taking its fallback.
     */
    override fun convert(helper: BaseViewHolder?, item: ExhibitionPeopleItemEntity?) {
        if (helper != null) {
            val name = item?.name
            helper.setText(R.id.tvName,
                if (name.isNullOrEmpty()) CommonUtils.getString(R.string.zhaodao_name) else name)
            val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
            ImageLoader.loadImageResized(ivAvatar.context, item?.avatar, R.drawable.img_default_avatar_50, ivAvatar, 50)
            val flTagContainer = helper.getView<FlowLayoutPlus>(R.id.fl_tag_container)
            // The flow layout is limited to one line of tags.
            flTagContainer.setLineNum(1)
            // Clearing first is required because a reused row would otherwise keep the previous
            // person's chips and add new ones after them.
            flTagContainer.removeAllViews()
            val tagList = item?.tagList
            tagList?.forEach {
                val tag = createTagView(flTagContainer.context, it)
                flTagContainer.addView(tag)
            }
            // Only a non-null empty list hides the container; a null list leaves it visible with
            // no chips.
            flTagContainer.visibility = if (tagList?.isEmpty() == true) View.GONE else View.VISIBLE
            val vipLogo = helper.getView<ImageView>(R.id.icon_vip)
            val authFlag = helper.getView<ImageView>(R.id.icon_auth)
            // An authFlag of 1 shows the certified icon; any other value, including a null item,
            // shows the other icon.
            if (item?.authFlag != 1) {
                authFlag.setImageResource(R.drawable.ic_weirenzheng_list)
            } else authFlag.setImageResource(R.drawable.ic_list_renzheng)
            vipLogo.visibility = if (item?.vipFlag == 1) View.VISIBLE else View.GONE
            val active = item?.status
            helper.setText(R.id.tvActive, active)
            // Status text is hidden when it is null or empty.
            helper.setVisible(R.id.tvActive, !active.isNullOrEmpty())
            // With position "Sales" and company "Acme", the line reads "Sales | Acme"; with only
            // one of them set, just that one; with neither, or a null item, it is empty.
            val job = when {
                item == null -> ""
                !item.position.isNullOrEmpty() && !item.company.isNullOrEmpty() -> item.position + " | " + item.company
                !item.position.isNullOrEmpty() -> item.position
                !item.company.isNullOrEmpty() -> item.company
                else -> ""
            }
            helper.setText(R.id.tvJobCompany, job)
        }
    }

    /**
     * Builds one grey 11dp chip per tag; the 5dp right margin spaces chips apart inside the flow
     * layout.
     */
    private fun createTagView(context:Context, tag: String): View {
        val tagView = TextView(context)
        tagView.setTextColor(CommonUtils.getColor(R.color.color_666666))
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F)
        tagView.setPadding(CommonUtils.dp(5F), CommonUtils.dp(1F), CommonUtils.dp(5F), CommonUtils.dp(1F))
        tagView.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp)
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.rightMargin = CommonUtils.dp(5F)
        tagView.layoutParams = layoutParams
        tagView.text = tag
        return tagView
    }
}
