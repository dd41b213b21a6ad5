/*
 * Opens the exported-number screen for the phone group a user taps in the group list. It passes
 * that item's groupId to ExportedPhoneNumberActivity, with the host activity as context.
 */
package com.pelrofen.zdao.home.contactbook

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.home.contactbook.contactadapter.ShowExportPhoneGroupAdapter
import com.pelrofen.zdao.search.batchwechat.PhoneGroupItem
import java.util.Objects

internal class PhoneGroupClickListener(
    private val groupAdapter: ShowExportPhoneGroupAdapter,
    private val hostActivity: ShowExportPhoneGroupActivity
) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
        view: View?,
        position: Int
    ) {
        val item = groupAdapter.getItem(position)
        // Fails fast with a NullPointerException if getItem returns null for this position, so the
        // cast below never receives null.
        Objects.requireNonNull(item, "null cannot be cast to non-null type com.pelrofen.zdao.search.manager.WebContactGroup")
        ExportedPhoneNumberActivity.start(hostActivity, (item as PhoneGroupItem).groupId)
    }

}
