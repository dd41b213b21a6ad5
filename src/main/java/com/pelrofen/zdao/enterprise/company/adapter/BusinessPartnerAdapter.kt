/*
 * Binds one business-partner row. It shows an avatar and name, optional counts of shared and
 * related companies, and two label-plus-value lines. In those lines only the value part after the
 * label is recoloured with a ForegroundColorSpan. A missing company name falls back to "--", and
 * the position list is joined with a full-width comma.
 */
package com.pelrofen.zdao.enterprise.company.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.enterprise.company.entity.BusinessPartnerEntity.BusinessPartnerItem
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.RoundRectImageView

class BusinessPartnerAdapter : BaseQuickAdapter<BusinessPartnerItem, BaseViewHolder>(R.layout.item_company_partner) {
    override fun convert(helper: BaseViewHolder?, item: BusinessPartnerItem?) {
        item?.apply {
            CommonUtils.loadAvatar(
                mContext,
                helper?.getView<RoundRectImageView>(R.id.iv_avatar),
                avatar,
                businessPartnerName
            )
            helper?.setText(R.id.tv_name, businessPartnerName)
            // The shared-company text is set and shown only for a positive count; zero or below
            // hides the view.
            if (commonCompanyNum > 0) {
                helper?.setText(
                    R.id.tv_common,
                    CommonUtils.getString(R.string.common_company_count, commonCompanyNum)
                )
                helper?.setVisible(R.id.tv_common, true)
            } else {
                helper?.setVisible(R.id.tv_common, false)
            }
            if (relateCount > 0) {
                helper?.setText(
                    R.id.tv_related,
                    CommonUtils.getString(R.string.related_company, relateCount)
                )
                helper?.setVisible(R.id.tv_related, true)
                helper?.setVisible(R.id.icon_related, true)
            } else {
                helper?.setVisible(R.id.tv_related, false)
                helper?.setVisible(R.id.icon_related, true)
            }
            // Only null or empty names become "--"; a blank name such as " " is shown as it is.
            val companyName = companyName.let {
                if (it == null || it.isEmpty()) {
                    "--"
                } else {
                    it
                }
            }
            // A null or empty list gives the no_position string. Otherwise null and empty entries
            // are skipped and the rest are joined with "，". For example, ["CEO", "", null,
            // "Director"] becomes "CEO，Director". A list whose entries are all empty yields "",
            // not no_position.
            val positionData = position.let {
                if (it == null || it.isEmpty()) {
                    CommonUtils.getString(R.string.no_position)
                } else {
                    var result = ""
                    for (value in it) {
                        value?.let { v ->
                            if (v.isNotEmpty()) {
                                result += "${v}，"
                            }
                        }
                    }
                    // Strips the one separator left after the last appended entry.
                    if (result.endsWith("，")) {
                        result = result.substring(0, result.length - 1)
                    }
                    result
                }
            }
            val companyTitle = CommonUtils.getString(R.string.company_belong_to)
            val positionTitle = CommonUtils.getString(R.string.position_hold)
            // The label lengths become the span start offsets. With a 5-character label and the
            // name "Acme", the colour covers indices 5 to 9, so the label keeps the view's default
            // colour.
            val companyTitleLength = companyTitle.length
            val positionTitleLength = positionTitle.length
            val company = SpannableStringBuilder("$companyTitle$companyName")
            // EXCLUSIVE_INCLUSIVE means text later inserted at the end would take on the colour,
            // but text inserted at the start would not.
            company.setSpan(
                ForegroundColorSpan(CommonUtils.getColor(R.color.color_4E72C0)),
                companyTitleLength,
                company.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            helper?.setText(
                R.id.tv_company,
                company
            )
            // From here on, `position` names this local builder, which shadows the entity's
            // position list read above.
            val position = SpannableStringBuilder("$positionTitle$positionData")
            position.setSpan(
                ForegroundColorSpan(CommonUtils.getColor(R.color.color_666666)),
                positionTitleLength,
                position.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            helper?.setText(
                R.id.tv_position,
                position
            )
            // Of the views in this row, only the company line reports child clicks.
            helper?.addOnClickListener(R.id.tv_company)
        }
    }
}
