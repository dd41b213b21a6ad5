/*
 * Shows received and sent friend requests as two tabs in a ViewPager. start passes a
 * receive_or_send value, and readArguments keeps it. initViews sets up the toolbar and the
 * invite-share click on the root layout, then builds the tabs, which open on the page matching
 * that value. Tab titles come from each fragment's type, not its position.
 */
package com.pelrofen.zdao.home.friend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.BaseFragment
import com.pelrofen.zdao.friendapply.ApplySendFragment
import com.pelrofen.zdao.share.ShareHelper2
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.StatusBarUtils

class NewFriendsActivity : BaseActivity() {

    /**
     * Only "receive" and "send" change the opening tab; null or any other value keeps tab 0.
     */
    private var receiveOrSend: String? = null

    private var currentTab = 0

    private var rootLayout: ConstraintLayout? = null

    private var viewPager: ViewPager? = null

    private var tabLayout: TabLayout? = null

    /**
     * Index 0 holds the received-requests fragment and index 1 the sent one. currentTab's mapping
     * in initTabs depends on this order.
     */
    val fragments = ArrayList<BaseFragment>()

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.tool_bar)!!.let {
            val params = it.layoutParams as LinearLayout.LayoutParams
            // Adds the status bar height to the toolbar's top margin; the cast requires a
            // LinearLayout parent.
            params.topMargin += CommonUtils.getStatusBarHeight(this)
            it.layoutParams = params
            it.setNavigationOnClickListener { finish() }
            it.background = CommonUtils.getDrawable(R.color.color_transparent)
            findViewById<TextView>(R.id.tv_toolbar_center)!!.text = CommonUtils.getString(R.string.zd_1_9_0_friend_request)
            StatusBarUtils.setStatusBarStyle(this, true, true)
        }
    }

    private fun initTabs() {
        fragments.add(ApplyReceiveFragment())
        fragments.add(ApplySendFragment())
        viewPager?.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, 0) {
            override fun getCount(): Int {
                return fragments.size
            }

            // Returns the instances already held in fragments instead of creating new ones.
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getPageTitle(position: Int): CharSequence? {
                var title = ""
                // Returns an empty title for position -1 before indexing the list; a fragment of
                // any other type also gets an empty title.
                if (position == -1) return title
                val fragment = fragments[position]
                title = when (fragment) {
                    is ApplyReceiveFragment -> "收到的申请"
                    is ApplySendFragment -> "发出的申请"
                    else -> ""
                }
                return title
            }

        }
        // Runs after the adapter is set, so the tabs are built from its count and titles.
        tabLayout?.setupWithViewPager(viewPager)
        when (receiveOrSend) {
            "receive" -> currentTab = 0
            "send" -> currentTab = 1
        }
        // Selecting the page after the tabs are linked keeps the tab strip and the pager on the
        // same page.
        viewPager?.currentItem = currentTab
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_friends
    }

    override fun readArguments(bundle: Bundle) {
        // Reads the same key that start writes.
        receiveOrSend = bundle.getString("receive_or_send")
    }

    override fun initViews() {
        rootLayout = findViewById(R.id.cl_add_friends)
        viewPager = findViewById(R.id.viewPager)
        tabLayout = findViewById(R.id.tabLayout)
        initToolbar()
        rootLayout?.setOnClickListener {
            LogAgent.action("new_friends", "新的朋友_添加微信好友")
            ShareHelper2.shareInviteToWeChat(this)
        }
        initTabs()
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("new_friends")
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, receiveOrSend: String?) {
            // A null context launches nothing. A null receiveOrSend is still put in the intent and
            // opens the first tab.
            if (context != null) {
                val intent = Intent(context, NewFriendsActivity::class.java)
                intent.putExtra("receive_or_send", receiveOrSend)
                context.startActivity(intent)
            }
        }
    }
}
