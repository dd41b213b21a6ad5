/*
 * Screen that shows six BusinessFragment pages in a tabbed, non-swipe-named NoScrollViewPager
 * under a toolbar with back and search actions. initViews finds every view first and then runs the
 * init steps, which all read those view fields. A floating publish button either hides the
 * one-time guide overlay or toggles a popup with three publishing entries, each gated by a login
 * check and opening a web page. Reloads reach the fragments three ways: swipe-to-refresh reloads
 * only the visible page, while a granted contacts permission or an EmptyEventV reloads all of
 * them. An IndexedCategoryEvent asks for contacts permission, and the answer comes back through
 * onRequestPermissionsResult.
 */
package com.pelrofen.zdao.home.main.activity

import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.cache.AppPreferences
import com.pelrofen.zdao.eventbus.EmptyEventV
import com.pelrofen.zdao.eventbus.IndexedCategoryEvent
import com.pelrofen.zdao.search.SearchTabPagerAdapter
import com.pelrofen.zdao.search.fragment.BusinessFragment
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.util.StatusBarUtils

class AllBusinessActivity : com.pelrofen.zdao.base.BaseActivity() {
  private var viewPager: com.pelrofen.zdao.view.NoScrollViewPager? = null
  private var tabLayout: com.google.android.material.tabs.TabLayout? = null
  private var publishButton: android.widget.ImageView? = null
  private var popupWindow: android.widget.PopupWindow? = null
  private var publishGuideLayout: androidx.constraintlayout.widget.ConstraintLayout? = null
  /**
   * Page order here must match tabTitles, since both lists are handed to the adapter by position.
   */
  private var fragments = ArrayList<BusinessFragment>()
  private var tabTitles = ArrayList<String>()
  private var refreshLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout? =
    null

  /**
   * Rebuilt from scratch on each call, so calling it twice does not duplicate pages; each page
   * gets its own pair of arguments.
   */
  private fun initFragments() {
    fragments.clear()
    fragments.add(BusinessFragment.newInstance(0,1))
    fragments.add(BusinessFragment.newInstance(5,2))
    fragments.add(BusinessFragment.newInstance(6,3))
    fragments.add(BusinessFragment.newInstance(1,4))
    fragments.add(BusinessFragment.newInstance(2,5))
    fragments.add(BusinessFragment.newInstance(3,6))
  }

  /**
   * Six titles in the same positional order as initFragments, cleared first for the same reason.
   */
  private fun initTabTitles() {
    tabTitles.clear()
    tabTitles.add("推荐")
    tabTitles.add("订阅")
    tabTitles.add("求介绍")
    tabTitles.add("采购")
    tabTitles.add("供应")
    tabTitles.add("合作")
  }

  private fun initViewPager() {
    initFragments()
    initTabTitles()
    viewPager?.apply {
      this.adapter =
        SearchTabPagerAdapter(
          this@AllBusinessActivity.supportFragmentManager,
          fragments, tabTitles
        )
      // With six pages, a limit of 6 keeps every other page alive, so switching tabs never
      // recreates a fragment and each keeps its loaded data.
      this.offscreenPageLimit = 6
      this.currentItem = 0
    }
    // Tabs are built from the pager's adapter, so this must run after the adapter is set above.
    tabLayout?.setupWithViewPager(viewPager)
    tabLayout?.setupWithViewPager(viewPager)
    tabLayout?.addOnTabSelectedListener(TabStyleListener())
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_all_business
  }

  /**
   * Order matters: every helper below dereferences the view fields, so the lookups come first;
   * showPublishGuide runs last, once the publish button is wired.
   */
  override fun initViews() {
    viewPager = findViewById<com.pelrofen.zdao.view.NoScrollViewPager?>(R.id.viewpager_business)
    tabLayout = findViewById(R.id.tab_business_layout)
    publishButton = findViewById(R.id.fab_publish)
    publishGuideLayout = findViewById(R.id.constraint_publish_guide)
    refreshLayout = findViewById(R.id.refresh_layout)
    initToolbar()
    initViewPager()
    setupPublishButton()
    initRefreshLayout()
    showPublishGuide()
  }

