/*
 * Shows a paged list of friend applications grouped under two time headers. Each onResume reloads
 * the first page through requestApplyList, and the adapter's load-more listener requests later
 * pages using lastTime as the cursor. bindApplyList appends results to applyList and records in
 * sectionMap the adapter position where each header starts, which SectionDecoration then draws. A
 * refresh clears the rows and headers, while load-more keeps them. Tapping a row opens
 * PersonDetailActivity for that item's cpId.
 */
package com.pelrofen.zdao.friendapply

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseFragment
import com.pelrofen.zdao.home.friend.adapter.ApplyInfoListAdapter
import com.pelrofen.zdao.home.friend.apply.FriendApplyInfo
import com.pelrofen.zdao.home.friend.apply.FriendsApplyListData
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.decoration.SectionDecoration
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration
import com.pelrofen.zdao.view.LoadMoreView2

class ApplySendFragment : BaseFragment() {
    private lateinit var applyAdapter: ApplyInfoListAdapter
    private var timeLabel: String? = null
    /**
     * Maps the adapter position of the first item in each time group to its header text.
     * LinkedHashMap keeps insertion order, and this same instance is handed to the decoration.
     */
    private val sectionMap = LinkedHashMap<Int, String>()
    private var recyclerView: RecyclerView? = null
    private var decoration: SectionDecoration? = null
    private val applyList = ArrayList<FriendApplyInfo?>()
    private val PAGE_SIZE = 50
    /**
     * Paging cursor: the applyTime of the last item received, or null to request the first page.
     */
    private var lastTime: Long? = null

    override fun initData(bundle: Bundle) {}

    override fun initView(view: View?) {
        recyclerView = view?.findViewById(R.id.rv_add_friends)
        // Created before initRecyclerView so that initRecyclerView can add it to the list.
        decoration = SectionDecoration(context, sectionMap, false)
            .also { it.setPaddingOffset(CommonUtils.dp2px(2f)) }
        initRecyclerView()
    }

    override fun initListener(view: View?) {}

    private fun initRecyclerView() {
        applyAdapter = ApplyInfoListAdapter()

        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = applyAdapter
            decoration?.let { decoration ->
                it.addItemDecoration(decoration)
            }
            it.addItemDecoration(SpaceItemDecoration(CommonUtils.dp2px(67f), CommonUtils.dp2px(15f), CommonUtils.getColor(R.color.color_E9E9E9)))
        }

        applyAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as? FriendApplyInfo?
                PersonDetailActivity.start(context, item?.cpId)
            }
        applyAdapter.setLoadMoreView(LoadMoreView2())
        // Load-more passes true so the cursor and the rows already shown are kept.
        applyAdapter.setOnLoadMoreListener({
            requestApplyList(true)
        }, recyclerView)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_apply_send
    }

    override fun onResume() {
        super.onResume()
        // Every resume starts again from the first page.
        requestApplyList(false)
    }

    private fun requestApplyList(isLoadMore: Boolean) {
        if (!isLoadMore) {
            // Resetting the cursor makes the request start from the newest page.
            lastTime = null
        }
        UserApiClient.getInstance()
            .loadFriendCardsByTime(lastTime, PAGE_SIZE, object : DefaultCallback<FriendsApplyListData>() {
                override fun onSuccess(entity: BaseEntity<FriendsApplyListData?>?) {
                    super.onSuccess(entity)
                    entity?.data?.let { data: FriendsApplyListData -> bindApplyList(data, isLoadMore) }
                }

                override fun onFailure(context: Context?, code: Int, data: ErrorData<FriendsApplyListData?>?) {
                    super.onFailure(context, code, data)
                    // Ending load-more on failure or error stops the footer from waiting for this
                    // page.
                    applyAdapter.loadMoreEnd()
                }

                override fun onError(error: Throwable?) {
                    super.onError(error)
                    applyAdapter.loadMoreEnd()
                }
            })
    }

    private fun bindApplyList(
        result: FriendsApplyListData,
        isLoadMore: Boolean
    ) {
        if (!isLoadMore) {
            sectionMap.clear()
            applyList.clear()
        }
        // Label of the previous item in this page. It starts as null, so the first item of every
        // page adds a header entry at its position.
        var tmpTimeLabel: String? = null
        for (applyInfo in result.applyList.orEmpty()) {
            lastTime = applyInfo.applyTime
            // 72 * 3600 * 1000 = 259,200,000 ms, so items 72 hours old or more get 三天前 and newer
            // ones get 近三天. For example, ages of 1 h, 5 h and 80 h give sectionMap {0: 近三天, 2:
            // 三天前}.
            timeLabel = if (System.currentTimeMillis() - applyInfo.applyTime >= 72 * 3600 * 1000) {
                "三天前"
            } else {
                "近三天"
            }
            if (timeLabel != tmpTimeLabel) {
                sectionMap[applyList.size] = timeLabel.toString()
                tmpTimeLabel = timeLabel
            }
            applyList.add(applyInfo)
            applyAdapter.setNewData(applyList)
            decoration?.setHeaderTitles(sectionMap)
        }
        if (result.applyList.orEmpty().size <= PAGE_SIZE) {
            applyAdapter.loadMoreEnd()
        }
        applyAdapter.notifyDataSetChanged()
    }
}
