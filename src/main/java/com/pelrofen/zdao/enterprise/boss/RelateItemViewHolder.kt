/*
 * Binds one related-company row: a heading with the group name and total, then up to two company
 * names built as TextViews at run time. Each name gets its own listener, which opens company
 * details in mode 0 and shows the VIP limit dialog otherwise. In any non-zero mode the names are
 * also blurred through MaskedTextFormatter.
 */
package com.pelrofen.zdao.enterprise.boss

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.dialog.VipConstraintDialog

class RelateItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    // 关联公司的名字
    private val relationView: TextView? = itemView.findViewById(R.id.tv_relation)

    // 显示 item 中部分关联公司的容器
    private val containerLayout: LinearLayout? = itemView.findViewById(R.id.ll_relation)

    fun bind(relatedCompany: BossInfo.RelatedCompany?, bossId: String?, mode: Int) {
        // Cleared before the null check, so a recycled row does not keep names from its previous
        // item, even when the new item is null.
        containerLayout?.removeAllViews()
        relatedCompany?.let {
            // 关联公司名称+数量
            relationView?.text =
                "${relatedCompany.name} (${relatedCompany.total})"
            val items = relatedCompany.items
            if (items != null) {
                // Caps the row at two names: five items add two TextViews, one item adds one, and
                // an empty list adds none while the heading still shows the total.
                val size = Math.min(2, items.size)
                for (i in 0 until size) {
                    val item = items[i]
                    val tv = TextView(itemView.context)
                    tv.text = if (mode == 0) item.name else MaskedTextFormatter.applyMaskBlur(item.name)
                    tv.setTextColor(CommonUtils.getColor(R.color.color_0077FF))
                    tv.textSize = 10f
                    tv.ellipsize = TextUtils.TruncateAt.END
                    tv.isSingleLine = true
                    val lparam =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    lparam.topMargin = CommonUtils.dp2px(5f)
                    tv.layoutParams = lparam
                    containerLayout?.addView(tv)
                    // A new listener is built for each name with that name's item. When clicked,
                    // it reads the context from the holder's itemView.
                    tv.setOnClickListener(RelateItemClickListener(item, this, mode))
                }
            }
        }
    }

    private class RelateItemClickListener(
        private val item: BossInfo.IdName, private val holder: RelateItemViewHolder,
        private val mode: Int
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            if (mode == 0) {
                CompanyDetailActivity.start(holder.itemView.context, item.id)
            } else {
                VipConstraintDialog.showBossDetailLimit(holder.itemView.context, 2, 1000)
            }
        }
    }
}
