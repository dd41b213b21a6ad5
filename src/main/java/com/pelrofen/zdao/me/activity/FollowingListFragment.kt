/*
 * Shows one paged list of followed entries, either people or companies depending on the integer
 * "type" argument (1 or 2) stored by newInstance and read back in initArguments. The initial load,
 * pull-to-refresh and the adapter's load-more hook all call fetchPeople or fetchCompanies. These
 * request a page starting at the number of rows already held and pass the result to bindPeople or
 * bindCompanies, which replace or append the adapter's data. The adapter, the refresh layout and
 * type are shared by all these callbacks. A main-thread EventBus subscription updates or removes
 * the matching row when a NoteUpdateEvent arrives, and a granted contacts permission triggers a
 * full redraw.
 */
package com.pelrofen.zdao.me.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.TextCountData
import com.pelrofen.zdao.base.BaseFragment
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity
import com.pelrofen.zdao.eventbus.NoteUpdateEvent
import com.pelrofen.zdao.me.digital.adapter.FollowingAdapter
import com.pelrofen.zdao.me.digital.adapter.FollowingAdapter.FollowingItem
import com.pelrofen.zdao.me.digital.entities.FilterFollowingCompanyEntity
import com.pelrofen.zdao.me.digital.entities.FilterFollowingCompanyEntity.FilterFollowingCompany
import com.pelrofen.zdao.me.digital.entities.FilterFollowingPeopleEntity
import com.pelrofen.zdao.me.digital.entities.FilterFollowingPeopleEntity.FilterFollowingPeople
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.view.SimpleRefreshLayout
import com.pelrofen.zdao.view.SimpleRefreshLayout.RefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Any value of type other than 1 or 2 makes every load, refresh, click and empty-view branch do
 * nothing, so the list stays empty.
 */
class FollowingListFragment : BaseFragment() {
    /**
     * Set only in initViews and null when no view was passed, so every later use checks for null
     * first.
     */
    private var recyclerView: RecyclerView? = null
    private var adapter: FollowingAdapter? = null
    private var refreshLayout: SimpleRefreshLayout? = null

    // 1: people, 2: companies
    private var type: Int = 0

    /**
     * Loads one page of followed people; loadMore false restarts from the top (refresh or first
     * load), true appends after the rows already shown.
     */
    private fun fetchPeople(loadMore: Boolean) {
        var start = 0
        // The paging offset is the number of rows the adapter already holds, e.g. 20 shown rows
        // request start 20; a fresh load always asks for start 0.
        if (loadMore && adapter != null && adapter!!.data != null) {
            start = adapter!!.data.size
        }
        UserApiClient.getInstance().loadFollowingPeople(
            start, object : DefaultCallback<FilterFollowingPeopleEntity>() {
                // A failure resets the refresh indicator, marks a pending load-more as failed so
                // the footer can offer a retry, and shows the network error toast only while the
                // host activity is still usable.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    if (refreshLayout != null) {
                        refreshLayout!!.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE)
                    }
                    if (loadMore && adapter != null) {
                        adapter!!.loadMoreFail()
                    }
                    if (activity != null && CommonUtils.isContextValid(activity)) {
                        CommonUtils.showToast(R.string.net_work_err)
                    }
                }

