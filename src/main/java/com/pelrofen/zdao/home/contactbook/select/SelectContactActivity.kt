/*
 * Lets the user mark phone contacts as acquaintances and upload the chosen numbers. The selection
 * lives in acquaintancePhones: initData merges the server's saved list into it, row taps toggle
 * entries, clear empties it, and OK sends it. The adapter reads the selection back through
 * isSelected to draw check marks. showContacts moves selected contacts to the top. Search input is
 * debounced before querying ContactBookManager, and a manager listener reruns initData until
 * onDestroy removes it.
 */
package com.pelrofen.zdao.home.contactbook.select

import android.content.Context
import com.pelrofen.zdao.account.AccountManager2
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.acquaintance.AcquaintancePhoneData
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.base.ActionCallback
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.db.entity.Contact
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.ContactsUtil
import com.pelrofen.zdao.util.DialogUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.FloatLoadingView
import com.pelrofen.zdao.view.IconFontTextView

class SelectContactActivity : BaseActivity() {

    private var recyclerView: RecyclerView? = null
    private var okTextView: TextView? = null
    private var clearTextView: TextView? = null
    private var etSearch: AppCompatEditText? = null
    private var iconFontClose: IconFontTextView? = null
    private var loading: FloatLoadingView? = null

    private lateinit var adapter: SelectContactAdapter

    /**
     * The selection is keyed by phone string, so contacts sharing a number are checked and
     * unchecked together.
     */
    private val acquaintancePhones = mutableListOf<String>()

    /**
     * Each ContactBookManager notification reruns the whole server fetch; the Int payload is
     * ignored.
     */
    private val dataListener = object : ResultCallback2<Int> {
        override fun onResult(data: Int?) {
            initData()
        }
    }

    private val searchHandler = Handler()
    /**
     * An empty query lists every phone contact; otherwise the manager filters by the key. This
     * runs on the handler's thread once the delay set in afterTextChanged expires.
     */
    private val searchRunnable = Runnable {
        val key = etSearch?.text.toString()
        val contacts = if (key.isEmpty()) ContactBookManager.getInstance().getPhoneContacts() else ContactBookManager.getInstance().getPhoneContacts(key)
        showContacts(contacts)
    }

    override fun getLayoutId(): Int
        = R.layout.activity_select_contact

    override fun initArguments(bundle: Bundle) {

    }

    fun showContacts(contacts: List<Contact?>) {
        // With no contacts or nothing selected, the list is shown in the given order, null entries
        // included.
        if (CommonUtils.isEmptyList(contacts) || CommonUtils.isEmptyList(acquaintancePhones)) {
            adapter.setNewData(contacts)
            return
        }

        // Splits non-null contacts into selected and unselected, then concatenates the two lists.
        // For example, [A, B, C] with only C selected becomes [C, A, B]. Null entries are dropped
        // in this branch.
        var selectContacts = mutableListOf<Contact>()
        var unSelectContacts = mutableListOf<Contact>()
        contacts.forEach {
            if (it == null) return@forEach

            if (acquaintancePhones.contains(it.phone)) {
                selectContacts.add(it)
            } else {
                unSelectContacts.add(it)
            }
        }

        selectContacts.addAll(unSelectContacts)

        adapter.setNewData(selectContacts)
    }

    /**
     * Only the success path is overridden; the merged phones then drive showContacts and the OK
     * counter.
     */
    override fun initData() {
        YemaiApiClient.getInstance()
            .getCareAcquaintanceManage(object : DefaultCallback<AcquaintancePhoneData>() {
                override fun onSuccess(entity: BaseEntity<AcquaintancePhoneData>?) {
                    super.onSuccess(entity)
                    // Server phones are appended to the current selection, skipping any phone
                    // that is already selected.
                    entity?.data?.acquaintancePhoneList?.let {
                        acquaintancePhones.addAll(it.filter { phone -> !acquaintancePhones.contains(phone) })
                    }

                    val contacts = ContactBookManager.getInstance().getPhoneContacts()
                    // An empty cache while the system still lists contacts shows only the spinner
                    // and leaves the list undrawn. A later dataListener callback reruns initData.
                    if (hasCachedContacts(contacts)) {
                        loading?.showLoading()
                    } else {
                        loading?.hideLoading()
                        showContacts(contacts)
                        updateOkText()
                    }
                }
            })
    }

    override fun initView() {
        recyclerView = findViewById(R.id.recyclerView)
        okTextView = findViewById(R.id.okTextView)
        clearTextView = findViewById(R.id.clearTextView)
        etSearch = findViewById(R.id.et_search)
        iconFontClose = findViewById(R.id.icon_font_close)
        loading = findViewById(R.id.loading)

        initToolbar()

        initSearchListeners()

        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = SelectContactAdapter()
        recyclerView?.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val dataItem = adapter.data[position]
            toggleContact(dataItem)
            adapter.notifyItemChanged(position)
            updateOkText()
        }

