/*
 * Hosts a GroupMessageFragment created with the argument "all" inside the shared single-fragment
 * layout, behind a toolbar whose back arrow finishes the screen. A page-view event is logged on
 * every resume.
 */
package com.pelrofen.zdao.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.im.msglist.GroupMessageFragment
import com.pelrofen.zdao.util.StatusBarUtils

/**
 * 全部群组
 */
class AllMyGroupsActivity : BaseActivity() {
    override fun initView() {
        initToolbar()
        StatusBarUtils.setStatusBarStyle(this, false, true)
        // When the activity is recreated, the fragment manager restores the existing fragment, and
        // this check stops a second copy being added on top.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            val fragment: GroupMessageFragment = GroupMessageFragment.newInstance("all")
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_container, fragment)
            transaction.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to this screen, not only on first open, so one visit can log several
        // page views.
        LogAgent.pageView("my_group_list")
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar?.let {
            it.setNavigationOnClickListener { finish() }
            val tvTitle = it.findViewById<TextView>(R.id.tv_toolbar_center)
            tvTitle!!.setText(R.string.super_contact_tab_group_message)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_single_fragment
    }

    companion object {
        /**
         * A null context makes this a no-op.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, AllMyGroupsActivity::class.java))
        }
    }
}