  private fun initToolbar() {
    val toolbar =
      findViewById<androidx.appcompat.widget.Toolbar>(R.id.tool_bar) as androidx.appcompat.widget.Toolbar
    toolbar.findViewById<android.widget.TextView>(R.id.tv_toolbar_center)!!.text =
      CommonUtil.getResString(R.string.business_of_zdao)
    toolbar.findViewById<android.widget.TextView>(R.id.tv_toolbar_right)!!.background =
      CommonUtil.getResDrawable(R.drawable.ic_business_search)
    toolbar.findViewById<android.widget.TextView>(R.id.tv_toolbar_right)!!.setOnClickListener {
      com.pelrofen.logagent.LogAgent.action("business_main", "open_business_search")
      com.pelrofen.zdao.search.SearchActivity.startWithType(this, null, "business")
    }
    // findViewById matches the view itself first, so this resolves to the same toolbar; back
    // navigation simply finishes the activity.
    toolbar.findViewById<androidx.appcompat.widget.Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener {
      finish()
    }
    StatusBarUtils.setStatusBarStyle(
      this,
      false,
      true
    )
  }

  /**
   * Restyles tab text with spans: selected tabs become color_212121 and bold, unselected tabs
   * color_999999.
   */
  private class TabStyleListener : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab?) = Unit

    override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
      if (tab?.text != null) {
        // toString drops any earlier spans, so each restyle starts from plain text and the bold
        // from a prior selection does not linger.
        val title = tab.text.toString()
        val spannableTitle = android.text.SpannableString(title)
        spannableTitle.setSpan(
          android.text.style.ForegroundColorSpan(CommonUtil.getResColor(R.color.color_999999)),
          0, title.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tab.text = spannableTitle
      }
    }

    override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
      if (tab?.text != null) {
        val title = tab.text.toString()
        // Positions are logged one-based, so the first tab reports tab_type 1.
        com.pelrofen.logagent.LogAgent.action(
          "business_main", "click_business_tab",
          com.pelrofen.logagent.LogAgent.json()
            .add("tab_type", tab.position + 1)
            .get()
        )
        val spannableTitle = android.text.SpannableString(title)
        spannableTitle.setSpan(
          android.text.style.ForegroundColorSpan(CommonUtil.getResColor(R.color.color_212121)),
          0, title.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableTitle.setSpan(
          android.text.style.StyleSpan(android.graphics.Typeface.BOLD),
          0, title.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tab.text = spannableTitle
      }
    }
  }

  private fun setupPublishButton() {
    publishButton?.setOnClickListener {
      // The guide is shown only after the flag is saved as true (see showPublishGuide), so on
      // first launch the first tap just hides the guide and does not open the popup.
      if (publishGuideLayout != null && publishGuideLayout?.visibility == android.view.View.VISIBLE && AppPreferences.getBoolean(
          "home_publish_business_guide",
          false
        )
      ) {
        publishGuideLayout?.visibility = android.view.View.GONE
      } else {
        // Acts as a toggle: a tap while the popup is open only dismisses it and stops there.
        popupWindow?.takeIf { it.isShowing }?.apply {
          dismiss()
          return@setOnClickListener
        }
        // The popup opens and the click is logged only when the login-and-profile check passes.
        if (AccountManager2.getInstance().checkLoginAndProfile(this)) {
          publishButton?.let { showPublishPopup(it) }
          com.pelrofen.logagent.LogAgent.action(
            "business_main",
            "click_add_business"
          )
        }
      }
    }
  }

  /**
   * Creates a new PopupWindow on every call and stores it in popupWindow, which setupPublishButton
   * reads to decide whether to dismiss.
   */
  private fun showPublishPopup(anchor: android.view.View) {
    val contentView = android.view.LayoutInflater.from(this)
      .inflate(R.layout.pop_publish_business, null)
    publishButton?.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED)

    popupWindow = android.widget.PopupWindow(
      contentView,
      android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
      android.view.ViewGroup.LayoutParams.WRAP_CONTENT
    )

    popupWindow?.isOutsideTouchable = true
    // With a background drawable set, the outside-touchable flag makes taps outside the popup
    // dismiss it.
    popupWindow?.setBackgroundDrawable(android.graphics.drawable.BitmapDrawable())
    popupWindow?.contentView
      ?.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED)
    // Undoes the 0.8 window alpha applied below, so the screen brightens again however the popup
    // closes.
    popupWindow?.setOnDismissListener {
      window?.apply {
        val params = this.attributes.apply {
          alpha = 1f
        }
        clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        attributes = params
      }
    }

    popupWindow?.isFocusable = true

    val location = IntArray(2)
    anchor.getLocationInWindow(location)
    val anchorRoot = anchor.rootView

    // Gravity TOP|RIGHT makes the x offset count from the right edge; y is the anchor's top in the
    // window minus 184dp, placing the popup above the button.
    popupWindow?.showAtLocation(
      anchorRoot,
      android.view.Gravity.TOP or android.view.Gravity.RIGHT,
      publishButton?.measuredWidth
        ?: (0 + CommonUtil.dp2px(15f) - CommonUtil.dp2px(22f)),
      location[1] - CommonUtil.dp2px(180f + 4f)
    )

    // 设置背景阴影
    window?.apply {
      // Fades the whole activity window to 0.8 alpha while the popup shows, instead of using the
      // dim-behind flag, which is cleared.
      val params = this.attributes.apply {
        alpha = 0.8f
      }
      clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
      attributes = params
    }

    val publishBusinessLayout: androidx.constraintlayout.widget.ConstraintLayout? =
      popupWindow?.contentView?.findViewById(R.id.constraint_introduced_pic)
    val publishPicLayout: androidx.constraintlayout.widget.ConstraintLayout? =
      popupWindow?.contentView?.findViewById(R.id.constraint_publish_pic)
    val publishVideoLayout: androidx.constraintlayout.widget.ConstraintLayout? =
      popupWindow?.contentView?.findViewById(R.id.constraint_publish_video)
    // Each of the three entries follows the same pattern: the login source tag gets a "main_"
    // prefix when the user is logged out, and the web page opens and the popup closes only when
    // the check passes.
    publishBusinessLayout?.setOnClickListener {
      if (AccountManager2.getInstance().checkLoginFrom(
          this,
          if (AccountManager2.getInstance().isLoggedIn) {
            "add_business_introduce"
          } else {
            "main_add_business_introduce"
          }
        )
      ) {
        CommonUtil.openWebUrl(
          this,
          ApiClient.UrlConfig.getCreateIntroducedBusinessUrl()
        )
        popupWindow?.dismiss()
      }
    }

    publishPicLayout?.setOnClickListener {
      if (AccountManager2.getInstance().checkLoginFrom(
          this,
          if (AccountManager2.getInstance().isLoggedIn) {
            "add_business_picture"
          } else {
            "main_add_business_picture"
          }
        )
      ) {
        CommonUtil.openWebUrl(
          this,
          ApiClient.UrlConfig.getCreateBusinessPicUrl()
        )
        popupWindow?.dismiss()
      }
    }

    publishVideoLayout?.setOnClickListener {
      if (AccountManager2.getInstance().checkLoginFrom(
          this,
          if (AccountManager2.getInstance().isLoggedIn) {
            "add_business_video"
          } else {
            "main_add_business_video"
          }
        )
      ) {
        CommonUtil.openWebUrl(
          this,
          ApiClient.UrlConfig.getCreateBusinessVideoUrl()
        )
        popupWindow?.dismiss()
      }
    }
  }

  /**
   * Closes the loop started by onRadarComputeEvent: once contacts can be synced, every page
   * reloads, not only the visible one.
   */
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    PermissionUtils.handleAutoUploadPermission(
      this,
      requestCode, permissions, grantResults
    )
    if (PermissionUtils.canSyncContacts()) {
      fragments.forEach { it.reload() }
    }
  }

  override fun onResume() {
    super.onResume()
    com.pelrofen.logagent.LogAgent.pageView("business_main")
  }

  /**
   * The spinner is cleared at once rather than when loading ends, and only the page on screen is
   * reloaded.
   */
  private fun initRefreshLayout() {
    refreshLayout?.setOnRefreshListener {
      refreshLayout?.isRefreshing = false
      getCurrentFragment()?.reload()
    }
  }

  /**
   * Returns null when the pager is missing or its index has no matching fragment.
   */
  private fun getCurrentFragment(): BusinessFragment? {
    val index = viewPager?.currentItem ?: return null
    if (index < fragments.size) {
      return fragments[index]
    }
    return null
  }

  /**
   * Shows the guide once: the flag is written true the first time, so later launches skip it; the
   * button tap then hides it.
   */
  private fun showPublishGuide() {
    if (!AppPreferences.getBoolean(
        "home_publish_business_guide",
        false
      )
    ) {
      publishGuideLayout?.visibility = android.view.View.VISIBLE
      AppPreferences.saveBoolean(
        "home_publish_business_guide",
        true,
        false
      )
    }
  }

  override fun registerEventBus() {
    super.registerEventBus()
    // Guarded so a repeated call does not register twice, which EventBus rejects with an
    // exception.
    if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
      org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }
  }

  override fun unregisterEventBus() {
    super.unregisterEventBus()
    org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
  }

  @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
  fun onRadarComputeEvent(event: IndexedCategoryEvent) {
    PermissionUtils.requestContactsPermissionForActivity(this)
  }

  @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
  fun onAcceptRadarResultEvent(eventV: EmptyEventV) {
    fragments.forEach { it.reload() }
  }

  companion object {
    /**
     * A null context is silently ignored and nothing starts.
     */
    fun start(context: android.content.Context?) {
      context?.apply {
        startActivity(android.content.Intent(this, AllBusinessActivity::class.java))
      }
    }
  }
}
