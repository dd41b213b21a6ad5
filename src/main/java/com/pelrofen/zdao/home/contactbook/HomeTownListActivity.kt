/*
 * Hosts one ContactSearchFragment filtered by the province and city from the launch extras. The
 * page is first titled with the cityName and count that were passed in. The fragment can later
 * replace that title through titleCallback with its own label and count text. The right toolbar
 * button opens profile editing.
 */
package com.pelrofen.zdao.home.contactbook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.activity.EditProfileActivity
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.PairCallback
import com.pelrofen.zdao.util.StatusBarUtils

class HomeTownListActivity : BaseActivity() {
    private var count = 0
    private var cityName: String? = null
    private var city: String? = null
    private var province: String? = null
    private var titleView: TextView? = null
    /**
     * Uses the same title pattern as initData, but with the label and count text reported by the
     * fragment.
     */
    private val titleCallback = object : PairCallback<String, String> {
        override fun onResult(label: String, countText: String) {
            titleView?.text = "${label}同乡($countText)"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_single_fragment
    }

    override fun readExtras(bundle: Bundle) {
        count = bundle.getInt(KEY_COUNT)
        cityName = bundle.getString(KEY_CITY_NAME)
        city = bundle.getString(KEY_CITY)
        province = bundle.getString(KEY_PROVINCE)
    }

    override fun initData() {
        // The safe call means this initial title appears only if initToolbar has already assigned
        // titleView.
        titleView?.text = "${cityName}同乡($count)"
    }

    override fun initView() {
        val fragmentManager = supportFragmentManager
        // A fragment already in the container, as after recreation, is reused rather than adding a
        // second one. The title callback is attached in both cases.
        var fragment = fragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment == null) {
            fragment = ContactSearchFragment.newFragment(province, city)
            val transaction = fragmentManager.beginTransaction()
            transaction.add(R.id.fragment_container, fragment)
            transaction.commit()
        }
        if (fragment is ContactSearchFragment) {
            fragment.labelCallback = titleCallback
        }
        initToolbar()
    }

    private fun initToolbar() {
        // The non-null assertions require the layout to contain tool_bar and its tv_toolbar_right;
        // otherwise this throws.
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener {
            finish()
        }
        StatusBarUtils.setStatusBarStyle(this, false, true)
        toolbar.findViewById<TextView>(R.id.tv_toolbar_right)!!.apply {
            text = "修改"
            setOnClickListener {
                EditProfileActivity.startExpandModule(this@HomeTownListActivity, 1, 100)
            }
        }
        titleView = toolbar.findViewById(R.id.tv_toolbar_center)
    }

    companion object Launcher {
        private const val KEY_COUNT = "KEY_COUNT"
        private const val KEY_CITY_NAME = "KEY_CITY_NAME"
        private const val KEY_CITY = "KEY_CITY"
        private const val KEY_PROVINCE = "KEY_PROVINCE"

        fun start(context: Context?, cityName: String?, count: Int, city: String?, province: String?) {
            context ?: return
            Intent(context, HomeTownListActivity::class.java).apply {
                putExtra(KEY_CITY_NAME, cityName)
                putExtra(KEY_COUNT, count)
                putExtra(KEY_CITY, city)
                putExtra(KEY_PROVINCE, province)
            }.run { context.startActivity(this) }
        }
    }
}
