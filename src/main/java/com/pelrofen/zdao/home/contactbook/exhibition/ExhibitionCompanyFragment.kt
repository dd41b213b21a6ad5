/*
 * Shows a paged list of the companies at one exhibition, whose id comes from the fragment
 * arguments. initView wires the RecyclerView, empty view, tap-through to company details and
 * load-more. The first page is fetched once, from onResume or setUserVisibleHint, guarded by
 * loaded. Each response replaces or appends rows and stores the server's cursor in pageCursor for
 * the next request. EventBus events trigger a reload from the first page after a successful
 * upload, or open a contact path screen (or ask for contact permission) when a text event arrives.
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
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.ExhibitionCompanyEntity
import com.pelrofen.zdao.api.retrofit.entity.ExhibitionCompanyItemEntity
import com.pelrofen.zdao.base.BaseFragment
import com.pelrofen.zdao.cache.AppPreferences
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity
import com.pelrofen.zdao.eventbus.TextEvent2
import com.pelrofen.zdao.home.contactbook.contactadapter.ExhibitionCompanyAdapter
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent
import com.pelrofen.zdao.log.track.Tracker
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExhibitionCompanyFragment : BaseFragment() {
    /**
     * Cursor sent with each request: DEF_PAGE for the first page, then the response's last value
     * after every successful reply.
     */
    var pageCursor: String? = DEF_PAGE
    /**
     * Set before the first load so that onResume and setUserVisibleHint between them start it only
     * once.
     */
    private var loaded = false
    var adapter: ExhibitionCompanyAdapter? = null
        private set
    private var emptyView: View? = null
    private var exhibitionId: String? = null
    /**
     * loadMore false replaces the list with the first page and true appends the next page; each
     * outcome hides the loading indicator only while the host activity is still running.
     */
    private fun loadCompanies(loadMore: Boolean = false) {
        YemaiApiClient.getInstance().getExhibitorCompanies(exhibitionId, PAGE_SIZE, pageCursor, object : DefaultCallback<ExhibitionCompanyEntity?>() {
            override fun onError(ex: Throwable) {
                super.onError(ex)
                // After a failed request, load-more is ended so the adapter stops requesting
                // further pages.
                if (adapter != null) {
                    adapter!!.loadMoreEnd()
                }
                if (activity != null && !activity!!.isFinishing) {
                    hideLoading()
                }
            }

            override fun onSuccess(entity: BaseEntity<ExhibitionCompanyEntity?>?) {
                super.onSuccess(entity)
                if (loadMore) {
                    if (entity != null && entity.data != null) {
                        val data = entity.data?.companies
                        if (data != null) {
                            if (adapter != null) {
                                adapter!!.addData(data)
                            }
                            if (adapter != null) {
                                adapter!!.loadMoreComplete()
                            }
                            // An empty page marks the end of the list; a non-empty page only
                            // completes this load, so scrolling can request the next one.
                            if (data.size == 0 && adapter != null) {
                                adapter!!.loadMoreEnd()
                            }
                        }
                    }
                } else {
                    if (entity != null && entity.data != null) {
                        val data = entity.data?.companies
                        if (data != null) {
                            if (adapter != null) {
                                adapter!!.setNewData(data)
                            }
                            if (adapter != null) {
                                adapter!!.loadMoreComplete()
                            }
                            if (data.size == 0 && adapter != null) {
                                adapter!!.loadMoreEnd()
                            }
                        }
                    }
                }
                // Taken from the response even when data is absent, in which case the cursor
                // becomes null for the next request.
                pageCursor = entity?.data?.last
                if (activity != null && !activity!!.isFinishing) {
                    hideLoading()
                }
            }

            // Called when the server answers with an error code; it is handled the same way as
            // onError.
            override fun onFailure(context: Context, code: Int, data: ErrorData<ExhibitionCompanyEntity?>?) {
                super.onFailure(context, code, data)
                if (adapter != null) {
                    adapter!!.loadMoreEnd()
                }
                if (activity != null && !activity!!.isFinishing) {
                    hideLoading()
                }
            }
        })
    }

    /**
     * If the key is absent, exhibitionId stays null and is passed to the request as is.
     */
    override fun readArguments(bundle: Bundle) {
        exhibitionId = bundle.getString("EXHIBITION_ID")
    }

    override fun logPageView(view: View?) {
        LogAgent.pageView("展会公司列表")
    }

    override fun initView(rootView: View?) {
        val recyclerView = rootView?.findViewById<RecyclerView>(R.id.recyclerView)
        // Inflated without a parent; the adapter shows it when it holds no rows.
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_exhibtion_group_empty_view, null, false)
        if (emptyView != null) {
            val imgView = emptyView!!.findViewById<ImageView>(R.id.imgView)
            imgView?.setImageResource(R.drawable.ic_no_exhibition_company)
        }
        if (emptyView != null) {
            val textView = emptyView!!.findViewById<TextView>(R.id.tv_description)
            textView?.text = "暂无参展公司"
        }
        adapter = ExhibitionCompanyAdapter(R.layout.item_exhibition_company, ArrayList())
        if (adapter != null) {
            adapter!!.setEmptyView(emptyView)
        }
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // Adds 15dp spacing values and a divider in the E9E9E9 color resource between rows.
        recyclerView?.addItemDecoration(SpaceItemDecoration(CommonUtil.dp2px(15f), CommonUtil.dp2px(15f),
                CommonUtil.getColor(R.color.color_E9E9E9)))
        recyclerView?.adapter = adapter
        if (adapter != null) {
            adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The cast requires every adapter item to be an ExhibitionCompanyItemEntity;
                    // tapping a row without a companyId does nothing.
                    val detailEntity = adapter.getItem(position) as ExhibitionCompanyItemEntity
                    if (!CommonUtil.isEmpty(detailEntity.companyId)) {
                        CompanyDetailActivity.start(context, detailEntity.companyId)
                    }
                }
            })
        }
        if (adapter != null) {
            // The adapter calls this when the list scrolls near its end; the next page is fetched
            // with the current pageCursor.
            adapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    loadCompanies(true)
                }
            }, recyclerView)
        }
    }

    override fun registerEventBus() {
        super.registerEventBus()
        EventBus.getDefault().register(this)
    }

    override fun unregisterEventBus() {
        super.unregisterEventBus()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRenMaiClickEvent(event: TextEvent2) {
        // With contact sync allowed, the path screen opens only if a contact add time greater than
        // 0 was recorded; otherwise only an event is tracked. Without permission, the request is
        // made on this fragment, and its result comes back through onRequestPermissionsResult.
        if (PermissionUtils.canSyncContacts()) {
            if (AppPreferences.getAddContactTime() > 0L) {
                AcquaintancePathActivity.startSimple(context, null, event.content, "company", null)
            } else {
                Tracker.getInstance().trackEvent("search")
            }
        } else {
            PermissionUtils.requestContactsPermissionForFragment(this@ExhibitionCompanyFragment)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The activity may be null here if the fragment is detached; it is passed through
        // unchanged.
        PermissionUtils.handleAutoUploadPermission(activity, requestCode, permissions, grantResults)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_exhibition_group_detail
    }

    override fun onResume() {
        super.onResume()
        // Shares the loaded guard with setUserVisibleHint, whichever runs first does the single
        // initial load.
        if (!loaded) {
            loaded = true
            showLoading()
            loadCompanies()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpLoadFinishEvent(event: UploadFinishEvent) {
        // Resets the cursor and reloads the first page, replacing the rows, without showing
        // loading or touching loaded.
        if (event.success) {
            pageCursor = DEF_PAGE
            loadCompanies()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Requiring isResumed leaves the load to onResume when the fragment becomes visible before
        // it is resumed.
        if (isVisibleToUser && isResumed && !loaded) {
            loaded = true
            showLoading()
            pageCursor = DEF_PAGE
            loadCompanies()
        }
    }

    companion object {
        /**
         * PAGE_SIZE is the row count per request; DEF_PAGE is the cursor for the first page.
         */
        private const val PAGE_SIZE = 10
        private const val DEF_PAGE = "0"
    }
}
