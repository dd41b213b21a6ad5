/*
 * Shows a feed of circle moments: the signed-in user's own feed when targetCpId is empty, or one
 * user's moments otherwise, and handles commenting, liking, deleting, sharing and posting on them.
 * loadFeed chooses between a cursor-paged own feed (maxId, minId, sinceId) and an offset-paged
 * user list. Each has a signed-in socket request and a signed-out HTTP path, and both report into
 * the same CircleListAdapter. The input bar is shared state: onComment stores the reply target as
 * the EditText tag, sendReply reads it, and clearInput empties and hides the bar. EventBus
 * subscribers, registered from onStart to onStop, receive row actions such as delete, the more
 * menu, moment edits and new posts.
 */
package com.pelrofen.zdao.discover.circle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.keyboard.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.ActionCallback
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.db.entity.CircleComment
import com.pelrofen.zdao.db.entity.CircleMoment
import com.pelrofen.zdao.discover.circle.adapter.CircleItem
import com.pelrofen.zdao.discover.circle.adapter.CircleListAdapter
import com.pelrofen.zdao.discover.circle.dialog.CircleMoreDialog
import com.pelrofen.zdao.discover.circle.dialog.CircleShareDialog
import com.pelrofen.zdao.discover.circle.entity.MomentStats
import com.pelrofen.zdao.discover.circle.item.IndexedMoment
import com.pelrofen.zdao.discover.circle.item.MomentCommentView
import com.pelrofen.zdao.discover.circle.item.MomentPosition
import com.pelrofen.zdao.discover.circle.item.MomentView
import com.pelrofen.zdao.discover.circle.item.PlaceholderItem
import com.pelrofen.zdao.discover.circle.item.TextItem
import com.pelrofen.zdao.eventbus.BooleanFlagEvent
import com.pelrofen.zdao.socket.channel.entity.BaseResult
import com.pelrofen.zdao.socket.channel.entity.circle.DynamicOtherOpResult
import com.pelrofen.zdao.socket.channel.entity.circle.GetDynamicData
import com.pelrofen.zdao.socket.channel.entity.circle.GetShareUrl
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl
import com.pelrofen.zdao.socket.channel.request.CircleRequest
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.util.SensitiveWordUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.SimpleRefreshLayout
import com.pelrofen.zdao.view.dialog.AlertDialogHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 分享圈
 */
class CircleActivity : BaseActivity(), View.OnClickListener, CircleMoreDialog.MoreActionListener {

    /**
     * Assigned in initViews; lateinit throws if any method here uses it before that.
     */
    private lateinit var circleListAdapter: CircleListAdapter
    /**
     * Read from the "targetCpId" extra in readArguments. Null or empty selects the own feed; any
     * other value selects that user's moments and decides the toolbar, the page-view name and the
     * right-button action.
     */
    private var targetCpId: String? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SimpleRefreshLayout? = null
    private var inputEditText: EditText? = null
    private var inputLayout: View? = null
    /**
     * Cursors for the own feed, where -1 means none yet. loadDynamicList resets all three on a
     * fresh load and overwrites them from timelineIndex, platformIndex and influencerIndex on each
     * successful response, and the load-more listener checks them before paging.
     */
    private var maxId = -1
    private var minId = -1
    private var sinceId = -1
    /**
     * Page size for both feeds; a response with fewer rows than this, e.g. 12 of 20, ends
     * load-more.
     */
    private val pageSize = 20

    /**
     * Picks the reply target from the EditText tag: a MomentCommentView replies to its comment on
     * its moment, and a bare CircleMoment comments on the moment itself. Any other tag, including
     * null, sends nothing.
     */
    private fun sendReply() {
        val tag = inputEditText?.tag
        if (tag is MomentCommentView) {
            tag.moment?.let {
                submitComment(it, tag.comment)
            }
        } else if (inputEditText?.tag is CircleMoment) {
            submitComment(inputEditText?.tag as CircleMoment, null)
        }
    }

