/*
 * Fills one list row per beneficiary with a name, a rounded avatar, an HTML-styled line naming the
 * company, and a line with the count of companies held. Taps on any of these four views are routed
 * to the adapter's child-click listener.
 */
package com.pelrofen.zdao.enterprise.company.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.enterprise.company.entity.BeneficiaryEntity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.RoundRectImageView

class ActualBeneficiaryOfEnterpriseAdapter :
    BaseQuickAdapter<BeneficiaryEntity, BaseViewHolder>(R.layout.item_beneficiary) {
    override fun convert(helper: BaseViewHolder?, entity: BeneficiaryEntity?) {
        // With a null entity, no text is set, so a recycled row keeps whatever the previous item
        // bound. The click registrations below still run.
        entity?.apply {
            helper?.setText(R.id.tv_name, name)
            val imageView = helper?.getView<RoundRectImageView>(R.id.image_avatar)
            CommonUtils.loadAvatar(imageView?.context, imageView, avatar, name)
            helper?.setText(
                R.id.tv_name_of_company,
                Html.fromHtml(
                    CommonUtils.getString(
                        R.string.beneficiary_of_its_company,
                        companyName
                    )
                )
            )
            helper?.setText(
                R.id.tv_count_of_company,
                CommonUtils.getString(R.string.beneficiary_of_company_count, hasCompanyCount)
            )
        }
        // These views are registered on every bind, so the host's item-child click listener
        // receives taps on them whatever the entity holds.
        helper?.addOnClickListener(R.id.tv_name)
        helper?.addOnClickListener(R.id.image_avatar)
        helper?.addOnClickListener(R.id.tv_name_of_company)
        helper?.addOnClickListener(R.id.tv_count_of_company)
    }
}
