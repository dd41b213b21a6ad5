/*
 * Binds group entities to list rows, and each row's status chooses the label and style of its join
 * button. Each view holder is registered on the default EventBus only while its view is attached
 * to the window. Events carrying a group id update the matching row in place. The handlers also
 * write the new status back into the bound entity, so a later rebind of that row shows the same
 * state.
 */
package com.pelrofen.zdao.discover

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.eventbus.TextArgEvent
import com.pelrofen.zdao.eventbus.TextEvent
import com.pelrofen.zdao.eventbus.TextHolderEvent
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.view.RoundImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupListAdapter :
    BaseQuickAdapter<GroupListItemEntity, GroupListAdapter.GroupListViewHolder>(R.layout.item_group_list) {
    /**
     * Registering tvJoin as a child-click view is what routes taps on it to the activity's
     * OnItemChildClickListener.
     */
    override fun convert(helper: GroupListViewHolder?, item: GroupListItemEntity?) {
        helper?.bind(item)
        helper?.addOnClickListener(R.id.tvJoin)
    }

    class GroupListViewHolder(private val rootView: View) : BaseViewHolder(rootView) {
        private var nameText: TextView? = null
        private var avatarView: RoundImageView? = null
        private var countText: TextView? = null
        private var payLogo: TextView? = null
        private var createLogo: TextView? = null
        private var joinButton: TextView? = null
        /**
         * This is the entity bound most recently. The event handlers compare against its groupId
         * and change its status.
         */
        private var item: GroupListItemEntity? = null

        init {
            nameText = rootView.findViewById(R.id.tvName)
            avatarView = rootView.findViewById(R.id.avatar)
            countText = rootView.findViewById(R.id.tvCount)
            payLogo = rootView.findViewById(R.id.tvPayLogo)
            createLogo = rootView.findViewById(R.id.tvCreateLogo)
            joinButton = rootView.findViewById(R.id.tvJoin)

            // Tying registration to attach and detach means only rows on screen receive events. A
            // recycled holder registers again when it is reattached.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    EventBus.getDefault().register(this@GroupListViewHolder)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    EventBus.getDefault().unregister(this@GroupListViewHolder)
                }
            })
        }

        fun bind(item: GroupListItemEntity?) {
            item?.run {
                this@GroupListViewHolder.item = item
                // The pay logo is hidden when fee is 0. The create logo is shown only when
                // rongAccountId matches ownerAccid according to CommonUtil.isEqual.
                payLogo?.visibility = if (fee == 0) View.GONE else View.VISIBLE
                createLogo?.visibility =
                    if (CommonUtil.isEqual(
                            AccountManager2.getInstance().rongAccountId,
                            ownerAccid
                        )
                    )
                        View.VISIBLE
                    else
                        View.GONE
                // The button is made visible again first because holders are recycled. A status
                // outside 0–2 hides it, and without this reset a reused row would stay hidden.
                joinButton?.visibility = View.VISIBLE
                when (status) {
                    0 -> {
                        // 加入
                        joinButton?.text = "加入"
                        joinButton?.setTextColor(Color.parseColor("#0077ff"))
                        joinButton?.setBackgroundResource(R.drawable.bg_stroke_0077ff_2dp)
                    }
                    1 -> {
                        // 已申请
                        joinButton?.text = "已申请"
                        joinButton?.setTextColor(Color.parseColor("#999999"))
                        joinButton?.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp)
                    }
                    2 -> {
                        // 已加入
                        joinButton?.text = "已加入"
                        joinButton?.setTextColor(Color.parseColor("#999999"))
                        joinButton?.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp)
                    }
                    else -> {
                        joinButton?.visibility = View.GONE
                    }
                }
                // The member count is shown as volume followed by a suffix.
                countText?.text = "${volume}人"
                nameText?.text = groupName
                ImageLoader.loadAvatarSmall(
                    itemView.context, groupAvatar, R.drawable.img_default_avatar_46, avatarView
                )
            }
        }

        /**
         * A TextHolder event whose text equals the bound groupId sets status 1 and applies the
         * grey applied style. Events for other groups are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onGroupInEvent(event: TextHolderEvent.TextHolder) {
            event.text?.let {
                if (it == item?.groupId) {
                    item?.status = 1
                    joinButton?.text = "已申请"
                    joinButton?.setTextColor(Color.parseColor("#999999"))
                    joinButton?.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp)
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onJoinGroup(event: TextEvent) {
            event.text?.let { groupId ->
                if (groupId == item?.groupId) {
                    item?.status = 2
                    joinButton?.text = "已加入"
                    joinButton?.setTextColor(Color.parseColor("#999999"))
                    joinButton?.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp)
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onQuitGroup(event: TextArgEvent) {
            event.text?.let { groupId ->
                if (groupId == item?.groupId) {
                    item?.status = 0
                    joinButton?.text = "加入"
                    joinButton?.setTextColor(Color.parseColor("#0077ff"))
                    joinButton?.setBackgroundResource(R.drawable.bg_stroke_0077ff_2dp)
                }
            }
        }
    }
}
