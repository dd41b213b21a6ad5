/*
 * Hosts a ContactBookFragment2, created with argument 0, inside the single-fragment layout. The
 * toolbar is titled with the recommend_person string, and its navigation button closes the screen.
 * initView sets up the toolbar and status bar style first. It then replaces whatever is in
 * fragment_container with the new fragment.
 */
package com.pelrofen.zdao.home.contactbook.select

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.home.contactbook.ContactBookFragment2
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.StatusBarUtils

class RecommendRenMaiActivity : BaseActivity() {

    override fun getLayoutId(): Int
        = R.layout.activity_single_fragment

    private fun initToolbar() {
        // The !! makes a layout missing tool_bar or tv_toolbar_center throw here instead of
        // failing later.
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        val centerText: TextView = toolbar.findViewById<TextView>(R.id.tv_toolbar_center)!!
        centerText.text = CommonUtils.getString(R.string.recommend_person)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initView() {
        initToolbar()
        StatusBarUtils.setStatusBarStyle(this, false, true)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, ContactBookFragment2.newInstance(0))
        transaction.commit()
    }
}
