/*
 * Holds a row view for the useful-tools section, keeping its root view and looking up its inner
 * RecyclerView. The layout must contain that RecyclerView, or the !! throws.
 */
package com.pelrofen.zdao.home.main.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R

class HomeUsefulToolsHolder(usefulItemView: View) : BaseViewHolder(usefulItemView) {
    private val rootView: View

    init {
        rootView = usefulItemView
        val recyclerView: RecyclerView = usefulItemView.findViewById<RecyclerView>(R.id.recycler_useful_tools)!!
    }
}
