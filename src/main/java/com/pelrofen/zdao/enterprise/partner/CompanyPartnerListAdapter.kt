/*
 * Binds the rows of the partner list for a multi-type BRVAH adapter. convert tests the bits of a
 * row's type and sends entity rows to bindEntity and text rows to bindTextItem. bindEntity fills
 * in the count lines, the name and the avatar, then hands the share figure to bindSharePercentage
 * and the tags to bindLabels. Whether pId is null decides whether the owning-company line is shown
 * and which of the two tag layouts is used.
 */
package com.pelrofen.zdao.enterprise.partner

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.NumberUtils
import com.pelrofen.zdao.view.FlowLayoutPlus
import com.pelrofen.zdao.view.RoundRectImageView

class CompanyPartnerListAdapter :
    BaseMultiItemQuickAdapter<PartnerItem, BaseViewHolder>(null) {

    init {
        // Company and person rows inflate the same layout, so they differ only in what bindEntity
        // and bindLabels show or hide based on pId.
        addItemType(PartnerItem.TYPE_COMPANY, R.layout.item_partner_list_entity)
        addItemType(PartnerItem.TYPE_PERSON, R.layout.item_partner_list_entity)
        addItemType(PartnerItem.TEXT, R.layout.item_single_text)
    }

    private fun bindSharePercentage(helper: BaseViewHolder?, sharePercentage: String?) {
        var percentage = sharePercentage
        if (percentage != null) {
            // A trailing percent sign is stripped first, so "12.5%" parses as 12.5 and is shown as
            // "12.50" in the highlight colour with the sign visible. A value that does not parse
            // above zero shows the no-data string in gray and hides the sign.
            if (percentage.endsWith("%")) {
                percentage = percentage.substring(0, percentage.length - 1)
            }
        }
        val hasSharePercentage = NumberUtils.parseFloatOrZero(percentage) > 0
        helper?.getView<TextView?>(R.id.tv_share_percentage_sign)?.setVisibility(if (hasSharePercentage) View.VISIBLE else View.GONE)
        helper?.setTextColor(R.id.tv_share_percentage_num, CommonUtils.getColor(if (hasSharePercentage) R.color.color_FF_4B_31 else R.color.color_999999))
        // Kotlin's String.format uses the default locale, so the decimal separator follows the
        // device settings.
        val percent = "%.2f".format(NumberUtils.parseFloatOrZero(percentage))
        helper?.setText(R.id.tv_share_percentage_num, if (hasSharePercentage) percent else CommonUtils.getString(R.string.no_data))
    }

    private fun bindEntity(helper: BaseViewHolder?, item: PartnerEntityList.PartnerEntity?) {
        // The owning-company line is visible only when pId is non-null, and a missing count in
        // either line is shown as 0.
        helper?.getView<TextView?>(R.id.tv_owning_company_desc)?.setVisibility(if (item?.pId == null) View.GONE else View.VISIBLE)
        helper?.setText(
                R.id.tv_owning_company_desc,
                CommonUtils.getString(R.string.company_partner_list_owning_company_desc, item?.holdCompanyCount
                        ?: 0)
        )
        helper?.setText(
                R.id.tv_related_company_desc,
                CommonUtils.getString(R.string.company_partner_list_related_company_desc,
                        item?.relateCompanyCount
                                ?: 0)
        )
        bindSharePercentage(helper, item?.sharePercentage)
        helper?.setText(R.id.tv_name, item?.name)
        CommonUtils.loadAvatar(mContext, helper?.getView<RoundRectImageView?>(R.id.avatar), item?.avatar, item?.name)
        bindLabels(helper, item)
    }

    private fun bindTextItem(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_text, item)
        helper?.setTextColor(R.id.tv_text, CommonUtils.getColor(R.color.color_666666))
        helper?.getView<TextView?>(R.id.tv_text)?.setTextSize(12f)
        // Padding is 15dp at the start, 10dp at the top and bottom, and none at the end.
        helper?.getView<View?>(R.id.root)?.setPadding(CommonUtils.dpToPx(15f), CommonUtils.dpToPx(10f), 0, CommonUtils.dpToPx(10f))
    }

    private fun bindLabels(helper: BaseViewHolder?, item: PartnerEntityList.PartnerEntity?) {
        val tags = item?.type
        val flowLayoutForCompany = helper?.getView<FlowLayoutPlus?>(R.id.fl_label_for_company)
        val flowLayoutForPerson = helper?.getView<FlowLayoutPlus?>(R.id.fl_label_for_person)
        // A null pId selects the company tag layout and the other layout is hidden. isCompany is
        // then reused below as a first-tag flag, which does not change the choice because
        // flowLayout has already been picked.
        var isCompany = item?.pId == null
        val flowLayout = if (isCompany) flowLayoutForCompany else flowLayoutForPerson
        flowLayoutForPerson?.setVisibility(if (isCompany) View.GONE else View.VISIBLE)
        flowLayoutForCompany?.setVisibility(if (isCompany) View.VISIBLE else View.GONE)
        // With no tags, even the chosen layout is hidden, so the row shows no tag area at all.
        if (tags.isNullOrEmpty()) {
            flowLayout?.setVisibility(View.GONE)
            return
        }
        flowLayout?.setVisibility(View.VISIBLE)
        flowLayout?.setLineNum(1)
        // Old tag views are cleared because a recycled holder still carries the tags of its
        // previous row.
        flowLayout?.removeAllViews()
        tags.forEach {
            // Blank tags are skipped, so the first-tag margin rule applies to the first non-blank
            // tag.
            if (it.isNullOrBlank()) {
                return@forEach
            }
            val view = LayoutInflater.from(mContext).inflate(R.layout.view_partner_tag, null)
            val tagView = view?.findViewById<TextView>(R.id.tv_info_tag)
            tagView?.setMaxLines(1)
            tagView?.setText(it)
            // Only a tag equal to this exact literal gets the highlighted background; every other
            // tag keeps the layout's default.
            if (it == "大股东") tagView?.setBackground(CommonUtils.getDrawable(R.drawable.bg_rectangle_ff4b31_3dp))
            // On company rows only the first tag loses its start margin
            if (isCompany) {
                // The as? cast yields null, and the margin stays as it is, when the tag view's
                // params are not LinearLayout params.
                val layoutParams = tagView?.getLayoutParams() as? LinearLayout.LayoutParams
                layoutParams?.setMarginStart(0)
                tagView?.setLayoutParams(layoutParams)
                isCompany = false
            }
            flowLayout?.addView(view)
        }
    }

    override fun convert(helper: BaseViewHolder, item: PartnerItem?) {
        // A null item gives type 0, which matches neither mask, so nothing is bound. TYPE_COMPANY
        // (1) and TYPE_PERSON (2) fall under TYPE_ENTITY, and TEXT (16) falls under TEXT_MASK.
        val type: Int = item?.getType() ?: 0
        if (type and PartnerItem.TYPE_ENTITY != 0) {
            bindEntity(helper, item?.getEntity())
        } else if (type and PartnerItem.TEXT_MASK != 0) {
            bindTextItem(helper, item?.getText())
        }
    }
}
