/*
 * Shows circle moments, comments and a new-message header in one RecyclerView list. Each item is
 * wrapped in a CircleItem whose type picks both the layout and the CircleBaseViewHolder bind call.
 * The set and add methods build wrapper lists and hand them to the base adapter. The refresh
 * methods scan the current data for a single row and redraw only that row.
 */
package com.pelrofen.zdao.discover.circle.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.pelrofen.zdao.R
import com.pelrofen.zdao.db.entity.CircleMoment
import com.pelrofen.zdao.socket.channel.entity.circle.GetDynamicData
import com.pelrofen.zdao.util.CommonUtils

class CircleListAdapter private constructor(list: List<CircleItem>?) : BaseMultiItemQuickAdapter<CircleItem, CircleBaseViewHolder>(list) {

    constructor() : this(null)

    /**
     * Registers seven item types, so any type given to a CircleItem here must be from 1 to 7 to
     * have a layout.
     */
    init {
        addItemType(1, R.layout.item_circle_moment)
        addItemType(2, R.layout.item_circle_moment_person)
        addItemType(3, R.layout.item_circle_moment_detail_head)
        addItemType(4, R.layout.item_circle_moment_detail_arrow_up)
        addItemType(5, R.layout.item_circle_moment_detail_like)
        addItemType(6, R.layout.item_circle_moment_detail_comment)
        addItemType(7, R.layout.item_circle_new_msg)
    }

    override fun convert(holder: CircleBaseViewHolder?, item: CircleItem?) {
        when (item?.itemType) {
            1 -> {
                holder?.bindMoment(item.getDynamicEntity())
            }

            2 -> {
                holder?.bindMomentWithCallback(item.getDynamicEntity())
            }

            3 -> {
                holder?.bindMomentSummary(item.getDynamicEntity())
            }

            4 -> {
                holder?.onViewRecycled()
            }

            5 -> {
                holder?.refreshLikes(item.getDynamicEntity())
            }

            6 -> {
                holder?.bindComment(item.getCommentEntity(), item.getSelected())
            }

            7 -> {
                holder?.bindNewMessage(item.getHeader())
            }
        }
    }

    /**
     * The position argument becomes each item's view type, not an index. For example, with [a,
     * null, b] and position 2, the list is replaced by two type-2 rows bound through
     * bindMomentWithCallback, and the null is dropped.
     */
    fun setDynamicList(dynamicList: List<CircleMoment?>, position: Int) {
        val items = ArrayList<CircleItem>()
        for (dynamic in dynamicList) {
            if (dynamic != null) {
                items.add(CircleItem(dynamic, position))
            }
        }
        setNewData(items)
    }

    /**
     * Wraps items the same way as setDynamicList, but appends them after the current rows instead
     * of replacing them.
     */
    fun addDynamics(dynamicList: List<CircleMoment?>, position: Int) {
        val items = ArrayList<CircleItem>()
        for (dynamic in dynamicList) {
            if (dynamic != null) {
                items.add(CircleItem(dynamic, position))
            }
        }
        addData(items)
    }

    fun setDynamicDetail(dynamicData: GetDynamicData.DynamicData?, position: Int) {
        if (dynamicData == null) {
            return
        }
        val items = ArrayList<CircleItem>()
        val commentDynamic = dynamicData.commentDynamic
        // The type-7 header row goes first only when the comment notice count is above 0. The
        // moments that follow take the position argument as their type.
        if (commentDynamic != null && commentDynamic.count > 0) {
            items.add(CircleItem(dynamicData.commentDynamic, 7))
        }
        for (moment in dynamicData.dynamicList) {
            items.add(CircleItem(moment, position))
        }
        setNewData(items)
    }

    fun refreshMoment(moment: CircleMoment?) {
        if (moment == null) {
            return
        }
        val dynamicId = moment.dynamicId
        var index = -1
        val items = data
        val size = items.size
        // Linear search by key. Comment rows also return their dynamicId, so the first row of
        // either kind with that id is redrawn, and no match means no redraw.
        for (i in 0 until size) {
            val item = items[i]
            if (CommonUtils.isEqual(dynamicId, item?.getKey())) {
                index = i
                break
            }
        }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    fun refreshLikeItem() {
        var index = -1
        val items = data
        if (CommonUtils.isEmptyList(items)) {
            return
        }
        val size = items.size
        // Only the first type-5 row is redrawn, and an empty list or a list with no such row does
        // nothing.
        for (i in 0 until size) {
            val item = items[i]
            if (item?.itemType == 5) {
                index = i
                break
            }
        }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }
}
