/*
 * Shows the chain of acquaintances leading to a target person or company, fetched page by page
 * through RenmaiLinkRequest with the "get" action. The companion's start helpers can first probe
 * access with a "head" request, and on error code 256 they open a VIP limit dialog instead of
 * launching. Once open, loadInitialData fetches page 0. Each success stores the target's profile
 * fields, fills the adapter and moves loadPosition forward, which load-more and retries reuse
 * until the server returns a negative index. Tapping a row opens a contact dialog whose actions
 * are logged and may share to WeChat or open a person page, using the profile fields stored by the
 * last load.
 */
package com.pelrofen.zdao.uploadcontact.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.base.ActionCallback
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity
import com.pelrofen.zdao.jsbridge.entity.ShareToData
import com.pelrofen.zdao.log.track.Tracker
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl
import com.pelrofen.zdao.socket.channel.request.RenmaiLinkRequest
import com.pelrofen.zdao.uploadcontact.adapter.AcquaintancePathAdapter
import com.pelrofen.zdao.uploadcontact.entity.RenmaiLinkData
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.ShareUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.FloatLoadingView
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration
import com.pelrofen.zdao.view.dialog.ContactActionDialog
import com.pelrofen.zdao.view.dialog.VipConstraintDialog
import org.json.JSONObject

class AcquaintancePathActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read only by buildLogParams, where it is sent as "query_id" in every contact dialog action
     * log.
     */
    private var queryId: String? = null
    /**
     * The target's id; it is sent with every page request and used for share URLs, detail
     * redirects and page-view logs.
     */
    var radarId: String? = null
    /**
     * Expected to be "person" or "company". Redirects, share content, the adapter's path type and
     * page-view logging branch on it, and any other value falls to their default cases.
     */
    var radarType: String? = null
    /**
     * Read as a Boolean with a false default, so it is never null after parseIntent; only true
     * allows the empty-result redirect in loadData.
     */
    var needRedirect: Boolean? = null

    var adapter: AcquaintancePathAdapter? = null
    /**
     * Profile fields are overwritten by each successful load and read later by shareToWeChat, so a
     * share before the first success uses nulls or fallbacks.
     */
    var profileName: String? = null
    var company: String? = null
    var avatar: String? = null
    private var cpid: String? = null
    private var cid: String? = null
    var position: String? = null
    var logo: String? = null
    /**
     * Offset of the next page to request. It is reset to 0 for a fresh load and replaced by the
     * server's index on success; a negative value means no more pages, and loadData then returns
     * without requesting.
     */
    var loadPosition: Int = 0

    private var loadingView: FloatLoadingView? = null
    /**
     * Holds the retry text view, which setContentVisible shows after a failed first-page load and
     * hides on success.
     */
    private var contentView: View? = null

    /**
     * Footer shown only when a load-more request fails; tapping it requests the same loadPosition
     * again.
     */
    var footView: View? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_acquaintance_path
    }

    override fun parseIntent(bundle: Bundle) {
        queryId = intent.getStringExtra("queryId")
        radarId = intent.getStringExtra("radarId")
        radarType = intent.getStringExtra("radarType")
        // The extra is read, but its value is not kept.
        intent.getStringExtra("type")
        needRedirect = intent.getBooleanExtra(EXTRA_NEED_REDIRECT, false)
    }

    override fun initViews() {
        val flContainer = findViewById<LinearLayout>(R.id.fl_container)!!

        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        val tvTitle = findViewById<TextView>(R.id.tv_toolbar_center)!!
        val retryTextView = findViewById<TextView>(R.id.retryTextView)!!
        contentView = retryTextView
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        // The container click goes to onClick, which shares to WeChat whatever view was tapped.
        flContainer.setOnClickListener(this)

        adapter = AcquaintancePathAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(
            SpaceItemDecoration(
                0,
                0,
                CommonUtils.getColor(R.color.color_E9E9E9),
                1
            )
        )
        // Rows whose item has no link details do nothing, because showRecommendDialog returns
        // early for them.
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItem(position)
            item?.let {
                showRecommendDialog(item, position)
            }
        }
        tvTitle.text = CommonUtils.getString(R.string.contact_radar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        StatusBarUtils.setStatusBarStyle(this, false, true)

        // The adapter calls loadMoreListener when scrolling reaches the end, which fetches the
        // next page at the current loadPosition.
        adapter?.setOnLoadMoreListener(loadMoreListener, recyclerView)

        createLoadMoreFailedView()
        // The footer is attached up front but kept hidden, so it only appears after a load-more
        // failure sets it visible.
        footView?.visibility = View.GONE
        adapter?.setFooterView(footView)

        // A retry after a failed first load starts again from offset 0 with the full-screen
        // loading state.
        retryTextView.setOnClickListener {
            loadData(false)
        }
    }

    private fun createLoadMoreFailedView() {
        footView = LayoutInflater.from(this).inflate(R.layout.layout_acquaintance_load_more_failed, null)
        footView?.apply {
            findViewById<TextView>(R.id.textView)!!.run {
                // The failure message is wrapped in colour markup by CommonUtils and parsed as
                // HTML, so the whole text is shown in that colour.
                text = Html.fromHtml(CommonUtils.colorText(CommonUtils.getString(R.string.acquaintance_load_more_failed), CommonUtils.getColor(R.color.color_0077FF)))
                setOnClickListener {
                    loadData(true)
                }
            }
        }
    }

    private val loadMoreListener: BaseQuickAdapter.RequestLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {
            loadData(true)
        }
    }

    override fun loadInitialData() {
        Tracker.getInstance().clear("auto_upload")
        // loadData() alone would call BaseActivity's empty hook, not this screen's load
        loadData(false)
    }

    /**
     * Only the first entry of linkDetails feeds the dialog and its logs; any further entries are
     * ignored here.
     */
    private fun showRecommendDialog(data: RenmaiLinkData.LinkData?, position: Int) {
        val nullLinks = data?.linkDetails.isNullOrEmpty()
        if (nullLinks) return
        data?.linkDetails?.get(0)?.let { data ->
            val recommendDialog = ContactActionDialog.newInstance(data.name, data.phone, data.utype)
            recommendDialog.setCallback(object : ResultCallback2<Int> {
                override fun onResult(action: Int?) {
                    // Action codes map to log keys: 1 phone, 2 SMS, 3 WeChat share, 4 person
                    // detail or WeChat introduction. Any other code gives null and nothing is
                    // logged.
                    val key: String? = when (action) {
                        1 -> "click_phone"
                        2 -> "click_sms"
                        3 -> {
                            shareToWeChat()
                            "click_wechat"
                        }
                        // Opens the person page only for utype 0 with a non-empty cpId; otherwise
                        // action 4 only logs the introduce key and opens nothing.
                        4 -> if (data.utype == 0 && !CommonUtils.isEmpty(data.cpId)) {
                            PersonDetailActivity.start(this@AcquaintancePathActivity, data.cpId, data.utype)
                            "click_person_detail"
                        } else {
                            "click_wechat_introduce"
                        }
                        else -> null
                    }

                    if (!CommonUtils.isEmpty(key)) {
                        LogAgent.action("connections_path_list", key, buildLogParams(data, action))
                    }
                }
            })
            // Showing a DialogFragment after the activity has saved its state throws
            // IllegalStateException. The exception is printed, and the show trace below is still
            // logged.
            try {
                recommendDialog.show(supportFragmentManager, "Recommend")
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            LogAgent.trace("connections_path_list", "connect_show_list", null)
        }
    }

    fun setContentVisible(visible: Boolean) {
        contentView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Null data yields an empty JSON object. Otherwise "position" is the action code shifted by
     * one, so action 2 (SMS) logs position 3, and a null action logs null.
     */
    fun buildLogParams(data: RenmaiLinkData.LinkDetail?, action: Int?): JSONObject = if (data == null) {
        CommonUtils.json().get()
    } else {
        CommonUtils
                .json()
                .add("query_id", queryId)
                .add("utype", data.utype)
                .add("cpid", data.cpId)
                .add("position", if (action != null) action + 1 else null)
                .add("phone_cell", data.phone)
                .get()
    }

    fun setCid(cid: String?) {
        this.cid = cid
    }

    fun setCpid(cpid: String?) {
        this.cpid = cpid
    }

    /**
     * Joins two optional lines with a newline: ("A", "B") gives "A\nB", ("A", null) gives "A", and
     * (null, null) gives an empty string rather than null.
     */
    fun mergeTexts(p: String?, c: String?): String? = when {
        p == null && c == null -> ""
        p == null && c != null -> c
        p != null && c == null -> p
        else -> "$p\n$c"
    }

    fun loadData(hasLoadMore: Boolean = false) {
        // A fresh load (first screen or retry) always restarts at offset 0, even after an earlier
        // negative index ended paging.
        if (!hasLoadMore) loadPosition = 0
        if (loadPosition < 0) return
        // Hides any earlier load-more failure footer while the new request runs.
        footView?.visibility = View.GONE
        RenmaiLinkRequest.getRenmaiLinkData("get", radarType, radarId, loadPosition).execute(object :
                ApiCallbackImpl<RenmaiLinkData>() {
            override fun onStart() {
                super.onStart()
                // The full-screen loading indicator is only for first-page loads; load-more relies
                // on the adapter's own footer.
                if (!hasLoadMore) loadingView?.showLoading()
            }

            override fun onSuccess(data: RenmaiLinkData) {
                loadingView?.hideLoading()
                setContentVisible(false)
                val linkData = data.renmaiLink
                // A missing renmaiLink resets the offset to 0. For example, a response index of 20
                // makes the next page request use 20, while -1 stops paging.
                loadPosition = linkData?.index ?: 0

                // 无人脉路径时跳转到目标详情
                if (linkData?.linkData.isNullOrEmpty() && needRedirect == true) {
                    when (radarType) {
                        "person" -> {
                            // finish() runs before the detail screen is started from this same
                            // activity, so this screen leaves the back stack.
                            finish()
                            PersonDetailActivity.start(this@AcquaintancePathActivity, radarId, 0)
                        }
                        "company" -> {
                            finish()
                            CompanyDetailActivity.start(this@AcquaintancePathActivity, radarId)
                        }
                    }
                    return
                }

                // The profile fields are stored on the activity for later sharing, and the adapter
                // receives the target's name and image for its header.
                data.renmaiLink?.apply {
                    profileName = this.profileData?.name
                    company = this.profileData?.company
                    setCpid(this.profileData?.cpid)
                    setCid(this.profileData?.cid)
                    position = this.profileData?.position
                    logo = this.profileData?.logo
                    avatar = this.profileData?.avatar
                    this.linkData?.let {
                        // Load-more pages are appended, while a fresh load replaces the list.
                        if (hasLoadMore) {
                            adapter?.addData(it)
                        } else {
                            adapter?.setNewData(it)
                        }
                    }

                    adapter?.setPathType(radarType)

                    // 设置顶部头像和名称
                    var avatarUrl = this.profileData?.avatar
                    // Company targets show their logo where people show their avatar.
                    if ("company" == radarType) {
                        avatarUrl = profileData?.logo
                    }
                    adapter?.setTargetName(profileName)
                    adapter?.setTargetAvatar(avatarUrl)
                }

                // Ends the adapter's loading state on every success. A negative offset
                // additionally marks the list as fully loaded, and passing false keeps the end
                // view visible.
                adapter?.loadMoreComplete()
                if (loadPosition < 0) {
                    adapter?.loadMoreEnd(false)
                }
            }

            override fun onFailure(errData: RenmaiLinkData?, errorCode: Int, des: String?) {
                // A failed page request sets the offset no further, so a retry requests the same
                // page.
                super.onFailure(errData, errorCode, des)
                loadingView?.hideLoading()
                // A load-more failure keeps the loaded rows and shows the tappable footer; a
                // first-page failure shows the full-screen retry text instead.
                if (hasLoadMore) {
                    footView?.visibility = View.VISIBLE
                } else {
                    setContentVisible(true)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            else -> {
                shareToWeChat()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Page views are logged with a key matching the target type: company_id for companies,
        // cp_id for people. Other types log nothing.
        if (CommonUtils.isEqual("company", radarType)) {
            LogAgent.pageView("connections_path_list", LogAgent.json().add("company_id", radarId).get())
        } else if (CommonUtils.isEqual("person", radarType)) {
            LogAgent.pageView("connections_path_list", LogAgent.json().add("cp_id", radarId).get())
        }
    }

    fun shareToWeChat() {
        when (radarType) {
            "person" -> {
                // The fallback name is written into the field, so it stays in place for later
                // shares until a load replaces it.
                if (profileName == null) profileName = CommonUtils.getString(R.string.zhaodao_name)
                var shareImage: String? = avatar
                val title: String = CommonUtils.getString(R.string.sb_profile, profileName)
                // The description is company above position, with either omitted when null, as
                // traced in mergeTexts.
                val description: String? = mergeTexts(company, position)
                val url: String = ApiClient.UrlConfig.getUserDetailUrl(radarId)

                var defaultIcon = R.drawable.img_default_avatar_46

                if (shareImage != null) {
                    shareImage = CommonUtils.formatImageUrl(shareImage)
                }
                ShareUtil.shareWithImage(this@AcquaintancePathActivity, ShareToData.TYPE_WEIXIN, title, description, shareImage, defaultIcon, url)
                LogAgent.action("connections_path_list", "click_wechat_introduce")
            }
            "company" -> {
                var shareImage: String? = logo
                // The company's stored name is the share title as-is, so it may be null when no
                // load has succeeded.
                val title: String? = profileName
                val description: String = CommonUtils.getString(R.string.company_share_desp)
                val url: String = ApiClient.UrlConfig.getCompanyDetailUrl(radarId)
                var defaultIcon = R.drawable.img_co_default_avatar_46

                if (shareImage != null) {
                    shareImage = CommonUtils.formatImageUrl(shareImage)
                }

                ShareUtil.shareWithImage(this@AcquaintancePathActivity, ShareToData.TYPE_WEIXIN, title, description, shareImage, defaultIcon, url)
                LogAgent.action("connections_path_list", "click_wechat_introduce")
            }
            else -> {
                // Unknown target types share only the app logo, with no title, description or
                // link.
                ShareUtil.shareWithImage(this@AcquaintancePathActivity, ShareToData.TYPE_WEIXIN, null, null, null, R.drawable.zdao_logo, null)
                LogAgent.action("connections_path_list", "click_wechat_introduce")
            }
        }
    }

    companion object {
        private const val EXTRA_NEED_REDIRECT = "need_redirect"

        /**
         * Convenience entry that always runs the access check and never asks for the empty-result
         * redirect; baseId travels as the "type" extra.
         */
        fun startSimple(context: Context?, queryId: String?, radarId: String?, radarType: String?, baseId: String? = "get") {
            startWithRedirect(context, queryId, radarId, radarType, baseId, false, true)
        }

        fun startWithRedirect(context: Context?, queryId: String?, radarId: String?, radarType: String?, baseId: String?,
            needRedirect: Boolean?, checkAuthority: Boolean?) {
            // Only an explicit false skips the access check; null or true both go through
            // launchChecked.
            if (checkAuthority == false) {
                startActivityDirect(context, queryId, radarId, radarType, baseId, needRedirect)
                return
            }

            launchChecked(context, radarId, radarType, object : ActionCallback {
                override fun call() {
                    startActivityDirect(context, queryId, radarId, radarType, baseId, needRedirect)
                }
            }, null)
        }

        /**
         * Sends a "head" request for the target and runs callback only on success. If the id or
         * type is empty, it only logs an error and neither callback runs.
         */
        fun launchChecked(context: Context?, radarId: String?, radarType: String?, callback: ActionCallback?, resultCallback: ResultCallback2<Boolean>?) {
            if (!CommonUtils.isEmpty(radarId) && !CommonUtils.isEmpty(radarType)) {
                val request = RenmaiLinkRequest.getRenmaiLinkData("head", radarType, radarId, 0)
                request.execute(object : ApiCallbackImpl<RenmaiLinkData>() {
                    override fun onSuccess(data: RenmaiLinkData) {
                        super.onSuccess(data)
                        callback?.call()
                    }

                    override fun onFailure(errData: RenmaiLinkData?, errorCode: Int, des: String?) {
                        super.onFailure(errData, errorCode, des)
                        // Error code 256 opens the VIP limit dialog for the target type, with
                        // missing limit values shown as 0. Other error codes get only the base
                        // failure handling.
                        if (errorCode == 256) {
                            val linkExtra = errData?.extra
                            val limitVip = linkExtra?.limitVip ?: 0
                            val normalLimit = linkExtra?.normalLimit ?: 0
                            if ("person" == radarType) {
                                VipConstraintDialog.showPeopleIntroLimit(context, limitVip, normalLimit, null, resultCallback)
                            } else if ("company" == radarType) {
                                VipConstraintDialog.showCompanyIntroLimitWithCallback(context, limitVip, normalLimit, resultCallback)
                            }
                        }
                    }
                })
            } else {
                LogUtil.error("AcquaintancePathActivity", "start Activity Failed! id or businessType is null.")
            }
        }

        private fun startActivityDirect(context: Context?, queryId: String?, radarId: String?, radarType: String?, baseId: String?,
            needRedirect: Boolean?) {
            // With no context there is nothing to start, so the launch is silently dropped.
            context ?: return
            val starter = Intent(context, AcquaintancePathActivity::class.java).apply {
                putExtra("queryId", queryId)
                putExtra("radarId", radarId)
                putExtra("radarType", radarType)
                putExtra("type", baseId)
                putExtra(EXTRA_NEED_REDIRECT, needRedirect)
            }
            context?.startActivity(starter)
        }
    }
}
