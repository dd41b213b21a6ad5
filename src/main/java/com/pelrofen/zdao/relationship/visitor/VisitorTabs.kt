/*
 * A fragment that lists the visitors of one company, either people or companies, depending on the
 * type int in its arguments. create packs the type and the company id into the arguments, and
 * onCreateView reads them back, builds the list and starts the first load. Each reply replaces or
 * extends the adapter's data. People are paged by the time of the last item shown and companies by
 * the number of items already shown. After each page the visit total goes to the host activity
 * when it implements VisitorCountListener.
 */
package com.pelrofen.zdao.relationship.visitor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData

/**
 * One page of the all-visitors screen: the people (VisitorType.PERSON) or the companies
 * (VisitorType.COMPANY) that visited a company, paged, with the total handed to the activity.
 */
class VisitorTabs : Fragment() {

    /** Whoever shows the page totals. */
    interface VisitorCountListener {
        fun updatePersonCount(count: Int?)

        fun updateCompanyCount(count: Int?)
    }

    companion object factory {
        private const val ARG_TYPE = "visitor_type"
        private const val ARG_COMPANY_ID = "company_id"

        /**
         * type should be a VisitorType value; companyId is sent unchanged with every request.
         */
        fun create(type: Int, companyId: String): Fragment {
            return VisitorTabs().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                    putString(ARG_COMPANY_ID, companyId)
                }
            }
        }
    }

    private var type = VisitorType.PERSON.value
    private var companyId = ""
    private lateinit var adapter: AllVisitorAdapter
    /** The time of the last person shown; the next person page starts before it. */
    private var lastTime = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // When the arguments are missing, the page falls back to people and an empty company id.
        type = arguments?.getInt(ARG_TYPE) ?: VisitorType.PERSON.value
        companyId = arguments?.getString(ARG_COMPANY_ID) ?: ""
        val view = inflater.inflate(R.layout.layout_recyclerview_simple, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = AllVisitorAdapter(type)
        recyclerView.adapter = adapter
        // Scrolling to the end asks for the next page with isLoadMore true.
        adapter.setOnLoadMoreListener({ load(true) }, recyclerView)
        load(false)
        return view
    }

    private fun load(isLoadMore: Boolean) {
        val callback = object : DefaultCallback<VisitorEntity>() {
            override fun onSuccess(entity: BaseEntity<VisitorEntity>?) {
                super.onSuccess(entity)
                show(entity?.data, isLoadMore)
            }

            override fun onFailure(context: Context?, errorCode: Int, data: ErrorData<VisitorEntity>?) {
                super.onFailure(context, errorCode, data)
                // A failed request ends paging, so the list stops asking for more.
                adapter.loadMoreEnd()
            }
        }
        if (type == VisitorType.COMPANY.value) {
            // Company pages use the number of items already shown as the offset: with 20 companies
            // listed the next request passes 20, and a first load passes 0.
            SearchApiImpl.getInstance().fetchVisitorsPaged(companyId, if (isLoadMore) adapter.data.size else 0, callback)
        } else {
            // Person pages start from lastTime, the time of the last item received; a first load
            // passes 0.
            SearchApiImpl.getInstance().fetchVisitors(companyId, if (isLoadMore) lastTime else 0L, null, callback)
        }
    }

    private fun show(entity: VisitorEntity?, isLoadMore: Boolean) {
        val items = entity?.itemList
        // An empty or missing page ends paging and leaves the shown data and the totals untouched.
        if (items.isNullOrEmpty()) {
            adapter.loadMoreEnd()
            return
        }
        lastTime = items.last().time
        if (isLoadMore) adapter.addData(items) else adapter.setNewData(items)
        adapter.loadMoreComplete()
        (activity as? VisitorCountListener)?.let {
            // The activity gets the page's pv as the total, in the person slot or the company slot
            // depending on type.
            if (type == VisitorType.COMPANY.value) it.updateCompanyCount(entity.pv) else it.updatePersonCount(entity.pv)
        }
    }
}
