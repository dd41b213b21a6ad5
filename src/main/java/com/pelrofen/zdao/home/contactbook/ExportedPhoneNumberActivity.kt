/*
 * Lists the exported phone entries that WebContactHelper returns for the title passed in the
 * launch extras. A tap dials the number, or in selection mode toggles the entry so the chosen ones
 * can be deleted. phoneList is the list handed to the adapter, so the isSelected flags on its
 * entries are what both the adapter and the delete bar read. The selectAll flag drives the screen:
 * setupToolbar runs again after each selection change to redraw labels, padding and listeners, and
 * updateDeleteBar recounts the selection. Deletion goes from a dialog to a main-thread coroutine,
 * then to a reload that closes the screen once the list is empty.
 */
package com.pelrofen.zdao.home.contactbook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.home.contactbook.contactadapter.ExportedPhoneAdapter
import com.pelrofen.zdao.home.contactbook.model.ExportedPhoneEntity
import com.pelrofen.zdao.search.batchwechat.WebContactHelper
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.LoadingDialog
import com.pelrofen.zdao.view.dialog.AlertDialogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ExportedPhoneNumberActivity : BaseActivity() {
    private var title: String? = null
    private var recyclerView: RecyclerView? = null
    private var deleteContainer: ConstraintLayout? = null
    private var deleteButton: TextView? = null
    private lateinit var exportAdapter: ExportedPhoneAdapter
    /**
     * Refilled in place by loadPhoneList, so isSelected flags written on these entries are what
     * the adapter draws.
     */
    private val phoneList = mutableListOf<ExportedPhoneEntity>()
    private var selectAll = false

    override fun getLayoutId(): Int = R.layout.activity_exported_phone_number

    override fun readExtras(bundle: Bundle) {
        title = bundle.getString(KEY_PHONE_NUMBER)
    }

    /**
     * loadPhoneList calls the lateinit exportAdapter, so setupRecyclerView must already have
     * assigned it.
     */
    override fun initData() {
        loadPhoneList()
    }

    override fun initView() {
        recyclerView = findViewById(R.id.recycler_phone)
        deleteContainer = findViewById(R.id.constraint_delete)
        deleteButton = findViewById(R.id.tv_delete)
        setupToolbar()
        setupRecyclerView()
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("导出电话列表")
    }

    private fun setupRecyclerView() {
        exportAdapter = ExportedPhoneAdapter()
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@ExportedPhoneNumberActivity)
            adapter = exportAdapter
        }
        // In selection mode a tap flips the entry's isSelected and recounts the delete bar;
        // otherwise it dials. setupToolbar runs either way so the left label can switch. For
        // example, selecting the last unselected one of 3 entries makes isAllItemsSelected true,
        // and the label becomes cancel_select_all.
        exportAdapter.setOnItemClickListener { _, _, position ->
            val item = exportAdapter.getItem(position) as? ExportedPhoneEntity
            if (selectAll) {
                item?.let {
                    it.isSelected = !it.isSelected
                    exportAdapter.notifyItemChanged(position)
                }
                updateDeleteBar(true)
            } else {
                CommonUtils.dial(this@ExportedPhoneNumberActivity, item?.phoneNumber)
            }
            setupToolbar()
        }
    }

    private fun loadPhoneList() {
        // With a null title nothing is added, and the adapter receives an empty list.
        phoneList.clear()
        title?.let {
            phoneList.addAll(WebContactHelper.getExportedPhones(it))
        }
        exportAdapter.setNewData(phoneList)
    }

    /**
     * Can be called repeatedly: each call rebuilds the texts, padding, navigation icon and click
     * listeners from the current selectAll and selection state.
     */
    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar?.setNavigationOnClickListener {
            finish()
        }
        title?.let {
            if (toolbar != null) {
                val toolbarTitleView: TextView? = toolbar.findViewById(R.id.tv_toolbar_center)
                if (toolbarTitleView != null) {
                    toolbarTitleView.text = it
                }
            }
        }
        if (toolbar != null) {
            toolbar.findViewById<TextView>(R.id.tv_toolbar_right)?.apply {
                setTextColor(CommonUtils.getColor(R.color.color_0077FF))
                text = if (selectAll) {
                    CommonUtils.getString(R.string.complete)
                } else {
                    CommonUtils.getString(R.string.do_select_all)
                }
                // Leaving selection mode hides the delete bar but keeps each entry's isSelected as
                // it was.
                setOnClickListener {
                    selectAll = !selectAll
                    setupToolbar()
                    setAllSelected(selectAll)
                    updateDeleteBar(selectAll)
                }
            }
        }
        val returnTextView = toolbar?.findViewById<TextView?>(R.id.tv_return)
        if (selectAll) {
            // The list gets 60dp of bottom padding while in selection mode, when the delete bar is
            // shown.
            recyclerView?.setPadding(0, 0, 0, CommonUtils.dp2px(60f))
            returnTextView?.visibility = View.VISIBLE
            // In selection mode the back arrow is removed and tv_return is shown instead; on exit,
            // ic_headbar_back comes back.
            toolbar?.navigationIcon = null
            // An empty list counts as all selected, because all() over no elements is true.
            if (isAllItemsSelected()) {
                returnTextView?.text = CommonUtils.getString(R.string.cancel_select_all)
            } else {
                returnTextView?.text = CommonUtils.getString(R.string.select_all)
            }
        } else {
            recyclerView?.setPadding(0, 0, 0, 0)
            returnTextView?.visibility = View.GONE
            toolbar?.navigationIcon = CommonUtils.getDrawable(R.drawable.ic_headbar_back)
        }
        returnTextView?.setOnClickListener {
            // Picks the action by matching the shown text against the two string resources, so it
            // must agree with the labels set above; any other text returns without updating the
            // delete bar.
            when ((it as TextView).text) {
                CommonUtils.getString(R.string.select_all) -> {
                    setAllItemsCheckedState(true)
                    setupToolbar()
                }
                CommonUtils.getString(R.string.cancel_select_all) -> {
                    setAllItemsCheckedState(false)
                    setupToolbar()
                }
                else -> return@setOnClickListener
            }
            updateDeleteBar(true)
        }
    }

    // Switches the adapter into or out of selection mode and redraws the list
    private fun setAllSelected(select: Boolean) {
        exportAdapter.setSelectMode(select)
        exportAdapter.notifyDataSetChanged()
    }

    /**
     * Unlike setAllSelected, this changes each entry's flag, not the adapter's mode.
     */
    private fun setAllItemsCheckedState(select: Boolean) {
        phoneList.forEach { it.isSelected = select }
        exportAdapter.notifyDataSetChanged()
    }

    private fun isAllItemsSelected(): Boolean {
        return phoneList.all { it.isSelected }
    }

    /**
     * The count, the enabled state and the list captured by the click listener are a snapshot
     * taken at call time, which is why every selection change calls this again. With 2 entries
     * selected the button shows delete_phone formatted with 2 and is enabled; with 0 it is
     * disabled.
     */
    private fun updateDeleteBar(show: Boolean) {
        if (show) {
            deleteContainer?.visibility = View.VISIBLE
            val selectedItems = getSelectedItems()
            deleteButton?.text =
                CommonUtils.getString(R.string.delete_phone, selectedItems.size)
            deleteButton?.isEnabled = selectedItems.isNotEmpty()
            deleteButton?.setOnClickListener {
                showDeleteDialog(selectedItems)
            }
        } else {
            deleteContainer?.visibility = View.GONE
        }
    }

    private fun getSelectedItems(): List<ExportedPhoneEntity> {
        return phoneList.filter { it.isSelected }
    }

    private fun showDeleteDialog(selectedItems: List<ExportedPhoneEntity>) {
        AlertDialogHelper(this).apply {
            setTitle(CommonUtils.getString(R.string.delete_phone_tips))
            setPositiveButton(R.string.cancel, null) // cancel
            setNegativeButton(R.string.confirm_to_delete_contacts) {
                // confirm
                val loadingDialog = LoadingDialog(this@ExportedPhoneNumberActivity)
                loadingDialog.show()
                loadingDialog.setTip(R.string.deleting)
                // Entries with a null contactId are skipped, so idList can be shorter than
                // selectedItems.
                val idList = mutableListOf<Int>()
                selectedItems.forEach {
                    it.contactId?.let { contactId -> idList.add(contactId.toInt()) }
                }
                // The loading dialog is dismissed, the toast shown and the list reloaded only
                // after deletePhones returns.
                CoroutineScope(Dispatchers.Main).launch {
                    WebContactHelper.deletePhones(idList)
                    loadingDialog.dismiss()
                    CommonUtils.showToast("删除成功")
                    refreshEmptyState()
                }
            }
            show()
        }
    }

    /**
     * If nothing is left after the reload, the screen closes; otherwise the bar is recounted
     * against the reloaded entries.
     */
    private fun refreshEmptyState() {
        loadPhoneList()
        if (phoneList.isEmpty()) {
            deleteContainer?.visibility = View.GONE
            finish()
        } else {
            updateDeleteBar(true)
        }
    }

    companion object Launcher {
        private const val KEY_PHONE_NUMBER = "exported_phone_number"

        /**
         * A null context makes this a no-op; title goes into the extra that readExtras reads back.
         */
        fun start(context: Context?, title: String) {
            context ?: return
            val intent = Intent(context, ExportedPhoneNumberActivity::class.java)
                .putExtra(KEY_PHONE_NUMBER, title)
            context?.startActivity(intent)
        }
    }
}
