/*
 * Builds the discover tab from fixed rows in the layout plus rows configured by the server.
 * bindViews looks up the rows and bindItems then titles and wires them, so bindItems finds nothing
 * to set up if bindViews has not run. bindItems also asks DiscoverConfigManager for the config
 * rows, and every delivery rebuilds the container from scratch. The business-doc row is configured
 * separately, by a request made each time the tab becomes visible while resumed.
 */
package com.pelrofen.zdao.discover

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.activity.DebugActivity
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.DiscoverConfigItem
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ReceiveVipWindowData
import com.pelrofen.zdao.base.BaseFragment
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.home.other.activity.MapModelActivity
import com.pelrofen.zdao.home.other.activity.NearPeopleActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.util.ViewUtils
import com.pelrofen.zdao.view.IconLabelItemView

class DiscoverFragment : BaseFragment() {
    /**
     * Each of these is null when the layout lacks its id or before bindViews runs, and every use
     * goes through ?., so a missing row is simply skipped.
     */
    private var redPacketItem: IconLabelItemView? = null
    private var businessDocItem: IconLabelItemView? = null
    private var nearPeopleItem: IconLabelItemView? = null
    private var nearCompanyItem: IconLabelItemView? = null
    private var settingEnvItem: IconLabelItemView? = null
    private var container: LinearLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_discover2
    }

    override fun onCreateViewBind(bundle: Bundle) {
    }

    override fun bindViews(rootView: View?) {
        redPacketItem = rootView?.findViewById(R.id.ll_red_packet)
        businessDocItem = rootView?.findViewById(R.id.ll_business_doc)
        nearPeopleItem = rootView?.findViewById(R.id.ll_near_people)
        nearCompanyItem = rootView?.findViewById(R.id.ll_near_company)
        settingEnvItem = rootView?.findViewById(R.id.ll_setting_env)
        container = rootView?.findViewById(R.id.container)

        val titleBar = rootView?.findViewById<View>(R.id.layout_title)
        // Adds the status bar height to the title bar's existing top padding: for example, 10px of
        // padding and a 24px status bar give 34px, so the title sits below the status bar.
        titleBar?.let {
            ViewUtils.setPaddingTop(
                it,
                ViewUtils.getPaddingTop(it) + CommonUtil.getStatusBarHeight(context)
            )
        }
    }

    override fun bindItems(rootView: View?) {
        redPacketItem?.run {
            setTitle("红包群")
            setIconResource(R.drawable.ic_hongbao_group)
            setOnClickAction {
                LogAgent.action("discover", "发现_找到社群")
                GroupListActivity.start(this@DiscoverFragment.context)
            }
        }
        nearPeopleItem?.run {
            setTitle(DisplayUtils.getString(R.string.person_nearby))
            setIconResource(R.drawable.ic_discover_nearpeople_blue)
            setOnClickAction {
                LogAgent.action("discover", "发现_附近的人")
                NearPeopleActivity.start(activity)
            }
            setDivideVisibility(View.VISIBLE)
        }
        nearCompanyItem?.run {
            setTitle(DisplayUtils.getString(R.string.company_nearby))
            setIconResource(R.drawable.ic_discover_nearco)
            setOnClickAction {
                LogAgent.action("discover", "发现_附近公司")
                val intent = Intent(activity, MapModelActivity::class.java)
                startActivity(intent)
            }
        }
        // Only the visibility changes: the row is still titled and wired below, so in release it
        // is hidden rather than removed.
        if (CommonUtil.isReleaseEnv()) {
            settingEnvItem?.visibility = View.GONE
        }
        settingEnvItem?.run {
            setTitle("开发环境")
            setIconResource(R.drawable.ic_discover_nearco)
            setOnClickAction {
                val intent = Intent(activity, DebugActivity::class.java)
                startActivity(intent)
            }
        }

        // The callback can fire twice, once from the cache and once from the server, and each time
        // it rebuilds the container.
        DiscoverConfigManager.getConfig(DiscoverConfigCallback(this))
    }

    /**
     * Holds the fragment strongly; a reply that arrives once the fragment has no context is
     * ignored.
     */
    private class DiscoverConfigCallback(
        private val fragment: DiscoverFragment
    ) : ResultCallback2<List<DiscoverConfigItem?>?> {
        override fun onResult(items: List<DiscoverConfigItem?>?) {
            if (fragment.context == null) return
            // Clears the rows from an earlier delivery so that the cached and server lists do not
            // stack up.
            fragment.container?.removeAllViews()
            items?.forEachIndexed { index, itemData ->
                val lastIndex = index == items.size - 1
                val itemView = LayoutInflater.from(fragment.context)
                    .inflate(R.layout.item_discover2, fragment.container, false)
                // An item is added only when the inflated root is an IconLabelItemView; otherwise
                // it is dropped, though it still counts toward the lastIndex check.
                if (itemView is IconLabelItemView) {
                    itemView.run {
                        setIconUrl(itemData?.iconUrl)
                        setTitle(itemData?.title)
                        setDivideVisibility(if (lastIndex) View.GONE else View.VISIBLE)
                        setOnClickAction {
                            CommonUtil.openUrl(fragment.context, itemData?.url)
                            LogAgent.action(
                                "discover",
                                "发现_${itemData?.title}"
                            )
                        }
                    }
                    fragment.container?.addView(itemView)
                }
            }
            // The container gets 15dp of top padding when at least one row was added, and 0
            // otherwise, so an empty list leaves no gap. Elvis binds tighter than >, so a null
            // container counts as 0.
            if (fragment.container?.childCount ?: 0 > 0) {
                ViewUtils.setPaddingTop(fragment.container, CommonUtil.dp2px(15F))
            } else {
                ViewUtils.setPaddingTop(fragment.container, CommonUtil.dp2px(0F))
            }
        }
    }

    /**
     * The row is configured only when the response carries businessDocs. Otherwise it keeps
     * whatever visibility the layout or an earlier call gave it.
     */
    private fun loadBusinessDocConfig() {
        UserApiClient.getInstance().loadCompanyData(object :
            DefaultCallback<ReceiveVipWindowData?>() {
            override fun onSuccess(data: BaseEntity<ReceiveVipWindowData?>?) {
                if (data != null && data.data != null) {
                    val iconPanel = data.data?.businessDocs
                    iconPanel?.let {
                        businessDocItem?.run {
                            setTitle("商业文档")
                            setIconResource(R.drawable.icon_file)
                            setOnClickAction {
                                LogAgent.action(
                                    "discover",
                                    "发现_商业文档"
                                )
                                CommonUtil.openUrl(this@DiscoverFragment.context, it.url)
                            }
                        }
                        // The row is shown only when isShow is exactly 1; any other value hides
                        // it.
                        businessDocItem?.visibility = if (it.isShow == 1) View.VISIBLE else View.GONE
                    }
                }
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Runs on every switch to visible while the fragment is resumed, so the page view is
        // logged and the request is repeated each time. A hint that arrives before resume does
        // nothing.
        if (isVisibleToUser && isResumed) {
            LogAgent.pageView("discover")
            loadBusinessDocConfig()
        }
    }
}
