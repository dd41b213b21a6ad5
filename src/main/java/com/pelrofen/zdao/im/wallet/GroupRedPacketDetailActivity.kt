/*
 * Shows the claim details of a group red packet, identified by the order id that start puts in the
 * intent, together with the id of its group. initViews builds the toolbar, a header view and the
 * claim list. Each fetchDetails call requests one page of claims: a fresh load fills the header
 * and replaces the list, and a load-more appends to it. The adapter is the one piece of state
 * shared by the list, the load-more listener and the response handler. Two bottom actions either
 * start group creation after a company check or share the group to WeChat.
 */
package com.pelrofen.zdao.im.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.db.entity.GroupInfoEntity
import com.pelrofen.zdao.im.group.CreateNewGroupActivity
import com.pelrofen.zdao.im.group.manager.GroupManager
import com.pelrofen.zdao.im.wallet.adapter.GroupRedPackageDetailAdapter
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.socket.channel.entity.msg.RedPacketDetailEntity
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl
import com.pelrofen.zdao.socket.channel.request.ChatRequest
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.CustomLoadMoreView
import com.pelrofen.zdao.view.FlowLayout
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration

class GroupRedPacketDetailActivity : BaseActivity() {
    /**
     * Read in readArguments with a default of "", so it is "" rather than null when the extra is
     * missing.
     */
    private var orderId: String? = null
    private var groupId: String? = null
    /**
     * Holds only the claim rows; the header is attached separately in initRecyclerView.
     */
    val adapter = GroupRedPackageDetailAdapter()
    /**
     * Set in initViews before initRecyclerView runs, so the adapter can attach it; fillHeader
     * later looks up its child views.
     */
    var headView: View? = null

    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        orderId = bundle.getString(KEY_ORDER_ID, "")
        groupId = bundle.getString(KEY_GROUP_ID, "")
    }

    override fun loadInitialData() {
        super.loadInitialData()
        fetchDetails(false)
    }

    override fun initViews() {
        initToolbar()
        headView = createHeaderView()
        initRecyclerView()
        // CreateNewGroupActivity opens only from the onSuccess callback that requireCompany is
        // given.
        findViewById<View>(R.id.createGroupLayout)!!.setOnClickListener {
            AccountManager.getInstance()
                .requireCompany(this, object : AccountManager2.LoginSuccessCallback {
                    override fun onSuccess() {
                        CreateNewGroupActivity.launch(this@GroupRedPacketDetailActivity)
                    }
                })
        }
        findViewById<View>(R.id.inviteFriendLayout)!!.setOnClickListener {
            // Looks up the group by groupId; when the result is null, nothing is shared.
            GroupManager.getInstance()
                .loadGroup(groupId, object : ResultCallback2<GroupInfoEntity?> {
                    override fun onResult(groupInfoEntity: GroupInfoEntity?) {
                        if (groupInfoEntity != null) {
                            GroupManager.getInstance().shareToWeChat(
                                this@GroupRedPacketDetailActivity, groupInfoEntity
                            )
                        }
                    }
                })
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_group_red_packet_detail

    private fun createHeaderView(): View {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.layout_group_red_packet_detail_header, null)
        return view
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            SpaceItemDecoration(
                CommonUtil.dp2px(67f),
                CommonUtil.dp2px(15f),
                CommonUtil.getColor(R.color.color_E9E9E9)
            )
        )
        if (headView != null) {
            adapter.setHeaderView(headView)
        }
        adapter.setLoadMoreView(CustomLoadMoreView())
        // Each load-more event requests the next page, offset by the number of claims loaded.
        adapter.setOnLoadMoreListener({
            fetchDetails(true)
        }, recyclerView)
    }

    /**
     * Called only after a fresh (non-load-more) load succeeds. Every field tolerates a null
     * detail: the name falls back to a string resource, the company falls back to "", and the
     * click listener falls back to an empty id.
     */
    private fun fillHeader(detail: RedPacketDetailEntity.RedPacketDetail?) {
        val avatarView = headView?.findViewById<ImageView>(R.id.img_avatar)
        ImageLoader.loadAvatarSmall(
            this,
            detail?.avatar,
            R.drawable.img_default_avatar_46,
            avatarView
        )
        val nameTextView = headView?.findViewById<TextView>(R.id.tvName)
        nameTextView?.text = detail?.name ?: DisplayUtils.getString(
            R.string.zhaodao_name
        )
        val companyTextView = headView?.findViewById<TextView>(R.id.tv_company_position)
        companyTextView?.text = detail?.companyAndPostion ?: ""
        val noteTv = headView?.findViewById<TextView>(R.id.noteTv)
        noteTv?.text = detail?.wishes
        val summaryTv = headView?.findViewById<TextView>(R.id.tv_summary)
        // For example, size 3, totalSize 10 and totalAmount 8.8 give "已领取3/10，共8.8元".
        summaryTv?.text = "已领取${detail?.size}/${detail?.totalSize}，共${detail?.totalAmount}元"
        val flowLayout = headView?.findViewById<FlowLayout>(R.id.flow_tags)
        // Each tag becomes its own small grey TextView with 5dp right and top margins, so
        // FlowLayout can wrap the tags across lines.
        detail?.tags?.let { tags ->
            tags.forEach { s ->
                val tagView = TextView(this)
                tagView.setTextColor(CommonUtil.getColor(R.color.color_666666))
                tagView.textSize = 11f
                tagView.setPadding(
                    CommonUtil.dp2px(5f),
                    CommonUtil.dp2px(2f),
                    CommonUtil.dp2px(5f),
                    CommonUtil.dp2px(2f)
                )
                tagView.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp)
                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.rightMargin = CommonUtil.dp2px(5f)
                layoutParams.topMargin = CommonUtil.dp2px(5f)
                tagView.layoutParams = layoutParams
                tagView.text = s
                flowLayout?.addView(tagView)
            }
        }
        // A single listener instance serves the avatar, the name and the company line, so all
        // three open the same profile.
        PersonDetailClickListener(detail).apply {
            avatarView?.setOnClickListener(this)
            nameTextView?.setOnClickListener(this)
            companyTextView?.setOnClickListener(this)
        }
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener { finish() }
        val centerTv = findViewById<TextView>(R.id.tv_toolbar_center)!!
        centerTv.text = "详情"
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    // When loading more, the number of claims loaded is used as the request offset.
    private fun fetchDetails(loadmore: Boolean) {
        // A fresh load always starts at offset 0. Load more passes the number of claims, without
        // the header and footer views, so after 10 claims the next offset is 10.
        ChatRequest.getRedPacketDetail(
            orderId, if (loadmore) adapter.data.size else 0, PAGE_SIZE
        ).enqueue(object : ApiCallbackImpl<RedPacketDetailEntity>() {
            // A null list leaves the adapter untouched in both branches; a fresh load still fills
            // the header.
            override fun onSuccess(redPacketDetailData: RedPacketDetailEntity) {
                super.onSuccess(redPacketDetailData)
                if (loadmore) {
                    if (redPacketDetailData.data?.list != null) {
                        adapter.addData(redPacketDetailData.data?.list!!)
                    }
                } else {
                    fillHeader(redPacketDetailData.data)
                    if (redPacketDetailData.data?.list != null) {
                        adapter.setNewData(redPacketDetailData.data?.list!!)
                    }
                }
                // Loading is marked complete after every response, then ended when the page is
                // null or empty. A full page of 10 keeps load-more enabled, and so does a short
                // page of 4, so in that case paging only ends when the next request returns
                // nothing.
                adapter.loadMoreComplete()
                if (redPacketDetailData.data?.list.isNullOrEmpty()) {
                    adapter.loadMoreEnd()
                }
            }
        })
    }

    /**
     * Opens the profile for detail.cpid, passing "" when detail or cpid is null.
     */
    private class PersonDetailClickListener(val detail: RedPacketDetailEntity.RedPacketDetail?) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            v?.let {
                PersonDetailActivity.start(
                    it.context,
                    detail?.cpid ?: "",
                )
            }
        }
    }

    companion object {
        private const val KEY_ORDER_ID = "Key_Order_Id"
        private const val KEY_GROUP_ID = "Key_Group_Id"
        /**
         * Number of claims requested per page, for both fresh loads and load-more.
         */
        private const val PAGE_SIZE = 10

        @JvmStatic
        fun start(context: Context?, orderId: String?, groupId: String?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, GroupRedPacketDetailActivity::class.java)
            intent.putExtra(KEY_ORDER_ID, orderId ?: "")
            intent.putExtra(KEY_GROUP_ID, groupId ?: "")
            context.startActivity(intent)
        }
    }
}
