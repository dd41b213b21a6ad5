/*
 * Lets the user filter the phone contact book by typed text. Each text change is debounced for 100
 * ms and then runs searchRunnable, which shows matching local contacts from ContactBookManager.
 * When nothing matches, it pulls staff pages from SearchApiImpl into the same ContactAdapter. The
 * adapter's load-more listener asks for further server pages through loadMoreData, which compares
 * the text at request time and at reply time so that late replies for older text are dropped. A
 * header row repeats the query and opens SearchActivity for a wider search.
 */
package com.pelrofen.zdao.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.db.entity.Contact
import com.pelrofen.zdao.home.contactbook.ContactAdapter
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager
import com.pelrofen.zdao.home.contactbook.model.ContactPage
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.util.ShortUuidUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.IconFontTextView
import cn.dreamtobe.kpswitch.util.KeyboardUtil

/**
 * Views are found in initViews and the adapter is built in setupData; searchRunnable and
 * loadMoreData both use the lateinit contactAdapter, so neither may run before setupData assigns
 * it.
 */
class ContactSearchActivity : BaseActivity() {

    /**
     * Initial text from the launching intent; setupData copies it into the search box, which also
     * schedules a search once the text watcher is attached.
     */
    private var keyword: String? = null
    private var searchEditText: AppCompatEditText? = null
    private var closeIcon: IconFontTextView? = null
    private var cancelIcon: IconFontTextView? = null
    private var recyclerView: RecyclerView? = null
    private lateinit var searchView: TextView
    private lateinit var headView: View
    private lateinit var contactAdapter: ContactAdapter
    // Number of items found locally; remote pages are requested past this offset
    private var resultCount = 0
    /**
     * Handler on the creating thread's looper; it runs searchRunnable both for the debounce in the
     * text watcher and for the first search in setupData, and onDestroy removes anything still
     * queued.
     */
    private val handler = Handler()
    // Searches local contacts and falls back to the server when nothing matches
    private val searchRunnable: Runnable = object : Runnable {
        override fun run() {
            contactAdapter.setEnableLoadMore(true)
            val keyword = searchText
            // Header and title are refreshed before the permission check, so they follow the typed
            // text even when contacts cannot be searched.
            headView.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
            searchView.text = titleText
            if (!PermissionUtils.canSyncContacts()) {
                return
            }
            // A fresh id for each run ties together the result trace, the header click and the
            // server requests of this search; load-more calls reuse it until the next run.
            mQueryId = ShortUuidUtil.generateShortUuid()
            if (!CommonUtil.isEmptyString(keyword)) {
                LogAgent.trace(
                        "contacts_phone",
                        "contacts_search_result",
                        LogAgent.json().add("c_query_id", mQueryId).add("c_keywords", keyword).get()
                )
            }
            val contacts: List<Contact>? = if (keyword.isNotEmpty() && PermissionUtils.canSyncContacts()) {
                ContactBookManager.getInstance().searchContacts(keyword)
            } else {
                null
            }
            contactAdapter.setKeyword(keyword)
            contactAdapter.setNewData(contacts)
            // Records how many rows came from the local search, so the first server request passes
            // 0 and later ones pass the count of rows appended from the server.
            resultCount = contactAdapter.data.size
            // With local hits, server rows are fetched only when the adapter's load-more listener
            // fires.
            if (keyword.isNotEmpty() && (contacts.isNullOrEmpty())) {
                loadMoreData(keyword)
            }
        }
    }
    var mQueryId: String? = null
    private val searchText: String
        get() = searchEditText?.text.toString()
    private val titleText: Spanned
        get() = Html.fromHtml(CommonUtil.getString(R.string.contact_search_title, searchText))

