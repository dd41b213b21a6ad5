/*
 * Lists exhibitions in a paged, pull-to-refresh RecyclerView that the user can narrow by date and
 * industry, and offers a share button. initViews binds the views and starts two asynchronous
 * requests that build the filter popups from server options. It also wires up the adapter and the
 * listeners, and loadInitialData then requests the first batch. The industry, area, keyword and
 * date fields hold the current filter, and every fetch passes them, while page holds how many
 * items are already shown. A filter choice or a refresh resets page to 0 and replaces the list,
 * whereas reaching the end of the list appends to it.
 */
package com.pelrofen.zdao.home.contactbook.exhibition

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.ExhibitionInfoEntity
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.home.contactbook.contactadapter.ExhibitionGroupAdapter2
import com.pelrofen.zdao.home.contactbook.model.ContactTreeNode
import com.pelrofen.zdao.home.contactbook.model.ExhibitionListEntity
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup
import com.pelrofen.zdao.search.filter.IndustryFilterHelper2
import com.pelrofen.zdao.search.filter.SingleSectionFilterDialog
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.ShareUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.util.ThreadPoolUtils
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration
import com.pelrofen.zdao.wxapi.WXEntryActivity

class ExhibitionContactBookActivity2 : BaseActivity() {

    /**
     * Built only after the date options request succeeds; until then it and dateFilterPopup stay
     * null.
     */
    var dateFilter: AreaFilter? = null
    var dateFilterPopup: DoubleSectionFilterPopup<*>? = null
    /**
     * Follows the same lifecycle as dateFilter, but is filled from the industry options request.
     */
    var industryFilter: IndustryFilterHelper2? = null
    var industryFilterPopup: SingleSectionFilterDialog<*>? = null
    var adapter: ExhibitionGroupAdapter2? = null
        private set
    private var emptyView: View? = null
    /**
     * Despite the name, this is an item offset sent to getExhibitorList: fetchExhibitions sets it
     * to the size of a fresh result and adds each appended batch's size, e.g. 10, then 10+7=17.
     */
    var page: Int = 0
    /**
     * Current filter values; each is passed as it is, null included, to every list request.
     */
    var industry: String? = null
    var area: String? = null
    var keyword: String? = null
    var date: String? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var industryLayout: LinearLayout? = null
    private var industryText: TextView? = null
    private var dateText: TextView? = null
    private var dateLayout: LinearLayout? = null
    private var shareLayout: LinearLayout? = null
    private var filterLayout: LinearLayout? = null
    private var toolbarView: View? = null

    /**
     * Only assigns the field and does not pass the view to the adapter; the adapter's empty view
     * is set in initRecyclerView.
     */
    fun setView(view: View?) {
        emptyView = view
    }

