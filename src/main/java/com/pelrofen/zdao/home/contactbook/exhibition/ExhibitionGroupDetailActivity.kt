/*
 * Shows one exhibition's detail page: a header filled from a network lookup, and a two-page pager
 * of exhibiting companies and related users, each page a fragment given the exhibition id.
 * readExtras stores the id and type from the launching intent. initView builds the pager, tabs,
 * export button and collapse listener from those values, so the id must be read before the
 * fragments are created. initData fetches the exhibition, and updateHeader copies it into the
 * views. The fetched exhibition is shared state: the export click and the collapsed title both
 * read it and have nothing to show until it arrives.
 */
package com.pelrofen.zdao.home.contactbook.exhibition

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ExhibitionInfoEntity
import com.pelrofen.zdao.api.retrofit.entity.SearchType
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.BaseFragment
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.RoundImageView

class ExhibitionGroupDetailActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context?, exhibitionId: String?, exhibitionType: String? = "company") {
            if (exhibitionId != null && context != null) {
                val intent = Intent(context, ExhibitionGroupDetailActivity::class.java)
                intent.putExtra("EXHIBITION_TYPE", exhibitionType)
                intent.putExtra("EXHIBITION_ID", exhibitionId)
                context?.startActivity(intent)
            }
        }
    }

    private var nameText: TextView? = null
    private var locationText: TextView? = null
    private var timeText: TextView? = null
    private var tabLayout: TabLayout? = null
    private var avatarView: RoundImageView? = null
    private var exhibitionId: String? = null
    private var exhibitionType: String? = null

    /**
     * initView fixes the page order: index 0 is the company fragment and index 1 the people
     * fragment. The tab indexes in updateHeader and the exhibitionType switch both rely on this
     * order.
     */
    val fragments = mutableListOf<BaseFragment>()

    var exhibition: ExhibitionInfoEntity? = null

    /**
     * Does nothing until exhibition is set. The tab titles are rewritten with the counts from the
     * response, replacing the plain titles the adapter supplies.
     */
    private fun updateHeader() {
        exhibition?.let {
            ImageLoader.loadImage(this, it.avatar, R.drawable.ic_defalut_exhibition, avatarView)
            nameText?.text = it.name
            timeText?.text = it.time
            locationText?.text = it.location
            tabLayout?.getTabAt(0)?.setText("参展公司(${it.companyNum})")
            tabLayout?.getTabAt(1)?.setText("相关用户(${it.userNum})")
        }
    }

    /**
     * Reads from the activity intent rather than the passed bundle. Either value may be null; then
     * the fragments get a null id and page 0 is shown.
     */
    override fun readExtras(bundle: Bundle) {
        exhibitionId = intent.getStringExtra("EXHIBITION_ID")
        exhibitionType = intent.getStringExtra("EXHIBITION_TYPE")
    }

    override fun initData() {
        // The callback acts only on a non-null payload, so an empty response leaves the header
        // unfilled and exhibition null.
        YemaiApiClient.getInstance().getExhibitorInfo(exhibitionId, object : DefaultCallback<ExhibitionInfoEntity>() {
            override fun onSuccess(entity: BaseEntity<ExhibitionInfoEntity>?) {
                super.onSuccess(entity)
                entity?.data?.let {
                    exhibition = it
                    updateHeader()
                }
            }
        })
    }

    override fun initView() {
        nameText = findViewById(R.id.tvName)
        locationText = findViewById(R.id.tvLocation)
        timeText = findViewById(R.id.tvTime)
        tabLayout = findViewById(R.id.tabLayout)
        avatarView = findViewById(R.id.avatar)
        val backImg = findViewById<ImageView>(R.id.imgBack)!!
        backImg.setOnClickListener { finish() }
        val vp = findViewById<ViewPager>(R.id.viewPager)!!
        val tvExport = findViewById<TextView>(R.id.tvExport)!!
        val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
        val titleText = findViewById<TextView>(R.id.titleText)!!
        val companyFragment = ExhibitionCompanyFragment().apply {
            arguments = Bundle().apply {
                putString("EXHIBITION_ID", exhibitionId)
            }
        }
        val peopleFragment = ExhibitionPeopleFragment().apply {
            arguments = Bundle().apply {
                putString("EXHIBITION_ID", exhibitionId)
            }
        }
        fragments.add(companyFragment)
        fragments.add(peopleFragment)
        // Returns the same fragment instances held in fragments instead of creating new ones for
        // each position.
        vp.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount() = fragments.size

            override fun getPageTitle(position: Int): CharSequence? {
                return when (fragments[position]) {
                    is ExhibitionPeopleFragment -> "相关用户"
                    is ExhibitionCompanyFragment -> "参展公司"
                    else -> ""
                }
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        }

        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // Keeps the export button's label in step with the visible page.
            override fun onPageSelected(position: Int) {
                val f = fragments[position]
                when (f) {
                    is ExhibitionPeopleFragment -> {
                        "导出用户"
                    }
                    is ExhibitionCompanyFragment -> {
                        "导出公司"
                    }
                    else -> ""
                }.let {
                    tvExport.text = it
                }
            }
        })

        // The tabs are linked after the adapter is set, so they take the adapter's page titles.
        tabLayout?.setupWithViewPager(vp)

        // Export is shown only to accounts flagged isVip2 or isBusinessVip2.
        if (AccountManager2.getInstance().isVip2 || AccountManager2.getInstance().isBusinessVip2) {
            tvExport.visibility = View.VISIBLE
        } else {
            tvExport.visibility = View.GONE
        }
        tvExport.setOnClickListener {
            // Any page other than the company fragment exports people.
            val searchType = when (fragments[vp.currentItem]) {
                is ExhibitionCompanyFragment -> {
                    SearchType.Company
                }
                else -> {
                    SearchType.Person
                }
            }
            // Before the exhibition has loaded, its id is null and the click is ignored.
            exhibition?.id?.let {
                ExhibitionExporter.exportExhibition(this, searchType, exhibition?.name.toString(), it)
            }
        }

        // For example, a type equal to SearchType.Person.value opens on the users page, while null
        // or any other value opens on companies.
        when (exhibitionType) {
            SearchType.Company.value -> vp.currentItem = 0
            SearchType.Person.value -> vp.currentItem = 1
            else -> vp.currentItem = 0
        }

        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, offset: Int) {
                val absOffset: Int = Math.abs(offset)
                // The offset is negative while the bar collapses. The title appears only when its
                // magnitude equals the bar's full measured height and is cleared at every other
                // position.
                if (layout != null && absOffset == layout.measuredHeight) {
                    titleText.text = exhibition?.name

                } else {
                    titleText.text = ""
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar colour is applied after super.onCreate has run.
        StatusBarUtils.applyStatusBarStyle(this, false, true, Color.parseColor("#0077FF"))

    }

    override fun getLayoutId(): Int = R.layout.activity_exhibition_group_detail
}
