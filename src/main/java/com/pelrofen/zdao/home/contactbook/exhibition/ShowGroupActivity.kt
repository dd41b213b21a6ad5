/*
 * Lists a group's members page by page and lets the user invite others by sharing the group. The
 * launching intent supplies the id, name and member count, which readExtras stores. initView wires
 * up the toolbar, list, item clicks, load-more and share button. initData then shows the name and
 * count before requesting the first page. loadMembers serves both the first page and later pages:
 * it uses the adapter's current row count as the offset, and the server's total replaces the count
 * in the title.
 */
package com.pelrofen.zdao.home.contactbook.exhibition

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.ShareUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration
import com.pelrofen.zdao.wxapi.WXEntryActivity

class ShowGroupActivity : BaseActivity() {

    companion object {
        /**
         * Returns without starting anything when id is null; the name and count are passed on as
         * given.
         */
        fun start(context: Context, id: String?, name: String?, count: Int) {
            if (id == null) return
            val intent = Intent(context, ShowGroupActivity::class.java)
            intent.putExtra("Show_Group_Id", id)
            intent.putExtra("Show_Group_Name", name)
            intent.putExtra("Show_Group_Count", count)
            context.startActivity(intent)
        }
    }

    private var groupId: String? = null

    private var groupName: String? = null

    private var memberCount: Int = 0

    private var toolbar: Toolbar? = null

    private var centerTitleView: TextView? = null

    private var recyclerView: RecyclerView? = null

    private var bottomView: View? = null

    private var headView: TextView? = null

    /**
     * 微信分享缩略图
     */
    private fun renderShareThumb(name: String?): ByteArray? {
        // Renders the thumbnail off-screen. It creates a 420×336 RGB_565 bitmap, inflates the
        // layout with no parent, measures it at exactly that size, lays it out, draws it onto the
        // canvas and passes the bitmap to WXEntryActivity.compressBitmap.
        val w = 420
        val h = 336
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        val appContext = ZDaoApplicationLike.getAppContext()
        val thumbView = LayoutInflater.from(appContext).inflate(R.layout.view_share_group_thumb, null)
        val nameTextView = thumbView.findViewById<TextView>(R.id.tvShareGroupName)!!
        // A null name draws an empty label.
        nameTextView.text = name ?: ""
        val widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
        thumbView.measure(widthSpec, heightSpec)
        // A detached view must be measured and laid out before drawing; otherwise it has no size
        // and nothing is drawn.
        thumbView.layout(0, 0, thumbView.measuredWidth, thumbView.measuredHeight)
        thumbView.draw(canvas)
        return WXEntryActivity.compressBitmap(bitmap, true)
    }

    private fun setupToolbar() {
        toolbar?.setNavigationOnClickListener {
            finish()
        }
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    val adapter = ShowGroupAdapter()

    override fun readExtras(bundle: Bundle) {
        groupId = bundle.getString("Show_Group_Id")
        groupName = bundle.getString("Show_Group_Name")
        // Defaults to 0 when the extra is absent. It is only the title count shown before the
        // first response.
        memberCount = bundle.getInt("Show_Group_Count", 0)
    }

    override fun initData() {
        // The title uses the passed count until a response supplies a total.
        centerTitleView?.text = "群成员($memberCount)"
        headView?.text = groupName
        loadMembers(false)
    }

    override fun initView() {
        toolbar = findViewById<Toolbar>(R.id.tool_bar)
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        bottomView = findViewById<View>(R.id.ll_bottom)
        headView = findViewById<TextView>(R.id.headView)
        centerTitleView = toolbar?.findViewById<TextView>(R.id.tv_toolbar_center)

        setupToolbar()

        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        // Separates rows with 15dp spacing values and a divider colour.
        recyclerView?.addItemDecoration(SpaceItemDecoration(CommonUtil.dp2px(15f), CommonUtil.dp2px(15f), CommonUtil.getColor(R.color.color_E9E9E9)))

        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            item?.let {
                PersonDetailActivity.start(this, it.cpId, it.uType)
            }
        }

        // Asks for the next page when the adapter signals that the end of the list was reached.
        adapter.setOnLoadMoreListener({
            loadMembers(true)
        }, recyclerView)

        bottomView?.setOnClickListener {
            // The thumbnail is rendered again on every tap.
            ShareUtil.shareGroupInvitation(groupId, groupName, renderShareThumb(groupName))
            LogAgent.action("群成员", "群成员_邀请好友")
        }
    }

    private fun loadMembers(loadMore: Boolean) {
        // The offset is the number of rows already held. With 20 rows loaded, the next request
        // starts at 20; a first load starts at 0.
        val start = if (loadMore) adapter.data.size else 0
        YemaiApiClient.getInstance().getGroupMemberList(groupId, start, object : DefaultCallback<ShowGroupMemberList>() {
            override fun onSuccess(entity: BaseEntity<ShowGroupMemberList>?) {
                super.onSuccess(entity)
                // When the response carries a total, it replaces the count shown in the title.
                entity?.data?.total?.toInt()?.apply {
                    centerTitleView?.text = "群成员($this)"
                }
                entity?.data?.entities?.let {
                    // Load-more appends the rows, while a first load replaces the whole list. A
                    // null list changes nothing.
                    if (loadMore) {
                        adapter.addData(it)
                    } else {
                        adapter.setNewData(it)
                    }
                }
                adapter.loadMoreComplete()
                val size = entity?.data?.entities?.size ?: 0
                // Fewer than 10 rows means the last page. For example, 7 returned rows end
                // loading, and a null payload counts as 0 and ends it too.
                if (size < 10) {
                    adapter.loadMoreEnd()
                }
            }

            override fun onFailure(context: Context?, code: Int, data: ErrorData<ShowGroupMemberList>?) {
                super.onFailure(context, code, data)
                // Marks the load-more attempt as failed in the adapter.
                adapter.loadMoreFail()
            }
        })
    }


    override fun onResume() {
        super.onResume()
        LogAgent.pageView("群成员")
    }

    override fun getLayoutId(): Int = R.layout.activity_showgroup_members
}
