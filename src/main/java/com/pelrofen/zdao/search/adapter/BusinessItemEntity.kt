/*
 * Wraps an optional BusinessInfo as a multi-type list item whose view type is always 1.
 */
package com.pelrofen.zdao.search.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelrofen.zdao.api.retrofit.entity.BusinessInfo

class BusinessItemEntity(
    val businessInfo: BusinessInfo? = null
) : MultiItemEntity {

    override fun getItemType(): Int {
        return 1
    }
}
