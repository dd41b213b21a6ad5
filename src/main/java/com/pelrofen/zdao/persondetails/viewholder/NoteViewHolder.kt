/*
 * Binds a note row that shows a date and its content, or an empty state when the content is blank,
 * and opens the note detail on tap after a login check. The holder subscribes to EventBus while
 * its view is attached. The type and sourceId stored by bindNote decide which NoteUpdateEvent
 * rebinds it.
 */
package com.pelrofen.zdao.persondetails.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.eventbus.NoteUpdateEvent
import com.pelrofen.zdao.home.note.NoteDetailActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NoteViewHolder(itemView: View, private val pageType: String?) : RecyclerView.ViewHolder(itemView) {
    /**
     * Together with sourceId, identifies which note events this holder accepts; replaced on each
     * bind.
     */
    private var type = 0
    private var sourceId: String? = null

    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The check avoids registering twice when the view is attached again, which
                // EventBus rejects with an exception.
                if (!EventBus.getDefault().isRegistered(this@NoteViewHolder)) {
                    EventBus.getDefault().register(this@NoteViewHolder)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Unregistering on detach stops off-screen holders from receiving updates.
                EventBus.getDefault().unregister(this@NoteViewHolder)
            }
        })
    }

    private fun showEmptyState(isEmpty: Boolean) {
        itemView.findViewById<View>(R.id.container_single_note)?.visibility =
            if (isEmpty) View.GONE else View.VISIBLE
        itemView.findViewById<View>(R.id.container_empty_note)?.visibility =
            if (isEmpty) View.VISIBLE else View.GONE
    }

    fun bindNote(date: String?, content: String?, type: Int, sourceId: String?) {
        this.type = type
        this.sourceId = sourceId
        // Blank or null content shows the empty container and hides the single-note one.
        showEmptyState(content.isNullOrBlank())
        itemView.findViewById<TextView>(R.id.tv_note_date)?.text = date
        itemView.findViewById<TextView>(R.id.tv_note_content)?.text = content
        itemView.setOnClickListener {
            // note_status is 1 when there is content and 0 otherwise. Only the person_detail and
            // company_detail page types open the detail, each after its own login check; any other
            // page type only logs.
            LogAgent.action(
                pageType, "click_notes", LogAgent.json()
                    .add("note_status", if (content.isNullOrBlank()) 0 else 1).get()
            )
            when (pageType) {
                "person_detail" -> {
                    if (AccountManager2.getInstance().checkLoginFrom(itemView.context, "person_detail_notes")) {
                        NoteDetailActivity.startNoteDetail(itemView.context, sourceId, type)
                    }
                }
                "company_detail" -> {
                    if (AccountManager2.getInstance().checkLoginFrom(itemView.context, "company_detail_next_step")) {
                        NoteDetailActivity.startNoteDetail(itemView.context, sourceId, type)
                    }
                }
            }
        }
    }

    /**
     * Every attached holder gets each update, but only the holder showing the event's source binds
     * it again, empty state and click included; a null event is ignored.
     */
    @Subscribe
    fun updateNewestNoteEntity(noteEvent: NoteUpdateEvent?) {
        noteEvent?.let { event ->
            if (event.type == type && event.targetId == sourceId) {
                bindNote(event.date, event.content, type, sourceId)
            }
        }
    }
}
