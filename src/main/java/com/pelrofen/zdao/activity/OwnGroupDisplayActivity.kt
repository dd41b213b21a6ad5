/*
 * Hosts an argument-less GroupMessageFragment in the shared single-fragment layout, sets a fixed
 * toolbar title and makes the back arrow finish the screen.
 */
package com.pelrofen.zdao.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.im.msglist.GroupMessageFragment
import com.pelrofen.zdao.util.StatusBarUtils

class OwnGroupDisplayActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_single_fragment
    }

    override fun initView() {
        // The null check keeps a restored fragment from being duplicated after recreation.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            val fragment = GroupMessageFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_container, fragment)
            transaction.commit()
        }

        // The title view is looked up from the activity root, so the layout must contain it or the
        // !! throws.
        val tvTitle = findViewById<TextView>(R.id.tv_toolbar_center)
        tvTitle!!.setText(R.string.own_person_group_display_title)
        initToolbar()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar!!.setNavigationOnClickListener { finish() }
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    companion object {
        fun start(context: Context?) {
            // Null context returns early, so nothing is started.
            if (context == null) return
            val intent = Intent(context, OwnGroupDisplayActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
