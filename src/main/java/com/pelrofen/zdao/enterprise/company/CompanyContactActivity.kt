/*
 * Shows a company's contacts as tabs in a ViewPager linked to a TabLayout, with one
 * CompanyContactFragment per contact category. readExtras stores the company id, the per-category
 * counts and the requested category. initViews then sets up the toolbar and calls addTabs to fill
 * tabs, which backs the pager adapter and is searched to choose the opening page. Selecting a page
 * makes that page's fragment report its contacts as shown. Touch-down coordinates go to
 * CopyPopupHelper, which onResume resets before logging a page view.
 */
package com.pelrofen.zdao.enterprise.company

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.enterprise.company.detail.CompanyContactFragment
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactMaskInfo
import com.pelrofen.zdao.util.BuglyHelper
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.CopyPopupHelper
import com.pelrofen.zdao.util.LogUploader
import com.pelrofen.zdao.util.StatusBarUtils

class CompanyContactActivity : BaseActivity() {
    /**
     * Pager order: the index in this list is the pager position. addTabs fills it once, and the
     * adapter, indexOfTab and the page listener read it.
     */
    private val tabs = mutableListOf<ContactTab>()
    private var companyId: String? = null
    /**
     * A contact type code rather than a tab index; indexOfTab turns it into a pager position.
     */
    private var initialPosition   = 0
    /**
     * Per-category counts. When this is null every category gets a tab, because each check in
     * addTabs falls back to 1.
     */
    private var aggregationType: CompanyContactMaskInfo.AggregationTypeEntity? = null

    /**
     * Scans the tabs in order and returns the index of the first fragment whose getContactType()
     * equals the code, or -1. For example, with a phone count of 0 the internet-phone tab (code 5)
     * comes first, so indexOfTab(5) is 0.
     */
    private fun indexOfTab(position: Int): Int {
        tabs.indices.forEach {
            if (tabs[it].fragment.getContactType() == position) {
                return it
            }
        }
        return -1
    }

    private fun addTabs() {
        // With a null companyId no tab is added and the pager stays empty. Each block adds its tab
        // when its count is above 0 or missing. The block order fixes the tab order, and the codes
        // given to newInstance (0, 5, 1, 2, 3, 6, 4) are what indexOfTab matches against.
        companyId?.let { companyId ->
            if ((aggregationType?.phoneNum ?: 1) > 0) {
                tabs.add(
                    ContactTab(
                        CommonUtils.id2String(R.string.company_detail_contact_phone),
                        CompanyContactFragment.newInstance(0, companyId)
                    )
                )
            }

            if ((aggregationType?.internetPhoneNum ?: 1) > 0) {
                tabs.add(
                    ContactTab(
                        CommonUtils.id2String(R.string.company_detail_contact_internet_phone),
                        CompanyContactFragment.newInstance(5, companyId)
                    )
                )
            }

            if ((aggregationType?.weixinNum ?: 1) > 0) {
                tabs.add(
                    ContactTab(
                        CommonUtils.id2String(R.string.company_detail_contact_wechat),
                        CompanyContactFragment.newInstance(1, companyId)
                    )
                )
            }

            if ((aggregationType?.qqNum ?: 1) > 0) {
                tabs.add(
                    ContactTab(
                        CommonUtils.id2String(R.string.company_detail_contact_qq),
                        CompanyContactFragment.newInstance(2, companyId)
                    )
                )
            }

            if ((aggregationType?.emailNum ?: 1) > 0) {
                tabs.add(
                    ContactTab(
                        CommonUtils.id2String(R.string.company_detail_contact_email),
                        CompanyContactFragment.newInstance(3, companyId)
                    )
                )
            }

            if ((aggregationType?.relatedCompanyContact ?: 1) > 0) {
                tabs.add(
                    ContactTab(
                        CommonUtils.id2String(R.string.company_detail_contact_related_company),
                        CompanyContactFragment.newInstance(6, companyId)
                    )
                )
            }

            if ((aggregationType?.otherNum ?: 1) > 0) {
                tabs.add(
                    ContactTab(
                        CommonUtils.id2String(R.string.company_detail_contact_others),
                        CompanyContactFragment.newInstance(4, companyId)
                    )
                )
            }
        }
    }

    private fun setupToolbar() {
        // A click anywhere on the toolbar finishes the activity, while the right-hand text view
        // opens feedback through LogUploader.
        val toolBar = findViewById<Toolbar>(R.id.tool_bar)!!
        val returnTextView = toolBar.findViewById<TextView>(R.id.tv_toolbar_right)!!
        toolBar.setOnClickListener { finish() }
        returnTextView.setText(R.string.service_return)
        returnTextView.setTextColor(CommonUtils.id2Color(R.color.color_0077FF))
        returnTextView.setOnClickListener { LogUploader.openFeedback(this) }
        toolBar.findViewById<TextView>(R.id.tv_toolbar_center)!!
            .setText(R.string.all_company_contact_label)
    }

