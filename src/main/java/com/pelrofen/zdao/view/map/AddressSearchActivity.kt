/*
 * Lets the user search for places by typed text within a chosen city and hands the picked place's
 * name, address and coordinates back to the activity that started it. start() launches it with a
 * city name, which readArguments stores. findViews wires the search box, clear and return buttons.
 * setupViews then builds the adapter, the city header, load-more paging and item clicks. Typing,
 * changing city and scrolling to the end all go through requestPois, whose callbacks fill or clear
 * the list and refresh the header. setupViews relies on recyclerView already having been found,
 * since the adapter is attached through a null-safe call.
 */
package com.pelrofen.zdao.view.map

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.map.PoiSearchResult
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.search.filter.RegionFilter
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.adapter.AddressSearchAdapter
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration

class AddressSearchActivity : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    private var returnView: IconFontTextView? = null
    private var searchEditText: AppCompatEditText? = null
    private var clearView: IconFontTextView? = null
    /**
     * Created in setupViews; it stays null before that, so every use goes through a null-safe
     * call.
     */
    var adapter: AddressSearchAdapter? = null
        private set
    private var headerView: View? = null
    private var currentCityView: TextView? = null
    private var changeCityView: TextView? = null

    /**
     * Sent with every query, set from the launch extras, and replaced by the city picker or by the
     * currentCity the server reports.
     */
    private var cityName: String? = null
    /**
     * The province and district are passed to the city picker as its starting selection and are
     * only set by that picker's callback.
     */
    private var provinceName: String? = null
    private var districtName: String? = null
    // Counts the searches sent, so that only the latest one's answer is shown.
    private var requestSeq: Int = 0

    /**
     * Each edit of two or more characters sends a new request, so fast typing leaves earlier
     * requests in flight until requestSeq makes them stale.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            // Searching starts only from two characters on
            if (editable == null || editable.length < 2) {
                // Shorter text hides the list, but the adapter keeps its old items, so the titles
                // follow whatever data it still holds.
                updateTitleVisibility()
                recyclerView?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.VISIBLE
                requestPois(false)
            }
        }
    }

    /**
     * Only stores the view. initHeaderView replaces it in setupViews before the header is handed
     * to the adapter.
     */
    fun setHeadView(view: View?) {
        headerView = view
    }

    /**
     * The current-city line and the change link are shown only while the adapter holds at least
     * one item. Nothing changes before the adapter exists.
     */
    private fun updateTitleVisibility() {
        adapter?.let {
            if (CommonUtils.isListEmpty(it.data)) {
                currentCityView?.visibility = View.GONE
                changeCityView?.visibility = View.GONE
            } else {
                currentCityView?.visibility = View.VISIBLE
                changeCityView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The empty view is created on the first call only; later calls keep the same view.
     */
    private fun showEmptyView() {
        adapter?.run {
            if (emptyView == null) {
                emptyView = createEmptyView()
            }
        }
    }

    private fun createEmptyView(): View {
        val itemView: View = LayoutInflater.from(this).inflate(R.layout.layout_empty_text, null)
        val tipView: TextView = itemView.findViewById<TextView>(R.id.tv_tip)!!
        tipView.text = "- 暂无搜索结果 -"
        return itemView
    }

    /**
     * bindCurrentCityTitle runs here so the header shows the launch city as soon as it is built.
     */
    private fun initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.item_search_address_title, null)
        currentCityView = headerView?.findViewById(R.id.tv_current_city)
        bindCurrentCityTitle()
        changeCityView = headerView?.findViewById(R.id.tv_change_city)
        changeCityView?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    openCityPicker()
                }
            }
        )
    }

    private fun openCityPicker() {
        // Closes the keyboard before the picker pops up from the bottom.
        CommonUtils.hideSoftInput(searchEditText)
        val popupWindow = RegionFilter(
            this@AddressSearchActivity,
            null,
            provinceName,
            districtName
        ).createPicker(
            0,
            object : RegionFilter.OnRegionSelectedListener {
                // The cityName parameter shadows the field, hence the qualified assignment below.
                override fun onRegionSelected(province: String?, district: String?, cityName: String?) {
                    districtName = district
                    provinceName = province
                    this@AddressSearchActivity.cityName = cityName
                    bindCurrentCityTitle()
                    // Re-queries with whatever text is in the box, without the two-character check
                    // the text watcher applies.
                    requestPois(false)
                }
            }
        )
        popupWindow.showAtBottom(changeCityView?.rootView)
    }

    private fun requestPois(isLoadMore: Boolean) {
        // The number is captured per request; each callback compares it with requestSeq before
        // touching the list.
        val seq = ++requestSeq
        // The trimmed search text is the query keyword.
        searchEditText?.text?.trim().toString()?.run {
            YemaiApiClient.getInstance().searchPlace(
                this,
                cityName,
                // Loading more continues from the items already loaded
                if (isLoadMore) adapter?.data?.size
                    ?: 0 else 0,
                LIMIT,
                object : DefaultCallback<PoiSearchResult>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        if (seq != requestSeq) return
                        // A failure ends paging and empties the list, even during load-more, and
                        // then shows the empty view.
                        adapter?.loadMoreComplete()
                        adapter?.loadMoreEnd()
                        adapter?.setNewData(null)
                        updateTitleVisibility()
                        showEmptyView()
                    }

                    override fun onSuccess(entity: BaseEntity<PoiSearchResult?>?) {
                        super.onSuccess(entity)
                        if (seq != requestSeq) return
                        // When the result has no location list, the current items and paging state
                        // stay as they are.
                        entity?.data?.locationList
                            ?.run {
                                if (isLoadMore) {
                                    adapter?.addData(this)
                                } else {
                                    adapter?.setNewData(this)
                                }
                                adapter?.loadMoreComplete()
                                // With LIMIT 20, a page of fewer than 10 items ends paging, while
                                // a page of 15 still lets another load be requested.
                                if (this.size < LIMIT / 2) {
                                    adapter?.loadMoreEnd()
                                }
                            }

                        // A city reported by the server overrides the chosen one, so following
                        // queries and the header use it.
                        entity?.data
                            ?.currentCity
                            ?.run {
                                cityName = this
                                bindCurrentCityTitle()
                            }
                        updateTitleVisibility()
                        showEmptyView()
                    }

                    override fun onErrorResponse(
                        code: Int,
                        data: ErrorData<PoiSearchResult?>?
                    ) {
                        super.onErrorResponse(code, data)
                        if (seq != requestSeq) return
                        adapter?.loadMoreComplete()
                        adapter?.loadMoreEnd()
                        // Same handling as onError: paging stops and the list is cleared.
                        adapter?.setNewData(null)
                        updateTitleVisibility()
                        showEmptyView()
                    }
                }
            )
        }
    }

    /**
     * Does nothing while cityName is null. Otherwise it fills the city into the string resource,
     * colours it through CommonUtils.colorText, and renders the result as HTML.
     */
    private fun bindCurrentCityTitle() {
        cityName?.let {
            currentCityView?.text = Html.fromHtml(
                CommonUtils.colorText(
                    CommonUtils.getString(
                        R.string.address_search_current_city,
                        it
                    ),
                    CommonUtils.getColor(R.color.color_FF7700)
                )
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address_search
    }

    /**
     * Only the city name is read; start() fills it with a default when the caller gives null.
     */
    override fun readArguments(bundle: Bundle) {
        cityName = bundle.getString(CITY_NAME)
    }

    override fun setupViews() {
        adapter = AddressSearchAdapter()
        recyclerView?.adapter = adapter
        initHeaderView()
        adapter?.setHeaderView(headerView)
        recyclerView?.addItemDecoration(
            SpaceItemDecoration(
                CommonUtils.dp2px(15.0f),
                CommonUtils.dp2px(15.0f),
                CommonUtils.getColor(R.color.color_E9E9E9), 1
            )
        )
        // Fires requestPois(true) when the list is scrolled to its end, until loadMoreEnd has been
        // called.
        adapter?.setOnLoadMoreListener(
            object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    requestPois(true)
                }
            },
            recyclerView
        )
        adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?,
                view: View?,
                position: Int
            ) {
                // The item is cast to PoiData; the extras are written into this activity's own
                // launching intent, which is then returned as the result.
                val item = this@AddressSearchActivity.adapter?.getItem(position) as PoiData?
                item?.run {
                    intent.putExtra("name", name)
                    intent.putExtra("address", address)
                    intent.putExtra("latitude", lat)
                    intent.putExtra("longitude", lng)
                }
                // RESULT_OK is returned even when no item exists at the position, in which case no
                // place extras are added.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // The adapter starts empty, so the header titles begin hidden.
        updateTitleVisibility()
    }

    override fun findViews() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        recyclerView = findViewById(R.id.recycler_view)
        returnView = findViewById(R.id.tv_action_return)
        searchEditText = findViewById(R.id.et_search)
        clearView = findViewById(R.id.icon_font_clear)
        returnView?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    finish()
                }
            }
        )
        searchEditText?.hint = "搜索位置"
        searchEditText?.addTextChangedListener(textWatcher)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        clearView?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Clearing the text fires the text watcher, which hides the list; the data is
                    // then dropped as well.
                    searchEditText?.setText(null)
                    adapter?.setNewData(null)
                }
            }
        )
        // The keyboard is requested 100 ms later rather than at once.
        searchEditText?.postDelayed(
            object : Runnable {
                override fun run() {
                    CommonUtils.showSoftInput(searchEditText)
                }
            },
            100
        )
    }

    companion object {
        private const val CITY_NAME = "city_name"
        private const val LIMIT: Int = 20
        /**
         * The chosen place comes back through the caller's onActivityResult under requestCode,
         * with the extras name, address, latitude and longitude.
         */
        fun start(activity: Activity, cityName: String?, requestCode: Int) {
            val intent: Intent = Intent(activity, AddressSearchActivity::class.java)
            intent.putExtra(CITY_NAME, cityName ?: "上海市")
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
