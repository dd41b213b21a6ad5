/*
 * Hosts a two-page tabbed screen: the first page lists the accounts the user follows and the
 * second lists the user's followers. startAt packs a tab index into the launch intent, and
 * parseArguments reads it back. initViews builds the pager and its tabs, and selectInitialTab then
 * switches to the stored index; until initViews has set tabLayout, selectInitialTab does nothing.
 * Tab selections and every resume are reported to LogAgent under the focus_person page.
 */
package com.pelrofen.zdao.relationship

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.me.digital.document.FollowingListFragment
import com.pelrofen.zdao.relation.fragment.FollowerListFragment
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.NoScrollViewPager

class MyFollowerActivity : BaseActivity() {
    private var tabLayout: TabLayout? = null
    /**
     * Index of the tab to open on; it stays 0, the following page, when the launch extra is
     * absent.
     */
    private var position: Int = 0
    override fun parseArguments(bundle: Bundle) {
        position = bundle.getInt("position", 0)
    }

    override fun selectInitialTab() {
        // getTabAt returns null for an index outside the existing tabs, so a position other than 0
        // or 1 leaves the current tab unchanged.
        val tab = tabLayout?.getTabAt(position)
        tab?.select()
    }

    public override fun initViews() {
        initToolbar()
        // Titles pair with fragmentList by index, so both lists must keep the same order.
        val tabTitles = arrayListOf("我关注的人", "关注我的人")
        val fragmentList = arrayListOf<Fragment>()
        val followingFragment = FollowingListFragment.newInstance(1)
        followingFragment.setLogPage("focus_person")
        fragmentList.add(followingFragment)
        val followerFragment = FollowerListFragment.newInstance(0,0)
        fragmentList.add(followerFragment)
        tabLayout = findViewById(R.id.pager_tabs)
        val viewPager = findViewById<NoScrollViewPager>(R.id.view_pager)!!
        viewPager.setNoScroll(false)
        // The adapter hands out these already-built fragment instances; it does not create a new
        // fragment per position.
        viewPager.adapter = FollowerPagerAdapter(
            supportFragmentManager,
            tabTitles,
            fragmentList
        )
        // setupWithViewPager creates one tab per adapter page, titled from getPageTitle, so
        // tabLayout has tabs only after this line.
        tabLayout?.setupWithViewPager(viewPager)
        tabLayout?.addOnTabSelectedListener(TabChangeListener())
    }

    /**
     * getCount follows fragments, so titles needs at least as many entries, or getPageTitle throws
     * IndexOutOfBoundsException.
     */
    private class FollowerPagerAdapter(
        fm: FragmentManager, private val titles: List<String>,
        private val fragments: List<Fragment>
    ) :
        FragmentPagerAdapter(
            fm
        ) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    class TabChangeListener : TabLayout.OnTabSelectedListener {

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        /**
         * Runs on every selection change, including one made through Tab.select(), and sends the
         * tab title as tab_value; a null tab sends null.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            LogAgent.action("focus_person", "click_tab", LogAgent.json().add("tab_value", tab?.text).get())
        }
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("focus_person")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pure_multi_page
    }

    fun initToolbar() {
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener { finish() }
        val textViewCenter = findViewById<TextView>(R.id.tv_toolbar_center)!!
        textViewCenter.text = "关注"
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            startAt(context, 0)
        }

        @JvmStatic
        fun startAt(context: Context?, position: Int) {
            if (context == null) {
                return
            }
            val intent = Intent(context, MyFollowerActivity::class.java)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }
}
