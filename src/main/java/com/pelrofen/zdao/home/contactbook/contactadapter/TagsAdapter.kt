/*
 * Binds joined tags to list rows, putting each tag's name and tagged count as text into the tvTag
 * and tvNum views.
 */
package com.pelrofen.zdao.home.contactbook.contactadapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.home.contactbook.model.JoinedGroupFragment

class TagsAdapter :
    BaseQuickAdapter<JoinedGroupFragment.JoinedTagItem, BaseViewHolder>(R.layout.item_taglist) {

    override fun convert(helper: BaseViewHolder?, item: JoinedGroupFragment.JoinedTagItem?) {
        // A null item leaves the row's previous text in place, and a null helper makes both
        // setText calls do nothing.
        item?.let {
            helper?.setText(R.id.tvTag, "${item.tagName}")
            helper?.setText(R.id.tvNum, "${item.taggedCount}")
        }
    }
}
