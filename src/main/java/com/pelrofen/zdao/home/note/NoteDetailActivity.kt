/*
 * Shows the notes attached to one source, identified by an id and an integer type, and lets the
 * user add, copy and delete them. The screen reads both values from the launch extras, loads the
 * notes through UserApiClient into NoteDetailAdapter, and puts an inflated header with an EditText
 * and a finish button above the list. Saving sends the trimmed text and inserts the returned note
 * at the top of the list. Long-pressing a row opens a copy/delete popup placed near the last
 * down-touch that dispatchTouchEvent recorded. Leaving through back or the toolbar posts a
 * NoteUpdateEvent carrying the top note and the item count, after first offering to save any
 * unsent text.
 */
package com.pelrofen.zdao.home.note

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.eventbus.NoteUpdateEvent
import com.pelrofen.zdao.im.msgdetail.view.ItemPopUpWindow
import com.pelrofen.zdao.util.BuglyHelper
import com.pelrofen.zdao.util.ClipboardUtil
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DialogUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration
import java.util.ArrayList
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class NoteDetailActivity : BaseActivity() {
    /**
     * Together with sourceType, names the source whose notes are shown; both come from the launch
     * extras and are sent with every load, add and delete request.
     */
    private var sourceId: String? = null
    private var sourceType = 0
    /**
     * Raw screen coordinates of the most recent down touch, which showItemPopup uses to place the
     * long-press menu next to the finger.
     */
    private var touchRawX = 0f
    private var touchRawY = 0f

    private var noteEditText: EditText? = null
    private var finishView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private val adapter: NoteDetailAdapter = NoteDetailAdapter()
    /**
     * Posted with a 500 ms delay when loading starts and removed on every completion path, so
     * showLoading runs only when a request takes longer than that.
     */
    private val hideLoadingRunnable = Runnable { this.showLoading() }

    companion object NoteNavigator {

        /**
         * Broadcasts the result of this screen: the date is commentTime formatted as yyyy-MM-dd,
         * or null when the note is null or its time is not positive, and count is passed through
         * as given. For example, a note with commentTime 0 yields a null date but still carries
         * its comment text.
         */
        fun postNoteEvent(noteDetail: NoteDetailList.NoteDetail?, sourceId: String?, sourceType: Int, count: Int) {
            val commentTime = noteDetail?.commentTime ?: 0L

            val noteUpdateEvent = NoteUpdateEvent(
                    sourceId,
                    sourceType,
                    if (commentTime > 0L) java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(commentTime)
                    else null,
                    noteDetail?.comment,
                    count
            )
            EventBus.getDefault().post(noteUpdateEvent)
        }

        @JvmStatic
        fun startNoteDetail(context: Context?, sourceId: String?, sourceType: Int) {
            if (context == null) return
            if (!CommonUtil.isNetworkConnected(context)) return
            if (!AccountManager2.getInstance().checkLogin(context)) return
            val intent = Intent(context, NoteDetailActivity::class.java)
            intent.putExtra("extra_key_note_source_id", sourceId)
            intent.putExtra("extra_key_note_source_type", sourceType)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_note_detail
    }

    override fun readExtras(bundle: Bundle) {
        sourceId = bundle.getString("extra_key_note_source_id")
        sourceType = bundle.getInt("extra_key_note_source_type")
    }

    override fun loadData() {
        loadNoteDetails()
    }

    override fun initViews() {
        initToolbar()
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.adapter = adapter
        val viewWrapper = recyclerView
        // The layout manager receives the same RecyclerView so that it can check the scroll state
        // while scrolling.
        viewWrapper?.layoutManager = CustomLayoutManager(this, viewWrapper)
        recyclerView?.addItemDecoration(SpaceItemDecoration(
                CommonUtil.dp2px(15f),
                CommonUtil.dp2px(15f),
                CommonUtil.getColor(R.color.color_E9E9E9),
                1
        ))
        adapter.bindToRecyclerView(recyclerView)
        // The menu is built from the localized copy and delete labels, and the click handler
        // compares titles against the same string resources, so those labels decide which action
        // runs.
        adapter.onItemLongClickListener = object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                val items = ArrayList<String>()
                val copy = CommonUtil.id2String(R.string.zd_2_2_0_copy)
                items.add(copy)
                val delete = CommonUtil.id2String(R.string.delete)
                items.add(delete)
                if (CommonUtil.isListEmpty(items)) {
                    return false
                }
                showItemPopup(view, items, baseQuickAdapter, position)
                return false
            }
        }
        // The header owns the note input, so noteEditText and finishView stay null until this call
        // has run.
        adapter.setHeaderView(createHeaderView())
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar?.setNavigationOnClickListener { confirmExitOrSave() }
        (toolbar.findViewById<View>(R.id.tv_toolbar_center) as TextView).setText(R.string.note)
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    private fun loadNoteDetails() {
        UserApiClient.getInstance().loadNoteDetails(sourceId, sourceType, object : DefaultCallback<NoteDetailList?>() {
            override fun onStart() {
                super.onStart()
                // Every completion path removes this runnable, so it fires only if no response has
                // arrived within 500 ms.
                recyclerView?.postDelayed(hideLoadingRunnable, 500L)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                showInputAndFocus()
            }

            override fun onSuccess(noteDetailListBaseEntity: BaseEntity<NoteDetailList?>?) {
                super.onSuccess(noteDetailListBaseEntity)
                // The runnable is removed before hideLoading so that a pending call cannot show
                // the loading indicator again after the data arrives.
                recyclerView?.removeCallbacks(hideLoadingRunnable)
                hideLoading()
                val noteDetails = noteDetailListBaseEntity?.data?.noteDetailList
                adapter.setNewData(noteDetails)
                val infos = noteDetailListBaseEntity?.data?.noteDetailList
                if (infos.isNullOrEmpty()) {
                    // No notes yet: focus the input and open the keyboard
                    val editText = noteEditText
                    editText?.postDelayed({
                        editText.requestFocus()
                        CommonUtil.showKeyboard(editText)
                    }, 100L)
                } else {
                    // When notes already exist, the keyboard is closed instead of focusing the
                    // input.
                    noteEditText?.let { CommonUtil.hideKeyboard(it) }
                }
            }

            override fun onErrorResponse(status: Int, baseEntity: ErrorData<NoteDetailList?>?) {
                super.onErrorResponse(status, baseEntity)
                showInputAndFocus()
            }
        })
    }

    private fun showItemPopup(view: View?, data: List<String>?, baseQuickAdapter: BaseQuickAdapter<*, *>?, position: Int) {
        // The comment text is captured at long-press time, so Copy copies that text even if the
        // list changes while the popup is open.
        val comment = (baseQuickAdapter as? NoteDetailAdapter)?.getItem(position)?.comment
        val multiItemPopupWindow = ItemPopUpWindow(this, R.layout.popwindow_multi_item)
        multiItemPopupWindow.setItems(data)
        multiItemPopupWindow.setOnItemClickListener(object : ItemPopUpWindow.ItemClickListener {
            override fun onItemClick(index: Int, title: String) {
                val copy = CommonUtil.id2String(R.string.zd_2_2_0_copy)
                if (title == copy) {
                    ClipboardUtil.copyToClipboard(comment)
                } else {
                    val delete = CommonUtil.id2String(R.string.delete)
                    if (title == delete) {
                        deleteComment(baseQuickAdapter, position)
                    }
                }
            }
        })
        val screenWidthPx = CommonUtil.getScreenWidth()
        val screenHeightPx = CommonUtil.getScreenHeight()
        val itemPopWidth = CommonUtil.dp2px(100f)
        // The menu height grows by 36 dp for each entry, so two entries take 72 dp.
        val itemPopHeight = CommonUtil.dp2px(36f) * (data?.size ?: 0)
        val touchHeight = CommonUtil.dp2px(10f)
        // Place the popup in the quadrant facing away from the screen edge nearest the touch point
        if (touchRawX <= screenWidthPx / 2) {
            // Example at density 3 on a 1080x1920 screen with two entries: a touch at (300, 400)
            // gives a 216 px menu, and 400 + 216 < 960, so the menu opens below and to the right
            // at (300, 430) after the 30 px touch gap.
            if (touchRawY + itemPopHeight < screenHeightPx / 2) {
                multiItemPopupWindow.setAnimationStyle(R.style.animation_top_left)
                multiItemPopupWindow.showAtLocation(view, 8388659, touchRawX.toInt(), touchRawY.toInt() + touchHeight)
                return
            }
            multiItemPopupWindow.setAnimationStyle(R.style.animation_bottom_left)
            // There is not enough room below the touch point before mid-screen, so the menu is
            // raised by its own height plus the gap and sits above the finger.
            multiItemPopupWindow.showAtLocation(view, 8388659, touchRawX.toInt(), touchRawY.toInt() - itemPopHeight - touchHeight)
        } else if (touchRawY + itemPopHeight < screenHeightPx / 2) {
            multiItemPopupWindow.setAnimationStyle(R.style.animation_top_right)
            // On the right half of the screen, the menu's left edge is moved left by its 100 dp
            // width so that the menu ends at the touch point.
            multiItemPopupWindow.showAtLocation(view, 8388659, touchRawX.toInt() - itemPopWidth, touchRawY.toInt() + touchHeight)
        } else {
            multiItemPopupWindow.setAnimationStyle(R.style.animation_bottom_right)
            multiItemPopupWindow.showAtLocation(view, 8388659, touchRawX.toInt() - itemPopWidth, touchRawY.toInt() - itemPopHeight - touchHeight)
        }
    }

    /**
     * Closes the keyboard first. Text that is not blank triggers a save prompt; otherwise the
     * method posts the update event and finishes at once.
     */
    private fun confirmExitOrSave() {
        noteEditText?.let { CommonUtil.hideKeyboard(it) }
        if ((noteEditText?.text != null) && !(noteEditText?.text!!.isBlank())) {
            DialogUtil.showAlertDialogCancelable(this, "是否要保存更改？",
                    null, "放弃", "保存",
                    DialogInterface.OnClickListener { _, _ ->
                        saveComment(noteEditText?.text?.toString(), true)
                    },
                    DialogInterface.OnClickListener { _, _ ->
                        postNoteEvent(adapter?.getItem(0), sourceId, sourceType, adapter.data.size)
                        finish()
                    }, true)
            return
        }
        // Item 0 is the newest note, because saveComment inserts at position 0.
        postNoteEvent(adapter?.getItem(0), sourceId, sourceType, adapter.data.size)
        finish()
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("edit_note")
    }

    /**
     * Each down event records its raw coordinates before dispatch. Any exception during dispatch
     * is reported and the event is returned as not handled, so it does not crash the activity.
     */
    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        try {
            if (motionEvent.actionMasked == 0) {
                touchRawX = motionEvent.rawX
                touchRawY = motionEvent.rawY
            }
            return super.dispatchTouchEvent(motionEvent)
        } catch (e: Exception) {
            BuglyHelper.reportException(e)
            return false
        }
    }

    override fun onBackPressed() {
        confirmExitOrSave()
    }

    /**
     * Shared by both failure callbacks of the load. It cancels the delayed loading call, hides
     * loading, and after 100 ms focuses the input and opens the keyboard so the user can write a
     * first note.
     */
    private fun showInputAndFocus() {
        recyclerView?.removeCallbacks(hideLoadingRunnable)
        hideLoading()
        val editText = noteEditText
        editText?.postDelayed({
            editText.requestFocus()
            CommonUtil.showKeyboard(editText)
        }, 100L)
    }

    private fun createHeaderView(): View? {
        // Inflated without a parent, because the adapter attaches it as its header.
        val headerView = LayoutInflater.from(this).inflate(R.layout.item_note_header, null)
        noteEditText = headerView?.findViewById(R.id.et_new_note)
        finishView = headerView?.findViewById(R.id.tv_finish)
        // The finish button starts disabled and is enabled only by the watcher below.
        finishView?.isEnabled = false
        finishView?.setOnClickListener { saveComment(noteEditText?.text?.toString()) }
        noteEditText?.run {
            CommonUtil.hideKeyboard(this)
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    finishView?.let {
                        val text = editable?.toString()
                        // Whitespace-only input such as three spaces leaves the button disabled,
                        // which matches the blank check in saveComment.
                        it.isEnabled = !(text == null || text.isBlank())
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
        return headerView
    }

    /**
     * Blank or null input is ignored, and the text is trimmed before sending, so "  hi " is saved
     * as "hi". With finishPage true, a successful save also posts the update event and closes the
     * page.
     */
    private fun saveComment(targetContent: String?, finishPage: Boolean = false) {
        if ((targetContent.isNullOrBlank())) return
        val content = targetContent.trim()
        UserApiClient.getInstance().addComment(sourceId, sourceType, content, object : DefaultCallback<JsonObject?>() {
            override fun onSuccess(entity: BaseEntity<JsonObject?>?) {
                super.onSuccess(entity)
                if (entity == null) {
                    return
                }
                try {
                    // The response is used only when its data has both id and comment_time.
                    // Without either key, nothing is added and no error is shown.
                    if (entity.data != null && entity.data!!.has("comment_time") && entity.data!!.has("id")) {
                        // The local item reuses the trimmed text that was sent rather than text
                        // from the response.
                        val data = NoteDetailList.NoteDetail(entity.data!!.get("id")?.asString, content, entity.data!!.get("comment_time")?.asLong
                                ?: 0L)
                        adapter.addData(0, data)
                        CommonUtil.hideKeyboard(noteEditText)
                        recyclerView?.scrollToPosition(0)
                        // Clearing the input makes the text watcher disable the finish button
                        // again.
                        noteEditText?.setText(null)
                        if (finishPage) {
                            // The new note is passed directly, and it has just become item 0.
                            postNoteEvent(data, sourceId, sourceType, adapter.data.size)
                            finish()
                        }
                    }
                } catch (e: Exception) {
                    // A malformed field, for example an id or time of the wrong type, is reported
                    // and shown as a generic failure toast.
                    BuglyHelper.reportException(e)
                    CommonUtil.showToast(R.string.handle_error)
                }

            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                CommonUtil.showToast(R.string.handle_error)
            }

            override fun onErrorResponse(status: Int, baseEntity: ErrorData<JsonObject?>?) {
                super.onErrorResponse(status, baseEntity)
                CommonUtil.showToast(R.string.handle_error)
            }
        })
    }

    /**
     * Deletes by the item's noteId. The list row is removed only after the server confirms, and a
     * null item returns without any request.
     */
    private fun deleteComment(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        val item = (adapter as? NoteDetailAdapter)?.getItem(position)
        if (item == null) return
        UserApiClient.getInstance().deleteComment(sourceId, sourceType, item.noteId, object : DefaultCallback<JsonObject?>() {
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                CommonUtil.showToast(R.string.delete_failed_toast)
            }

            override fun onErrorResponse(status: Int, baseEntity: ErrorData<JsonObject?>?) {
                super.onErrorResponse(status, baseEntity)
                CommonUtil.showToast(R.string.delete_failed_toast)
            }

            override fun onSuccess(entity: BaseEntity<JsonObject?>?) {
                super.onSuccess(entity)
                // The position was captured at long-press time, so it is checked again against the
                // current list size before removing.
                if (position >= 0 && position < adapter!!.data.size) {
                    adapter!!.remove(position)
                    CommonUtil.showToast(R.string.delete_successfully)
                }
            }
        })
    }

    // Ignores vertical scroll requests while the list is still settling
    inner class CustomLayoutManager(context: Context, private var recyclerView: RecyclerView?) : LinearLayoutManager(context) {
        private var isScrollLocked = false
        override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
            // Returning 0 consumes no distance, so settling movement from a fling or smooth scroll
            // does not move the list, while drag scrolling passes through to the default behavior.
            return if (!isScrollLocked && recyclerView != null && recyclerView!!.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                0
            } else super.scrollVerticallyBy(dy, recycler, state)
        }

    }

}
