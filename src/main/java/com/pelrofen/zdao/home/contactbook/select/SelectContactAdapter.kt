/*
 * Binds each Contact to a row showing its name, a job/company line, avatar, tag chips and a check
 * icon. Selection is not stored here. isSelected resolves the host activity from mContext and asks
 * SelectContactActivity, so rows hosted by any other activity show unchecked. Tag views are
 * rebuilt as new TextViews on every bind.
 */
package com.pelrofen.zdao.home.contactbook.select

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.db.entity.Contact
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.FlowLayoutPlus
import com.pelrofen.zdao.view.RoundRectImageView

class SelectContactAdapter :
    BaseQuickAdapter<Contact, BaseViewHolder>(R.layout.item_select_contact) {

    /**
     * Serves both as the horizontal padding inside a tag and as the right and bottom gap between
     * tags.
     */
    private var tagPadding = CommonUtils.dp(5f)

    private fun createTagView(context: Context, tag: String): TextView {
        val textView = TextView(context)
        textView.setTextColor(CommonUtils.getColor(R.color.color_999999))
        textView.text = tag
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        textView.setPadding(
            tagPadding,
            CommonUtils.dp(2f),
            tagPadding,
            CommonUtils.dp(2f)
        )
        textView.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp)

        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.rightMargin = tagPadding
        lp.bottomMargin = tagPadding
        textView.layoutParams = lp
        return textView
    }

    private fun bindTags(flowLayout: FlowLayoutPlus, tags: MutableList<String>?) {
        // Clearing comes first because recycled rows still hold the previous contact's tags. A
        // null list hides the layout, while an empty list leaves it visible but with no tags.
        flowLayout.removeAllViews()
        if (tags == null) {
            flowLayout.visibility = View.GONE
            return
        }
        flowLayout.visibility = View.VISIBLE
        tags.forEach {
            flowLayout.addView(createTagView(flowLayout.context, it))
        }
    }

    private fun isSelected(contact: Contact): Boolean {
        val context = CommonUtils.getActivity(mContext)
        if (context is SelectContactActivity) {
            return context.isSelected(contact)
        }
        return false
    }

    override fun convert(helper: BaseViewHolder, item: Contact?) {
        if (item == null) {
            return
        }
        // Runs on every bind, before any of the fields below are read.
        ContactBookManager.getInstance().loadFullData(item)

        helper.setText(R.id.tv_name, item.name)
        var positionText: String? = null
        // Position "P" and company "C" give "P | C". Either one alone is shown as is. With
        // neither, the line is hidden.
        if (item.position != null && item.companyName != null) {
            positionText = "${item.position} | ${item.companyName}"
        } else if (item.position != null) {
            positionText = item.position
        } else if (item.companyName != null) {
            positionText = item.companyName
        }
        if (positionText != null) {
            helper.setText(R.id.tv_job_company, positionText)
            helper.setVisible(R.id.tv_job_company, true)
        } else {
            helper.setVisible(R.id.tv_job_company, false)
        }

        val itemAvatar = helper.getView<RoundRectImageView>(R.id.item_avatar)
        CommonUtils.loadAvatar(itemAvatar.context, itemAvatar, item.avatar, item.name)

        bindTags(helper.getView(R.id.flow_tags), item.tags)

        // A selected contact gets the filled check icon in the theme colour; otherwise the outline
        // icon is shown in grey.
        if (isSelected(item)) {
            helper.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle)
            helper.setTextColor(R.id.icon_is_checked, CommonUtils.getColor(R.color.color_theme_4_0))
        } else {
            helper.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle_nf)
            helper.setTextColor(R.id.icon_is_checked, CommonUtils.getColor(R.color.color_CCCCCC))
        }
    }
}
