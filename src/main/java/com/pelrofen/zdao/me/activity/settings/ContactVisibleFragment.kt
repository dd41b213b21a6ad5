/*
 * A headless fragment that opens ContactVisibleActivity2 with request code 1223 in onStart and
 * turns the JSON extra it gets back into a ContactVisibleEntity for the callback. After handling
 * any result it removes itself. obtain returns an instance attached to the activity under a fixed
 * tag. setVisibility must run before the fragment starts, because onStart reads the stored type.
 */
package com.pelrofen.zdao.me.activity.settings

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.me.history.ContactVisibleEntity

class ContactVisibleFragment : Fragment() {

    private var visibility: VisibleDataType = VisibleDataType.MOBILE
    private var callback: ((entity: ContactVisibleEntity) -> Unit)? = null

    override fun onStart() {
        super.onStart()
        ContactVisibleActivity2.start(this, visibility, 1223)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val json = data?.getStringExtra("Key_DATA")
        // Neither requestCode nor resultCode is checked. A missing data intent gives a null json
        // string, which Gson turns into null, so the callback is skipped.
        val entity = GsonUtil.getGson().fromJson(json, ContactVisibleEntity::class.java)
        entity?.let {
            callback?.invoke(it)
        }
        // The fragment is removed whatever the outcome, so each launch needs a new obtain.
        detachFragment()
    }

    fun setVisibility(type: VisibleDataType, callback: ((entity: ContactVisibleEntity) -> Unit)? = null) {
        this.visibility = type
        this.callback = callback
    }

    private fun detachFragment() {
        this.activity?.supportFragmentManager?.beginTransaction()?.let {
            it.remove(this)
            it.commitAllowingStateLoss()
        }
    }

    companion object Factory {
        // Re-attaches the (possibly existing) headless fragment to the given activity
        @JvmStatic
        fun obtain(activity: FragmentActivity): ContactVisibleFragment {
            // A reused instance keeps its earlier visibility and callback until setVisibility
            // replaces them.
            var contactVisible =
                activity.supportFragmentManager.findFragmentByTag(TAG) as? ContactVisibleFragment
            if (contactVisible == null) {
                contactVisible = ContactVisibleFragment()
            }
            activity.supportFragmentManager.run {
                beginTransaction().apply {
                    remove(contactVisible)
                    commitAllowingStateLoss()
                }
                beginTransaction().apply {
                    add(contactVisible, TAG)
                    commitAllowingStateLoss()
                }
            }
            return contactVisible
        }

        private const val TAG = "com.pelrofen.zdao.me.activity.settings.ContactVisibleFragment"
    }
}
