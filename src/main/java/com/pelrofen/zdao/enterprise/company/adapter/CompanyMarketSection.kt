/*
 * Adds a company-page section with no title or footer that shows at most one market row. The row
 * exists only when the summary's market info has a non-blank store name or banner URL. The market
 * info is read once, at construction.
 */
package com.pelrofen.zdao.enterprise.company.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary
import com.pelrofen.zdao.enterprise.company.entity.MarketDataResource
import com.pelrofen.zdao.enterprise.company.viewholder.MarketViewHolder

class CompanyMarketSection(summary: CompanySummary?) : CompanyDelegateAdapter() {

    private val marketInfo: MarketDataResource? = summary?.companyMainInfo?.marketInfo

    private fun hasMarketContent(): Boolean {
        // isNullOrBlank treats a null anywhere in the chain as blank, so a null marketInfo gives
        // false and the section shows no row.
        return !marketInfo?.storeInfo?.name.isNullOrBlank() || !marketInfo?.banner?.url.isNullOrBlank()
    }

    override fun onCreateLayoutHelper(): com.alibaba.android.vlayout.LayoutHelper {
        return com.alibaba.android.vlayout.layout.LinearLayoutHelper()
    }

    override fun bindTitle(titleHolder: TitleViewHolder?) {
    }

    override fun getDataCount(): Int {
        // This yields either zero or one row, which is the count the delegate layout sees.
        return if (hasMarketContent()) 1 else 0
    }

    override fun bindFooter(footerHolder: EditViewHolder?) {
    }

    override fun getItemType(position: Int): Int {
        // Every position gets the same view type, the one createItemViewHolder is built to serve.
        return 68
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as? MarketViewHolder)?.apply {
            marketInfo?.let { bind(it) }
        }
    }

    override fun createItemViewHolder(root: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with attachToRoot false leaves attaching the view to the RecyclerView.
        return MarketViewHolder(
            inflater.inflate(
                R.layout.item_company_shopping_market, root,
                false
            )
        )
    }

    override fun hasFooter(): Boolean {
        return false
    }

    override fun hasTitle(): Boolean {
        return false
    }
}
