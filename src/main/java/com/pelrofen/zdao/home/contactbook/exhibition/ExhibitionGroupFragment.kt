/*
 * Shows the groups the user has joined in a pull-to-refresh list that loads page by page using a
 * cursor. The first load runs once, either from onResume or from setUserVisibleHint, whichever
 * finds the fragment both resumed and visible first. Pull-to-refresh and any GroupJoinedEvent
 * reload from the first page. Scrolling to the end fetches the next page using groupCursor, which
 * is taken from each response's lastTime. Every response path clears the loading and refresh
 * indicators, and a tap opens either the group view or the join screen.
 */
package com.pelrofen.zdao.home.contactbook.exhibition

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseFragment
import com.pelrofen.zdao.eventbus.GroupJoinedEvent
import com.pelrofen.zdao.home.contactbook.AddGroupActivity
import com.pelrofen.zdao.home.contactbook.contactadapter.ExhibitionGroupAdapter
import com.pelrofen.zdao.home.contactbook.model.ContactGroupSyncEntity
import com.pelrofen.zdao.home.contactbook.model.ExhibitionGroupEntity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExhibitionGroupFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    private var groupAdapter: ExhibitionGroupAdapter? = null
    /**
     * Set before the first request, so a later onResume or visibility change does not start a
     * second initial load.
     */
    private var hasLoaded = false
    private var refreshLayout: SwipeRefreshLayout? = null
    private var emptyView: View? = null
    /**
     * A null value requests the first page. It is reset to null by every non-load-more call and
     * replaced with lastTime after each page that carries a group list.
     */
    private var groupCursor: Long? = null
    private var pageSize = 10

    override fun getLayoutId(): Int {
        return R.layout.fragment_refresh_recycler_view
    }


    override fun parseArguments(bundle: Bundle) {

    }

    override fun onPageViewCreated(view: View?) {
    }

    override fun initView(view: View?) {
        recyclerView = view?.findViewById(R.id.recycler_view)
        refreshLayout = view?.findViewById(R.id.refresh_layout)
        // Inflated without a parent because the adapter attaches it and shows it whenever the list
        // is empty.
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_exhibtion_group_empty_view, null, false)
        emptyView?.findViewById<TextView>(R.id.tv_description)?.text = "暂无加入的群"
        groupAdapter = ExhibitionGroupAdapter(R.layout.item_exhibition_group, ArrayList())
        groupAdapter?.emptyView = emptyView
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = groupAdapter
        recyclerView?.addItemDecoration(SpaceItemDecoration(CommonUtils.dpToPx(15f),
                CommonUtils.dpToPx(15f), CommonUtils.getColor(R.color.color_E9E9E9)))
        groupAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                LogAgent.action("展会通讯录", "展会通讯录_群");
                // The cast assumes every adapter item is an ExhibitionGroupEntity, which holds
                // because only group lists are ever passed to this adapter.
                val item = adapter?.data?.get(position) as ExhibitionGroupEntity
                // A value of 1 opens the group with its id, name and count, and any other value
                // opens the join screen. Groups loaded here are all forced to 1, so they take the
                // first branch.
                if (item.isJoined == 1) {
                    context?.let {
                        ShowGroupActivity.start(it, item.groupId, item.name, item.count)
                    }
                } else {
                    context?.let {
                        AddGroupActivity.start(it, item.groupId)
                    }
                }
            }
        })
        // Pull-to-refresh restarts from the first page because loadGroups(false) clears the
        // cursor.
        refreshLayout?.setOnRefreshListener {
            loadGroups(false)
        }
        // The RecyclerView is passed so the adapter can detect when scrolling reaches the end and
        // call back for the next page.
        groupAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadGroups(true)
            }

        }, recyclerView)
    }

    /**
     * Paired with unregisterEventBus, so this fragment only receives GroupJoinedEvent while
     * registered.
     */
    override fun registerEventBus() {
        super.registerEventBus()
        EventBus.getDefault().register(this)
    }

    override fun unregisterEventBus() {
        super.unregisterEventBus()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the reload ends up updating views; any join reloads the
     * list from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMyExhibitionGroupChangeEvent(event: GroupJoinedEvent) {
        loadGroups(false)
    }

    override fun onResume() {
        super.onResume()
        if (!hasLoaded) {
            hasLoaded = true
            showLoading()
            loadGroups(false)
        }
    }

    /**
     * With loadMore false, the list is replaced from the first page. With true, the next page is
     * appended after the stored cursor.
     */
    private fun loadGroups(loadMore: Boolean) {
        if (!loadMore)
            groupCursor = null
        YemaiApiClient.getInstance().getMyGroupList(pageSize, groupCursor, object : DefaultCallback<ContactGroupSyncEntity?>() {
            // On error, paging is ended with loadMoreEnd, so scrolling stops requesting until a
            // refresh or event reloads.
            override fun onError(ex: Throwable?) {
                super.onError(ex)
                hideLoading()
                refreshLayout?.isRefreshing = false
                groupAdapter?.loadMoreEnd()
            }

            override fun onSuccess(response: BaseEntity<ContactGroupSyncEntity?>?) {
                super.onSuccess(response)
                hideLoading()
                val data = response?.data
                if (data != null) {
                    data.groupList?.let { groupList ->
                        // mark every returned group as joined
                        groupList.forEach {
                            it.isJoined = 1;
                        }
                        // A refresh replaces the data. A load-more appends it and ends paging on
                        // an empty page, for example when a request for 10 returns 0 groups.
                        if (!loadMore)
                            groupAdapter?.setNewData(groupList)
                        else {
                            groupAdapter?.addData(groupList)
                            if (groupList.size == 0)
                                groupAdapter?.loadMoreEnd()
                            else
                                groupAdapter?.loadMoreComplete()
                        }
                        // The cursor advances only when a group list came back, so a null list
                        // leaves it unchanged.
                        groupCursor = data.lastTime
                    } ?: run {
                        groupAdapter?.loadMoreEnd()
                    }
                } else
                    groupAdapter?.loadMoreEnd()
                // Runs on every success path, including a null data or list, so the refresh
                // spinner never stays visible.
                refreshLayout?.isRefreshing = false
            }

            // A server-side failure is handled the same way as a thrown error.
            override fun onFailure(context: Context?, errorCode: Int, data: ErrorData<ContactGroupSyncEntity?>?) {
                super.onFailure(context, errorCode, data)
                hideLoading()
                refreshLayout?.isRefreshing = false
                groupAdapter?.loadMoreEnd()
            }
        })
    }

    /**
     * Covers a fragment that is already resumed but only later becomes visible, for example as a
     * pager page, since onResume alone would not start the load then.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed && !hasLoaded) {
            hasLoaded = true
            showLoading()
            loadGroups(false)
        }
    }

}
