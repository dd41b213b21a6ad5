/*
 * Hosts a schoolmate-relation fragment under a toolbar whose centre title shows the schoolmate
 * count. The count from the KEY_COUNT extra is shown first. The fragment is always given
 * countCallback, so any count it reports replaces the first one. A fragment restored by the
 * FragmentManager is reused and attached to the callback again. Returning from the profile editor,
 * or any permission result, makes the fragment reload through refreshData.
 */
package com.pelrofen.zdao.home.contactbook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.activity.EditProfileActivity
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.PairCallback
import com.pelrofen.zdao.relation.fragment.SameSchoolRelationFragment
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.util.StatusBarUtils

class SameSchoolRelationActivity : BaseActivity() {
    private var count: Int = 0
    private var schoolFragment: SameSchoolRelationFragment? = null
    /**
     * 3000 reloads the list only on RESULT_OK, while 3001 reloads it on any result.
     */
    private val resultRequestCode = 3000
    private val editRequestCode = 3001
    /**
     * Set in initViews, and the title view is looked up from it on each update. Counts reported
     * before then are still stored in count but do not reach the screen.
     */
    private var toolbar: Toolbar? = null

    // Receives the schoolmate count reported by the fragment
    private var countCallback = object : PairCallback<Int, String> {
        override fun onResult(integer: Int?, s: String?) {
            updateTitle(integer)
        }
    }

    /**
     * For example, 8 yields a title ending in (8) and stores 8 in count; null shows the title
     * without a number.
     */
    private fun updateTitle(num: Int?) {
        if (num != null) {
            count = num
            toolbar?.findViewById<TextView>(R.id.tv_toolbar_center)?.text = "我的校友($count)"
        } else {
            toolbar?.findViewById<TextView>(R.id.tv_toolbar_center)?.text = "我的校友"
        }
    }

    companion object {
        fun start(context: Context?, count: Int) {
            context?.let {
                Intent(it, SameSchoolRelationActivity::class.java).apply {
                    putExtra("KEY_COUNT", count)
                }.also { intent ->
                    it.startActivity(intent)
                }
            }
        }
    }

    override fun handleExtras(bundle: Bundle) {
        // getInt gives 0 when the extra is absent, so the first title reads (0) until the fragment
        // reports.
        count = bundle.getInt("KEY_COUNT")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_single_fragment
    }

    override fun initData() {
        val restored = supportFragmentManager.findFragmentById(R.id.fragment_container) as? SameSchoolRelationFragment
        if (restored != null) {
            // Attached whatever count was passed, so a count reported by the fragment always
            // replaces the extra's value.
            restored.setCallback(countCallback)
            schoolFragment = restored
            return
        }
        val fragment = SameSchoolRelationFragment.newInstanceWithPage(1, 0, "super_contact")
        fragment?.setCallback(countCallback)
        val manager = supportFragmentManager
        val fragmentTransaction = manager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container, fragment)
        fragmentTransaction.commitAllowingStateLoss()
        fragment.userVisibleHint = true
        schoolFragment = fragment
    }

    override fun initViews() {
        toolbar = findViewById(R.id.tool_bar)
        updateTitle(count)
        toolbar?.setNavigationOnClickListener { finish() }
        toolbar?.findViewById<TextView>(R.id.tv_toolbar_right)?.setText(R.string.modify)
        toolbar?.findViewById<TextView>(R.id.tv_toolbar_right)?.setOnClickListener {
            // Opens the editor with module 6 under editRequestCode, and any return through it
            // reloads the list.
            EditProfileActivity.startExpandModule(
                this@SameSchoolRelationActivity,
                6,
                editRequestCode
            )
        }

        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the profile editor reloads the list whatever the result, as the editor
        // saves each change itself and sets none; other cancelled results leave the list unchanged.
        if ((requestCode == resultRequestCode && resultCode == Activity.RESULT_OK) ||
            requestCode == editRequestCode
        ) {
            schoolFragment?.refreshData()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.handleAutoUploadPermission(this, requestCode, permissions, grantResults)
        // Refreshes after every permission result, once the auto-upload handling in
        // PermissionUtils has run.
        schoolFragment?.refreshData()
    }
}
