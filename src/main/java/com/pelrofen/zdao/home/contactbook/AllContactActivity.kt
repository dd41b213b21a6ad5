/*
 * Hosts a ContactBookFragment in a single-fragment layout and puts a contact count from the launch
 * bundle in the toolbar title.
 */
package com.pelrofen.zdao.home.contactbook

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.util.StatusBarUtils

/**
 * Description: 查看全部通讯录
 */
class AllContactActivity : BaseActivity() {
    private var totalCount: Int = 0;

    override fun getLayoutId() = R.layout.activity_single_fragment;

    override fun initBundle(bundle: Bundle) {
        // Bundle.getInt gives 0 when KEY_COUNT is absent.
        totalCount = bundle.getInt("KEY_COUNT")
    }

    override fun initView() {
        val fm = supportFragmentManager
        val currentFragment = fm.findFragmentById(R.id.fragment_container)
        // Adds the fragment only when none exists, so a recreated activity reuses the one the
        // FragmentManager restored instead of stacking a second.
        if (currentFragment == null) {
            val fragment = ContactBookFragment()
            fm.beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
        updateTitle()
    }

    private fun updateTitle() {
        val centerTitle = findViewById<TextView>(R.id.tv_toolbar_center)!!
        // E.g. a count of 25 gives 我的通讯录(25).
        centerTitle.text = "我的通讯录(" + totalCount + ")"
        findViewById<View>(R.id.tool_bar).let {
            (it as Toolbar).setNavigationOnClickListener {
                finish()
            }
        }
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }
}
