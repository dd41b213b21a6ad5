/*
 * Fills exhibition group rows with an avatar, a name, a member count and a join button whose look
 * and click action depend on the item's isJoined flag. The adapter hands each row to its view
 * holder's bind. A click on a joined row asks for confirmation and then calls exitGroup. A click
 * on an unjoined row either opens CompleteProfileActivity, when the account profile is incomplete,
 * or calls joinGroup. Either request, when it succeeds, shows a toast and posts a GroupJoinedEvent
 * on the default EventBus; the row's own styling is not changed here.
 */
package com.pelrofen.zdao.home.contactbook.contactadapter

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonNull
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.account.activity.CompleteProfileActivity
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.eventbus.GroupJoinedEvent
import com.pelrofen.zdao.home.contactbook.model.ExhibitionGroupEntity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.DialogUtil
import com.pelrofen.zdao.view.RoundImageView
import org.greenrobot.eventbus.EventBus

/**
 * Holds no binding logic of its own: convert passes each item to ExhibitionGroupViewHolder.bind.
 */
class ExhibitionGroupAdapter(layoutResId: Int, data: MutableList<ExhibitionGroupEntity>) :
        BaseQuickAdapter<ExhibitionGroupEntity, ExhibitionGroupAdapter.ExhibitionGroupViewHolder>(layoutResId, data) {
    override fun convert(helper: ExhibitionGroupViewHolder, item: ExhibitionGroupEntity) {
        helper.bind(item)
    }

    /**
     * Looks up its four views once, in init; the click listener and groupId are set again on every
     * bind because holders are reused for other rows.
     */
    class ExhibitionGroupViewHolder(view: View?) : BaseViewHolder(view) {
        private var avatarView: RoundImageView? = null
        private var nameView: TextView? = null
        private var countView: TextView? = null
        private var joinButton: TextView? = null
        /**
         * Id of the item most recently bound to this holder; quitGroup and joinGroup read it at
         * click time, so a click acts on the group currently shown.
         */
        private var groupId: String? = null

        init {
            // If view is null, every field stays null, and each later use goes through ?., so the
            // missing views are skipped rather than touched.
            avatarView = view?.findViewById(R.id.avatar)
            nameView = view?.findViewById(R.id.tv_name)
            countView = view?.findViewById(R.id.tv_count)
            joinButton = view?.findViewById(R.id.btn_join)
        }

        fun bind(item: ExhibitionGroupEntity) {
            ImageLoader.loadImageOriginal(itemView.context, item.avatarUrl, R.drawable.default_avatar, avatarView)
            // A null name shows a fixed fallback label.
            nameView?.text = item.name ?: "未知"
            countView?.text = item.count.toString()
            // Only the value 1 counts as joined; any other value, for example 0 or 2, gets the
            // blue join styling and the join path on click.
            if (item.isJoined == 1) {
                joinButton?.setTextColor(Color.parseColor("#999999"))
                joinButton?.setBackgroundResource(R.drawable.shape_rect_cccccc_2dp)
                joinButton?.text = "已加入"
            } else {
                joinButton?.setTextColor(Color.parseColor("#0077FF"))
                joinButton?.setBackgroundResource(R.drawable.shape_rect_0077ff_2dp)
                joinButton?.text = "加入"
            }
            groupId = item.groupId
            // The branch tests the item captured at bind time, so it follows isJoined as it was
            // when bound, not the result of a request made since.
            joinButton?.setOnClickListener {
                if (item.isJoined == 1) {
                    LogAgent.action("展会通讯录", "展会通讯录_已加入")
                    // Empty title; only the positive button quits, and the negative button just
                    // closes the dialog.
                    DialogUtil.showAlertDialog(itemView.context, "", "确认退出该群?", "取消", "确认退出", DialogInterface.OnClickListener { dialog, _ ->
                        LogAgent.action("展会通讯录", "展会通讯录_确认退出")
                        quitGroup(groupId)
                        dialog.dismiss()
                    }, DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
                } else {
                    LogAgent.action("展会通讯录", "展会通讯录_申请加入")
                    // An incomplete profile must be filled in before joining
                    if (!AccountManager2.getInstance().isProfileComplete) {
                        val context = itemView.context
                        // The cast needs the row's context to be an Activity.
                        CompleteProfileActivity.startForGroup(context as Activity, groupId)
                    } else joinGroup(groupId)
                }
            }
        }

        private fun joinGroup(id: String?) {
            // A null or empty id returns before any request is made.
            if (CommonUtils.isEmpty(id)) return
            YemaiApiClient.getInstance().joinGroup(id, object : DefaultCallback<JsonNull>() {
                // super.onSuccess runs first so that DefaultCallback's own handling still happens;
                // outcomes other than success are left entirely to DefaultCallback.
                override fun onSuccess(entity: BaseEntity<JsonNull>) {
                    super.onSuccess(entity)
                    CommonUtils.showToast("加群成功")
                    LogAgent.trace("展会通讯录", "展会通讯录_加群成功")
                    EventBus.getDefault().post(GroupJoinedEvent())
                }
            })
        }

        private fun quitGroup(id: String?) {
            if (CommonUtils.isEmpty(id)) return
            YemaiApiClient.getInstance().exitGroup(id, object : DefaultCallback<JsonNull>() {
                override fun onSuccess(entity: BaseEntity<JsonNull>) {
                    super.onSuccess(entity)
                    CommonUtils.showToast("已退出")
                    // Posts the same event type as a successful join, so subscribers get one
                    // signal for either membership change.
                    EventBus.getDefault().post(GroupJoinedEvent())
                }
            })
        }
    }
}
