/*
 * Renders each BusinessInfo row by handing it entirely to SearchBusinessHolder's bindBusiness.
 */
package com.pelrofen.zdao.enterprise.company.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.entity.BusinessInfo
import com.pelrofen.zdao.search.viewholder.SearchBusinessHolder

class BusinessListAdapter : BaseQuickAdapter<BusinessInfo, SearchBusinessHolder>(R.layout.home_recommend_business) {
    override fun convert(helper: SearchBusinessHolder?, item: BusinessInfo?) {
        helper?.apply {
            // The page type and the cleared keyword are set again on each bind, because holders
            // are recycled between rows.
            setPageType(100)
            setKeyword(null)
            bindBusiness(item, false, false)
        }
    }
}
