/*
 * Adds a section that lists a company's shareholders and executives in one row. On construction it
 * reads cached partner data, builds the merged list, then requests fresh data. A successful reply
 * replaces the entity, rebuilds the list, saves it to the cache and notifies a change. The title
 * shows the item count, capped at "99+", and offers "check all" when there are more than three
 * items.
 */
package com.pelrofen.zdao.enterprise.company.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.cache.CacheManager
import com.pelrofen.zdao.enterprise.company.entity.CompanyPartnerEntity
import com.pelrofen.zdao.enterprise.company.entity.CompanyPartnerEntity.PartnerItem
import com.pelrofen.zdao.enterprise.company.viewholder.CompanyExecutiveViewHolder
import com.pelrofen.zdao.enterprise.partner.CompanyPartnerListActivity
import com.pelrofen.zdao.util.CommonUtils

class CompanyPartnerSection(val companyId: String?) : CompanyDelegateAdapter() {

    /**
     * partnerEntity controls the row count and whether the title click does anything, while
     * partnerItems feeds the title count and the row. Both are reassigned together in
     * loadFromCache and onSuccess.
     */
    private var partnerEntity: CompanyPartnerEntity? = null
    private var partnerItems: MutableList<PartnerItem>? = null

    // Merges shareholders and managers, skipping duplicate person ids
    private fun buildPartnerItems(): MutableList<PartnerItem> {
        val itemList = mutableListOf<PartnerItem>()
        val companyIdList = mutableListOf<String>()
        partnerEntity?.apply {
            itemList.clear()
            companyIdList.clear()
            stockList?.forEach {
                if (!companyIdList.contains(it.pid)) {
                    itemList.add(it)
                    companyIdList.add(it.pid ?: "")
                }
            }
            managelist?.forEach {
                if (!companyIdList.contains(it.pid)) {
                    itemList.add(it)
                    companyIdList.add(it.pid ?: "")
                }
            }
        }
        // A fresh list is built on every call, and it is empty when partnerEntity is null.
        return itemList
    }

    private fun loadFromCache() {
        // This reads the cache under the same companyId and "partner" key that the network
        // callback writes to.
        partnerEntity = CacheManager.getInstance().readCompanyData(
            CompanyPartnerEntity::class.java,
            companyId,
            "partner"
        )
        partnerItems = buildPartnerItems()
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order. The null initializers
     * above therefore run first and do not overwrite what this block loads. Cached data is in
     * place before the request is sent.
     */
    init {
        loadFromCache()
        requestPartnerData()
    }

    private fun requestPartnerData() {
        // Without a companyId no request is made, and the section shows only what the cache gave.
        if (companyId != null) {
            SearchApiImpl.getInstance().fetchCompanyPartners(
                companyId,
                object : DefaultCallback<CompanyPartnerEntity>() {
                    override fun onSuccess(value: BaseEntity<CompanyPartnerEntity>) {
                        super.onSuccess(value)
                        partnerEntity = value.data
                        partnerItems = buildPartnerItems()
                        CacheManager.getInstance().saveCompanyData(
                            partnerEntity,
                            companyId,
                            "partner"
                        )
                        // notifyDataSetChanged makes the layout query the row count again and
                        // rebind the title and row with the new list.
                        notifyDataSetChanged()
                    }
                }
            )
        }
    }

    override fun onCreateLayoutHelper(): com.alibaba.android.vlayout.LayoutHelper {
        return com.alibaba.android.vlayout.layout.LinearLayoutHelper()
    }

    override fun bindTitle(titleHolder: TitleViewHolder?) {
        val titleClickCallback = object : View.OnClickListener {
            // Until partner data exists the tap does nothing. Otherwise it opens the partner list
            // at position 0 and logs the view-all event.
            override fun onClick(v: View) {
                val context = v.context
                if (partnerEntity != null) {
                    CompanyPartnerListActivity.startWithPosition(
                        context,
                        companyId,
                        0
                    )
                    LogAgent.action(
                        "company_detail",
                        "企业主页_股东高管_查看全部",
                        LogAgent.json().add("company_id", companyId).get()
                    )
                }
            }
        }
        // For example, 5 items give "Title(5)" with more shown, 120 give "Title(99+)", 3 give
        // "Title(3)" without more, and 0 give the bare title.
        var showMore = false
        val title = CommonUtils.getString(R.string.company_detail_partner)
        val itemCount = partnerItems?.size ?: 0
        var mTitle = title
        val tips = CommonUtils.getString(R.string.company_detail_checkall)
        if (itemCount > 0) {
            val count = itemCount.toString()
            showMore = itemCount > 3
            mTitle = "$mTitle(${if (itemCount > 99) "99+" else count})"
        }
        titleHolder?.bindWithSequence(mTitle, showMore, tips, true, titleClickCallback)
    }

    override fun bindFooter(footerHolder: EditViewHolder?) {
    }

    override fun getItemType(position: Int): Int {
        // Every position gets the same view type, the one createItemViewHolder builds.
        return 37
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as? CompanyExecutiveViewHolder)?.apply {
            // The whole merged list goes to the single row's holder.
            bindData(partnerItems)
        }
    }

    override fun createItemViewHolder(root: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CompanyExecutiveViewHolder(
            inflater.inflate(R.layout.item_company_detail_executive, root, false),
            companyId
        )
    }

    override fun hasFooter(): Boolean {
        return false
    }

    override fun hasTitle(): Boolean {
        // The title is shown only when the single row is.
        return dataCount > 0
    }

    override fun getDataCount(): Int {
        // There is one row if either list in the entity is non-empty. The count comes from the
        // entity, not from partnerItems.
        return partnerEntity?.run {
            when {
                stockList?.isNotEmpty() == true -> {
                    1
                }
                managelist?.isNotEmpty() == true -> {
                    1
                }
                else -> {
                    0
                }
            }
        } ?: 0
    }
}
