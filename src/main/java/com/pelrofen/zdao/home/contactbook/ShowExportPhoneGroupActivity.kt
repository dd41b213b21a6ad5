/*
 * Lists the exported phone groups and opens a group's numbers when one is tapped. initViews wires
 * up the toolbar, the gray divider, and the RecyclerView with its adapter and
 * PhoneGroupClickListener. onResume then logs a page view and reloads the groups on every return
 * to the screen. Loading runs on ThreadPoolUtils and hands the result to MainThreadExecutor, which
 * sets the divider, the adapter data and the empty view. phoneGroup must be set by initViews
 * before a load finishes, since the main-thread block uses it.
 */
package com.pelrofen.zdao.home.contactbook

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.home.contactbook.contactadapter.ShowExportPhoneGroupAdapter
import com.pelrofen.zdao.search.batchwechat.WebContactHelper
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.MainThreadExecutor
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.util.ThreadPoolUtils

class ShowExportPhoneGroupActivity : BaseActivity() {
    /**
     * Declared lateinit, so reading it before initRecyclerView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var phoneGroup: ShowExportPhoneGroupAdapter

    /**
     * Shown only while at least one group exists.
     */
    private var grayLine: View? = null

    companion object {
        fun start(context: Context?) {
            context?.let {
                val intent = Intent(it, ShowExportPhoneGroupActivity::class.java)
                it.startActivity(intent)
            }
        }
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.phone_group)!!
        phoneGroup = ShowExportPhoneGroupAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = phoneGroup
        // The listener reads items back from this same adapter to find the tapped group's id.
        phoneGroup.onItemClickListener = PhoneGroupClickListener(phoneGroup, this)
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_center)!!.setText(R.string.export_phone_group)
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    // Loads the groups in the background, then updates the list on the main thread
    private fun loadPhoneGroups() {
        val runnable = Runnable {
            val phoneGroups =
                WebContactHelper.getWebContactGroupListWithLimit()
            // Views and adapter data may only change on the main thread, so the UI update is
            // posted there.
            MainThreadExecutor.getInstance().execute {
                if (phoneGroups.isNotEmpty()) {
                    grayLine?.visibility = View.VISIBLE
                } else {
                    grayLine?.visibility = View.GONE
                }
                phoneGroup.setNewData(phoneGroups)
                showEmptyView()
            }
        }

        ThreadPoolUtils.execute(runnable)
    }

    /**
     * Builds a fresh empty view on each load; the adapter displays it only when it holds no
     * groups.
     */
    private fun showEmptyView() {
        // A null parent inflates the layout without attaching it, leaving the adapter to place it.
        val emptyDataView =
            LayoutInflater.from(this).inflate(R.layout.empty_view_for_phone_group, null)
        emptyDataView.findViewById<TextView>(R.id.tv_no_data)!!
            .apply { text = CommonUtils.getString(R.string.no_export_history) }
        emptyDataView.findViewById<TextView>(R.id.tv_desc)!!
            .apply { text = CommonUtils.getString(R.string.export_desc) }
        emptyDataView.findViewById<ImageView>(R.id.image_empty)!!
            .apply {
                setImageDrawable(
                    CommonUtils.getDrawable(
                        R.drawable.img_none_note
                    )
                )
            }
        phoneGroup.emptyView = emptyDataView
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_export_phone_group
    }

    override fun initViews() {
        grayLine = findViewById(R.id.gray_line)
        initToolbar()
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("导出电话管理")
        loadPhoneGroups()
    }
}
