/*
 * Runs the password flow in a single fragment container: the first fragment depends on the type
 * extra, and later steps are swapped in through showFragment. onCreate copies the phone and type
 * extras into companion fields before setting the layout, and initViews and showFragment read them
 * from there. Each resume logs a page view.
 */
package com.pelrofen.zdao.me.activity.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.activity.BaseAppCompatActivity
import com.pelrofen.zdao.me.activity.settings.password.ResetPasswordFragment
import com.pelrofen.zdao.me.activity.settings.password.SetPasswordFragment
import com.pelrofen.zdao.me.activity.settings.password.VerifyOldMobileFragment
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils

class SetPasswordActivity : BaseAppCompatActivity() {
    public override fun initViews() {
        initToolbar()
        // After recreation the fragment manager restores the existing fragment, so returning here
        // avoids stacking a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.fl_set_password) != null) return
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(
            R.id.fl_set_password,
            if (sType == 0) VerifyOldMobileFragment.newInstance(1, sPhone) else ResetPasswordFragment.newInstance(
                sPhone
            )
        )
        transaction.commit()
    }

    /**
     * Status 0 replaces the current step with SetPasswordFragment, using the stored phone and
     * data. Status 2 replaces it with VerifyOldMobileFragment in mode 2, using data. Any other
     * status leaves the container as it is, and no back stack entry is added.
     */
    fun showFragment(status: Int, data: String?) {
        if (status == 0) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_set_password, SetPasswordFragment.newInstance(sPhone, data))
            transaction.commit()
        } else if (status == 2) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_set_password, VerifyOldMobileFragment.newInstance(2, data))
            transaction.commit()
        }
    }

    private fun initToolbar() {
        hideToolbar()
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        val tvCenter = findViewById<TextView>(R.id.tv_toolbar_center)!!
        tvCenter.text = CommonUtil.getString(R.string.setting_set_password)
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // A missing phone extra becomes an empty string.
        sPhone = intent.getStringExtra("EXTRA_PHONE") ?: ""
        sType = intent.getIntExtra("EXTRA_TYPE", 0)
        setContentView(R.layout.activity_set_password)
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("password_setting")
    }

    companion object {
        /**
         * These fields are shared by every instance and outlive the activity; each onCreate
         * overwrites them.
         */
        private var sType = 0
        private var sPhone = ""
    }
}