    override fun getLayoutId(): Int = R.layout.activity_company_contact

    override fun readExtras(bundle: Bundle) {
        // The serializable is kept only if it is an AggregationTypeEntity; otherwise
        // aggregationType stays null and every tab is shown.
        bundle.getSerializable(EXTRA_KEY_AGGREGATION_TYPE)
            ?.takeIf { it is CompanyContactMaskInfo.AggregationTypeEntity }
            ?.let { aggregationType = it as CompanyContactMaskInfo.AggregationTypeEntity }
        companyId = bundle.getString(EXTRA_KEY_COMPANY_ID)
        // getInt yields 0 when the key is absent, which matches the phone tab's code.
        initialPosition = bundle.getInt(EXTRA_KEY_INITIAL_POSITION)
    }

    override fun initViews() {
        val viewPager = findViewById<ViewPager>(R.id.view_pager)!!
        val tabLayout = findViewById<TabLayout>(R.id.pager_tabs)!!

        setupToolbar()
        // Must run before the adapter is attached, because the adapter reads tabs.size and
        // tabs[position] directly.
        addTabs()

        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = tabs.size

            override fun getPageTitle(position: Int): CharSequence? = tabs[position].title

            override fun getItem(position: Int): Fragment = tabs[position].fragment
        }

        // Falls back to the first tab when no tab has the requested code. For example, start
        // passes -1, which matches none of the codes, so the pager opens at index 0.
        val actualPosition = if (indexOfTab(initialPosition) < 0) {
            0
        } else {
            indexOfTab(initialPosition)
        }

        tabLayout.getTabAt(actualPosition)?.select()
        tabLayout.setupWithViewPager(viewPager)
        // The page listener is added after this call, so the opening page never reaches
        // onPageSelected and does not report through it.
        viewPager.setCurrentItem(actualPosition)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                // Ignores positions outside tabs. reportContactShow runs only when the fragment's
                // adapter already has data, so a page that has not loaded yet reports nothing.
                if (tabs.size > position && position >= 0) {
                    tabs[position].fragment.run {
                        if (this.getAdapter()?.data?.isNotEmpty() == true) {
                            this.reportContactShow()
                        }
                    }
                }
            }
        })

        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Records the raw screen coordinates of every ACTION_DOWN before dispatch. Any exception
        // thrown by dispatch is sent to BuglyHelper, and the event is returned as not consumed.
        ev?.takeIf { it.actionMasked == MotionEvent.ACTION_DOWN }?.let {
            CopyPopupHelper.setOffsetX(ev.rawX)
            CopyPopupHelper.setOffsetY(ev.rawY)
        }
        try {
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            BuglyHelper.reportException(e)
            return false
        }
    }

    override fun onResume() {
        super.onResume()
        // Reset happens on every resume, and each resume also logs a page view keyed by companyId.
        CopyPopupHelper.reset()
        LogAgent.pageView(
            "company_all_contact_info",
            LogAgent.json().add("company_id", companyId).get()
        )
    }

    companion object {
        private const val EXTRA_KEY_AGGREGATION_TYPE = "extra_aggregation_type"
        private const val EXTRA_KEY_COMPANY_ID = "extra_company_id"

        /**
         * 跳转当前Activity时候可以设置最初展示的部分
         */
        private const val EXTRA_KEY_INITIAL_POSITION = "extra_initial_position"

        @JvmStatic
        fun start(
            context: Context,
            companyId: String,
            aggregationType: CompanyContactMaskInfo.AggregationTypeEntity?
        ) {
            // -1 matches no contact type code, so the screen opens on the first tab.
            startAt(context, companyId, aggregationType, -1)
        }

        /**
         * initialPosition is a contact type code as used in addTabs, not a pager index.
         * aggregationType may be null, in which case every tab is shown.
         */
        fun startAt(
            context: Context,
            companyId: String,
            aggregationType: CompanyContactMaskInfo.AggregationTypeEntity?,
            initialPosition: Int
        ) {
            val intent = Intent(context, CompanyContactActivity::class.java)
            intent.putExtra(EXTRA_KEY_AGGREGATION_TYPE, aggregationType)
            intent.putExtra(EXTRA_KEY_COMPANY_ID, companyId)
            intent.putExtra(EXTRA_KEY_INITIAL_POSITION, initialPosition)
            context.startActivity(intent)
        }
    }

    /**
     * @param title fragment的title
     * @param fragment contact对应的fragment
     */
    private class ContactTab(val title: String, val fragment: CompanyContactFragment)
}
