/*
 * Fills one beneficiary row: the avatar, the beneficiary name, the company the beneficiary belongs
 * to, and a line naming the company they benefit from. The views are looked up once, when the
 * holder is built. Any of them may be null if the layout lacks its id, so every write to a view is
 * a null-safe call.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.RoundRectImageView

class BeneficiaryViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val avatarView: RoundRectImageView? = itemView.findViewById(R.id.img_avatar)
    private val nameView: TextView? = itemView.findViewById(R.id.tv_name)
    private val companyView: TextView? = itemView.findViewById(R.id.tv_company)
    private val commonCompanyView: TextView? = itemView.findViewById(R.id.tv_common_company)

    fun bind(data: BossInfo.CompanyBeneficiary?, layoutType: Int) {
        // With null data nothing is written, so the row keeps whatever content its views already
        // held.
        data?.let {
            // The beneficiary name is passed to loadAvatar along with the avatar URL.
            CommonUtils.loadAvatar(
                itemView.context,
                avatarView,
                it.avatar,
                data.beneficiary
            )
            nameView?.text = it.beneficiary
            // 0 为明文展示，其他模式做打码处理
            val belongEName = if (layoutType == 0) {
                it.belongEName
            } else {
                // For example, layoutType 1 or 2 shows the masked form of belongEName, and only 0
                // shows it as is.
                MaskedTextFormatter.applyMaskBlur(it.belongEName)
            }
            companyView?.text = belongEName
            commonCompanyView?.text = it.beneficiaryCompanyName + "的受益人"
        }
    }
}
