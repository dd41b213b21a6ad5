/*
 * Lists the staff of one exhibition, whose id is read from the "EXHIBITION_ID" argument, in pages
 * of 10 fetched by cursor. The first request runs once, from onResume or setUserVisibleHint, when
 * the fragment is both resumed and visible. Scrolling to the end appends the next page, and
 * tapping a person with a non-empty id opens their details. The cursor starts at "0" and is
 * overwritten with the response's last value after each success, and outside code can set it with
 * setCursor or reach the adapter with getAdapter. hideLoading is called only when a host activity
 * exists and is not finishing.
 */
package com.pelrofen.zdao.home.contactbook.exhibition

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.ExhibitionPeopleEntity
import com.pelrofen.zdao.base.BaseFragment
import com.pelrofen.zdao.home.contactbook.contactadapter.ExhibitionPeopleAdapter
import com.pelrofen.zdao.home.contactbook.model.ExhibitionPeopleItemEntity
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration

class ExhibitionPeopleFragment : BaseFragment() {

    /**
     * Passed unchanged to the request, so it stays null if the argument was absent.
     */
    private var exhibitionId: String? = null
    private var peopleAdapter: ExhibitionPeopleAdapter? = null
    private var emptyView: View? = null
    private var hasLoaded = false
    private var recyclerView: RecyclerView? = null
    /**
     * Starts at "0" rather than null. Each success replaces it with data.last, or with null when
     * the response or its data is null.
     */
    private var cursor: String? = "0"

    override fun getLayoutId(): Int {
        return R.layout.fragment_exhibition_group_detail
    }

    override fun parseArguments(bundle: Bundle) {
        exhibitionId = bundle.getString("EXHIBITION_ID")
    }

    override fun onPageViewCreated(view: View?) {
        LogAgent.pageView("展会用户列表")
    }

    override fun initView(view: View?) {
        val inflater = LayoutInflater.from(context)
        emptyView = inflater.inflate(R.layout.layout_exhibtion_group_empty_view, null, false)
        // Reuses the group empty layout but swaps in a people-specific image and text.
        emptyView?.findViewById<ImageView>(R.id.imgView)?.setImageResource(R.drawable.ic_no_exhibition_people)
        emptyView?.findViewById<TextView>(R.id.tv_description)?.text = "暂无相关用户"
        peopleAdapter = ExhibitionPeopleAdapter(R.layout.item_show_group, ArrayList())
        peopleAdapter?.emptyView = emptyView
        recyclerView = view?.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.addItemDecoration(SpaceItemDecoration(CommonUtils.dpToPx(75f),
                CommonUtils.dpToPx(15f), CommonUtils.getColor(R.color.color_E9E9E9)))
        recyclerView?.adapter = peopleAdapter
        peopleAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // The cast assumes adapter items are ExhibitionPeopleItemEntity, which holds
                // because only staff lists are added to this adapter.
                val exhibitionPeopleItemEntity = adapter.getItem(position) as ExhibitionPeopleItemEntity
                // Items without an id are ignored, so no detail page opens for them.
                if (!CommonUtils.isEmptyString(exhibitionPeopleItemEntity.id)) {
                    PersonDetailActivity.start(context, exhibitionPeopleItemEntity.id,0);
                }
            }
        }
        // The load-more callback always appends, and it continues from whatever cursor the
        // previous response left.
        peopleAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                requestData(true)
            }

        }, recyclerView)
    }

    override fun onResume() {
        super.onResume()
        if (!hasLoaded) {
            hasLoaded = true
            showLoading()
            requestData()
        }
    }

    /**
     * The cursor is never reset here, so even a non-load-more call requests from the current
     * cursor: "0" at first, or a value given through setCursor.
     */
    private fun requestData(loadMore: Boolean = false) {
        YemaiApiClient.getInstance().getExhibitorStaff(exhibitionId, 10, cursor, object : DefaultCallback<ExhibitionPeopleEntity>() {
            // Ending load-more on error stops further automatic page requests.
            override fun onError(ex: Throwable?) {
                super.onError(ex)
                peopleAdapter?.loadMoreEnd()
                activity?.let {
                    if (!it.isFinishing)
                        hideLoading()
                }
            }

            override fun onSuccess(response: BaseEntity<ExhibitionPeopleEntity>?) {
                super.onSuccess(response)
                response?.data?.let { data ->
                    data.staff?.let { staffList ->
                        if (loadMore) {
                            peopleAdapter?.addData(staffList)
                            peopleAdapter?.loadMoreComplete()
                            if (staffList.size == 0)
                                peopleAdapter?.loadMoreEnd()
                        } else {
                            peopleAdapter?.setNewData(staffList)
                            if (staffList.size == 0)
                                peopleAdapter?.loadMoreEnd()
                            else
                                peopleAdapter?.loadMoreComplete()
                        }
                    }
                }
                // Assigned outside the let blocks, so a response without data also clears the
                // cursor to null.
                cursor = response?.data?.last
                // Skips hideLoading when the activity is gone or finishing, because the callback
                // can arrive after the screen is closing.
                activity?.let {
                    if (!it.isFinishing)
                        hideLoading()
                }
            }

            // A server-side failure is handled the same way as a thrown error.
            override fun onFailure(context: Context?, errorCode: Int, data: ErrorData<ExhibitionPeopleEntity>?) {
                super.onFailure(context, errorCode, data)
                peopleAdapter?.loadMoreEnd()
                activity?.let {
                    if (!it.isFinishing)
                        hideLoading()
                }
            }
        })
    }

    /**
     * Returns null until initView has created the adapter.
     */
    fun getAdapter(): ExhibitionPeopleAdapter? {
        return peopleAdapter
    }

    /**
     * Starts the first load when an already-resumed fragment becomes visible, since onResume may
     * have run while the fragment was hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed && !hasLoaded) {
            hasLoaded = true
            showLoading()
            requestData()
        }
    }

    /**
     * Only the next requestData call reads this value, and that call overwrites it again after a
     * success.
     */
    fun setCursor(cursor: String?) {
        this.cursor = cursor
    }
}
