/*
 * Supplies the recommended-people section of a vlayout page: a title row followed by one
 * FriendViewHolder row per person, or no rows while the list is empty. Construction starts a
 * request whose results replace the list. Later calls with refresh true append instead. hasMore
 * records whether the last response brought any people.
 */
package com.pelrofen.zdao.home.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity

class HomeRecommendAdapter : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {
    private val friends = mutableListOf<RecommendFriendItem>()

    init {
        loadFriends(false)
    }

    private val titleViewType = 101
    private val friendViewType = 102
    var hasMore = true
        private set

    override fun onCreateLayoutHelper(): LayoutHelper {
        return com.alibaba.android.vlayout.layout.LinearLayoutHelper()
    }

    fun addFriends(newData: List<RecommendFriendItem>) {
        // start is the row count before adding. With 3 people shown (4 rows), adding 2 gives start
        // 4 and a range of 2.
        val start = itemCount
        friends.addAll(newData)
        // The new rows follow the rows shown before; on an empty list they bring the title row too.
        notifyItemRangeInserted(start, itemCount - start)
    }

    /**
     * Row 0 is the title, so person i sits at position i + 1.
     */
    override fun getItemCount(): Int = if (friends.size == 0) 0 else friends.size + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) titleViewType else friendViewType

    fun loadFriends(refresh: Boolean) {
        YemaiApiClient.getInstance().getFriendRecommendation(object : DefaultCallback<RecommendFriend>() {
            override fun onSuccess(entity: BaseEntity<RecommendFriend>?) {
                super.onSuccess(entity)
                entity?.data?.list?.let {
                    if (refresh) addFriends(it) else replaceFriends(it)
                }

                // A null or empty list sets hasMore to false and leaves the rows already shown in
                // place.
                hasMore = !entity?.data?.list.isNullOrEmpty()
            }
        })
    }

    fun replaceFriends(newData: List<RecommendFriendItem>) {
        friends.clear()
        friends.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FriendViewHolder) {
            // The title row binds nothing, and friend rows undo the title offset with position -
            // 1.
            holder.bind(friends[position - 1])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        val holder: RecyclerView.ViewHolder
        if (viewType == titleViewType) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_title_2, parent, false)
            holder = TitleViewHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_recommend_friend, parent, false)
            holder = FriendViewHolder(view)
        }
        return holder
    }
}