    /**
     * Deletes on the server and, only on success, removes the row at the position captured when
     * the dialog was confirmed; a failure leaves the list unchanged and shows a toast.
     */
    private fun deleteDynamic(dynamicId: String, position: Int) {
        CircleRequest.deleteDynamic(dynamicId)
                .enqueue(object : ApiCallbackImpl<BaseResult>() {
                    override fun onSuccess(data: BaseResult) {
                        super.onSuccess(data)
                        circleListAdapter.data?.run {
                            if (this.isNotEmpty()) {
                                circleListAdapter.remove(position)
                                CommonUtils.showToast(R.string.delete_successfully)
                            }
                        }
                    }

                    override fun onFailure(data: BaseResult?, code: Int, msg: String?) {
                        super.onFailure(data, code, msg)
                        CommonUtils.showToast(R.string.delete_failed_toast)
                    }
                })
    }

    /**
     * Returns null when SensitiveWordUtil reports the trimmed text and shows its tip, otherwise
     * the trimmed text, which may be empty; submitComment rejects both null and empty.
     */
    private fun getValidInputText(): String? {
        val string = inputEditText?.text.toString().trim()
        if (SensitiveWordUtil.getInstance().showTipIfSensitive(this, string)) {
            return null
        }
        return string
    }

    /**
     * Does nothing until initViews has found both views; otherwise it empties the text and hint
     * and hides the bar and keyboard, but keeps the tag.
     */
    private fun clearInput() {
        if (inputEditText == null || inputLayout == null) {
            return
        }
        inputEditText?.setText(null)
        inputEditText?.hint = null
        inputLayout?.visibility = View.GONE
        KeyboardUtils.hideKeyboard(inputEditText)
    }

    /**
     * Three toolbar states: no target shows the own-feed title with the issue icon; a target equal
     * to the signed-in cpId2 shows the own-posts title with the comment icon in a dark color; any
     * other target clears the right button's text.
     */
    private fun initToolbar() {
        findViewById<View>(R.id.tool_bar).run {
            (this as Toolbar).setNavigationOnClickListener {
                finish()
            }
        }
        StatusBarUtils.setStatusBarStyle(this, false, true)
        val tvToolbarCenter = findViewById<TextView>(R.id.tv_toolbar_center)!!
        val iftvToolbarRight = findViewById<TextView>(R.id.iftv_toolbar_right)!!
        if (CommonUtils.isEmpty(targetCpId)) {
            tvToolbarCenter.setText(R.string.person_dynamic)
            iftvToolbarRight.setText(R.string.icon_font_ic_issue)
        } else {
            if (CommonUtils.textEqual(targetCpId, AccountManager2.getInstance().cpId2)) {
                tvToolbarCenter.text = "我发布的动态"
                iftvToolbarRight.setText(R.string.icon_font_ic_comment)
                iftvToolbarRight.setTextColor(CommonUtils.getColor(R.color.color_212121))
            } else {
                tvToolbarCenter.text = "他的动态"
                iftvToolbarRight.text = null
            }
        }
    }