    /**
     * Requests the date options and, if the payload casts to a list of ContactTreeNode, builds the
     * date popup from it; any other payload type leaves the popup null, so tapping the date does
     * nothing.
     */
    private fun loadDateFilter() {
        YemaiApiClient.getInstance().getDateOptions(object : DefaultCallback<Any>() {
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                // The date and industry filters share filterLayout, so a failure of either request
                // hides both.
                filterLayout?.visibility = View.GONE
            }

            override fun onSuccess(entity: BaseEntity<Any>?) {
                super.onSuccess(entity)
                entity?.data?.let {
                    val data = it as? List<ContactTreeNode>
                    if (data != null) {
                        dateFilter = AreaFilter(this@ExhibitionContactBookActivity2, dateText, null, true, true)

                        dateFilter?.setData(data, "date")
                        dateFilterPopup = dateFilter?.createFilterDialog(object : AreaFilter.OnAreaSelectedListener {
                            override fun onSelected(area: String?, names: String?) {
                                // The listener's area parameter shadows the field, so the field is
                                // read through the qualified this; the chosen value becomes date
                                // and the list restarts from offset 0.
                                date = area
                                page = 0
                                fetchExhibitions(false, industry, this@ExhibitionContactBookActivity2.area, keyword, date)
                            }
                        })
                    }
                }
            }

            override fun onFailure(context: Context?, errorCode: Int, errorData: ErrorData<Any>?) {
                super.onFailure(context, errorCode, errorData)
                filterLayout?.visibility = View.GONE
            }
        })
    }

    /**
     * Mirrors loadDateFilter for industries, and also cleans up the item text before the helper
     * binds the nodes.
     */
    private fun loadIndustryFilter() {
        YemaiApiClient.getInstance().getIndustryOptions(object : DefaultCallback<Any>() {
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                filterLayout?.visibility = View.GONE
            }

            override fun onSuccess(entity: BaseEntity<Any>?) {
                super.onSuccess(entity)
                entity?.data?.let {
                    val data = it as? List<ContactTreeNode>
                    if (data != null) {
                        // Show the '\u0082' control character in industry names as a space
                        for (item in data) {
                            if (item.text.contains('\u0082')) {
                                item.text = item.text.replace('\u0082', ' ')
                            }
                        }

                        industryFilter = IndustryFilterHelper2(this@ExhibitionContactBookActivity2, industryText, null, true, true)
                        industryFilter?.bindIndustries(data, "industry")
                        industryFilterPopup = industryFilter?.createSelector(object : IndustryFilterHelper2.OnSelectListener {
                            override fun onSelect(value: String?, text: String?) {
                                // Setting page to 0 before the call makes fetchExhibitions request
                                // from the start and replace the list rather than append to it.
                                industry = value
                                page = 0
                                fetchExhibitions(false, this@ExhibitionContactBookActivity2.industry, area, keyword, date)
                            }
                        })
                    }
                }
            }

            override fun onFailure(context: Context?, errorCode: Int, errorData: ErrorData<Any>?) {
                super.onFailure(context, errorCode, errorData)
                filterLayout?.visibility = View.GONE
            }
        })
    }

    private fun setupListeners() {
        // The popups are assigned only in the filter callbacks, so a tap before those callbacks
        // arrive finds null and shows nothing.
        industryLayout?.setOnClickListener {
            this@ExhibitionContactBookActivity2.industryFilterPopup?.showAtBottom(this@ExhibitionContactBookActivity2.industryText?.rootView)
        }
        dateLayout?.setOnClickListener {
            this@ExhibitionContactBookActivity2.dateFilterPopup?.showAtBottom(this@ExhibitionContactBookActivity2.dateText?.rootView)
        }
        // Registers the same load-more request that initRecyclerView also registers.
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            fetchExhibitions(true, industry, area, keyword, date)
        }, recyclerView)
        // Assumes every adapter item is an ExhibitionInfoEntity and opens its detail screen by id.
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val entity = adapter?.data?.get(position) as ExhibitionInfoEntity
            ExhibitionGroupDetailActivity.start(this@ExhibitionContactBookActivity2, entity.id)
        }
        // Pull-to-refresh reloads from offset 0 with the current filters; the fetchExhibitions
        // callbacks clear the spinner.
        refreshLayout?.setOnRefreshListener {
            page = 0
            fetchExhibitions(false, industry, area, keyword, date)
        }
        // A single shared listener instance that holds no reference to the activity.
        shareLayout?.setOnClickListener(ShareClickListener.shareClickListener)
    }

    /**
     * Must run after initViews has found recyclerView, since the adapter, layout manager and
     * decoration are attached to it.
     */
    private fun initRecyclerView() {
        adapter = ExhibitionGroupAdapter2(R.layout.item_exhibition_group_2, ArrayList())
        // The adapter shows this inflated view when its data is empty, e.g. after a filter returns
        // no items.
        emptyView = LayoutInflater.from(this@ExhibitionContactBookActivity2).inflate(R.layout.layout_exhibtion_group_empty_view, null, false)
        emptyView?.apply {
            findViewById<ImageView>(R.id.imgView)?.setImageResource(R.drawable.ic_no_search_result)
            val title = findViewById<TextView>(R.id.tv_description)
            title?.apply {
                text = "暂无搜索结果"
            }
        }
        adapter?.setEmptyView(emptyView)
        recyclerView?.layoutManager = LinearLayoutManager(this@ExhibitionContactBookActivity2)
        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(SpaceItemDecoration(CommonUtil.dp2px(15f), CommonUtil.dp2px(15f), CommonUtil.getColor(R.color.color_E9E9E9)))
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            fetchExhibitions(true, industry, area, keyword, date)
        }, recyclerView)
    }

    /**
     * Requests up to 10 items starting at the current page offset. A load-more with an empty batch
     * calls loadMoreEnd to stop further paging, and a non-empty one appends and advances the
     * offset. A fresh load replaces the list and sets the offset to its size. Errors and failures
     * end load-more and stop the refresh spinner without touching the data.
     */
    private fun fetchExhibitions(isLoadMore: Boolean, industry: String?, area: String?, keyword: String?, date: String?) {
        YemaiApiClient.getInstance().getExhibitorList(industry, area, keyword, date, page, 10, object : DefaultCallback<ExhibitionListEntity>() {
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                adapter?.loadMoreEnd()
                refreshLayout?.isRefreshing = false
            }

            override fun onSuccess(entity: BaseEntity<ExhibitionListEntity>?) {
                super.onSuccess(entity)
                entity?.data?.items?.let {
                    if (isLoadMore) {
                        // An empty batch marks the end of the data; the return skips the spinner
                        // reset below.
                        if (it.size == 0) {
                            adapter?.loadMoreEnd()
                            return
                        }
                        page += it.size
                        adapter?.addData(it)
                        adapter?.loadMoreComplete()

                    } else {
                        // E.g. a refresh that returns 10 items sets page to 10, so the next
                        // load-more asks for items from offset 10.
                        page = it.size
                        adapter?.setNewData(it)
                        adapter?.loadMoreComplete()
                    }
                }
                refreshLayout?.isRefreshing = false
            }

            override fun onFailure(context: Context?, errorCode: Int, errorData: ErrorData<ExhibitionListEntity>?) {
                super.onFailure(context, errorCode, errorData)
                adapter?.loadMoreEnd()
                refreshLayout?.isRefreshing = false
            }
        })
    }

    /**
     * Resets the offset so the first request replaces whatever the adapter holds.
     */
    override fun loadInitialData() {
        LogAgent.pageView("展会通讯录")
        page = 0
        fetchExhibitions(false, industry, area, keyword, date)
    }

    override fun initBundle(bundle: Bundle) {}

    override fun getContentLayoutId(): Int {
        return R.layout.activity_exhibition_contact_book_2
    }

    /**
     * Views are looked up first because every later step reads them; the two filter loads only
     * start requests, and their popups become usable later in the callbacks.
     */
    override fun initViews() {
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)
        industryLayout = findViewById(R.id.industryLayout)
        industryText = findViewById(R.id.tvIndustry)
        dateText = findViewById(R.id.tvDate)
        dateLayout = findViewById(R.id.dateLayout)
        shareLayout = findViewById(R.id.shareBtn)
        filterLayout = findViewById(R.id.filter_layout)
        toolbarView = findViewById(R.id.tool_bar)
        initToolbar()
        loadDateFilter()
        loadIndustryFilter()
        initRecyclerView()
        setupListeners()
    }

    /**
     * Looks up the toolbar inside toolbarView, which was itself found by the same id; back
     * navigation finishes the activity.
     */
    fun initToolbar() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        val toolbar = toolbarView?.findViewById<Toolbar>(R.id.tool_bar)
        toolbar?.setNavigationOnClickListener { finish() }
        val title = toolbarView?.findViewById<TextView>(R.id.tv_toolbar_center)
        title?.text = "展会通讯录"
    }

    /**
     * Kept as a singleton with a nested, non-inner runnable, so neither holds the activity; the
     * runnable reads the application context instead.
     */
    private class ShareClickListener : View.OnClickListener {
        companion object {
            val shareClickListener = ShareClickListener()
        }

        /**
         * Hands the bitmap decode, the compression and the share call to ThreadPoolUtils instead
         * of doing them inside the click.
         */
        override fun onClick(view: View?) {
            ThreadPoolUtils.execute(ShareRunnable.instance)
        }

        private class ShareRunnable : Runnable {
            companion object {
                val instance = ShareRunnable()
            }

            /**
             * Decodes the bundled share image, compresses it through
             * WXEntryActivity.compressBitmap and passes the result to the mini-program share.
             */
            override fun run() {
                val applicationContext = ZDaoApplicationLike.getAppContext()
                val showGroupListShareImage = BitmapFactory.decodeResource(applicationContext.resources, R.drawable.show_group_list_share)
                val bitmap = WXEntryActivity.compressBitmap(showGroupListShareImage, true)
                ShareUtil.shareHomeMiniProgram(bitmap)
            }
        }
    }

    companion object {
        /**
         * A null context returns without starting anything.
         */
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, ExhibitionContactBookActivity2::class.java)
            context.startActivity(intent)
        }
    }
}
