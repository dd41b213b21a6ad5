/*
 * Binds each note to an item_note_list row, showing its comment and its commentTime formatted as a
 * yyyy-MM-dd date in the default locale.
 */
package com.pelrofen.zdao.home.note

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import java.text.SimpleDateFormat
import java.util.Locale

class NoteDetailAdapter : BaseQuickAdapter<NoteDetailList.NoteDetail, BaseViewHolder>(R.layout.item_note_list) {
    override fun convert(holder: BaseViewHolder?, item: NoteDetailList.NoteDetail?) {
        holder?.setText(R.id.tv_note_content, item?.comment)
        holder?.setText(R.id.tv_note_date, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(item?.commentTime))
    }
}
