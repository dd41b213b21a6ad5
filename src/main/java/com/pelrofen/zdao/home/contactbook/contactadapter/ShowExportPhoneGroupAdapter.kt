/*
 * Shows each PhoneGroupItem as its key text and a count line built from item.count, on the
 * item_phone_group layout.
 */
package com.pelrofen.zdao.home.contactbook.contactadapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.search.batchwechat.PhoneGroupItem

class ShowExportPhoneGroupAdapter : BaseQuickAdapter<PhoneGroupItem, BaseViewHolder>(R.layout.item_phone_group) {
    override fun convert(helper: BaseViewHolder?, item: PhoneGroupItem?) {
        helper?.setText(R.id.tv_key, item?.key.toString())
        helper?.setText(R.id.tv_count, "共导出${item?.count}个电话")
    }
}
