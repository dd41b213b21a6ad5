/*
 * Shows business tags in a list grouped by first letter, with a side letter bar for jumping to a
 * group and a search box that filters the list. onCreate wires the views, then loadLocalTags fills
 * businessTags from BusinessTagCache (seeding the cache from a bundled asset when it is empty) and
 * picks the version string to send. initSideBar then builds letterPositions and pushes the list to
 * the adapter, and loadTagsFromServer saves any returned tags to the cache and rebuilds the list.
 * letterPositions is shared by the section decoration, side bar and scrolling, so it is rebuilt
 * whenever businessTags changes. Typing swaps in cache search results without section headers, and
 * clearing the box restores the full list.
 */
package com.pelrofen.zdao.home.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.db.entity.BusinessTag
import com.pelrofen.zdao.home.main.adapter.AllTagsAdapter
import com.pelrofen.zdao.home.main.entity.BusinessTagInfo
import com.pelrofen.zdao.home.main.tag.BusinessTagCache
import com.pelrofen.zdao.search.SearchActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.FileUtil
import com.pelrofen.zdao.util.KeyValueCache
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.SideBar
import com.pelrofen.zdao.view.decoration.SectionDecoration
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration

class AllBusinessTagsActivity : AppCompatActivity(), TextWatcher, TextView.OnEditorActionListener {
    private var toolbar: Toolbar? = null
    private var recyclerView: RecyclerView? = null
    private var tagsAdapter: AllTagsAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var sideBar: SideBar? = null
    private var searchEditText: AppCompatEditText? = null
    private var itemDecoration: SectionDecoration? = null
    private var tagKeyword: String? = null
    private var clearIcon: IconFontTextView? = null
    private var searchIcon: IconFontTextView? = null
    private var searchButton: IconFontTextView? = null
    private var searchText: TextView? = null
    /**
     * Maps the adapter position of the first tag in each letter group to that letter.
     * LinkedHashMap keeps insertion order, which is ascending position, so the side bar lists
     * letters in list order. For example, tags A1, A2, B1 give {0: "A", 2: "B"}.
     */
    private val letterPositions = LinkedHashMap<Int, String>()
    /**
     * Full list shown whenever the search box is blank. It is filled once in loadLocalTags and
     * replaced after a successful server response.
     */
    private val businessTags: MutableList<BusinessTag> = ArrayList()

    /**
     * Removing before adding keeps repeated enables from stacking two copies of the same
     * decoration. Does nothing until initRecyclerView has created itemDecoration.
     */
    private fun setDecorationEnabled(enabled: Boolean) {
        itemDecoration?.let {
            if (enabled) {
                recyclerView?.removeItemDecoration(it)
                recyclerView?.addItemDecoration(it)
            } else {
                recyclerView?.removeItemDecoration(it)
            }
        }
    }

    /**
     * Headers are turned off because letterPositions holds positions in the full list, not in the
     * filtered results.
     */
    private fun filterTags(keyword: String) {
        setDecorationEnabled(false)
        tagsAdapter?.setNewData(BusinessTagCache.getInstance().searchTags(keyword))
    }

    /**
     * 取得排序用字母
     */
    private fun getLetter(businessTag: BusinessTag): String {
        // Tags whose firstLetter is "~" are grouped and shown under "#".
        return if (CommonUtil.isEqual(businessTag.firstLetter, "~")) {
            "#"
        } else {
            businessTag.firstLetter
        }
    }