    /**
     * 拿到动态列表
     */
    private fun loadDynamicList(isLoadMore: Boolean) {
        // A fresh load drops the cursors so the request starts from the newest page; a load-more
        // keeps the values from the last response.
        if (!isLoadMore) {
            maxId = -1
            minId = -1
            sinceId = -1
        }
        val callback = object : ApiCallbackImpl<GetDynamicData>() {
            override fun onSuccess(data: GetDynamicData) {
                super.onSuccess(data)
                // A response without data returns here, so the cursors stay unchanged and neither
                // loadMoreComplete nor the empty view is touched.
                val dynamicData = data.data ?: return
                maxId = dynamicData.timelineIndex
                minId = dynamicData.platformIndex
                sinceId = dynamicData.influencerIndex
                // Posts BooleanFlagEvent(true) whenever the response has no commentDynamic or its
                // count is 0.
                if (dynamicData.commentDynamic == null || dynamicData.commentDynamic.count == 0) {
                    EventBus.getDefault().post(BooleanFlagEvent(true))
                }
                val urlRoute = dynamicData.urlRoute
                val moments = dynamicData.dynamicList
                // Copies the page-level urlRoute onto each moment so every row carries it.
                moments?.forEach { it.urlRoute = urlRoute }
                moments?.run {
                    // Only a fresh load replaces CircleMomentCache, so showCachedMoments later
                    // shows the first page and not pages appended by load-more.
                    if (!isLoadMore) {
                        CircleMomentCache.getInstance().clear()
                        CircleMomentCache.getInstance().save(dynamicData.dynamicList)
                    }
                    if (isLoadMore) {
                        circleListAdapter.addDynamics(this, 1)
                    } else {
                        circleListAdapter.setDynamicDetail(dynamicData, 1)
                    }
                }
                if (isLoadMore) {
                    circleListAdapter.loadMoreComplete()
                    // The end of the list is found by page size: with pageSize 20, a page of 20
                    // keeps load-more on, while a page of 19 or a missing list calls loadMoreEnd.
                    if (dynamicData.dynamicList == null || dynamicData.dynamicList.size < pageSize) {
                        circleListAdapter.loadMoreEnd()
                    }
                }
                // The empty layout is set only once, when the adapter has no empty view yet; the
                // adapter decides when to show it.
                if (circleListAdapter.emptyViewCount == 0) {
                    circleListAdapter.setEmptyView(R.layout.layout_empty_circle)
                }
            }

            // Only a load-more marks failure; a failed fresh load leaves whatever is displayed,
            // such as cached moments.
            override fun onFailure(data: GetDynamicData?, code: Int, msg: String?) {
                super.onFailure(data, code, msg)
                if (isLoadMore) {
                    circleListAdapter.loadMoreFail()
                }
            }
        }
        // Both branches send the same cursors, a flag of 1 for a fresh load and 0 for load-more,
        // and pageSize; signed-in uses CircleRequest and signed-out uses UserApiClient.
        if (AccountManager2.getInstance().isLoggedIn) {
            CircleRequest.getDynamicList(maxId, minId, sinceId, if (isLoadMore) 0 else 1, pageSize).execute(callback)
        } else {
            // Wraps the HTTP results into GetDynamicData and forwards them to the same callback,
            // so both paths share one success and failure handling; a null message becomes an
            // empty string.
            UserApiClient.getInstance().loadDynamicList(maxId, minId, sinceId, if (isLoadMore) 0 else 1, pageSize,
                    object : DefaultCallback<GetDynamicData.DynamicData>() {
                        override fun onSuccess(result: BaseEntity<GetDynamicData.DynamicData>?) {
                            super.onSuccess(result)
                            callback.onSuccess(GetDynamicData(result?.data))
                        }

                        override fun onErrorResponse(code: Int, errorData: ErrorData<GetDynamicData.DynamicData>?) {
                            super.onErrorResponse(code, errorData)
                            callback.onFailure(GetDynamicData(errorData?.entityData), code, errorData?.message
                                    ?: "")
                        }
                    })
        }
    }

    /**
     * 展示最近动态
     */
    private fun showCachedMoments() {
        // Only the own feed uses the cache, and an empty or missing cache leaves the list as it
        // is. loadInitialData calls this before loadFeed, so the network page replaces the cached
        // one.
        if (CommonUtils.isEmpty(targetCpId)) {
            val cached = CircleMomentCache.getInstance().loadMoments()
            if (!CommonUtils.isListEmpty(cached)) {
                circleListAdapter.setDynamicList(cached, 1)
            }
        }
    }

    /**
     * Dispatches on targetCpId: empty goes to the cursor feed, anything else to the user's list.
     * Pass true only to append a page.
     */
    private fun loadFeed(loadMore: Boolean) {
        if (CommonUtils.isEmpty(targetCpId)) {
            loadDynamicList(loadMore)
        } else {
            loadOtherUserDynamics(loadMore)
        }
    }

