/*
 * Binds exported phone rows with a number, an optional company name and a selection checkbox that
 * shows only in select mode. The selection icon follows each item's isSelected, and select mode is
 * one flag for the whole adapter.
 */
package com.pelrofen.zdao.home.contactbook.contactadapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.home.contactbook.model.ExportedPhoneEntity
import com.pelrofen.zdao.util.CommonUtils

/**
 * Select mode is off unless the constructor argument or setSelectMode turns it on.
 */
class ExportedPhoneAdapter(private var selectMode: Boolean = false) :
    BaseQuickAdapter<ExportedPhoneEntity, BaseViewHolder>(R.layout.item_exported_phone) {

    override fun convert(helper: BaseViewHolder?, item: ExportedPhoneEntity?) {
        if (helper != null && item != null) {
            val select = helper.getView<ImageView>(R.id.img_select)
            if (!item.phoneNumber.isNullOrBlank()) {
                helper.setText(R.id.tv_phone_number, item.phoneNumber)
            }
            // With a company name the row has two lines and 11dp vertical padding; without one the
            // company view is hidden and the padding is 22dp.
            if (!item.companyName.isNullOrBlank()) {
                val layout = helper.getView<ConstraintLayout>(R.id.constraint_phone)
                layout.setPadding(0, CommonUtils.dp(11F), 0, CommonUtils.dp(11F))
                helper.setVisible(R.id.tv_company_name, true)
                helper.setText(R.id.tv_company_name, item.companyName)
            } else {
                val layout = helper.getView<ConstraintLayout>(R.id.constraint_phone)
                layout.setPadding(0, CommonUtils.dp(22F), 0, CommonUtils.dp(22F))
                helper.setVisible(R.id.tv_company_name, false)
            }
            // In select mode the icon shows the checked or unchecked image from isSelected;
            // otherwise it is removed from the layout.
            if (selectMode) {
                select.visibility = View.VISIBLE
                if (item.isSelected) {
                    select.setImageResource(R.drawable.ic_check_phone_sel)
                } else {
                    select.setImageResource(R.drawable.ic_check_phone_nm)
                }
            } else {
                select.visibility = View.GONE
            }
        }
    }

    /**
     * Only stores the flag, so rows already on screen change only when they are bound again.
     */
    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
    }
}