        okTextView?.setOnClickListener {
            // The limit is 1000 for VIP accounts and 100 otherwise. Reaching exactly the limit is
            // allowed; for example, 101 phones on a non-VIP account shows the tip and sends
            // nothing.
            val maxSelectCount = computeMaxSelectCount()
            if (acquaintancePhones.size > maxSelectCount) {
                CommonUtils.showToast(CommonUtils.getString(R.string.select_contact_limit_tip, maxSelectCount))
                return@setOnClickListener
            }

            // Only success is overridden here: it shows a toast and closes the screen.
            YemaiApiClient.getInstance().setCareAcquaintanceManage(acquaintancePhones, object : DefaultCallback<JsonObject>() {
                override fun onSuccess(entity: BaseEntity<JsonObject>?) {
                    super.onSuccess(entity)
                    CommonUtils.showToast(R.string.success)
                    finish()
                }
            })
        }

        clearTextView?.setOnClickListener {
            confirmClearSelection(object : ActionCallback {
                override fun call() {
                    // Emptying the phone list is enough. notifyDataSetChanged rebinds every row,
                    // and each row asks isSelected again, so all check marks clear without
                    // reordering.
                    acquaintancePhones.clear()
                    adapter.notifyDataSetChanged()
                    updateOkText()
                }
            })
        }

        // Registered here and removed in onDestroy; the two calls must stay paired, or the manager
        // keeps holding this listener.
        ContactBookManager.getInstance().addListener(dataListener)
    }

    private fun initSearchListeners() {
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (etSearch?.text.isNullOrEmpty()) {
                    iconFontClose?.visibility = View.GONE
                } else {
                    iconFontClose?.visibility = View.VISIBLE
                }
                // Cancelling the pending run before posting a new one means only the last edit
                // within 100 ms triggers a search.
                searchHandler.removeCallbacks(searchRunnable)
                searchHandler.postDelayed(searchRunnable, 100)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        iconFontClose?.setOnClickListener {
            etSearch?.text?.clear()
        }
    }

    private fun initToolbar() {
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        setTextById(R.id.tv_toolbar_center, CommonUtils.getString(R.string.select_contact_title))

        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    /**
     * Returns true only for a non-null, empty cached list while the system reports at least one
     * contact id. A null list, or any cached contact, returns false.
     */
    private fun hasCachedContacts(contacts: List<Contact>?): Boolean {
        if (contacts != null && contacts.isEmpty()) {
            val systemContactIds = ContactsUtil.getSystemContactIds()
            if (systemContactIds != null && systemContactIds.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        ContactBookManager.getInstance().removeListener(dataListener)
        loading?.hideLoading()
        super.onDestroy()
    }

    /**
     * A linear scan comparing with ==, so a null contact phone matches only a null entry.
     */
    fun isSelected(contact: Contact): Boolean {
        acquaintancePhones.forEach {
            if (contact.phone == it) {
                return true
            }
        }
        return false
    }

    private fun toggleContact(contact: Contact) {
        if (isSelected(contact)) {
            // remove deletes only the first equal entry. add is reached only when the phone is
            // absent, so it adds no duplicate.
            acquaintancePhones.remove(contact.phone)
        } else {
            acquaintancePhones.add(contact.phone)
        }
    }

    fun getSelectedPhones(): List<String> {
        // Returns the live list itself under a read-only type, so later toggles show through it.
        return acquaintancePhones
    }

    private fun updateOkText() {
        // Appends the count to the label, e.g. three phones give "(3)"; at zero the bare label is
        // shown.
        var num = acquaintancePhones.size
        if (num > 0) {
            okTextView?.text = "确定($num)"

        } else {
            okTextView?.text = "确定"
        }
    }

    private fun computeMaxSelectCount(): Int {
        return if (AccountManager2.getInstance().isVip()) {
            1000
        } else {
            100
        }
    }

    private fun confirmClearSelection(callback: ActionCallback) {
        // Only the clear button runs the callback; the cancel button is given no listener.
        DialogUtil.showAlertDialog(
            this, null,
            "您确认清空已选择的熟人吗？",
            CommonUtils.getString(R.string.cancel), CommonUtils.getString(R.string.clear),
            DialogInterface.OnClickListener { dialogInterface, i ->
                callback.call()
            }, null
        )
    }

    companion object {
        fun start(context: Context?) {
            // A null context starts nothing.
            context ?: return
            val intent = Intent(context, SelectContactActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