    /**
     * Does nothing when targetCpId is null. Signed-in requests pass the offset and pageSize; the
     * signed-out request passes only the user id, with no offset or page size.
     */
    private fun loadOtherUserDynamics(isLoadMore: Boolean) {
        targetCpId?.run {
            // This list is paged by offset instead of cursors: load-more starts after the moments
            // already loaded, and a fresh load starts at 0.
            val offset = if (isLoadMore) circleListAdapter.data.size else 0
            if (AccountManager2.getInstance().isLoggedIn) {
                CircleRequest.getUserDynamics(this, offset, pageSize)
                        .enqueue(object : ApiCallbackImpl<GetDynamicData>() {
                            override fun onSuccess(data: GetDynamicData) {
                                super.onSuccess(data)
                                val dynamicData = data.data
                                dynamicData?.dynamicList?.run {
                                    val urlRoute = dynamicData.urlRoute
                                    forEach {
                                        it.urlRoute = urlRoute
                                    }
                                    if (isLoadMore) {
                                        circleListAdapter.addDynamics(this, 2)
                                    } else {
                                        circleListAdapter.setDynamicDetail(dynamicData, 2)
                                    }
                                }
                                // Unlike the own feed, loadMoreComplete also runs after fresh
                                // loads, and the size check below then decides whether load-more
                                // stays enabled.
                                circleListAdapter.loadMoreComplete()
                                // let runs on a null list as well, so a missing list also ends
                                // load-more.
                                dynamicData?.dynamicList.let {
                                    if (it == null || it.size < pageSize) {
                                        circleListAdapter.loadMoreEnd()
                                    }
                                }
                                if (circleListAdapter.emptyViewCount == 0) {
                                    circleListAdapter.setEmptyView(R.layout.layout_empty_circle)
                                }
                            }

                            override fun onFailure(data: GetDynamicData?, code: Int, msg: String?) {
                                super.onFailure(data, code, msg)
                                if (isLoadMore) {
                                    circleListAdapter.loadMoreFail()
                                }
                            }
                        })
            } else {
                // The signed-out path neither copies urlRoute nor calls setDynamicDetail; it fills
                // rows with setDynamicList, and both onError and onFailure only mark a failed
                // load-more.
                UserApiClient.getInstance().loadRecentRelations(this, object : DefaultCallback<GetDynamicData.DynamicData>() {
                    override fun onError(t: Throwable) {
                        if (isLoadMore) {
                            circleListAdapter.loadMoreFail()
                        }
                    }

                    override fun onSuccess(result: BaseEntity<GetDynamicData.DynamicData>) {
                        result.data?.dynamicList?.run {
                            if (isLoadMore) {
                                circleListAdapter.addDynamics(this, 2)
                            } else {
                                circleListAdapter.setDynamicList(this, 2)
                            }
                        }
                        circleListAdapter.loadMoreComplete()
                        result.data?.dynamicList.let {
                            if (it == null || it.size < pageSize) {
                                circleListAdapter.loadMoreEnd()
                            }
                        }
                        if (circleListAdapter.emptyViewCount == 0) {
                            circleListAdapter.setEmptyView(R.layout.layout_empty_circle)
                        }
                    }

                    override fun onFailure(context: Context, code: Int, errorData: ErrorData<GetDynamicData.DynamicData>) {
                        if (isLoadMore) {
                            circleListAdapter.loadMoreFail()
                        }
                    }
                })
            }
        }
    }

    /**
     * Returns before any request when the text is null or empty. The reply target's fields are
     * captured before the request. On success the comment is built locally from the server
     * commentId instead of reloading; it is appended to commentDetails, commentCount is bumped,
     * the row is refreshed and the input is cleared.
     */
    private fun submitComment(momentEntity: CircleMoment, beCommentedEntity: CircleComment?) {
        val commentText = getValidInputText()
        if (CommonUtils.isEmpty(commentText)) {
            return
        }
        val dynamicId = momentEntity.dynamicId
        val beReplyCommentId = beCommentedEntity?.commentId
        val beReplyCpId = beCommentedEntity?.cpId
        val beReplyName = beCommentedEntity?.name
        CircleRequest.addComment(dynamicId, beReplyCpId, beReplyCommentId, commentText)
                .enqueue(object : ApiCallbackImpl<DynamicOtherOpResult>() {
                    override fun onStart() {
                        super.onStart()
                        showLoading()
                    }

                    override fun onSuccess(data: DynamicOtherOpResult) {
                        super.onSuccess(data)
                        hideLoading()
                        val commentEntity = CircleComment().apply {
                            commentId = data.commentId
                            this.content = commentText
                            this.dynamicId = dynamicId
                            cpId = AccountManager2.getInstance().cpId2
                            this.beReplyCommentId = beReplyCommentId
                            this.beReplyCpId = beReplyCpId
                            // The author name shows as anonymous when the moment's cpId is the
                            // literal "self_anonymous", otherwise as the signed-in name2.
                            name = if (CommonUtils.textEqual(momentEntity.cpId,
                                            "self_anonymous")) CommonUtils.getString(R.string.circle_person_name_anonymous) else AccountManager2.getInstance().name2
                            this.beReplyName = beReplyName
                        }
                        // commentOverview and its commentDetails list are created on demand, so
                        // the add and the count increment below never see null.
                        if (momentEntity.commentOverview == null) {
                            momentEntity.commentOverview = MomentStats()
                        }
                        var commentEntityList: MutableList<CircleComment>? = momentEntity.commentOverview?.commentDetails
                        if (commentEntityList == null) {
                            commentEntityList = ArrayList()
                            momentEntity.commentOverview?.commentDetails = commentEntityList
                        }
                        commentEntityList.add(commentEntity)
                        momentEntity.commentOverview?.run {
                            commentCount++
                        }
                        circleListAdapter.refreshMoment(momentEntity)
                        clearInput()
                    }

                    // On failure only the loading indicator is hidden; the typed text and the open
                    // input bar stay for a retry.
                    override fun onFailure(data: DynamicOtherOpResult?, code: Int, msg: String?) {
                        super.onFailure(data, code, msg)
                        hideLoading()
                    }
                })
    }

