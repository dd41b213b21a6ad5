/*
 * Shows the signed-in user's contact tags in a list and lets the user open or delete them. The
 * list always begins with three fixed entries: followed users, schoolmates and colleagues. These
 * are followed by the tags returned from the server, with the uncategorized tag moved to the end.
 * Loading is started by view setup, login-state events, the contact book manager's observer and
 * page visibility, and every load replaces the adapter data. A long press on a server tag opens a
 * popup, then a confirm dialog, then the delete request, whose callback starts the contact book
 * service.
 */
package com.pelrofen.zdao.home.contactbook

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseFragment
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.category.CategoryYears
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager
import com.pelrofen.zdao.home.contactbook.contactadapter.TagListAdapter
import com.pelrofen.zdao.home.contactbook.model.ContactBookData2
import com.pelrofen.zdao.home.contactbook.model.ContactBookData2.RecommendTagItem
import com.pelrofen.zdao.im.msgdetail.view.ItemPopUpWindow
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.relationship.MyFollowerActivity
import com.pelrofen.zdao.util.BuglyHelper
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.view.dialog.AlertDialogHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class ContactTagsFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    private var emptyView: View? = null
    private var adapter: TagListAdapter? = null
    private val syncTypes: MutableList<String> = ArrayList()
    /**
     * Registered with the contact book manager in initView and removed in onDestroyView; it
     * reloads only when the network is available and ignores the value it receives.
     */
    private val loginStateObserver: ResultCallback2<Int> = object : ResultCallback2<Int> {
        override fun onResult(value: Int) {
            if (CommonUtil.isNetworkAvailable(context)) {
                loadTags()
            }
        }
    }

    /**
     * The adapter shows this login prompt whenever its data is empty. Its button starts the login
     * flow from the host activity.
     */
    private fun createEmptyView(): View? {
        emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_data_login, null)
        emptyView?.findViewById<TextView>(R.id.tv_tip)?.text =
            CommonUtil.getString(R.string.login_check_acquaintance)
        emptyView?.findViewById<View>(R.id.tv_login)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AccountManager2.getInstance().login(activity)
            }
        })
        return emptyView
    }

    /**
     * Each call builds a new list, so a late response from an earlier call cannot append to a
     * newer one. Nothing is shown when the entity or its data is null, and the error and failure
     * overrides only defer to the base callback.
     */
    private fun loadTags() {
        val tagList: MutableList<RecommendTagItem> = ArrayList()
        YemaiApiClient.getInstance().getMyTag("zdao",
            object : DefaultCallback<ContactBookData2?>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onSuccess(entity: BaseEntity<ContactBookData2?>?) {
                    super.onSuccess(entity)
                    tagList.clear()
                    if (entity != null) {
                        val data: ContactBookData2 =
                            entity.data ?: return
                        // The third argument of each fixed entry is the extra key that the click
                        // listener in initView switches on, so these strings must match it.
                        tagList.add(
                            RecommendTagItem(
                                "我关注的人",
                                data.followUser, "followUser"
                            )
                        )
                        tagList.add(
                            RecommendTagItem(
                                "我的校友",
                                data.schoolmate, "schoolMate"
                            )
                        )
                        tagList.add(
                            RecommendTagItem(
                                "我的同事/前同事",
                                data.colleague, "colleague"
                            )
                        )
                        // This is the server's own list, so the reordering below changes the
                        // response object in place.
                        val list: MutableList<RecommendTagItem>? = data.tagList
                        try {
                            if (list != null) {
                                // Move the uncategorized tag to the end of the list
                                val iterator: MutableIterator<*> = list.iterator()
                                while (iterator.hasNext()) {
                                    val item: RecommendTagItem? = iterator.next() as RecommendTagItem?
                                    if (item != null && CommonUtil.isSameCategory(
                                            CategoryYears.UNCATEGORIZED,
                                            item.label
                                        )
                                    ) {
                                        iterator.remove()
                                        // The break is needed because list.add changes the list
                                        // behind the iterator, and another next() call would fail.
                                        // For example, [A, Uncategorized, B] becomes [A, B,
                                        // Uncategorized].
                                        list.add(item)
                                        break
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // If anything fails, it is reported and the list is still appended in
                            // whatever order it reached.
                            BuglyHelper.reportException(e)
                        }
                        list?.let { tagList.addAll(it) }
                        adapter?.setNewData(tagList)
                    }
                }

                override fun onFailure(
                    context: Context?, errorCode: Int,
                    data: ErrorData<ContactBookData2?>?
                ) {
                    super.onFailure(context, errorCode, data)
                }
            })
    }

    /**
     * The dialog is skipped when the fragment has no activity. The positive slot carries the
     * cancel label with no listener, and only the negative slot deletes. The item is read again by
     * position when that button is pressed.
     */
    private fun showDeleteDialog(position: Int) {
        var dialogHelper: AlertDialogHelper? = null
        val activity: FragmentActivity? = getActivity()
        if (activity != null) {
            dialogHelper = AlertDialogHelper(activity)
        }
        dialogHelper?.apply {
            setTitle("确认删除")
            setMessage("删除后，此标签下的用户信息将移至“未分类“列表下")
            setPositiveButton("取消", null)
            setNegativeButton("删除") {
                val tagItem = adapter?.getItem(position) as RecommendTagItem
                deleteTag(tagItem.label)
            }
            show()
        }
    }

    /**
     * The popup offers a single delete entry. Choosing it opens the confirmation for the same
     * adapter position.
     */
    private fun showItemPopup(parentView: View?, position: Int) {
        val popUpWindow = ItemPopUpWindow(activity, R.layout.layout_tag_delete)
        popUpWindow.setItems(listOf(CommonUtil.getString(R.string.operation_delete)))
        popUpWindow.setOnItemClickListener(object : ItemPopUpWindow.ItemClickListener {
            override fun onItemClick(index: Int, item: String) {
                showDeleteDialog(position)
            }
        })
        val location = IntArray(2)
        parentView?.getLocationInWindow(location)
        // The content is measured with unspecified specs so its size is known before it is shown,
        // which the centering offsets need.
        popUpWindow.contentView.measure(0, 0)
        var offsetX: Int? = null
        var offsetY: Int? = null
        if (parentView != null) {
            // The offsets centre the popup over the anchor relative to its bottom-left drop-down
            // point. For example, a 1080×200 anchor and a 300×100 popup give offsets of 390 and
            // 50. When the anchor is null, no popup appears.
            offsetX = (parentView.width / 2) - (popUpWindow.contentView.measuredWidth / 2)
        }
        if (parentView != null) {
            offsetY = (parentView.height / 2) - (popUpWindow.contentView.measuredHeight / 2)
        }
        if (offsetY != null) {
            offsetX?.let { popUpWindow.showAsDropDown(parentView, it, offsetY) }
        }
    }

    private fun deleteTag(tag: String) {
        // The list is cleared and refilled on every call, so repeated deletes do not pile up
        // duplicate sync types.
        syncTypes.clear()
        syncTypes.add("address_book")
        syncTypes.add("follow_user")
        // deleteTag is called with the tag label being deleted; TagSyncCallback starts the contact
        // book service on success.
        UserApiClient.getInstance().deleteTag(tag, syncTypes, TagSyncCallback())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_contact_tags_list
    }

    override fun initData(bundle: Bundle) {}

    /**
     * When logged out, the list is emptied so the login prompt shows. The tags are requested in
     * either case, and the view argument is not used.
     */
    override fun onLoadData(view: View?) {
        val isLogin = AccountManager2.getInstance().isLoggedIn
        if (!isLogin) {
            adapter?.setNewData(null)
            emptyView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.GONE
        }
        loadTags()
    }

    override fun initView(view: View?) {
        recyclerView = view?.findViewById(R.id.recycler_tags_list)
        adapter = TagListAdapter()
        // The empty view and stable ids are set before the adapter is attached, because
        // RecyclerView rejects a stable-id change once the adapter has observers.
        adapter!!.setEmptyView(createEmptyView())
        adapter!!.setNewData(null)
        adapter!!.setHasStableIds(true)
        if (activity != null) {
            recyclerView?.layoutManager = LinearLayoutManager(activity!!)
        }
        recyclerView?.adapter = adapter
        adapter!!.bindToRecyclerView(recyclerView)
        adapter!!.onItemLongClickListener =
            BaseQuickAdapter.OnItemLongClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                if (position > 2) {
                    showItemPopup(
                        this.adapter?.getViewByPosition(
                            position - 1,
                            R.id.constraint_item_contact_tag
                        ), position
                    )
                }
                // Returning true consumes the long press, so the click does not also fire.
                true
            }
        adapter!!.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                if (activity != null) {
                    val tagData = this.adapter?.getItem(
                        position
                    ) as RecommendTagItem?
                    if (tagData != null) {
                        // Each fixed entry opens its own relation screen, and the colleague screen
                        // first requires the login and profile check. Any other extra is treated
                        // as a server tag and opens its detail list.
                        when (tagData.extra) {
                            "colleague" -> if (AccountManager2.getInstance().checkLoginAndProfileFrom(
                                    context,
                                    "contacts_phone_colleague"
                                )
                            ) {
                                SameColleagueRelationActivity.start(context, tagData.value)
                            }
                            "schoolMate" -> SameSchoolRelationActivity.start(context, tagData.value)
                            "followUser" -> MyFollowerActivity.start(context)
                            else -> TagListDetailActivity.start(context, tagData.label, tagData.value, 0)
                        }
                    }
                    // This is logged for every click while the activity exists, even when the item
                    // is null.
                    LogAgent.action(
                        "contacts_phone", "list_click",
                        LogAgent.json().add("type", 3).get()
                    )
                }
            }
        ContactBookManager.getInstance().addListener(loginStateObserver)
    }

    /**
     * This public entry point lets code outside the fragment force a reload.
     */
    fun refreshTags() {
        loadTags()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registration here is paired with unregistering in onDestroyView. EventBus refuses a
        // second registration of the same subscriber, so the view lifecycle must alternate.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ContactBookManager.getInstance().removeListener(loginStateObserver)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivery happens on the main thread because onLoadData updates views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChangeEvent(event: LoginStateChangeEvent) {
        onLoadData(null)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The isResumed check stops a pager's visibility hint from loading before the fragment is
        // resumed.
        if (isVisibleToUser && isResumed) {
            loadTags()
        }
    }

    /**
     * As a nested rather than inner class, it holds no reference to the fragment and uses the
     * application context, so it can outlive the view.
     */
    class TagSyncCallback internal constructor() : DefaultCallback<JSONObject>() {
        override fun onSuccess(entity: BaseEntity<JSONObject>?) {
            ContactBookManager.getInstance().startContactBookService(
                ZDaoApplicationLike.getAppContext()
            )
        }

        override fun onErrorResponse(errorCode: Int, data: ErrorData<JSONObject>?) {
            if (data != null) {
                // A toast is shown only for error code 1037, and all other error responses are
                // ignored.
                if (data.errCode == 1037) {
                    CommonUtil.showToast("默认标签不能删除")
                }
            }
        }

    }
}