                // entity or its data may be null; bindPeople treats that the same as an empty
                // page.
                override fun onSuccess(entity: BaseEntity<FilterFollowingPeopleEntity>?) {
                    super.onSuccess(entity)
                    bindPeople(entity?.data, loadMore)
                    if (refreshLayout != null) {
                        refreshLayout!!.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS)
                    }
                }
            })
    }

    /**
     * Same paging flow as fetchPeople, but for companies, with bindCompanies as the sink.
     */
    private fun fetchCompanies(loadMore: Boolean) {
        var start = 0
        if (loadMore && adapter != null && adapter!!.data != null) {
            start = adapter!!.data.size
        }
        UserApiClient.getInstance().loadFollowingCompanies(
            start, object : DefaultCallback<FilterFollowingCompanyEntity>() {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    if (refreshLayout != null) {
                        refreshLayout!!.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE)
                    }
                    if (loadMore && adapter != null) {
                        adapter!!.loadMoreFail()
                    }
                    if (activity != null && CommonUtils.isContextValid(activity)) {
                        CommonUtils.showToast(R.string.net_work_err)
                    }
                }

                // The refresh indicator is finished after binding, so the new rows are already in
                // place when it closes.
                override fun onSuccess(entity: BaseEntity<FilterFollowingCompanyEntity>?) {
                    bindCompanies(entity?.data, loadMore)
                    if (refreshLayout != null) {
                        refreshLayout!!.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS)
                    }
                }
            })
    }

    /**
     * Builds a fresh empty-state view on each call and picks the image and tip for the current
     * type; it returns early if the context is no longer valid.
     */
    private fun showEmptyView() {
        if (!CommonUtils.isContextValid(context)) {
            return
        }
        // Inflated with a null parent because the adapter takes the view and attaches it itself.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null)
        if (adapter != null) {
            adapter!!.emptyView = emptyView
        }
        val imageEmpty = emptyView.findViewById<ImageView>(R.id.image)!!
        val tvTip = emptyView.findViewById<TextView>(R.id.tv_tip)!!
        if (type == 1) {
            imageEmpty.setImageResource(R.drawable.img_none_friends)
            tvTip.text = "暂无备注的人"
        } else if (type == 2) {
            imageEmpty.setImageResource(R.drawable.img_none_co)
            tvTip.text = "暂无备注的公司"
        }
    }

    /**
     * Turns one page of companies into adapter rows; loadMore decides whether the rows are
     * appended or replace the list.
     */
    private fun bindCompanies(
        entity: FilterFollowingCompanyEntity?,
        loadMore: Boolean
    ) {
        // An empty or missing page ends paging with loadMoreEnd; on a fresh load it also clears
        // the old rows, while on a load-more the rows already shown are kept.
        if (entity == null || CommonUtils.isEmpty(entity.list)) {
            showEmptyView()
            if (adapter != null) {
                adapter!!.loadMoreEnd()
            }
            if (!loadMore) {
                if (adapter != null) {
                    adapter!!.setNewData(null)
                }
            }
            return
        }
        // Completing the load-more state before adding rows lets the footer accept the next
        // scroll-triggered request.
        if (adapter != null) {
            adapter!!.loadMoreComplete()
        }
        val followingItems: MutableList<FollowingItem> = ArrayList<FollowingItem>()
        // Companies without a companyId are skipped, because clicks and note updates find rows by
        // that id.
        for (company in entity.list) {
            if (company != null && !TextUtils.isEmpty(company.companyId)) {
                followingItems.add(FollowingItem(2, company))
            }
        }
        // Appending keeps the current scroll position; a fresh load replaces everything, then
        // turns paging off if the first page does not fill the screen, so a short list does not
        // fire load-more at once.
        if (loadMore) {
            if (adapter != null) {
                adapter!!.addData(followingItems)
            }
        } else {
            if (adapter != null) {
                adapter!!.setNewData(followingItems)
            }
            if (adapter != null) {
                adapter!!.disableLoadMoreIfNotFullPage()
            }
        }
    }

    /**
     * Mirror of bindCompanies for people, with cpId as the row key and row kind 1.
     */
    private fun bindPeople(entity: FilterFollowingPeopleEntity?, loadMore: Boolean) {
        if (entity == null || CommonUtils.isEmpty(entity.list)) {
            showEmptyView()
            if (adapter != null) {
                adapter!!.loadMoreEnd()
            }
            if (!loadMore) {
                if (adapter != null) {
                    adapter!!.setNewData(null)
                }
            }
            return
        }
        if (adapter != null) {
            adapter!!.loadMoreComplete()
        }
        val followingItems: MutableList<FollowingItem> = ArrayList<FollowingItem>()
        for (people in entity.list) {
            // People without a cpId are dropped for the same reason as companies without an id.
            if (people != null && !TextUtils.isEmpty(people.cpId)) {
                followingItems.add(FollowingItem(1, people))
            }
        }
        if (loadMore) {
            if (adapter != null) {
                adapter!!.addData(followingItems)
            }
        } else {
            if (adapter != null) {
                adapter!!.setNewData(followingItems)
            }
            if (adapter != null) {
                adapter!!.disableLoadMoreIfNotFullPage()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_simple_list
    }

    /**
     * Must run before initViews, because initViews passes type into the adapter.
     */
    override fun initArguments(bundle: Bundle) {
        type = bundle.getInt("type")
    }

    /**
     * A first load is always fresh (loadMore false), so it starts at offset 0 and replaces any
     * rows.
     */
    override fun loadInitialData(view: View) {
        if (type == 1) {
            fetchPeople(false)
        } else if (type == 2) {
            fetchCompanies(false)
        }
    }

    /**
     * Looks up the list and the refresh layout from the inflated view, creates the adapter and
     * connects the load-more, item-click and pull-to-refresh handlers.
     */
    override fun initViews(view: View?) {
        recyclerView =
            if (view != null) view.findViewById<View>(R.id.recycler_view) as RecyclerView else null
        if (recyclerView != null) {
            recyclerView!!.layoutManager = LinearLayoutManager(context)
        }
        // The adapter starts with no data; rows arrive only through the bind methods.
        adapter = FollowingAdapter(null, type)
        adapter!!.setFragment(this)
        if (recyclerView != null) {
            recyclerView!!.adapter = adapter
        }
        if (adapter != null) {
            // The load-more listener is tied to recyclerView, so paging starts when scrolling
            // reaches the footer and calls the same fetch with loadMore true.
            adapter!!.setOnLoadMoreListener(object : RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    if (type == 1) {
                        fetchPeople(true)
                    } else if (type == 2) {
                        fetchCompanies(true)
                    }
                }
            }, recyclerView)
        }
        if (adapter != null) {
            adapter!!.onItemClickListener = object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    // The row kind is chosen by the fragment's type, not by the row's data, so
                    // with type 1 every row is opened as a person and with type 2 as a company.
                    val followingItem = adapter.getItem(position) as FollowingItem?
                    if (type == 1) {
                        val people = followingItem?.data as FilterFollowingPeople
                        PersonDetailActivity.start(activity, people.cpId, 0)
                    } else if (type == 2) {
                        val company = followingItem?.data as FilterFollowingCompany
                        CompanyDetailActivity.start(activity, company.companyId)
                    }
                }
            }
        }
        refreshLayout =
            if (view != null) view.findViewById<View>(R.id.swipe_refresh) as SimpleRefreshLayout else null
        if (refreshLayout != null) {
            // A pull restarts from offset 0 and replaces the list; onPull and onRefreshStop are
            // left empty.
            refreshLayout!!.setOnRefreshListener(object : RefreshListener {
                override fun onRefresh(refreshLayout: View) {
                    if (type == 1) {
                        fetchPeople(false)
                    } else if (type == 2) {
                        fetchCompanies(false)
                    }
                }

                override fun onPull(baseLayout: View, progress: Float) {}
                override fun onRefreshStop(baseLayout: View) {}
            })
        }
        if (adapter != null) {
            adapter!!.setPageId("my_notes")
        }
    }

    /**
     * Unregisters in onDestroy rather than when the view is destroyed, so events are still
     * received while only the view is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the adapter can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteUpdate(event: NoteUpdateEvent) {
        // Only note events of type 1 or 2 are handled; others are ignored.
        if (event.type == 1 || event.type == 2) {
            if (adapter == null) return
            val followingItems: List<FollowingItem> = adapter!!.data
            // 更新下列表
            var i = 0
            val size = followingItems.size
            var pos = -1
            // A linear scan that stops at the first row whose cpId or companyId equals
            // event.targetId; rows whose data is neither kind have a null id.
            while (i < size) {
                val followingItem = followingItems[i]
                var people: FilterFollowingPeople? = null
                var company: FilterFollowingCompany? = null
                var serverId: String? = null
                val data = followingItem.data
                if (data is FilterFollowingPeople) {
                    people = data
                    serverId = data.cpId
                } else if (data is FilterFollowingCompany) {
                    company = data
                    serverId = data.companyId
                }
                if (CommonUtils.isEqual(serverId, event.targetId)) { // serverId一样
                    pos = i
                    // A count of zero or less removes the row; e.g. noteCount 3 instead stores
                    // count 3 and the text title + " " + content on that row's data.
                    if (event.noteCount <= 0) {
                        adapter!!.remove(i)
                    } else {
                        val info = TextCountData()
                        info.setCount(event.noteCount)
                        info.setText(event.title + " " + event.content)
                        if (company != null) {
                            company.setItemNoteInfo(info)
                        } else if (people != null) {
                            people.setItemNoteInfo(info)
                        }
                    }
                    break
                }
                i += 1
            }
            // pos stays -1 when no row matched, so nothing is redrawn.
            if (pos >= 0 && adapter != null) {
                adapter!!.notifyItemChanged(pos)
            }
        }
    }

    /**
     * Passes the result to PermissionUtils; once contacts permission is held, all rows are redrawn
     * after one second.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        if (PermissionUtils.hasContactsPermission()) {
            if (recyclerView != null) {
                recyclerView!!.postDelayed(object : Runnable {
                    override fun run() {
                        if (adapter != null) {
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }, 1000L)
            }
        }
    }

    /**
     * The isRegistered check avoids a second registration when the view is created again while the
     * fragment instance lives on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Redraws all rows each time the page becomes visible while contacts permission is held.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && PermissionUtils.hasContactsPermission()) {
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * Stores type under the "type" key that initArguments reads; pass 1 for people or 2 for
         * companies.
         */
        fun newInstance(type: Int): FollowingListFragment {
            val fragment = FollowingListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