    /**
     * The positive button only dismisses, and setPositiveColor colors it. The negative button runs
     * the delete, but only when a position was given, so a null index ignores the confirmation.
     */
    private fun confirmDeleteDynamic(dynamicId: String, position: Int?) {
        AlertDialogHelper(this).run {
            setTitle("确认删除动态吗？")
            setPositiveButton("取消", null)
            setNegativeButton("删除") { position?.run { deleteDynamic(dynamicId, this) } }
            setPositiveColor("#FF4B31")
            show()
        }
    }

    /**
     * Opens the input bar for a comment on circleMoment by storing it as the EditText tag, which
     * sendReply reads; a null view leaves the location at 0,0.
     */
    override fun onComment(circleMoment: CircleMoment?, view: View?) {
        val location = IntArray(2)
        view?.getLocationOnScreen(location)
        // 将点击的动态滚动到输入框上方
        val y = location[1]
        val statusBarHeight = KeyboardUtils.getStatusBarHeight(this@CircleActivity)
        // dy = -(screenHeight - statusBar - y - 200). With screen 2000, status bar 60 and view top
        // y 1900, dy is 160 and the list moves up 160 px; with y 300, dy is -1440 and the list
        // moves toward its start.
        recyclerView?.smoothScrollBy(0, -(CommonUtils.getScreenHeight() - statusBarHeight - y - 200))
        inputLayout?.visibility = View.VISIBLE
        inputEditText?.tag = circleMoment
        // The keyboard request runs 100 ms after the layout is made visible rather than in the
        // same step.
        inputLayout?.postDelayed({ KeyboardUtils.showKeyboard(inputEditText) }, 100)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_circle
    }

    /**
     * The key must match the extra written by startActivity.
     */
    override fun readArguments(bundle: Bundle) {
        targetCpId = bundle.getString("targetCpId")
    }

    /**
     * Shows cached moments first, then starts a fresh load that replaces them on success.
     */
    override fun loadInitialData() {
        showCachedMoments()
        loadFeed(false)
    }

