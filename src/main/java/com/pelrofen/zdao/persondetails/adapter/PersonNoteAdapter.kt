/*
 * Supplies the notes section of the person detail list: a header with the note count and one row
 * showing the newest note's date and text. setPersonData copies cpId, the count, the comment and
 * its time from newestNoteEntity, and the bind methods read these fields, so it must run before
 * binding. The header becomes clickable only when there is at least one note, and a click opens
 * NoteDetailActivity for the stored cpId.
 */
package com.pelrofen.zdao.persondetails.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.home.note.NoteDetailActivity
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne
import com.pelrofen.zdao.persondetails.viewholder.NoteViewHolder
import com.pelrofen.zdao.persondetails.viewholder.SectionTitleViewHolder
import com.pelrofen.zdao.util.CommonUtils
import java.text.SimpleDateFormat
import java.util.Locale

internal class PersonNoteAdapter(enableColapse: Boolean) : PersonBaseAdapter(enableColapse) {
    /**
     * These stay at 0 or null when the person data has no newest note entity.
     */
    private var noteCount = 0
    private var noteTitle: String? = null
    private var noteTimestamp: Long = 0

    private var cpId: String? = null
    /**
     * Reads cpId at click time, so it opens notes for whichever person setPersonData stored last.
     */
    private val onNoteClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            LogAgent.action(
                "person_detail", "click_notes",
                LogAgent.json().add("note_status", 1).get()
            )
            NoteDetailActivity.startNoteDetail(view?.context, cpId, 1)
        }
    }

    private fun formatNoteDate(): String {
        // noteTimestamp is treated as epoch milliseconds; e.g. 0, the value used when no note time
        // exists, formats as the epoch date in the default time zone, so the row still gets a date
        // string.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(noteTimestamp)
    }

    override fun bindItem(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
        if (viewHolder is NoteViewHolder) {
            viewHolder.bindNote(formatNoteDate(), noteTitle, 1, cpId)
        }
    }

    override fun bindHeader(viewHolder: RecyclerView.ViewHolder?) {
        if (viewHolder is SectionTitleViewHolder) {
            // e.g. a noteCount of 3 shows 3 with a click listener, while 0 shows 0 and leaves the
            // header without a listener.
            viewHolder.bindWithCount(
                CommonUtils.getString(R.string.note_detail_page_title), 0,
                noteCount,
                if (noteCount > 0) onNoteClickListener else null
            )
        }
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val v = inflater.inflate(R.layout.item_single_note, parent, false)
        return NoteViewHolder(v, "person_detail")
    }

    override fun createHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return SectionTitleViewHolder(inflater.inflate(R.layout.item_person_title, parent, false))
    }

    override fun getItemContentCount(): Int {
        // The note row is always present, even with no notes; only the header click and the edge
        // flag depend on noteCount.
        return 1
    }

    override fun getItemContentViewType(position: Int): Int {
        return 18
    }

    override fun setEdgeFlags(edgeFlags: BooleanArray?) {
        if (edgeFlags != null) {
            // Index 0 depends on noteCount rather than on the row count, which is fixed at 1;
            // index 1 is always false.
            edgeFlags[0] = noteCount > 0
        }
        if (edgeFlags != null) {
            edgeFlags[1] = false
        }
    }

    override fun setPersonData(personDataPartOne: PersonDataPartOne?) {
        super.setPersonData(personDataPartOne)
        cpId = personDataPartOne?.data?.baseInfo?.cpId

        // A missing entity or count becomes 0, which also removes the header click listener.
        noteCount = personDataPartOne?.data?.newestNoteEntity?.noteCount?.toInt() ?: 0
        noteTitle = personDataPartOne?.data?.newestNoteEntity?.noteInfo?.comment
        noteTimestamp = personDataPartOne?.data?.newestNoteEntity?.noteInfo?.commentTime ?: 0
        personDataPartOne?.data?.newestNoteEntity?.noteInfo?.noteId
    }
}
