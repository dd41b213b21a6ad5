/*
 * Shows a paged list of blocked users, where tapping a row opens that person's details and each
 * row's remove button takes the person off the list. The first page loads while the views are
 * built. Later pages come through the adapter's load-more callback, which calls the same loader
 * with isLoadMore true. Each response is parsed with Gson and wrapped as typed rows, which either
 * replace the list or are appended to it. A removal runs a profile-config call, drops the clicked
 * row, and posts a "friends" WebNotificationEvent on EventBus.
 */
package com.pelrofen.zdao.me.activity.settings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.activity.BaseAppCompatActivity
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.eventbus.WebNotificationEvent
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData
import com.pelrofen.zdao.me.activity.settings.entities.BlackListItemEntity
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.NumberUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.FloatLoadingView
import com.pelrofen.zdao.view.LoadMoreView2
import org.greenrobot.eventbus.EventBus

/**
 * Description:黑名单管理页面
 */
class BlackListManageActivity : BaseAppCompatActivity(), BaseQuickAdapter.RequestLoadMoreListener {
    private var recyclerView: RecyclerView? = null
    private var adapter: BlackListItemAdapter? = null
    private var loadingView: FloatLoadingView? = null
    /**
     * The two empty-view fields are null until createEmptyView runs, so setEmptyView has no effect
     * if called before setupAdapter.
     */
    private var emptyTextView: TextView? = null
    private var emptyImageView: ImageView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_black_list_manage)
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("block_list_management")
    }

    /**
     * The order matters: initRecyclerView goes through setupAdapter, which inflates the empty
     * view, so the setEmptyView call after it finds emptyTextView and emptyImageView already set.
     */
    override fun initViews() {
        initToolbar()
        initRecyclerView()
        setEmptyView(R.string.setting_black_list_empty, R.drawable.img_none_friends)
        loadingView = findViewById(R.id.loading_view)
    }

    private fun initRecyclerView() {
        adapter = BlackListItemAdapter(null)
        // recyclerView must be found before setupAdapter, which attaches the adapter and its
        // load-more listener to this field.
        recyclerView = findViewById(R.id.rv_black_list)
        setupAdapter(this, adapter)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // Every row wraps a BlackListItemEntity, so the payload is unwrapped to get the
                // cpId for the detail page.
                val data = adapter.getItem(position) as BlackListItemAdapter.BlackListItem?
                val item = data?.getObject() as BlackListItemEntity
                PersonDetailActivity.start(this@BlackListManageActivity, item.cpId, 0)
            }
        }
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                val data = adapter.getItem(position) as BlackListItemAdapter.BlackListItem?
                val item = data?.getObject() as BlackListItemEntity
                // bindItemView registers btn_remove as the only child click target, and this check
                // routes that click to the removal request.
                if (view?.id == R.id.btn_remove) {
                    requestRemove(item.cpId, adapter, position)
                }
            }
        })
        adapter?.setLoadMoreView(LoadMoreView2())
        // Initial load: isLoadMore is false, so lastTime is 0 and the result replaces the list.
        loadBlackList(false)
    }

    private fun initToolbar() {
        hideToolbar()
        // The toolbar's navigation button closes the page.
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        val titleTv = findViewById<TextView>(R.id.tv_toolbar_center)!!
        titleTv.text = CommonUtils.getString(R.string.setting_black_list_management)
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    private fun loadBlackList(isLoadMore: Boolean) {
        // A load-more asks for the rows after the last one shown, by its upload time; only an empty
        // response ends paging.
        val lastTime = if (isLoadMore) NumberUtils.parseLong((adapter?.data?.last()?.getObject() as BlackListItemEntity).uploadTime) else 0L
        // On failure the user gets a toast. Only a load-more also marks the footer as failed, and
        // the rows already shown stay as they are.
        UserApiClient.getInstance().loadListByTime(lastTime, object : DefaultCallback<JsonArray>() {
            override fun onError(t: Throwable) {
                super.onError(t)
                CommonUtils.showToast(R.string.net_work_err)
                if (isLoadMore) adapter?.loadMoreFail()
            }

            override fun onSuccess(baseList: BaseEntity<JsonArray>) {
                super.onSuccess(baseList)
                applyListData(baseList, isLoadMore)
            }
        })
    }

    private fun applyListData(basesList: BaseEntity<JsonArray>?, loadMore: Boolean) {
        // A null body, null data or an empty array ends paging on first loads and load-mores
        // alike, and the current rows are left untouched.
        if (null == basesList || null == basesList.data || 0 == basesList.data?.size()) {
            adapter?.loadMoreEnd()
            return
        }
        // The footer is reset before the new rows are added, so the next scroll to the end can ask
        // for another page.
        adapter?.loadMoreComplete()
        val itemList = ArrayList<BlackListItemAdapter.BlackListItem>()
        val gson = GsonUtil.getGson()
        // Each JSON element is parsed on its own and tagged TYPE_USER_INFO, so the multi-item
        // adapter picks item_black_list for it.
        basesList.data?.forEach {
            val item = gson.fromJson(it, BlackListItemEntity::class.java)
            val info = BlackListItemAdapter.BlackListItem(BlackListItemAdapter.TYPE_USER_INFO, item)
            itemList.add(info)
        }

        if (loadMore) {
            adapter?.addData(itemList)
        } else {
            // A first page replaces the data. disableLoadMoreIfNotFullPage then turns load-more
            // off when those rows don't fill the screen, so a short list never asks for a second
            // page.
            adapter?.setNewData(itemList)
            adapter?.disableLoadMoreIfNotFullPage()
        }
    }

    /**
     * position is the adapter index captured at click time, and the row at that index is removed
     * only after the server confirms.
     */
    private fun requestRemove(id: String?, adapter: BaseQuickAdapter<*, *>, position: Int) {
        // The blocked person's id is sent with the strings "reset" and "black". The float loading
        // view covers the page from onStart until any outcome.
        UserApiClient.getInstance().loadUserProfileConfig(id, "reset", "black", object : DefaultCallback<JsonNull>() {
            override fun onStart() {
                toggleLoading(true)
            }

            override fun onError(t: Throwable) {
                CommonUtils.showToast(R.string.net_work_err)
                toggleLoading(false)
            }

            override fun onSuccess(baseEntity: BaseEntity<JsonNull>) {
                toggleLoading(false)
                // The row leaves the list only on success. On onError or onErrorResponse it stays,
                // and only onError shows a toast.
                adapter.remove(position)
                CommonUtils.showToast(R.string.action_success)
                // Other subscribers are notified with type "friends" after an unblock.
                val data = WebNotificationData()
                data.type = "friends"
                EventBus.getDefault().post(WebNotificationEvent(data))
            }

            override fun onErrorResponse(resultCode: Int, errorInfo: ErrorData<JsonNull>) {
                toggleLoading(false)
            }
        })
    }

    private fun toggleLoading(isShow: Boolean) {
        if (isShow) {
            loadingView?.showLoading()
        } else {
            loadingView?.hideLoading()
        }
    }

    fun createEmptyView(): View {
        // The empty layout is inflated without a parent, and its text and image views are kept so
        // setEmptyView can fill them later.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_data_empty, null)
        emptyTextView = emptyView.findViewById(R.id.tv_tip)
        emptyImageView = emptyView.findViewById(R.id.img_tip)
        return emptyView
    }

    /**
     * Binds the adapter to recyclerView, hooks this activity's onLoadMoreRequested to the
     * adapter's footer, and installs a fresh empty view.
     */
    fun setupAdapter(listener: BaseQuickAdapter.RequestLoadMoreListener?, adapter: BaseQuickAdapter<*, *>?) {
        recyclerView?.adapter = adapter
        adapter?.setOnLoadMoreListener(listener, recyclerView)
        adapter?.disableLoadMoreIfNotFullPage()
        adapter?.emptyView = createEmptyView()
    }

    fun setEmptyView(idResId: Int, imgResId: Int) {
        emptyTextView?.setText(idResId)
        // Passing -1 as imgResId changes only the text and keeps the image from layout_data_empty.
        if (imgResId != -1) {
            emptyImageView?.setImageResource(imgResId)
        }
    }


    /**
     * The adapter calls this when the list is scrolled to its load-more footer, and the next page
     * is fetched after the last row's uploadTime.
     */
    override fun onLoadMoreRequested() {
        loadBlackList(true)
    }

    /**
     * The adapter has a single row type, which maps TYPE_USER_INFO to item_black_list.
     */
    class BlackListItemAdapter(data: List<BlackListItemAdapter.BlackListItem>?) : BaseMultiItemQuickAdapter<BlackListItemAdapter.BlackListItem, BaseViewHolder>(data) {
        init {
            addItemType(TYPE_USER_INFO, R.layout.item_black_list)
        }

        companion object {
            const val TYPE_USER_INFO = 0
        }

        override fun convert(holder: BaseViewHolder?, item: BlackListItem?) {
            // Each row's payload is a BlackListItemEntity, and binding is skipped when the holder
            // is null.
            val itemChild = item?.getObject() as BlackListItemEntity
            if (holder != null) {
                bindItemView(holder, itemChild)
            }
        }

        private fun bindItemView(holder: BaseViewHolder, item: BlackListItemEntity?) {
            item ?: return
            val iconVip = holder.getView<ImageView>(R.id.icon_vip)
            val authImg = holder.getView<ImageView>(R.id.icon_auth)
            // companyVip equal to "1" shows ic_list_renzheng, and any other value, null included,
            // shows ic_weirenzheng_list. Both icons are set on every bind, so a recycled row never
            // keeps the previous person's badges.
            if (item.companyVip == "1") {
                authImg.setImageResource(R.drawable.ic_list_renzheng)
            } else {
                authImg.setImageResource(R.drawable.ic_weirenzheng_list)
            }
            // The vip icon is shown only when vipFlag is exactly "1".
            iconVip.visibility = if (item.vipFlag == "1")  View.VISIBLE else View.GONE


            val ivAvatar = holder.getView<ImageView>(R.id.avatar)
            ImageLoader.loadImageOriginal(ivAvatar.context, item.avatar, R.drawable.img_default_avatar_50, ivAvatar)
            holder.setText(R.id.tv_name, item.name)
            // Shows position, falling back to department; with neither, the title and the tv_c2b
            // view are hidden. Both are made visible first, so a recycled row that was hidden
            // earlier shows its title again.
            holder.getView<View>(R.id.tv_title).visibility = View.VISIBLE
            holder.getView<View>(R.id.tv_c2b).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(item.position)) {
                holder.setText(R.id.tv_title, item.position)
            } else if(!TextUtils.isEmpty(item.department)){
                holder.setText(R.id.tv_title, item.department)
            } else {
                holder.getView<View>(R.id.tv_title).visibility = View.GONE
                holder.getView<View>(R.id.tv_c2b).visibility = View.GONE
            }

            holder.setText(R.id.tv_company, item.company)
            // Registering btn_remove here is what makes the activity's onItemChildClick fire for
            // it.
            holder.addOnClickListener(R.id.btn_remove)
        }

        /**
         * Pairs a view type with an untyped payload, and callers cast getObject() back to
         * BlackListItemEntity.
         */
        class BlackListItem(private val itemType: Int, private val item: Any) : MultiItemEntity {

            override fun getItemType(): Int {
                return itemType
            }

            fun getObject(): Any {
                return item
            }
        }
    }
}