    override fun initViews() {
        initToolbar()
        recyclerView = findViewById(R.id.recycler_view)
        refreshLayout = findViewById(R.id.swipe_refresh)
        inputLayout = findViewById(R.id.layout_input)
        inputEditText = inputLayout?.findViewById(R.id.edit)
        circleListAdapter = CircleListAdapter()
        recyclerView?.run {
            this.layoutManager = LinearLayoutManager(this@CircleActivity)
            this.adapter = circleListAdapter
            // Any touch on the list closes the input; returning false lets the RecyclerView still
            // handle the touch and scroll.
            this.setOnTouchListener { _, _ ->
                clearInput()
                false
            }
        }
        circleListAdapter.bindToRecyclerView(recyclerView)
        circleListAdapter.setEnableLoadMore(true)
        circleListAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // A user's list is paged by offset; the own feed pages only after a load has stored
            // at least one positive cursor, and while all three are still -1 no request is sent.
            if (!CommonUtils.isEmpty(targetCpId) || sinceId > 0 || maxId > 0 || minId > 0) {
                loadFeed(true)
            }
        }, recyclerView)
        setClickListener(R.id.tv_send, this)
        setClickListener(R.id.iftv_toolbar_right, this)
        // loadFeed is started and the indicator is finished right after it returns. DEFAULT_STATE
        // is chosen when offline and RESULT_SUCCESS otherwise, by connectivity alone and not by
        // the outcome of the load.
        refreshLayout?.run {
            this.setOnRefreshListener(object : SimpleRefreshLayout.RefreshListener {
                override fun onRefresh(refreshView: View?) {
                    loadFeed(false)
                    if (!CommonUtils.isNetworkConnected()) {
                        this@run.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE)
                    } else {
                        this@run.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS)
                    }
                }

                override fun onPulling(refreshView: View?, pullRefreshRate: Float) {
                }

                override fun onRefreshStop(refreshView: View?) {
                }
            })
        }
    }

    /**
     * Non-sticky, so delete requests arrive only while the activity is registered, between onStart
     * and onStop.
     */
    @Subscribe
    fun deleteAction(event: IndexedMoment) {
        confirmDeleteDynamic(event.moment.dynamicId, event.index)
    }

    /**
     * A non-empty commentId sends cancelComment and then removes the user's like locally;
     * otherwise a like is sent and stored with the commentId the server returns. entity must not
     * be null, since both branches use !!. Both paths refresh the row through the shared callback.
     */
    override fun onLike(entity: CircleMoment?, commentId: String?) {
        val callback = ResultCallback2<CircleMoment?> {
            circleListAdapter.refreshMoment(it)
        }
        if (!CommonUtils.isEmpty(commentId)) {
            CircleRequest.cancelComment(entity!!.dynamicId, commentId).execute(object : ApiCallbackImpl<BaseResult>() {
                override fun onSuccess(data: BaseResult) {
                    super.onSuccess(data)
                    updateComment(entity, commentId, false, callback)
                }
            })
        } else {
            CircleRequest.likeDynamic(entity!!.dynamicId).execute(object : ApiCallbackImpl<DynamicOtherOpResult>() {
                override fun onSuccess(data: DynamicOtherOpResult) {
                    super.onSuccess(data)
                    updateComment(entity, data.commentId, true, callback)
                }

                override fun onFailure(data: DynamicOtherOpResult?, code: Int, msg: String?) {
                    super.onFailure(data, code, msg)
                    // Code 302 is the only failure with its own toast, the duplicated comment and
                    // like message; other failures get only the base callback's handling.
                    if (code == 302) {
                        CommonUtils.showToast(R.string.circle_duplicated_comment_and_like_toast)
                    }
                }
            })
        }
    }

    /**
     * For the own feed, the right toolbar button opens the post screen once checkLoginAndProfile
     * passes. For any target it opens UserCommentListActivity, even when initToolbar cleared the
     * button's text.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_send -> sendReply()
            R.id.iftv_toolbar_right -> {
                // 右上角按钮点击事件
                if (CommonUtils.isEmpty(targetCpId)) {
                    if (AccountManager2.getInstance().checkLoginAndProfile(this)) {
                        MomentPostActivity.launch(this, 1)
                    }
                } else {
                    UserCommentListActivity.start(this)
                }
            }
        }
    }

    /**
     * Sticky, so the event is delivered on register even if it was posted while stopped. It is
     * removed at once so the next onStart does not deliver it again.
     */
    @Subscribe(sticky = true)
    fun onDynamicChanged(event: MomentPosition) {
        EventBus.getDefault().removeStickyEvent(event)
        val moment = event.moment
        // A negative position, a null moment or a position past the end of the list is ignored.
        // Otherwise the row is replaced in place with CircleItem(moment, 1) and only that row is
        // redrawn.
        if (event.position < 0 || moment == null) {
            return
        }
        if (CommonUtils.isListEmpty(circleListAdapter.data) || circleListAdapter.data.size <= event.position) {
            return
        }
        circleListAdapter.data[event.position] = CircleItem(moment, 1)
        circleListAdapter.notifyItemChanged(event.position)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.handleAutoUploadPermission(this, requestCode, permissions,
                grantResults)
    }

    /**
     * Every resume closes the input, logs one of three page views (own feed, own posts or another
     * user's), and refreshes the profile and member status when signed in.
     */
    override fun onResume() {
        super.onResume()
        clearInput()
        val cpId = AccountManager2.getInstance().cpId2
        if (CommonUtils.isEmpty(targetCpId)) {
            LogAgent.pageView("moments")
        } else if (CommonUtils.textEqual(cpId, targetCpId)) {
            LogAgent.pageView("moments_all_my")
        } else {
            LogAgent.pageView("moments_all_others")
        }
        if (AccountManager2.getInstance().isLoggedIn) {
            AccountManager2.getInstance().refreshProfile()
            AccountManager2.getInstance().refreshMemberStatus()
        }
    }

    /**
     * EventBus registration covers only the visible span: non-sticky events posted while stopped
     * are lost, and sticky ones arrive on the next register.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The sticky event triggers a fresh reload of the current feed and is then removed, so it is
     * handled once.
     */
    @Subscribe(sticky = true)
    fun postAction(event: PlaceholderItem?) {
        loadFeed(false)
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Fetches a share URL for the moment and, on success, opens the share dialog with it; nothing
     * is shown on failure.
     */
    override fun onShare(moment: CircleMoment?) {
        CircleRequest.getShareUrl(moment?.dynamicId).execute(object : ApiCallbackImpl<GetShareUrl>() {
            override fun onSuccess(data: GetShareUrl) {
                super.onSuccess(data)
                CircleShareDialog.show(this@CircleActivity, moment, data.shareUrl)
            }
        })
    }

    /**
     * Positions the more dialog 31 dp above the top of the tapped view on screen; dismissing it
     * clears the input.
     */
    @Subscribe
    fun showMoreAction(event: MomentView) {
        val location = IntArray(2)
        event.view.getLocationOnScreen(location)
        val dismissAction = ActionCallback {
            clearInput()
        }
        val y = location[1] - CommonUtils.dp2px(31.0f)
        CircleMoreDialog.showWithDismissCallback(this@CircleActivity, y, event.moment, this, dismissAction)
    }

    /**
     * The sticky event carries a dynamicId; empty text does nothing. Rows are scanned in order,
     * rows without a moment are skipped, and the first row whose dynamicId matches is removed.
     */
    @Subscribe(sticky = true)
    fun successfullyDeleteDynamic(event: TextItem) {
        if (CommonUtils.isEmpty(event.text)) {
            return
        }
        for (i in 0 until circleListAdapter.itemCount) {
            val item = circleListAdapter.getItem(i)
            if (item?.getDynamicEntity() == null) {
                continue
            }
            val entity = item.getDynamicEntity()
            if (CommonUtils.isSameText(entity?.dynamicId, event.text)) {
                if (circleListAdapter.data.isNotEmpty()) {
                    circleListAdapter.remove(i)
                }
                return
            }
        }
    }

    companion object {
        /**
         * A null context returns without launching; a null targetCpId opens the own feed.
         */
        fun startActivity(context: Context?, targetCpId: String?) {
            context ?: return
            val intent = Intent(context, CircleActivity::class.java)
            intent.putExtra("targetCpId", targetCpId)
            context?.startActivity(intent)
        }

        /**
         * Applies a like or unlike to the moment in memory, sends no request, and passes the
         * moment to callback. A like adds a comment by the signed-in user, named anonymous when
         * moment.cpId is "self_anonymous", and stores commentId in likeCommentId. An unlike
         * removes the first like whose cpId matches the user and clears likeCommentId only if one
         * was found.
         */
        @JvmStatic
        fun updateComment(moment: CircleMoment, commentId: String?, isLike: Boolean, callback: ResultCallback2<CircleMoment?>?) {
            val self_anonymous = CommonUtils.textEqual(moment.cpId, "self_anonymous")
            // 点赞动态或进行评论
            val comment = CircleComment()
            comment.commentId = commentId
            comment.dynamicId = moment.dynamicId
            comment.cpId = AccountManager2.getInstance().cpId2
            comment.name = if (!self_anonymous) AccountManager2.getInstance().name2 else CommonUtils.getString(R.string.circle_person_name_anonymous)
            if (moment.commentOverview == null) {
                moment.commentOverview = MomentStats()
            }
            // An empty list is replaced too, not only a null one, so a fresh ArrayList is ready
            // for the add below.
            if (CommonUtils.isListEmpty(moment.commentOverview?.likeDetails)) {
                moment.commentOverview?.likeDetails = ArrayList()
            }
            if (isLike) {
                moment.commentOverview?.likeDetails?.add(comment)
                moment.likeCommentId = commentId
            } else {
                val item = moment.commentOverview?.likeDetails
                        ?.firstOrNull { CommonUtils.textEqual(it.cpId, AccountManager2.getInstance().cpId2) }
                if (item != null) {
                    moment.commentOverview?.likeDetails?.remove(item)
                    moment.likeCommentId = null
                }
            }
            callback?.onResult(moment)
        }
    }
}
