/*
 * Shows the exhibition contact book as two swipeable pages: a group recommendation page and a page
 * of groups already joined. It also joins a group when a returning activity result carries a
 * groupId and the account profile is complete. A successful join shows a toast, logs an action and
 * posts a GroupJoinedEvent on the default EventBus so subscribers can react.
 */
package com.pelrofen.zdao.home.contactbook.exhibition

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonNull
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.BaseFragment
import com.pelrofen.zdao.eventbus.GroupJoinedEvent
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import org.greenrobot.eventbus.EventBus

/**
 * 展会通讯录
 */
class ExhibitionContactBookActivity : BaseActivity() {
    /**
     * Both views are nullable and only become available after initView has looked them up.
     */
    private var mTabLayout: TabLayout? = null
    private var mViewPager: ViewPager? = null
    /**
     * The order of the pages in this list sets both the page order and the tab order.
     */
    private val mItems = mutableListOf<BaseFragment>()

    override fun getLayoutId() = R.layout.activity_exhibition_contact_book
    override fun parseArguments(bundle: Bundle) {}

    override fun initView() {
        mTabLayout = findViewById(R.id.tabLayout)
        mViewPager = findViewById(R.id.viewPager)
        mTabLayout?.newTab()?.let { mTabLayout?.addTab(it) }
        mTabLayout?.newTab()?.let { mTabLayout?.addTab(it) }
        initToolbar()
    }

    override fun setupViewPager() {
        // The recommendation fragment is added first, so it becomes page 0.
        mItems.add(ExhibitionGroupFragment2())
        mItems.add(ExhibitionGroupFragment())
        mViewPager?.adapter =
            object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return mItems[position] as Fragment
                }

                // The title is picked by fragment type. ExhibitionGroupFragment2 gets the
                // recommendation title and ExhibitionGroupFragment gets the joined-groups title;
                // any other type gets an empty string.
                override fun getPageTitle(position: Int): CharSequence? {
                    val item = mItems[position]
                    return if (item is ExhibitionGroupFragment2) {
                        "群推荐"
                    } else if (item is ExhibitionGroupFragment) {
                        "我加入的群"
                    } else {
                        ""
                    }
                }

                override fun getCount(): Int {
                    return mItems.size
                }
            }
        // Setting the limit to the page count (2) keeps both fragments alive, so swiping between
        // them does not destroy their views.
        mViewPager?.offscreenPageLimit = mItems.size
        // The tabs take their labels from the adapter's getPageTitle.
        mTabLayout?.setupWithViewPager(mViewPager)
    }

    private fun initToolbar() {
        // The !! throws if the layout has no tool_bar view. The navigation button simply closes
        // the activity.
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener {
            finish()
        }
        val view = toolbar.findViewById<View>(R.id.tv_toolbar_center)
        (view as TextView).text = "展会通讯录"
    }

    /**
     * This is a nested class, not an inner one, so it holds no reference to the activity. It calls
     * super.onSuccess before showing the toast, logging the action and posting the event.
     */
    class GroupJoinCallback : DefaultCallback<JsonNull>() {
        override fun onSuccess(entity: BaseEntity<JsonNull>?) {
            super.onSuccess(entity)
            CommonUtil.showToast("加群成功")
            LogAgent.action("展会通讯录", "展会通讯录_加群成功")
            EventBus.getDefault().post(GroupJoinedEvent())
        }
    }

    private fun joinGroup(id: String?) {
        // An id that CommonUtil.isEmpty reports as empty is dropped, so no request is sent.
        if (CommonUtil.isEmpty(id)) {
            return
        }
        YemaiApiClient.getInstance().joinGroup(id, GroupJoinCallback())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This runs for every request code and result code. A null Intent yields a null id, which
        // then goes through the emptiness check in joinGroup.
        if (AccountManager2.getInstance().isProfileComplete) {
            joinGroup(data?.getStringExtra("groupId"))
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar style is applied right after the base setup, and then a page view is
        // logged for this screen.
        StatusBarUtils.setStatusBarStyle(this, false, true)
        LogAgent.pageView("展会通讯录")
    }
}
