/*
 * Visitor screen with two tabs, person visitors and company visitors, each a fragment created by
 * VisitorTabs.factory for the same company id. start packs companyId and visitorType into the
 * intent, and readArguments reads them back. visitorType doubles as the tab index that selectTab
 * opens, so VisitorType values must match the order of the tabs built in initView. The tab
 * fragments report their totals through the VisitorCountListener callbacks, which rewrite the tab
 * titles. onResume logs a page view named after the launch type, together with the user's vip
 * status.
 */
package com.pelrofen.zdao.relationship.visitor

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
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.util.CommonUtil.id2String
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.NoScrollViewPager

class AllVisitorActivity : BaseActivity(), VisitorTabs.VisitorCountListener {

    private var companyId: String? = null

    /**
     * Defaults to PERSON (0), which is also used when the intent has no visitorType extra.
     */
    private var visitorType: Int = VisitorType.PERSON.value

    private var tabLayout: TabLayout? = null

    override fun readArguments(bundle: Bundle) {
        companyId = bundle.getString("companyId")
        visitorType = bundle.getInt("visitorType", VisitorType.PERSON.value)
    }

    override fun selectTab() {
        // Uses visitorType directly as the tab position: 0 opens person and 1 opens company. A
        // value with no tab, or a call made before initView sets tabLayout, selects nothing.
        tabLayout?.getTabAt(visitorType)?.select()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_all_visitor
    }

    override fun initView() {
        initToolbar()
        // Titles and fragments are added in the same order as the VisitorType values, so index i
        // of each list belongs to the same tab.
        val tabs = arrayListOf<String>()
        tabs.add(id2String(R.string.person_visitor))
        tabs.add(id2String(R.string.company_visitor))
        val fragments = arrayListOf<Fragment>()
        // A null companyId is passed on as an empty string to both fragments.
        fragments.add(VisitorTabs.factory.create(VisitorType.PERSON.value, companyId ?: ""))
        fragments.add(VisitorTabs.factory.create(VisitorType.COMPANY.value, companyId ?: ""))
        tabLayout = findViewById(R.id.pager_tabs)
        val viewPager = findViewById<NoScrollViewPager>(R.id.view_pager)!!
        viewPager.setNoScroll(false)
        viewPager.adapter = TabPagerAdapter(supportFragmentManager, tabs, fragments)
        tabLayout?.setupWithViewPager(viewPager)
    }

    fun initToolbar() {
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener { finish() }
        val centerTitle: TextView = findViewById<TextView>(R.id.tv_toolbar_center)!!
        centerTitle.text = "全部访客"
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    /**
     * The title becomes the tab label, a space and the count as formatted by
     * DisplayUtils.formatCount; the tab is found by the enum value, not by the current selection.
     */
    override fun updatePersonCount(count: Int?) {
        tabLayout?.getTabAt(VisitorType.PERSON.value)?.text = "${id2String(R.string.person_visitor)} ${
        count?.let {
            DisplayUtils.formatCount(
                it
            )
        }
        }"
    }

    override fun updateCompanyCount(count: Int?) {
        tabLayout?.getTabAt(VisitorType.COMPANY.value)?.text = "${id2String(R.string.company_visitor)} ${
        count?.let {
            DisplayUtils.formatCount(
                it
            )
        }
        }"
    }

    override fun onResume() {
        super.onResume()
        // The page name follows the type the screen was launched with, not the tab currently
        // shown.
        val pageName = if (visitorType == VisitorType.PERSON.value) {
            "person_visitors"
        } else "company_visitors"
        LogAgent.pageView(
            pageName,
            LogAgent.json().add("vip_status", if (AccountManager.getInstance().isVip) 1 else 0).get()
        )
    }

    /**
     * getCount comes from fragments and getPageTitle indexes titles, so titles needs at least as
     * many entries as fragments, or getPageTitle throws.
     */
    private class TabPagerAdapter(fm: FragmentManager, private val titles: List<String>, private val fragments: List<Fragment>) :
        FragmentPagerAdapter(fm) {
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

    companion object {
        @JvmStatic
        fun start(context: Context, companyId: String?, visitorType: Int) {
            val intent = Intent(context, AllVisitorActivity::class.java)
            intent.putExtra("companyId", companyId)
            intent.putExtra("visitorType", visitorType)
            context.startActivity(intent)
        }
    }
}