    private fun initSearchBox() {
        searchEditText = findViewById(R.id.input_tag_key_word)
        searchEditText?.let {
            it.addTextChangedListener(this)
            // Acts only when focus is gained; losing focus leaves the icons and hint as they are.
            it.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    showKeyboardDelayed()
                    searchIcon?.visibility = View.VISIBLE
                    searchButton?.visibility = View.GONE
                    searchText?.visibility = View.GONE
                    updateSearchHint(true)
                    LogAgent.action("business_tags_list", "click_search_box")
                }
            }
            it.setOnEditorActionListener(this)
        }
    }

    private fun initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_tags_list)
        recyclerView?.requestFocus()
        tagsAdapter = AllTagsAdapter()
        layoutManager = LinearLayoutManager(this)
        recyclerView?.let {
            it.adapter = tagsAdapter
            it.layoutManager = layoutManager
            val space = CommonUtil.dpToPx(this, 15f)
            val spaceItemDecoration =
                SpaceItemDecoration(space, space, it.resources.getColor(R.color.color_E9E9E9))
            it.addItemDecoration(spaceItemDecoration)
            // Receives the same letterPositions map object, which is still empty here and is
            // filled later by updateTagList.
            itemDecoration = SectionDecoration(this, letterPositions, false)
            setDecorationEnabled(true)
            itemDecoration?.setHeaderTitles(letterPositions)
        }
        // The listener is a stateless singleton and takes its context from the clicked view rather
        // than from this activity.
        tagsAdapter?.setOnItemChildClickListener(BusinessTagClickListener)
    }

    private fun initSideBar() {
        sideBar = findViewById(R.id.right_side_bar)
        sideBar?.setOnTouchingLetterChangedListener(object :
            SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingDown(letter: String?) {}
            override fun onTouchingUp(letter: String?) {}
            override fun onTouchingLetterChanged(s: String?) {
                // Scans groups in position order and scrolls the first one whose letter matches to
                // the top. The return leaves onTouchingLetterChanged itself, because forEach is
                // inline. If no letter matches, nothing scrolls.
                letterPositions.forEach { (key, letter) ->
                    if (CommonUtil.isEqual(letter, s)) {
                        layoutManager?.scrollToPositionWithOffset(key, 0)
                        return
                    }
                }
            }
        })
        // Runs after loadLocalTags in onCreate, so businessTags is already filled when the groups
        // are built.
        updateTagList()
    }

    /**
     * Records an index each time the letter differs from the previous tag's, so the result depends
     * on businessTags already being ordered by letter. Non-adjacent runs of the same letter would
     * each get their own entry. For example, A, A, B, A gives {0: A, 2: B, 3: A}.
     */
    private fun updateTagList() {
        letterPositions.clear()
        var lastLetter: String? = null
        for (i in businessTags.indices) {
            val tag = businessTags[i]
            if (!CommonUtil.isEqual(lastLetter, getLetter(tag))) {
                letterPositions[i] = getLetter(tag)
                lastLetter = getLetter(tag)
            }
        }
        tagsAdapter?.setNewData(businessTags)
        sideBar?.setNavigators(letterPositions.values.toList())
    }

    private fun initToolbar() {
        toolbar = findViewById(R.id.tool_bar)
        toolbar?.let {
            it.setNavigationOnClickListener { finish() }
            val tvCenter =
                it.findViewById<TextView>(R.id.tv_toolbar_center)!!
            tvCenter.text = CommonUtil.getString(R.string.all_tags)
        }
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    private fun initViews() {
        clearIcon = findViewById(R.id.iftv_clear)
        searchIcon = findViewById(R.id.search_icon)
        searchButton = findViewById(R.id.iftv_search)
        searchText = findViewById(R.id.tv_search)
        initRecyclerView()
        initToolbar()
        initSearchBox()
        // Setting null text triggers afterTextChanged with an empty value, which restores the full
        // list and the headers.
        clearIcon?.setOnClickListener { searchEditText?.setText(null) }
    }

    /**
     * 加载服务器数据
     */
    private fun loadTagsFromServer() {
        // loadLocalTags reads the same literal key, so both must stay in sync.
        val ignoreVersionKey = "all_business_tags_key"
        // tagKeyword is sent with the request; loadLocalTags set it to the stored or bundled
        // version string.
        YemaiApiClient.getInstance()
            .updateBusinessOpptyTag(tagKeyword,
                object : DefaultCallback<BusinessTagInfo>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun onSuccess(entity: BaseEntity<BusinessTagInfo>?) {
                        super.onSuccess(entity)
                        // Tags and version are handled independently. A response with tags but no
                        // version updates the list but keeps the old stored version.
                        if (entity?.data != null) {
                            val data = entity.data
                            data?.businessOpptyTags?.let {
                                BusinessTagCache.getInstance().saveTags(it)
                                // The list is refilled from the cache rather than from the
                                // response, so it shows whatever the cache returns after saving.
                                businessTags.clear()
                                businessTags.addAll(BusinessTagCache.getInstance().allTags)
                                tagsAdapter?.setNewData(businessTags)
                                updateTagList()
                            }
                            // Stored here so that the next loadLocalTags sends this version
                            // instead of the bundled one.
                            data?.version?.let {
                                KeyValueCache.getInstance()
                                    .putValue(ignoreVersionKey, it)
                            }
                        }
                    }

                    override fun onFailure(
                        context: Context?,
                        code: Int,
                        data: ErrorData<BusinessTagInfo>?
                    ) {
                        super.onFailure(context, code, data)
                    }
                })
    }

    /**
     * The asset is parsed even when the cache has tags, because its version is the fallback when
     * no version is stored. businessTags is not cleared first, so this relies on being called
     * once, from onCreate.
     */
    private fun loadLocalTags() {
        val json =
            FileUtil.readAssetText("business_tags.json")
        val localTags = GsonUtil.getGson().fromJson(json, BusinessTagInfo::class.java)
        businessTags.addAll(BusinessTagCache.getInstance().allTags)
        if (CommonUtil.isListEmpty(businessTags)) {
            BusinessTagCache.getInstance().saveTags(localTags.businessOpptyTags)
            businessTags.addAll(BusinessTagCache.getInstance().allTags)
        }
        tagKeyword = KeyValueCache.getInstance()
            .getString("all_business_tags_key")
        if (CommonUtil.isStringEmpty(tagKeyword)) {
            tagKeyword = localTags.version
        }
    }

    /**
     * Waits 200 ms after focus before showing the keyboard.
     */
    private fun showKeyboardDelayed() {
        searchEditText?.postDelayed({
            searchEditText?.let { CommonUtil.showKeyboard(it) }
        }, 200)
    }

    /**
     * Passing true shows the hint and hides the clear icon. Passing false shows the clear icon and
     * drops the hint, which is the state used while text is present.
     */
    private fun updateSearchHint(hasFocus: Boolean) {
        if (hasFocus) {
            clearIcon?.visibility = View.GONE
            searchEditText?.hint =
                CommonUtil.getString(R.string.search_label)
        } else {
            clearIcon?.visibility = View.VISIBLE
            searchEditText?.hint = null
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Blank input, including whitespace only, restores the full list with headers. Any other text,
     * including leading spaces, is passed unchanged to the cache search.
     */
    override fun afterTextChanged(s: Editable?) {
        when {
            s.isNullOrBlank() -> {
                updateSearchHint(true)
                setDecorationEnabled(true)
                tagsAdapter?.setNewData(businessTags)
            }
            else -> {
                updateSearchHint(false)
                filterTags(s.toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_tags)
        // Pans the window instead of resizing it when the keyboard appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The order matters: views and the adapter must exist before the tags are loaded and
        // grouped, and the server request needs tagKeyword from loadLocalTags.
        initViews()
        loadLocalTags()
        initSideBar()
        loadTagsFromServer()
    }

    override fun onDestroy() {
        super.onDestroy()
        searchEditText?.isCursorVisible = false
    }

    /**
     * Only the search action is consumed. Returning false lets the default editor handling run for
     * other actions.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (CommonUtil.isEqual(actionId, EditorInfo.IME_ACTION_SEARCH)) {
            CommonUtil.hideKeyboard(this)
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("business_tags_list")
    }

    private object BusinessTagClickListener : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            if (view.id == R.id.tv_tag) {
                // The cast relies on both the full list and the cache search results holding
                // BusinessTag items.
                val tag = adapter.getItem(position) as BusinessTag
                SearchActivity.startWithType(
                    view.context, tag.name,
                    "business"
                )
                LogAgent.action(
                    "business_tags_list", "click_business_tag",
                    LogAgent.json()
                        .add("tag_word", tag.name)
                        .get()
                )
            }
        }
    }

    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            context?.run {
                startActivity(Intent(this, AllBusinessTagsActivity::class.java))
            }
        }
    }
}
