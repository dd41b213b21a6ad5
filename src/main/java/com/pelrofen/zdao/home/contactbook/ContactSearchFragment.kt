/*
 * Shows a paged list of users from the same hometown, fetched through SearchApiImpl.searchSameTown
 * using the province and city from the fragment arguments or, later, from the account's basic
 * info. initView places a ContactAdapter2 inside a LoadMoreAdapter, and that wrapper's load-more
 * and retry callbacks call loadUsers(true). While visible, the fragment listens for EventBus
 * events and account changes. An IndexedCategoryEvent stores a row position and filter, checks the
 * contacts permission, then starts a compute. An EmptyEventV clears the computing flag and reloads
 * from the start.
 */
package com.pelrofen.zdao.home.contactbook

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.account.entity.AccountInfoEntity
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.SearchUser
import com.pelrofen.zdao.base.BaseFragment
import com.pelrofen.zdao.base.PairCallback
import com.pelrofen.zdao.eventbus.EmptyEventV
import com.pelrofen.zdao.eventbus.IndexedCategoryEvent
import com.pelrofen.zdao.home.contactbook.contactadapter.ContactAdapter2
import com.pelrofen.zdao.log.track.Tracker
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter
import com.pelrofen.zdao.search.entity.SearchCategory
import com.pelrofen.zdao.search.entity.SearchParam
import com.pelrofen.zdao.search.filter.RegionFilter
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.ContactsUtil
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class ContactSearchFragment : BaseFragment() {
    private var province: String? = null
    private var city: String? = null

    /**
     * Region name taken from city, else from province, else empty. Each successful load hands it
     * to labelCallback along with the server's total label.
     */
    private var cachedLocation: String? = null
    private var recyclerAdapter: LoadMoreAdapter? = null
    var labelCallback: PairCallback<String, String>? = null

    /**
     * Guards startComputing so that a second request while one is pending only shows a toast. Only
     * onRadarResultEvent resets it.
     */
    private var computing: Boolean = false
    private var radarInfo: SearchParam? = null
    /**
     * -1 means no row is waiting to be redrawn. Any other value is the index from the last
     * IndexedCategoryEvent.
     */
    private var changedPosition: Int = -1

    private var contactAdapter: ContactAdapter2? = null

    override fun readArguments(bundle: Bundle) {
        city = bundle.getString(KEY_CITY)
        province = bundle.getString(KEY_PROVINCE)
        // Runs after both fields are read, because buildLocationKeyword checks city before
        // province.
        cachedLocation = buildLocationKeyword()
    }

    override fun loadData(rootView: View?) {
        loadUsers(false)
    }

    override fun initView(rootView: View?) {
        val recyclerView: RecyclerView? = rootView?.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        val decoration = SpaceItemDecoration(
            CommonUtil.dp2px(71f),
            CommonUtil.dp2px(15f),
            CommonUtil.getColor(R.color.color_E9E9E9),
            CommonUtil.dp2px(0.5f)
        )
        recyclerView?.addItemDecoration(decoration)

        contactAdapter = ContactAdapter2(activity, SearchCategory.PERSON)
        // The load-more wrapper drives paging. contactAdapter still owns the item list that
        // loadUsers fills.
        recyclerAdapter = LoadMoreAdapter(contactAdapter, recyclerView)
        recyclerView?.adapter = recyclerAdapter

        recyclerAdapter?.setLoadMoreListener(object : LoadMoreAdapter.LoadMoreListener {
            override fun onRetry() {
                loadUsers(true)
            }

            override fun onLoadMore() {
                loadUsers(true)
            }
        })
    }

    override fun getLayoutRes(): Int = R.layout.fragment_single_list

    override fun onVisible() {
        super.onVisible()
        // Register and unregister must alternate. EventBus throws if the same subscriber is
        // registered twice, so onVisible must not run twice without onInvisible in between.
        EventBus.getDefault().register(this)
        AccountManager2.getInstance().addListener(accountListener)
    }

    override fun onInvisible() {
        super.onInvisible()
        EventBus.getDefault().unregister(this)
        AccountManager2.getInstance().removeListener(accountListener)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRadarComputeEvent(event: IndexedCategoryEvent) {
        changedPosition = event.index
        radarInfo = event.filter
        if (PermissionUtils.canSyncContacts()) {
            refreshAfterCompute()
        } else {
            // When permission is missing, the compute is deferred. onRequestPermissionsResult
            // retries refreshAfterCompute once the permission is granted.
            PermissionUtils.requestContactsPermissionForFragment(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRadarResultEvent(event: EmptyEventV) {
        // 清空计算请求
        computing = false
        loadUsers(false)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        activity?.let {
            // Results are ignored unless the fragment is currently visible to the user.
            if (userVisibleHint) {
                PermissionUtils.handleAutoUploadPermission(activity, requestCode, permissions, grantResults)
                if (PermissionUtils.canSyncContacts()) {
                    refreshAfterCompute()
                }
            }
        }
    }

    private fun refreshAfterCompute() {
        if (!ContactsUtil.isContactSyncExpired()) {
            // startComputing below sets the filter's hasMore flag to true at once. If the contact
            // sync is not expired, this posted block sets it back to false one second later and
            // redraws the list.
            Handler().postDelayed({
                radarInfo?.isHasMore = false
                recyclerAdapter?.notifyDataSetChanged()
            }, 1000)
        }
        Tracker.getInstance().setFrom("search")
        startComputing()
    }

    private fun startComputing() {
        if (computing) {
            CommonUtil.showToast(R.string.contact_computing)
            return
        }
        computing = true
        radarInfo?.isHasMore = true
        // Redraws the stored row once and then resets the index, so a later start does not redraw
        // a stale position.
        if (changedPosition != -1) {
            recyclerAdapter?.notifyItemChanged(changedPosition)
            changedPosition = -1
        }
    }

    /**
     * With city set, the city's region name wins even if province is also set. With city null and
     * province set, the province's name is used. With both null or empty, the result is "".
     */
    private fun buildLocationKeyword(): String = when {
        !city.isNullOrEmpty() -> RegionFilter.getRegionName(city)
        !province.isNullOrEmpty() -> RegionFilter.getRegionName(province)
        else -> ""
    }

    private val accountListener: AccountManager2.AccountChangeListener =
        object : AccountManager2.AccountChangeListener {
            override fun onAccountChanged(accountInfo: AccountInfoEntity?, changeReason: Int) {
                // Nothing happens when basicInfo is null. Otherwise the location is replaced and
                // the list reloads from offset 0, dropping earlier pages.
                AccountManager2.getInstance().basicInfo?.let {
                    city = it.hometownCity
                    province = it.hometownProvince
                    cachedLocation = buildLocationKeyword()
                    loadUsers(false)
                }
            }
        }

    private fun loadUsers(loadMore: Boolean) {
        // The offset is the inner adapter's item count, not the wrapper's. For example, 20 loaded
        // items and loadMore true give skip 20, and any fresh load uses 0.
        val skip = if (loadMore) contactAdapter?.itemCount ?: 0 else 0
        SearchApiImpl.getInstance()
            .searchSameTown(skip, province, city, object : DefaultCallback<SearchUser>() {
                override fun onError(error: Throwable) {
                    super.onError(error)
                    recyclerAdapter?.showLoadError()
                }

                override fun onErrorResponse(code: Int, errorData: ErrorData<SearchUser>?) {
                    super.onErrorResponse(code, errorData)
                    recyclerAdapter?.showLoadError()
                }

                override fun onSuccess(result: BaseEntity<SearchUser>?) {
                    super.onSuccess(result)
                    val totalLabel = result?.data?.totalLabel
                    if (totalLabel != null) {
                        labelCallback?.onResult(cachedLocation, totalLabel)
                    }
                    val items = ArrayList<SearchParam>()
                    result?.data?.items?.forEach {
                        // Each returned user is wrapped in a SearchParam with the constant 21.
                        items.add(SearchParam(21, it))
                    }
                    // A fresh load replaces the list, while load-more appends to it, so results
                    // from the two kinds of request are never merged into a fresh list.
                    if (!loadMore) {
                        contactAdapter?.getItems()?.clear()
                    }
                    contactAdapter?.getItems()?.addAll(items)
                    contactAdapter?.notifyDataSetChanged()
                    // An empty page passes false, which tells the wrapper that no further page was
                    // found.
                    recyclerAdapter?.finishLoad(items.size > 0)
                }
            })
    }


    companion object {
        private const val KEY_CITY = "KEY_CITY"
        private const val KEY_PROVINCE = "KEY_PROVINCE"

        /**
         * The values stored here are read back in readArguments, which also derives cachedLocation
         * from them.
         */
        fun newFragment(province: String?, city: String?): ContactSearchFragment {
            val fragment = ContactSearchFragment()
            val arguments = Bundle()
            arguments.putString(KEY_CITY, city)
            arguments.putString(KEY_PROVINCE, province)
            fragment.arguments = arguments
            return fragment
        }
    }
}
