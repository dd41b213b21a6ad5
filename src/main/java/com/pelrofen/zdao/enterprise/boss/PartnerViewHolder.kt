/*
 * Binds one business-associate row: avatar, name, company, and the number of companies the
 * associate shares with the boss.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.RoundRectImageView

class PartnerViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val avatarView: RoundRectImageView? = itemView.findViewById(R.id.img_avatar)

    // 合作伙伴名字
    private val nameView: TextView? = itemView.findViewById(R.id.tv_name)

    // 合作伙伴公司
    private val companyView: TextView? = itemView.findViewById(R.id.tv_company)

    // 合作伙伴与boss共同任职公司数量
    private val commonCompanyView: TextView? = itemView.findViewById(R.id.tv_common_company)

    fun bind(item: BossInfo.BusinessAssociateItem?, mode: Int) {
        // A null item leaves every view with whatever an earlier bind set.
        item?.let {
            CommonUtils.loadAvatar(
                itemView.context,
                avatarView,
                item.avatar,
                item.businessAssociateName
            )
            nameView?.text = item.businessAssociateName
            // Mode 0 shows the company name as it is. Any other mode blurs the part between the
            // first and last '*' through MaskedTextFormatter.
            companyView?.text =
                if (mode == 0) item.companyName
                else MaskedTextFormatter.applyMaskBlur(item.companyName)
            commonCompanyView?.text = "共同任职 ${item.commonCompanyNum} 家企业"
        }
    }
}
