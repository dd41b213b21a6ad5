/*
 * Multi-type list adapter that sends each ContactBookItem to one BusinessNetWorkingHolder binder
 * chosen by its itemType. Each binder receives the part of the item it needs.
 */
package com.pelrofen.zdao.home.contactbook.contactadapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.pelrofen.zdao.home.contactbook.model.ContactBookItem

/**
 * 人脉Tab标签列表
 */
class BusinessNetWorkingAdapterOld protected constructor() :
        BaseMultiItemQuickAdapter<ContactBookItem, BusinessNetWorkingHolder>(null) {
    override fun convert(holder: BusinessNetWorkingHolder?, item: ContactBookItem?) {
        // Maps itemType to a binder; e.g. type 6 passes item.school to bindSchoolmates. Type 13,
        // any unlisted type or a null item binds nothing.
        when (item?.itemType) {
            1 -> holder?.bindAcquaintanceCompanies(item.counts)
            2 -> holder?.bindIntroducedPeople(item.counts)
            14 -> holder?.bindRecommend()
            4 -> holder?.bindContactBookFriends()
            5 -> holder?.bindNewConnections(item.counts)
            3 -> holder?.bindWechat(item.wechat)
            15 -> holder?.bindExhibition(item.exhibitionInfo)
            16 -> holder?.bindExportPhone()
            6 -> holder?.bindSchoolmates(item.school)
            7 -> holder?.bindColleagues(item.colleague)
            8 -> holder?.bindHometown(item.hometown)
            9 -> holder?.bindFollowingRelated(item.counts)
            10 -> holder?.bindFocusArea(item.counts)
            11 -> holder?.bindSearchTags(item.tag)
            12 -> holder?.bindPlaceholder()
            else -> {
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // The row's view type is the item's own itemType, so view types line up with the dispatch
        // in convert.
        return data[position].itemType
    }
}