    private fun initHeadView() {
        headView = LayoutInflater.from(this).inflate(R.layout.item_contact_search, null)
        searchView = headView.findViewById<TextView>(R.id.tv_name)!!
        searchView.text = titleText
        headView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("EXTRA_KEY_WORD", searchText)
            // The text is passed under the literal key "EXTRA_KEY_WORD", not under this class's
            // EXTRA_KEY_WORD value "keyWord".
            SearchActivity.startWithArgs(this, bundle)
            LogAgent.action(
                    "contacts_phone",
                    "whole_search_click",
                    LogAgent.json().add("c_query_id", mQueryId)
                            .add("c_keywords", searchText)
                            .get()
            )
        }
        headView.visibility = if (searchText.isEmpty())
            View.GONE else View.VISIBLE
    }

    private fun loadMoreData(text: String) {
        // This local copy shadows the property; the callback reads the property through the
        // qualified this, so it compares the text at request time with the text when the reply
        // arrives.
        val searchText = searchText
        // A load-more for text that is no longer in the box is ended at once, with no request
        // sent.
        if (searchText != text) {
            contactAdapter.loadMoreComplete()
            contactAdapter.loadMoreEnd()
            return
        }
        // Offset of server rows already shown: with 3 local matches and 23 rows in the adapter, 23
        // - 3 = 20 is passed; right after a fresh search it is 0.
        val times = contactAdapter.data.size - resultCount
        SearchApiImpl.getInstance().fetchContactBookStaff(searchText, null, times, mQueryId, null,
                object : DefaultCallback<ContactPage>() {
                    override fun onSuccess(entity: BaseEntity<ContactPage>?) {
                        super.onSuccess(entity)
                        contactAdapter.loadMoreComplete()
                        // Rows that arrive after the user has changed the text are dropped, but
                        // the load-more state below is still updated.
                        if (this@ContactSearchActivity.searchText == searchText) {
                            entity?.data?.items?.let {
                                contactAdapter.addData(it)
                            }
                        }
                        contactAdapter.loadMoreComplete()
                        // A null or empty page marks the end, so scrolling stops asking the
                        // server.
                        if ((entity?.data?.items?.size ?: 0) == 0) {
                            contactAdapter.loadMoreEnd()
                        }
                    }

                    override fun onErrorResponse(code: Int, data: ErrorData<ContactPage>?) {
                        super.onErrorResponse(code, data)
                        // Existing rows stay; only the load-more state is set to failed.
                        contactAdapter.loadMoreFail()
                    }
                })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_contact_search
    }

    override fun readArguments(bundle: Bundle) {
        keyword = bundle.getString(EXTRA_KEY_WORD)
    }

    override fun setupData() {
        keyword?.let {
            // With the watcher attached, this only schedules a delayed search, and the adapter is
            // created below before that runnable can run.
            searchEditText?.setText(it, TextView.BufferType.NORMAL)
        }
        contactAdapter = ContactAdapter().apply {
            setListMode(1)
            recyclerView?.layoutManager = LinearLayoutManager(this@ContactSearchActivity)
            recyclerView?.adapter = this
            setHeaderView(headView)
            // Load more is off without contact-sync permission, but searchRunnable turns it on on
            // each run regardless.
            setEnableLoadMore(PermissionUtils.canSyncContacts())
            setOnLoadMoreListener({
                loadMoreData(searchText)
            }, recyclerView)
        }
        // The first search runs on a later looper pass, after the adapter exists, so the initial
        // text is handled without waiting for the debounce.
        handler.post(searchRunnable)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll state change hides the keyboard.
                CommonUtil.hideKeyboard(currentFocus)
            }
        })
    }

    override fun initViews() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        searchEditText = findViewById(R.id.et_search)
        closeIcon = findViewById(R.id.icon_close)
        cancelIcon = findViewById(R.id.tv_action_cancel)
        recyclerView = findViewById(R.id.recycler_view)

        searchEditText?.hint = CommonUtil.getString(R.string.contact_book_hint)
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                handler.removeCallbacks(searchRunnable)
                // Each edit cancels the pending search and schedules a new one 100 ms later, so a
                // burst of fast typing leads to one search.
                handler.postDelayed(searchRunnable, 100)
            }
        })
        closeIcon?.setOnClickListener {
            // Clearing fires the text watcher, which runs an empty search that hides the header.
            searchEditText?.text?.clear()
            KeyboardUtil.showKeyboard(searchEditText)
        }
        initHeadView()
        searchEditText?.postDelayed(object : Runnable {
            override fun run() {
                KeyboardUtil.showKeyboard(searchEditText)
            }
        }, 100)
        cancelIcon?.setOnClickListener {
            finish()
        }
        searchEditText?.setOnEditorActionListener(EditorActionListener())
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // A queued search is dropped so it cannot touch the views or the adapter after the
            // activity is destroyed.
            handler.removeCallbacks(searchRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.handleAutoUploadPermission(
                this, requestCode, permissions, grantResults)
        // Once sync is allowed, the rows are only redrawn; no new search runs.
        if (PermissionUtils.canSyncContacts()) {
            contactAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        LogAgent.trace("contacts_phone", "contacts_search_middle", null)
    }

    companion object {

        fun start(context: Context, keyword: String?) {
            val intent = Intent(context, ContactSearchActivity::class.java)
            intent.putExtra(EXTRA_KEY_WORD, keyword)
            context.startActivity(intent)
        }

        /**
         * Intent extra key shared by start and readArguments.
         */
        private const val EXTRA_KEY_WORD = "keyWord"
    }

    class EditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // The search key only hides the keyboard and consumes the event, because searching
            // already follows the text watcher; other actions return false for default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtil.hideKeyboard(v)
                return true
            }
            return false
        }
    }
}
