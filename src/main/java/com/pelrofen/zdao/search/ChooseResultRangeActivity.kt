/*
 * Screen that lets the user pick which slice of search results to jump to. start() passes
 * pageSize, maxRange, searchType and page as intent extras. initView() reads them back (each
 * defaulting to 0) and sets up a three-column grid. initData() depends on those fields, so it must
 * run after initView(). It builds one labelled range per page. Tapping a range, or pressing
 * toolbar navigation with the current page, posts a SearchResultRangeChangeEvent with searchType
 * on the default EventBus and closes the screen.
 */
package com.pelrofen.zdao.search

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.eventbus.SearchResultRangeChangeEvent
import com.pelrofen.zdao.search.adapter.ResultRangeAdapter
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.decoration.GridSpaceDecoration
import org.greenrobot.eventbus.EventBus

class ChooseResultRangeActivity : BaseActivity() {
    companion object {

        /**
         * A null context silently does nothing. The extra keys must match the ones read in
         * initView.
         */
        fun start(context: Context?, pageSize: Int, maxRange: Int, searchType: Int, page: Int) {
            context?.let {
                val intent = Intent(context, ChooseResultRangeActivity::class.java)
                intent.putExtra("pageSize", pageSize)
                intent.putExtra("maxRange", maxRange)
                intent.putExtra("searchType", searchType)
                intent.putExtra("page", page)
                context.startActivity(intent)
            }
        }
    }

    private var recyclerView: RecyclerView? = null
    var page: Int = 0
        private set

    private var pageSize: Int = 0

    private var maxRange: Int = 0

    var searchType: Int = 0
        private set

    private var adapter = ResultRangeAdapter()

    private val rangeItems: MutableList<ResultRangeAdapter.ItemRange> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_result_range
    }

    override fun initData() {
        adapter.updateSelectedPage(page)

        // A zero or negative pageSize leaves the list empty and avoids dividing by zero below.
        if (pageSize <= 0) {
            return
        }

        // Rounds up. With maxRange 45 and pageSize 20 this gives 45/20 = 2 plus 1 for the
        // remainder 5, so 3 pages labelled 前20, 21-40 and 41-60; the last label goes past
        // maxRange.
        val pageCount = if (maxRange % pageSize == 0) {
            maxRange / pageSize
        } else {
            maxRange / pageSize + 1
        }
        // Items are added in index order, so a clicked adapter position equals the page index i
        // carried by ItemRange.
        for (i in 0 until pageCount) {
            if (i == 0) {
                rangeItems.add(ResultRangeAdapter.ItemRange(i, "前$pageSize"))
            } else {
                rangeItems.add(
                    ResultRangeAdapter.ItemRange(
                        i,
                        "${pageSize * i + 1}-${pageSize * i + pageSize}"
                    )
                )
            }
        }
        adapter.setNewData(rangeItems)
    }

    override fun initView() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        page = intent.getIntExtra("page", 0)
        pageSize = intent.getIntExtra("pageSize", 0)
        maxRange = intent.getIntExtra("maxRange", 0)
        searchType = intent.getIntExtra("searchType", 0)

        recyclerView = findViewById(R.id.recycler_view)
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                EventBus.getDefault()
                    .post(SearchResultRangeChangeEvent(position, searchType))
                finish()
            }
        recyclerView?.layoutManager =
            GridLayoutManager(this@ChooseResultRangeActivity, 3)
        val builder = GridSpaceDecoration.Builder(this@ChooseResultRangeActivity)
        builder.setHorizontalSpacing(20f)
        builder.setVerticalSpacing(20f)
        val gridSpacingItemDecoration = builder.build()
        recyclerView?.addItemDecoration(gridSpacingItemDecoration)
        recyclerView?.adapter = adapter

        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        val titleTextView = toolbar.findViewById<View>(R.id.tv_toolbar_center) as TextView
        titleTextView.text = "搜索结果区间"

        toolbar.setNavigationOnClickListener {
            // Navigation back re-posts the page the screen was opened with, so listeners still get
            // an event when nothing is chosen.
            EventBus.getDefault().post(SearchResultRangeChangeEvent(page, searchType))
            finish()
        }
    }
}
