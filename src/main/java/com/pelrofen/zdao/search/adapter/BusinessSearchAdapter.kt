/*
 * Shows a fixed list of BusinessItemEntity rows in a RecyclerView, each drawn by a
 * SearchBusinessHolder inflated from one business layout whatever the view type. Every holder
 * created shares the adapter's single BoundedQueueCache, and each bind pushes the page type, the
 * current keyword and the row's BusinessInfo into the holder.
 */
package com.pelrofen.zdao.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.search.viewholder.SearchBusinessHolder
import com.pelrofen.zdao.util.BoundedQueueCache

class BusinessSearchAdapter(
    private val mContext: Context,
    val datas: List<BusinessItemEntity>,
    tagDefaultWidth: Int,
    tagDefaultHeight: Int
) : RecyclerView.Adapter<BaseViewHolder>() {

    private val helper = BoundedQueueCache()

    private var keyword: String? = null

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun getItemViewType(position: Int): Int {
        return datas[position].getItemType()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The type check guards against other holder kinds, but since onCreateViewHolder only ever
        // creates SearchBusinessHolder, binding runs for every row.
        if (holder is SearchBusinessHolder) {
            holder.setPageType(100)
            holder.setKeyword(keyword)
            holder.bindBusiness(datas[position].businessInfo, true, true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.home_recommend_business, parent, false)
        val viewHolder = SearchBusinessHolder(view, mContext, helper)
        return viewHolder
    }
}
