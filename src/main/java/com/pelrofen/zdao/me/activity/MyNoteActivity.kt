/*
 * Shows two tabs of followed items, companies first and people second, each backed by a
 * FollowingListFragment, and opens on the tab given by the "position" extra. initView builds the
 * pager and its tabs, and loadData then selects the tab, so it needs the tabLayout that initView
 * assigns.
 */
package com.pelrofen.zdao.me.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.NoScrollViewPager

class MyNoteActivity : BaseActivity() {
    private var tabLayout: TabLayout? = null
    /**
     * Index of the tab to open: 0 selects companies, 1 people.
     */
    private var position = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_pure_multi_page
    }

    override fun readArguments(bundle: Bundle) {
        position = bundle.getInt("position", 0)
    }

    override fun loadData() {
        if (tabLayout != null) {
            // getTabAt returns null for an index outside the tabs, for example position 5 with two
            // tabs, so nothing is selected and the first page stays shown.
            val tab = tabLayout!!.getTabAt(position)
            tab?.select()
        }
    }

    public override fun initView() {
        initToolbar()
        val titles: MutableList<String> = ArrayList()
        titles.add(CommonUtil.id2String(R.string.note_company_title))
        titles.add(CommonUtil.id2String(R.string.note_people_title))
        val fragments: MutableList<Fragment> = ArrayList()
        // Order must match titles above: index 0 pairs the company title with newInstance(2),
        // index 1 the people title with newInstance(1).
        fragments.add(FollowingListFragment.newInstance(2))
        fragments.add(FollowingListFragment.newInstance(1))
        tabLayout = findViewById(R.id.pager_tabs)
        val viewPager = findViewById<NoScrollViewPager>(R.id.view_pager)!!
        viewPager.setNoScroll(false)
        viewPager.adapter = TabPagerAdapter(supportFragmentManager, titles, fragments)
        if (tabLayout != null) {
            // setupWithViewPager creates the tabs from the adapter's page titles, so tabs exist
            // only after this call.
            tabLayout!!.setupWithViewPager(viewPager)
        }
    }

    fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener { finish() }
        val centerTitle = findViewById<TextView>(R.id.tv_toolbar_center)!!
        centerTitle.text = CommonUtil.id2String(R.string.my_note_title)
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun onResume() {
        super.onResume()
        // Logs a page view on every resume, including returns from other screens.
        LogAgent.pageView("my_notes")
    }

    /**
     * Returns the prebuilt fragments instead of creating one per position; titles must be at least
     * as long as fragments, or getPageTitle throws for the extra pages.
     */
    private class TabPagerAdapter(
        fm: FragmentManager,
        private val titles: List<String>,
        private val fragments: List<Fragment>
    ) : androidx.fragment.app.FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getPageTitle(i: Int): CharSequence? {
            return titles[i]
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MyNoteActivity::class.java)
            context.startActivity(intent)
        }
    }
}
