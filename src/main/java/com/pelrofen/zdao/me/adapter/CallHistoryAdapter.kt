/*
 * Fills a call-history row with the company name, the call time and the phone number, with the
 * contact name placed before the number when it is present.
 */
package com.pelrofen.zdao.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.search.entity.CallHistoryData

class CallHistoryAdapter : BaseQuickAdapter<CallHistoryData, BaseViewHolder>(R.layout.item_call_history) {

    override fun convert(helper: BaseViewHolder?, item: CallHistoryData?) {
        helper?.setText(R.id.tv_company, item?.eName)
        helper?.setText(R.id.tv_time, item?.callTime)
        // For example, contact "Li" with number "123" shows as "Li 123"; without a contact name,
        // only the number is shown.
        if (item?.contactName == null) {
            helper?.setText(R.id.tv_phone, item?.phoneNumber)
        } else {
            helper?.setText(R.id.tv_phone, "${item.contactName} ${item.phoneNumber}")
        }
    }
}
