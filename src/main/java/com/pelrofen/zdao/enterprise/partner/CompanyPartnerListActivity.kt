/*
 * Shows one company's partners in two tabs: shareholders and top managers. start or
 * startWithPosition passes the company id and the opening tab. setupTabs builds two
 * CompanyPartnerListFragment pages, of types 1 and 2, in the view pager. loadData selects the
 * opening tab and requests every group. loadPartners makes one fetchPartners request and sends
 * each part of the result to the fragment whose bit is set in type: bit 1 for shareholders, bit 2
 * for managers. attachTab lets a fragment register itself, so results reach the instance actually
 * shown.
 */
package com.pelrofen.zdao.enterprise.partner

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
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.NoScrollViewPager

class CompanyPartnerListActivity : BaseActivity() {

    companion object {
        private const val KEY_COMPANY_ID = "extra_string_company_id"
        private const val KEY_INIT_POSITION = "extra_int_init_position"

        @JvmStatic
        fun start(context: Context?, companyId: String?) {
            startWithPosition(context, companyId, 0)
        }

        fun startWithPosition(context: Context?, companyId: String?, initPosition: Int) {
            // A null context starts nothing.
            if (context == null) {
                return
            }
            val intent = Intent(context, CompanyPartnerListActivity::class.java)
            intent.putExtra(KEY_INIT_POSITION, initPosition)
            intent.putExtra(KEY_COMPANY_ID, companyId)
            context.startActivity(intent)
        }
    }

    private var tabLayout: TabLayout? = null
    /**
     * Index into the tabs in the order setupTabs adds them: 0 is shareholders, 1 is top managers.
     */
    private var initPosition: Int = 0
    private var companyId: String? = null
    /**
     * These are the targets of loadPartners' results; attachTab can replace them.
     */
    private var shareholderFragment: CompanyPartnerListFragment? = null
    private var managerFragment: CompanyPartnerListFragment? = null

