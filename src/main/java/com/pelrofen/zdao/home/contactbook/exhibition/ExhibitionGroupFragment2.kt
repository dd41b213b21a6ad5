/*
 * Shows the recommended exhibition groups in a pull-to-refresh list and sends a tap to either the
 * group view or the join screen. All loading goes through the loadData property, whose getter
 * starts a new request each time it is read. Every response path clears the loading indicator and
 * the refresh spinner. The first load runs once, from onResume or setUserVisibleHint, whichever
 * finds the fragment resumed and visible first. After that, reloads come from pull-to-refresh or a
 * GroupJoinedEvent, received between onSetUp and onTearDown.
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
import com.pelrofen.zdao.home.contactbook.model.ContactGroupListEntity
import com.pelrofen.zdao.home.contactbook.model.ExhibitionGroupEntity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExhibitionGroupFragment2 : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    private var groupAdapter: ExhibitionGroupAdapter? = null
    private var emptyView: View? = null
    private var refreshLayout: SwipeRefreshLayout? = null

    // Set once the first load has been triggered, so it only happens once
    private var hasRequestedData: Boolean = false;

    /**
     * A getter with side effects rather than a function: each bare read of loadData sends
     * getRecommendGroupList again, and no result is cached.
     */
    private val loadData: Unit
        get() {
            YemaiApiClient.getInstance()
                .getRecommendGroupList(object : DefaultCallback<ContactGroupListEntity>() {
                    // Error, success and failure all stop both indicators, so no spinner stays on
                    // whatever the outcome.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        hideLoading()
                        refreshLayout?.isRefreshing = false
                    }

                    override fun onSuccess(entity: BaseEntity<ContactGroupListEntity>?) {
                        super.onSuccess(entity)
                        hideLoading()
                        // A null body or null items leaves the current list on screen instead of
                        // clearing it.
                        entity?.data?.items?.let {
                            groupAdapter?.setNewData(it)
                        }
                        refreshLayout?.isRefreshing = false
                    }

                    override fun onFailure(
                        context: Context?,
                        errorCode: Int,
                        data: ErrorData<ContactGroupListEntity>?
                    ) {
                        super.onFailure(context, errorCode, data)
                        hideLoading()
                        refreshLayout?.isRefreshing = false
                    }
                })
        }

    override fun getLayoutId(): Int = R.layout.fragment_refresh_recycler_view

    override fun initData(bundle: Bundle) {}

    override fun initView(view: View?) {
        recyclerView = view?.findViewById(R.id.recycler_view)
        refreshLayout = view?.findViewById(R.id.refresh_layout)

        // Inflated without a parent; the adapter shows it whenever its data list is empty.
        emptyView =
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_exhibtion_group_empty_view, null, false)
        emptyView?.findViewById<TextView>(R.id.tv_description)?.text = "暂无推荐的群"
        groupAdapter = ExhibitionGroupAdapter(R.layout.item_exhibition_group, arrayListOf()).apply {
            setEmptyView(this@ExhibitionGroupFragment2.emptyView)
        }
        recyclerView?.addItemDecoration(
            SpaceItemDecoration(
                CommonUtils.dp2px(15f),
                CommonUtils.dp2px(15f),
                CommonUtils.getColor(R.color.color_E9E9E9)
            )
        )
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = groupAdapter

        groupAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                LogAgent.action("展会通讯录", "展会通讯录_群")
                // The position indexes the adapter's current data, which is the last successful
                // items list.
                val groupEntity = adapter?.data?.get(position) as ExhibitionGroupEntity
                // Only a value of 1 counts as joined and opens the group; any other value opens
                // the join screen for that groupId.
                if (groupEntity.isJoined == 1) {
                    context?.let {
                        ShowGroupActivity.start(
                            it,
                            groupEntity.groupId,
                            groupEntity.name,
                            groupEntity.count
                        )
                    }
                } else {
                    context?.let { context ->
                        AddGroupActivity.start(context, groupEntity.groupId)
                    }
                }
            }
        // Every load-more request is closed at once, so the list never grows past the single page
        // loadData returns.
        groupAdapter?.setOnLoadMoreListener({
            groupAdapter?.loadMoreComplete()
            groupAdapter?.loadMoreEnd()
        }, recyclerView)

        // A refresh skips showLoading because the swipe spinner already shows progress, and each
        // callback turns it off.
        refreshLayout?.setOnRefreshListener { loadData }
    }

    override fun initListener(view: View?) {
    }

    override fun onSetUp() {
        super.onSetUp()
        // Registration here is matched by the unregister in onTearDown, so events are only
        // received between the two.
        EventBus.getDefault().register(this)
    }

    override fun onTearDown() {
        super.onTearDown()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMyExhibitionGroupChangeEvent(event: GroupJoinedEvent) {
        // Reloading after a join refreshes each group's isJoined value, which decides where a tap
        // leads.
        loadData
    }

    override fun onResume() {
        super.onResume()

        // The shared flag makes sure only one of this path and setUserVisibleHint does the first
        // load.
        if (!hasRequestedData) {
            hasRequestedData = true;
            showLoading()
            loadData
        }
    }
    
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser) {
            // Covers the case where the fragment becomes visible after it is already resumed;
            // otherwise onResume does the first load.
            if (isResumed && !hasRequestedData) {
                hasRequestedData = true;
                showLoading()
                loadData
            }
        }
    }

}
