/*
 * Hosts a single FollowingListFragment in a plain container screen titled 收藏, whose back button
 * finishes the activity. initContent adds the fragment and sets it to log under favorite_company,
 * the same page name that onResume reports. It then sets up the toolbar and status bar.
 */
package com.pelrofen.zdao.me

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.me.digital.document.FollowingListFragment
import com.pelrofen.zdao.util.StatusBarUtils

class FollowCompanyActivity : BaseActivity() {
    companion object {

        /**
         * A null context makes this a no-op.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, FollowCompanyActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.activity_single_fragment

    override fun initContent() {
        val fragmentManager = supportFragmentManager
        // After recreation the framework restores the old fragment into the container, so this
        // check keeps a second copy from being stacked on top of it.
        if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
            val fragment = FollowingListFragment.newInstance(2)
            if (fragment is FollowingListFragment) {
                fragment.setLogPage("favorite_company")
                fragment.setSelectable(true)
            }
            val transaction = fragmentManager.beginTransaction()
            transaction.add(R.id.fragment_container, fragment)
            transaction.commit()
        }
        initToolbar()
    }

    private fun initToolbar() {
        val titleTv = findViewById<TextView>(R.id.tv_toolbar_center)!!
        titleTv.text = "收藏"
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener {
            finish()
        }
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("favorite_company")
    }
}