    private fun setupTabs() {
        val tabTitles = ArrayList<String>()
        val fragments = ArrayList<CompanyPartnerListFragment>()

        // Type 1 here matches the shareholder bit tested in loadPartners, and type 2 below matches
        // the manager bit.
        val shareholderFrag: CompanyPartnerListFragment =
            CompanyPartnerListFragment.newInstance(1, companyId, this)
        tabTitles.add(CommonUtil.id2String(R.string.company_partner_list_title_shareholder))
        shareholderFragment = shareholderFrag
        fragments.add(shareholderFrag)

        val topManagerFrag: CompanyPartnerListFragment =
            CompanyPartnerListFragment.newInstance(2, companyId, this)
        tabTitles.add(CommonUtil.id2String(R.string.company_partner_list_title_top_manager))
        managerFragment = topManagerFrag
        fragments.add(topManagerFrag)

        val viewPager = findViewById<NoScrollViewPager>(R.id.view_pager)!!
        viewPager.setNoScroll(false)
        // titles and fragments are parallel lists, so entry i of each describes the same tab.
        viewPager.adapter = TabPagerAdapter(supportFragmentManager, tabTitles, fragments)
        tabLayout = findViewById(R.id.pager_tabs)
        tabLayout?.setupWithViewPager(viewPager)

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun initToolbar() {
        this.findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener {
            this.finish()
        }
        this.findViewById<TextView>(R.id.tv_toolbar_center)!!.setText(R.string.company_detail_partner)
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun getLayoutId(): Int = R.layout.activity_pure_multi_page

    override fun readExtras(bundle: Bundle) {
        initPosition = bundle.getInt(KEY_INIT_POSITION, 0)
        // Can be null; loadPartners then returns without any request.
        companyId = bundle.getString(KEY_COMPANY_ID)
    }

    override fun loadData() {
        // getTabAt returns null for an index outside the tabs, so a bad position just leaves the
        // default tab.
        tabLayout?.getTabAt(initPosition)?.select()
        // every group bit set
        loadPartners(false, 255)
    }

    public override fun initViews() {
        initToolbar()
        setupTabs()
    }

    /** The tab of type 1 or 2 that the lists go to, also when the system rebuilt it. */
    fun attachTab(fragment: CompanyPartnerListFragment, type: Int) {
        if (type == 1) shareholderFragment = fragment else managerFragment = fragment
    }

    /**
     * type is a bit mask captured by the callback, so a response updates only the tabs this call
     * asked for. For example, type 255 gives 255 and 1 = 1 and 255 and 2 = 2, so both tabs update,
     * while type 2 refreshes managers only.
     */
    fun loadPartners(force: Boolean, type: Int) {
        // A local val is used because the nullable var property cannot be smart-cast after the
        // null check.
        val companyId = this.companyId
        if (companyId == null) {
            return
        }
        SearchApiImpl.getInstance().fetchPartners(companyId,
            object : DefaultCallback<PartnerEntityList>() {
                override fun onSuccess(entity: BaseEntity<PartnerEntityList>?) {
                    super.onSuccess(entity)
                    if ((type and 1) != 0) {
                        // Plain shareholders come first; each optional group then adds a header
                        // row and its items.
                        val shareholders = mutableListOf<PartnerItem>()
                        entity?.data?.shareHolderList?.let {
                            shareholders.addAll(
                                PartnerItemConverter.convert(it)
                            )
                        }
                        // A group is added whenever its list is non-null, so an empty list still
                        // adds its header. With 3 plain holders and 10 top-ten holders, the tab
                        // gets 3 + 1 + 10 = 14 rows.
                        entity?.data?.shareHolderTopTenList?.let {
                            // header row for the following group
                            val menu = PartnerItem(16, null)
                            menu.setText("十大股东")
                            shareholders.add(menu)
                            shareholders.addAll(
                                PartnerItemConverter.convert(it)
                            )
                        }
                        entity?.data?.shareHolderTopTenCirList?.let {
                            val menu = PartnerItem(16, null)
                            menu.setText("十大流通股东")
                            shareholders.add(menu)
                            shareholders.addAll(
                                PartnerItemConverter.convert(it)
                            )
                        }
                        entity?.data?.stockXsbList?.let {
                            val menu = PartnerItem(16, null)
                            menu.setText("新三板股东")
                            shareholders.add(menu)
                            shareholders.addAll(
                                PartnerItemConverter.convert(it)
                            )
                        }
                        // If no shareholder fragment is registered, the converted rows are
                        // dropped.
                        shareholderFragment?.showData(shareholders)
                    }

                    if ((type and 2) != 0) {
                        managerFragment?.showData(
                            PartnerItemConverter
                                .convert(entity?.data?.managerList)
                        )
                    }
                }

                // A request failure marks only the requested tabs as failed.
                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)

                    if ((type and 1) != 0) {
                        shareholderFragment?.showLoadFailed()
                    }
                    if ((type and 2) != 0) {
                        managerFragment?.showLoadFailed()
                    }
                }

                // An error response from the server is shown the same way as a request failure.
                override fun onErrorResponse(code: Int, data: ErrorData<PartnerEntityList>?) {
                    super.onErrorResponse(code, data)

                    if ((type and 1) != 0) {
                        shareholderFragment?.showLoadFailed()
                    }
                    if ((type and 2) != 0) {
                        managerFragment?.showLoadFailed()
                    }
                }
            })
    }

    /**
     * Logged on every resume, with the company id, which may be null.
     */
    override fun onResume() {
        super.onResume()
        LogAgent.pageView(
            "company_partner_list_new", LogAgent.json()
                .add("company_id", companyId)
                .get()
        )
    }

    /**
     * FragmentPagerAdapter asks getItem only for pages its FragmentManager does not already hold.
     * After the activity is recreated, the shown fragments can therefore differ from this list.
     */
    private class TabPagerAdapter(
        fm: FragmentManager,
        private val titles: List<String>,
        private val fragments: List<Fragment>
    ) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Uses the same position as getItem, so both lists must stay the same length and
            // order.
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }
}
