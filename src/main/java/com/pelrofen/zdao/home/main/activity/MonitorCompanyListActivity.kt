/*
 * Hosts a monitor list fragment in a single container under a fixed toolbar title, and logs a page
 * view on each resume. initData adds the fragment only when the container is empty.
 */
package com.pelrofen.zdao.home.main.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.im.monitorreport.MonitorListFragment
import com.pelrofen.zdao.util.StatusBarUtils

class MonitorCompanyListActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_single_fragment
    }

    override fun initData() {
        var fragment =
            supportFragmentManager.findFragmentById(R.id.fragment_container)
        // When the activity is recreated, the fragment restored by the FragmentManager is reused,
        // so no second copy is stacked in the container.
        if (fragment == null) {
            fragment =
                MonitorListFragment.newInstanceWithSetting(0, false)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.fragment_container, fragment)
            fragmentTransaction.commit()
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_center)!!.text = "监控公司"
        initToolbar()
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.tool_bar)!!.run {
            setNavigationOnClickListener { finish() }
            StatusBarUtils.setStatusBarStyle(this@MonitorCompanyListActivity, false, true)
        }
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("search_monitor_company_list")
    }

    companion object {
        /**
         * A null context does nothing.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, MonitorCompanyListActivity::class.java))
        }
    }
}
