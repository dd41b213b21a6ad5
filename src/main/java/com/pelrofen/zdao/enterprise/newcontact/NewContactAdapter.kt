/*
 * Binds each NewContactCompany to an item_new_contact_list row. The row shows the logo, the name,
 * and a summary line with operator, registered capital and founding time. Below that it builds a
 * contact block through ShowAllButtonBinder: a phone label, one view per new contact, then a
 * show-all button, all tied to the company id.
 */
package com.pelrofen.zdao.enterprise.newcontact

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.im.entity.NewContactCompany
import com.pelrofen.zdao.im.chat.viewholder.ShowAllButtonBinder
import com.pelrofen.zdao.image.ImageLoader

class NewContactAdapter :
    BaseQuickAdapter<NewContactCompany, BaseViewHolder>(R.layout.item_new_contact_list) {

    override fun convert(helper: BaseViewHolder?, item: NewContactCompany?) {
        val logoUrl = item?.logoUrl
        // A null item or name shows "-".
        val companyName = item?.companyName ?: "-"
        // Kotlin string concatenation writes a null field as the text "null", so a missing regCapi
        // gives "... | 注册资金null | ...".
        val partnerAndCreationTime = "" + item?.operName + " | 注册资金" + item?.regCapi +
                " | " + item?.createTimeDesc + "成立"

        val avatarView = helper?.getView<ImageView>(R.id.item_avatar)
        ImageLoader.loadAvatarSmall(mContext, logoUrl, R.drawable.company_img_default, avatarView)

        val companyNameTv = helper?.getView<TextView>(R.id.tv_company_name)
        companyNameTv?.text = companyName
        // Removes any drawables on the name view so the row shows the name text alone.
        companyNameTv?.setCompoundDrawables(null, null, null, null)

        helper?.setText(R.id.tv_company_info, partnerAndCreationTime)

        val newContactLl = helper?.getView<LinearLayout>(R.id.ll_new_contact)
        // Rows are recycled, so the container is emptied first; without this, views from a
        // previous item would stay above this item's contacts.
        newContactLl?.removeAllViews()
        newContactLl?.addView(ShowAllButtonBinder.createPhoneLabel(mContext))

        val companyId = item?.companyId
        item?.newContacts?.forEach {
            newContactLl?.addView(
                ShowAllButtonBinder.createContactView(
                    mContext, it, companyId
                )
            )
        }

        // Runs after the contact views are added, so the button comes last in the container.
        ShowAllButtonBinder.bindShowAllButton(mContext, companyId, newContactLl)
    }
}
