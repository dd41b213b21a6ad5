/*
 * Hosts a colleague-relation fragment under a toolbar whose centre title shows the colleague
 * count. The count arrives as an intent extra from start. When it is not positive, the fragment is
 * given countCallback, and the count it reports replaces it in the title. A fragment restored by
 * the FragmentManager is reused instead of adding a second one. Returning from the profile editor,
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
import com.pelrofen.zdao.relation.fragment.SameColleagueRelationFragment
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.util.StatusBarUtils

class SameColleagueRelationActivity : BaseActivity() {
    /**
     * Read from KEY_COUNT in handleExtras; getInt yields 0 when the extra is missing, which counts
     * as not known.
     */
    private var count: Int = 0
    private var superContactFragment: SameColleagueRelationFragment? = null
    /**
     * 3000 reloads the list only on RESULT_OK, while 3001 reloads it on any result.
     */
    private val resultRequestCode = 3000
    /**
     * Sent with the profile editor launch, so its result always reloads the list in
     * onActivityResult.
     */
    private val editRequestCode = 3001
    private var centerTitleView: TextView? = null

    // Receives the colleague count reported by the fragment
    private var countCallback = object : PairCallback<Int, String> {
        override fun onResult(integer: Int?, s: String?) {
            updateTitle(integer)
        }
    }

    /**
     * A number is appended in parentheses and kept in count; for example, 12 gives a title ending
     * in (12). Null shows the title alone. Before initViews sets centerTitleView, only count is
     * updated.
     */
    private fun updateTitle(num: Int?) {
        if (num != null) {
            count = num
            centerTitleView?.text = "我的同事($count)"
        } else {
            centerTitleView?.text = "我的同事"
        }
    }

    companion object {
        fun start(context: Context?, count: Int) {
            context?.let {
                Intent(it, SameColleagueRelationActivity::class.java).apply {
                    putExtra("KEY_COUNT", count)
                }.also { intent ->
                    it.startActivity(intent)
                }
            }
        }
    }

    override fun handleExtras(bundle: Bundle) {
        count = bundle.getInt("KEY_COUNT")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_single_fragment
    }

    override fun initData() {
        // After recreation the FragmentManager already holds the fragment in fragment_container,
        // and adding another would stack a duplicate.
        val restored = supportFragmentManager.findFragmentById(R.id.fragment_container) as? SameColleagueRelationFragment
        if (restored != null) {
            if (count <= 0) {
                restored.setCallback(countCallback)
            }
            superContactFragment = restored
            return
        }
        val fragment = SameColleagueRelationFragment.newInstanceWithPage(1, 0, "super_contact")
        // Only listen for the count when none was passed in
        if ((count <= 0)) {
            fragment?.setCallback(countCallback)
        }
        val manager = supportFragmentManager
        val fragmentTransaction = manager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container, fragment)
        fragmentTransaction.commitAllowingStateLoss()
        fragment.userVisibleHint = true
        superContactFragment = fragment
    }

    override fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        centerTitleView = toolbar.findViewById(R.id.tv_toolbar_center)
        // With no extra, count is 0 here, so the title shows (0) until the fragment reports a
        // count.
        updateTitle(count)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.findViewById<TextView>(R.id.tv_toolbar_right)!!.setText(R.string.modify)
        toolbar.findViewById<TextView>(R.id.tv_toolbar_right)!!.setOnClickListener {
            // Opens the editor with module 1 under editRequestCode, which onActivityResult uses to
            // reload.
            EditProfileActivity.startExpandModule(
                this@SameColleagueRelationActivity,
                1,
                editRequestCode
            )
        }

        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the profile editor reloads the list whatever the result, as the editor
        // saves each change itself and sets none; other cancelled results leave the list unchanged.
        if ((requestCode == resultRequestCode && resultCode == Activity.RESULT_OK) || requestCode == editRequestCode) {
            superContactFragment?.refreshData()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.handleAutoUploadPermission(this, requestCode, permissions, grantResults)
        // Reloads after every permission result, whatever was requested or granted.
        superContactFragment?.refreshData()
    }
}
