/*
 * Shows one contact category of a company in a list. The category is set through setContactType,
 * and the company id comes from the arguments. The related-company category loads pages of 20
 * entries, keyed by a cursor/offset pair the server returns, with load-more enabled. Every other
 * category fetches its full list in one request. After a load, the list is kept as JSON and a show
 * event is traced if the fragment is user-visible at that moment. onDestroyView drops the adapter,
 * so network callbacks that arrive later do nothing through the null-safe calls.
 */
package com.pelrofen.zdao.enterprise.company.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.enterprise.company.adapter.CompanyContactDetailAdapter
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactDetailEntity
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactDetailPageEntity
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactMaskInfo
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactType
import com.pelrofen.zdao.socket.channel.request.ApiCallback
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl
import com.pelrofen.zdao.socket.channel.request.CompanyRequest
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration

/**
 *
 * @Description  联系方式单个Fragment
 */
class CompanyContactFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Created in onViewCreated and nulled in onDestroyView, so every use goes through ?. to
     * survive late callbacks.
     */
    private var adapter: CompanyContactDetailAdapter? = null

    /**
     * Set through setContactType rather than through arguments; it is kept across recreation
     * through the saved instance state.
     */
    private var contactType: Int = 0

    private var companyId: String? = null

    /**
     * JSON of the most recently loaded list, sent as info_list by reportContactShow. It can also
     * be set from outside through setContactInfoList.
     */
    private var contactInfoList: String? = null

    /**
     * Mirrors setUserVisibleHint and decides whether a finished load reports the show event right
     * away. It is reset when the view is destroyed.
     */
    private var userVisible = false

    /**
     * Next start position from the last page (nextStart). Together with offset (nextBackupStart),
     * it is 0 before the first paged response.
     */
    private var cursor = 0

    private var offset = 0

    private val isRelatedCompanyType
        get() = contactType == CompanyContactType.RELTD_PHONE.type

    fun getAdapter(): CompanyContactDetailAdapter? = adapter

    fun getContactType(): Int = contactType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the type after recreation. If the key is missing, the current field value is
        // kept.
        savedInstanceState?.let { contactType = it.getInt("contact_type", contactType) }
        arguments?.let {
            val any = it.getSerializable("contacts")
            if (any is CompanyContactMaskInfo) {
                val contactInfo: CompanyContactMaskInfo = any
            }
            // Without a company id, both load methods return early and no request is made.
            companyId = it.getString("company_id")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("contact_type", contactType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_single_recycler_view, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        contactInfoList = null
        userVisible = false
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!
        val bottomText = view.findViewById<TextView>(R.id.tv_bottom)

        adapter = CompanyContactDetailAdapter(companyId, R.layout.item_company_contact_detail)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Binding matters here because the layout-id overload of setEmptyView, used in
        // loadContacts, needs the RecyclerView the adapter is bound to.
        adapter?.bindToRecyclerView(recyclerView)
        recyclerView.addItemDecoration(
            SpaceItemDecoration(CommonUtils.dp2px(15f), CommonUtils.dp2px(15f),
                CommonUtils.getColor(R.color.color_E9E9E9))
        )
        // Restarts paging from the beginning whenever the view is recreated.
        cursor = 0
        offset = 0

        val listener = if (isRelatedCompanyType) this else null
        adapter?.setOnLoadMoreListener(listener, recyclerView)

        // The related-company tab turns on load-more and fetches its first page. Other tabs turn
        // load-more off and load everything at once.
        if (isRelatedCompanyType) {
            adapter?.setOnLoadMoreListener(this, recyclerView)
            loadContactPage(false)
        } else {
            adapter?.setOnLoadMoreListener(null, recyclerView)
            loadContacts()
        }

        // The declaration footer appears only on the related-company tab.
        if (contactType == CompanyContactType.RELTD_PHONE.type) {
            bottomText?.visibility = View.VISIBLE
            bottomText?.setText(R.string.company_detail_contact_related_company_declaration)
        } else {
            bottomText?.visibility = View.GONE
        }
    }

    /**
     * Requests another page only while a positive position is known. With cursor=0 and offset=0,
     * for example before the first response, nothing is fetched. After nextStart=20,
     * loadContactPage(true) runs.
     */
    override fun onLoadMoreRequested() {
        if (cursor > 0 || offset > 0) {
            loadContactPage(true)
        }
    }

    private fun loadContacts() {
        val id = companyId ?: return
        CompanyRequest.getCompanyContactDetail(contactType, id).enqueue(object : ApiCallbackImpl<CompanyContactDetailEntity>() {
            // A failed full load still shows the empty layout and toasts the server message.
            override fun onFailure(data: CompanyContactDetailEntity?, errorCode: Int, errorMsg: String?) {
                adapter?.setEmptyView(R.layout.layout_company_contact_empty)
                CommonUtils.showToast(errorMsg)
            }

            override fun onSuccess(result: CompanyContactDetailEntity) {
                adapter?.setEmptyView(R.layout.layout_company_contact_empty)
                // An empty result keeps the empty view and calls loadMoreEnd(true), which keeps
                // the end-of-list footer hidden.
                if (CommonUtils.isEmpty(result.data)) {
                    adapter?.loadMoreEnd(true)
                    return
                }
                result.data?.let {
                    adapter?.setNewData(it)
                    // Stores the list as JSON for the trace and reports it right away if the tab
                    // is already visible.
                    contactInfoList = GsonUtil.getGson().toJson(it)
                    if (userVisible) {
                        reportContactShow()
                    }
                }
            }

            override fun onStart() {}
        })
    }

    /**
     * Requests 20 entries starting at cursor/offset. When isLoadMore is true the page is appended;
     * otherwise it replaces the list.
     */
    private fun loadContactPage(isLoadMore: Boolean) {
        val id = companyId ?: return

        CompanyRequest.getCompanyContactDetailPage(
            contactType, id, cursor, offset, 20
        ).enqueue(object : ApiCallbackImpl<CompanyContactDetailPageEntity>() {
            override fun onFailure(data: CompanyContactDetailPageEntity?, errorCode: Int, errorMsg: String?) {
                super.onFailure(data, errorCode, errorMsg)
                // Marks load-more as failed so the adapter can offer a retry.
                adapter?.loadMoreFail()
            }

            override fun onSuccess(model: CompanyContactDetailPageEntity) {
                super.onSuccess(model)
                val result = model.data
                // A response without data ends paging.
                if (result == null) {
                    adapter?.loadMoreEnd()
                    return
                }
                // The next positions are saved before the list is handled, so onLoadMoreRequested
                // uses the new values even when the list is null.
                cursor = result.nextStart
                offset = result.nextBackupStart
                result.list?.let {
                    if (isLoadMore) {
                        adapter?.addData(it)
                    } else {
                        adapter?.setNewData(it)
                    }
                    // Holds only the latest page's JSON, not the whole accumulated list.
                    contactInfoList = GsonUtil.getGson().toJson(it)
                    if (userVisible) {
                        reportContactShow()
                    }
                    // An empty page ends load-more. A non-empty page lets another load-more be
                    // triggered.
                    if (it.size == 0) {
                        adapter?.loadMoreEnd()
                    } else {
                        adapter?.loadMoreComplete()
                    }
                }

                // A negative next position also ends paging, overriding the loadMoreComplete
                // above. For example, nextStart=-1 with 20 items shows the items and stops there.
                if (result.nextStart < 0 || result.nextBackupStart < 0) {
                    adapter?.loadMoreEnd()
                }
            }
        })
    }

    /**
     * Only records visibility. The show event is reported when data arrives while this flag is
     * true.
     */
    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        LogUtil.debug(
            "CompanyContactDetailFragment", "setUserVisibleHint(B):V - 用户可见性：（$visible）, 当前fragment Type为：（$contactType）"
        )
        userVisible = visible
    }

    /**
     * Traces the loaded list for this tab. Types without a log key, such as OTHERS, send nothing,
     * and info_list may be null if nothing has loaded yet.
     */
    fun reportContactShow() {
        val key = typeToLogKey(contactType)
        if (key.isNullOrBlank()) {
            return
        }
        LogAgent.trace(
            "company_all_contact_info", "contact_info_show", LogAgent.json().apply {
                add("company_id", companyId)
                add("type", key)
                add("info_list", contactInfoList)
            }.get()
        )
    }

    fun setContactInfoList(infoList: String?) {
        contactInfoList = infoList
    }

    fun setContactType(type: Int) {
        contactType = type
    }

    companion object {
        /**
         * The contact type is kept in a field rather than in the arguments Bundle; it survives
         * recreation through the saved instance state.
         */
        fun newInstanceWithInfo(contactType: Int, companyId: String, contactInfo: CompanyContactMaskInfo?) = CompanyContactFragment().apply {
            setContactType(contactType)
            // contactInfo may be null, and newInstance always passes null.
            arguments = Bundle().apply {
                putSerializable("contacts", contactInfo)
                putString("company_id", companyId)
            }
        }

        /**
         * Maps a contact type to its trace key. OTHERS, null and unknown codes give null, which
         * suppresses reportContactShow.
         */
        fun typeToLogKey(contactType: Int?) = when (contactType) {
            CompanyContactType.PHONE.type -> "company_phone"
            CompanyContactType.WECHAT.type -> "company_wechat"
            CompanyContactType.QQ.type -> "company_qq"
            CompanyContactType.EMAIL.type -> "company_email"
            CompanyContactType.INTERNET_PHONE.type -> "company_internet_phone"
            CompanyContactType.RELTD_PHONE.type -> "company_relation_phone"
            else -> null
        }

        fun newInstance(contactType: Int, companyId: String) = newInstanceWithInfo(contactType, companyId, null)

        /** The type the buy-VIP dialog traces for a tab, e.g. "check_phone"; unknown tabs count as phone. */
        fun getCheckPhoneType(integer: Int?): String =
            "check_" + (CompanyContactType.values().firstOrNull { it.type == integer } ?: CompanyContactType.PHONE).serverType
    }
}
