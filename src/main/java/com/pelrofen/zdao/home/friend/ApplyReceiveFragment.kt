/*
 * Shows received friend applications in a paged list split into "近三天" and "三天前" sections by apply
 * time. Each onResume reloads the first page, and scrolling to the end asks for the next page,
 * using the apply time of the last bound entry as the cursor. A delete from the long-press dialog
 * also reloads from the start. Pages flow from fetchApplyList into bindApplyList, which rebuilds
 * the shared section map and item list that the adapter and the section decoration both read.
 */
package com.pelrofen.zdao.home.friend

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseFragment
import com.pelrofen.zdao.home.friend.adapter.ApplyInfoListAdapter
import com.pelrofen.zdao.home.friend.apply.FriendApplyInfo
import com.pelrofen.zdao.home.friend.apply.FriendsApplyListData
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.LoadMoreView2
import com.pelrofen.zdao.view.decoration.SectionDecoration
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration
import com.pelrofen.zdao.view.dialog.AlertDialogHelper

class ApplyReceiveFragment : BaseFragment() {
    private var sectionDecoration: SectionDecoration? = null
    /**
     * Maps the list index where a section starts to its header label; the same map instance is
     * handed to the decoration in initView and again through setHeaderTitles in bindApplyList.
     */
    private val sectionTitles: LinkedHashMap<Int, String> = LinkedHashMap()
    /**
     * Paging cursor: the applyTime of the last entry bound so far, or null so the request carries
     * no cursor.
     */
    private var lastApplyTime: Long? = null
    private var sectionLabel: String? = null
    /**
     * Backing list given to the adapter with setNewData; it is kept across load-more pages and
     * cleared only on a first-page load.
     */
    private val applyInfos: MutableList<FriendApplyInfo> = ArrayList()
    private var recyclerView: RecyclerView? = null
    private lateinit var applyInfoListAdapter: ApplyInfoListAdapter

    override fun getLayoutId(): Int = R.layout.fragment_apply_receive

    override fun initData(bundle: Bundle) {}

    override fun initListener(view: View?) {}

    override fun initView(view: View?) {
        // Created before initRecyclerView runs so it can be attached there.
        sectionDecoration = SectionDecoration(context, sectionTitles, false)
        sectionDecoration?.setPaddingOffset(CommonUtils.dp2px(2f))
        recyclerView = view?.findViewById(R.id.rv_add_friends)
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the first page every time the fragment resumes, including the first time it
        // is shown.
        fetchApplyList(false)
    }

    private fun initRecyclerView() {
        applyInfoListAdapter = ApplyInfoListAdapter()
        recyclerView?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = applyInfoListAdapter
            sectionDecoration?.let { recyclerView.addItemDecoration(it) }
            recyclerView.addItemDecoration(
                SpaceItemDecoration(
                    CommonUtils.dp2px(67.toFloat()),
                    CommonUtils.dp2px(15.toFloat()),
                    CommonUtils.getColor(R.color.color_E9E9E9)
                )
            )
        }
        applyInfoListAdapter
            .setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position)
                // Opens the applicant's detail page; an item that is not a FriendApplyInfo passes
                // a null id.
                PersonDetailActivity.start(context, if (item is FriendApplyInfo) item.cpId else null)
            }
        applyInfoListAdapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, v, position ->
            val dialog = AlertDialogHelper(context)
            dialog.setMessage(R.string.delete_apply)
            // The positive button is the cancel action and does nothing; deleting sits on the
            // negative button.
            dialog.setPositiveButton(R.string.rc_dialog_cancel, NoOpDialogListener)
            dialog.setNegativeButton(R.string.delete) {
                // Looks up the item when delete is pressed, using the position captured at
                // long-press time.
                val item = adapter.data[position]
                if (item is FriendApplyInfo) {
                    UserApiClient.getInstance().deleteFriendApply(item.cpId, object : DefaultCallback<com.google.gson.JsonNull>() {
                        override fun onSuccess(entity: BaseEntity<com.google.gson.JsonNull>?) {
                            super.onSuccess(entity)
                            // After a successful delete the whole list is fetched again from the
                            // first page instead of removing the row locally.
                            fetchApplyList(false)
                        }
                    })
                }
            }
            dialog.show()
            // Returning true reports the long click as handled.
            true
        }
        applyInfoListAdapter.setLoadMoreView(LoadMoreView2())
        // Load-more continues from lastApplyTime and appends to the current list.
        applyInfoListAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            fetchApplyList(true)
        }, recyclerView)
    }

    /**
     * Appends the page when plusOn is true, otherwise replaces the list and sections. Example: a
     * first page with three entries from today and then two from last week gives sectionTitles {0:
     * 近三天, 3: 三天前}.
     */
    private fun bindApplyList(applyListData: FriendsApplyListData, plusOn: Boolean) {
        if (!plusOn) {
            sectionTitles.clear()
            applyInfos.clear()
        }
        var previousLabel: String? = null
        for (applyInfo in applyListData.applyList.orEmpty()) {
            // Ends holding the last entry's time, which becomes the cursor for the next page.
            lastApplyTime = applyInfo.applyTime
            // Entries are grouped into sections by whether they are older than three days
            sectionLabel =
                if (System.currentTimeMillis() - applyInfo.applyTime >= 3 * 24 * 60 * 60 * 1000) "三天前" else "近三天"
            // A header is recorded only where the label changes from the previous entry of this
            // page, keyed by the index the entry is about to take.
            if (sectionLabel != previousLabel) {
                sectionTitles[applyInfos.size] = sectionLabel.toString()
                previousLabel = sectionLabel
            }
            applyInfos.add(applyInfo)
            applyInfoListAdapter.setNewData(applyInfos)
            sectionDecoration?.setHeaderTitles(sectionTitles)
        }
        // A page of fewer than 50 entries is treated as the last page and stops further load-more
        // requests.
        if (applyListData.applyList.orEmpty().size < 50) {
            applyInfoListAdapter.loadMoreEnd()
        }
        applyInfoListAdapter.notifyDataSetChanged()
    }

    private fun fetchApplyList(plusOn: Boolean) {
        if (!plusOn) {
            // A first-page load drops the cursor so the request is sent with null.
            lastApplyTime = null
        }
        UserApiClient.getInstance().loadFriendCards(lastApplyTime,
                object : DefaultCallback<FriendsApplyListData>() {
                    override fun onError(error: Throwable?) {
                        super.onError(error)
                        // An error stops further load-more attempts.
                        applyInfoListAdapter.loadMoreEnd()
                    }

                    override fun onSuccess(entity: BaseEntity<FriendsApplyListData>?) {
                        super.onSuccess(entity)
                        // A null entity or null data leaves the list unchanged.
                        entity?.data?.let {
                            bindApplyList(it, plusOn)
                        }
                    }

                    override fun onFailure(
                        context: Context?,
                        code: Int,
                        data: ErrorData<FriendsApplyListData>?
                    ) {
                        super.onFailure(context, code, data)
                        applyInfoListAdapter.loadMoreEnd()
                    }
                }
            )
    }
}
