/*
 * Renders a timeline of company updates. Each row shows the company avatar and subhead, plus the
 * company name with a verification icon when authStatus is 1. The divider under each row is
 * re-anchored through a ConstraintSet depending on whether the next item has a different timeText,
 * so rows visually group by time.
 */
package com.pelrofen.zdao.home.main.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.home.main.entity.CompanyDynamicsTimeLineData
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.view.EndDrawableTextView

class CompanyDynamicsAdapter :
    BaseQuickAdapter<CompanyDynamicsTimeLineData, BaseViewHolder>(R.layout.item_company_dynamics) {


    /**
     * Reads the item one past the holder's adapter position, falling back to index 1 when helper
     * is null. The last item yields null.
     */
    private fun getNextItem(helper: BaseViewHolder?): CompanyDynamicsTimeLineData? {
        var curIndex = helper?.adapterPosition ?: 0
        curIndex++
        if (mData.size > curIndex) {
            return mData[curIndex]
        }
        return null
    }

    override fun convert(helper: BaseViewHolder?, item: CompanyDynamicsTimeLineData?) {
        helper ?: return
        val context = helper.itemView.context
        ImageLoader.loadAvatarSmall(
            context, item?.logoUrl, R.drawable.img_co_default_avatar_46,
            helper.getView(R.id.img_company_avatar)
        )
        helper.setText(R.id.tv_dynamic_of_company, item?.subhead)

        val icons = arrayListOf<Int>()
        if (item?.authStatus == 1) {
            icons.add(R.drawable.verify_logo)
        }
        helper.getView<EndDrawableTextView>(R.id.tv_company_name)
            .setTextWithIcons(item?.eName, icons)

        val constraintLayout: ConstraintLayout = helper.getView(R.id.constraint_dynamics_root)

        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        val nextItem = getNextItem(helper)
        // When the next item starts a new time group, the divider runs from the parent's left
        // edge. Otherwise, including on the last item, it starts under the company name.
        if (nextItem != null && nextItem.timeText != item?.timeText) {
            constraintSet.connect(
                R.id.view_divider, ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID, ConstraintSet.LEFT
            )
        } else {
            constraintSet.connect(
                R.id.view_divider, ConstraintSet.LEFT,
                R.id.tv_company_name, ConstraintSet.LEFT
            )
        }
        // The set is cloned and applied on every bind so a recycled row never keeps the previous
        // item's divider anchor.
        constraintSet.applyTo(constraintLayout)
    }
}
