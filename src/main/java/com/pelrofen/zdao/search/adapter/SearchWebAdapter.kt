/*
 * Extends BaseSearchAdapter for web search results, adding a SearchWebHolder row type that is
 * bound with one SearchParam per row.
 */
package com.pelrofen.zdao.search.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.search.entity.SearchCategory
import com.pelrofen.zdao.search.entity.SearchParam
import com.pelrofen.zdao.search.viewholder.SearchWebHolder

class SearchWebAdapter(
    activity: Activity?,
    category: SearchCategory,
    private val searchKey: String
) : BaseSearchAdapter<SearchParam>(activity, category) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Whatever holder the base class creates takes precedence, and a web result row is
        // inflated only when it returns null.
        super.onCreateViewHolder(parent, viewType)?.let {
            return it
        }
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_search_web,
            parent, false
        )
        // The keyword is read once here, when the holder is created, and passed in along with
        // searchKey.
        return SearchWebHolder(view, context, searchKey, getKeyword())
    }

    override fun bindCustomHolder(
        holder: RecyclerView.ViewHolder?,
        item: SearchParam?,
        position: Int,
        fragment: Fragment?
    ) {
        // Holders made by the base class are left alone here; only SearchWebHolder rows receive
        // their SearchParam.
        if (holder != null && holder is SearchWebHolder) {
            holder.bindItem(item)
        }
    }
}
