/*
 * Adapts a list of CompanyContactMask rows and leaves all binding to the holder's bindData,
 * handing it the company id given at construction along with each row.
 */
package com.pelrofen.zdao.enterprise.company.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactMask
import com.pelrofen.zdao.enterprise.company.viewholder.CompanyContactHolder

/**
 * The contacts of one contact tab of a company; each row is bound by [CompanyContactHolder].
 */
class CompanyContactDetailAdapter(private val companyId: String?, layoutResId: Int) :
    BaseQuickAdapter<CompanyContactMask, CompanyContactHolder>(layoutResId) {

    override fun convert(helper: CompanyContactHolder?, item: CompanyContactMask?) {
        // A null company id reaches bindData as an empty string; a null holder or item leaves the
        // row unbound.
        if (helper != null && item != null) {
            helper.bindData(companyId ?: "", item)
        }
    }
}
