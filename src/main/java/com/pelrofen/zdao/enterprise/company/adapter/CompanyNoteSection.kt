/*
 * Adds a company-page section that shows the newest note in a single row. A title bar appears only
 * when the note count is positive. Tapping the title logs an event and opens the note detail
 * screen for this company. Title text, date and count are recomputed from the constructor's
 * NewestNoteEntity each time they are read.
 */
package com.pelrofen.zdao.enterprise.company.adapter

import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.home.note.NewestNoteEntity
import com.pelrofen.zdao.home.note.NoteDetailActivity
import com.pelrofen.zdao.persondetails.viewholder.NoteViewHolder
import com.pelrofen.zdao.util.CommonUtils
import java.text.SimpleDateFormat
import java.util.Locale

class CompanyNoteSection(
    private val companyId: String?,
    private val noteEntity: NewestNoteEntity?
) :
    CompanyDelegateAdapter() {

    override fun onCreateLayoutHelper(): com.alibaba.android.vlayout.LayoutHelper {
        return com.alibaba.android.vlayout.layout.LinearLayoutHelper()
    }

    override fun bindTitle(titleHolder: TitleViewHolder?) {
        // A positive count builds a grey "check all" subtitle: the formatted string is wrapped in
        // colour markup and then parsed as HTML. Otherwise the subtitle is null.
        val count = noteCount
        val subContent: Spanned? = if (count > 0) {
            val checkAllTitle = CommonUtils.getString(
                R.string.person_detail_check_all_with_highlight_number,
                count
            )
            Html.fromHtml(
                CommonUtils.colorizeHtml(
                    checkAllTitle,
                    CommonUtils.getColor(R.color.color_999999)
                )
            )
        } else null
        titleHolder?.bindWithSequence(
            CommonUtils.getString(R.string.note_detail_page_title),
            true,
            subContent,
            true,
            object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    // The click event is logged with note_status 1 before the note detail screen
                    // is started for this companyId.
                    LogAgent.action(
                        "company_detail",
                        "click_notes",
                        LogAgent.json()
                            .add(
                                "note_status",
                                1
                            ).get()
                    )
                    NoteDetailActivity.startNoteDetail(v?.context, companyId, 2)
                }
            }
        )
    }

    override fun getDataCount(): Int {
        // The row is always present, even with a null entity, in which case the note binds an
        // empty title and date.
        return 1
    }

    override fun bindFooter(footerHolder: EditViewHolder?) {
    }

    override fun getItemType(position: Int): Int {
        return 69
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? NoteViewHolder)?.apply {
            // The date and title getters run again on each bind, so a new date formatter is
            // created every time.
            bindNote(noteDate, noteTitle, 2, companyId)
        }
    }

    override fun createItemViewHolder(root: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The holder receives the same "company_detail" page name that the title click logs under.
        return NoteViewHolder(
            inflater.inflate(R.layout.item_single_note, root, false),
            "company_detail"
        )
    }

    override fun hasFooter(): Boolean {
        return false
    }

    override fun hasTitle(): Boolean {
        // The title is shown only for a positive note count, matching the condition that builds
        // the subtitle.
        return noteCount > 0
    }

    private val noteTitle: String
        get() {
            // The note title is "" when the entity, its noteInfo or the comment is null.
            return noteEntity?.noteInfo?.comment ?: ""
        }

    private val noteDate: String
        get() {
            // commentTime is formatted as year-month-day in the device's default locale; a missing
            // noteInfo gives "".
            return noteEntity?.noteInfo?.let {
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
                    it.commentTime
                )
            } ?: ""
        }

    private val noteCount: Int
        get() {
            // A missing entity counts as zero notes, which hides the title.
            return noteEntity?.noteCount ?: 0
        }
}
