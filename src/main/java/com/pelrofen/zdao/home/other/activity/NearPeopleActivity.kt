/*
 * Shows a paged list of nearby people behind a fixed header row. initView sets up the toolbar and
 * the list, adds the header item and starts a location request. A good fix stores the coordinates
 * and loads the first page, and reaching the end loads further pages from the same coordinates.
 * Paging state is the first page's timestamp plus the count of people loaded so far, and a refresh
 * resets both.
 */
package com.pelrofen.zdao.home.other.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.home.other.adapter.NearPeopleAdapter
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.retrofit.entity.NearPersonData
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import location.LocationUtils

/**
 * People near the user: the first row is the location header (tapping it locates again), then the
 * people the server lists around the current position, nearest first, a page at a time.
 */
class NearPeopleActivity : BaseActivity() {
    private lateinit var adapter: NearPeopleAdapter
    private var latitude = 0.0
    private var longitude = 0.0
    // The server's timestamp of the first page; later pages send it back so they continue the same
    // list.
    private var timestamp = 0L
    /**
     * The number of people already added, sent as the offset of the next page; the header row is
     * not counted.
     */
    private var loadedCount = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_near_people
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.tool_bar)?.setNavigationOnClickListener { finish() }
        StatusBarUtils.setStatusBarStyle(this, false, true)
        findViewById<TextView>(R.id.tv_toolbar_center)?.setText(R.string.person_nearby)
        // The list view is required; a layout without it fails here with an exception.
        val recyclerView = checkNotNull(findViewById<RecyclerView>(R.id.recycler_view))
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = NearPeopleAdapter()
        adapter.bindToRecyclerView(recyclerView)
        // Load-more always continues the current list, so it passes false and keeps the timestamp
        // and offset.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadPeople(false) }, recyclerView)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@OnItemClickListener
            val person = item.personInfo
            // An item without personInfo is the header row, so tapping it starts a new location
            // request.
            if (person == null) {
                locate()
            } else if (!CommonUtil.isEmpty(person.getmCpid())) {
                // Reached only for people with a non-empty id; the click is logged before the
                // detail screen opens.
                LogAgent.action("nearby_person", "click_person")
                PersonDetailActivity.start(this, person.getmCpid(), 0)
            }
        }
        // The list starts with just the header, so the header shows while the first fix is
        // pending.
        adapter.setNewData(arrayListOf(NearPeopleAdapter.NearPeopleItem()))
        locate()
    }

    private fun locate() {
        LocationUtils.startLocation(this) { lat, lon ->
            // (0, 0) is how LocationUtils reports a failed fix; the list then stays as it is.
            if (lat == 0.0 && lon == 0.0) {
                CommonUtil.showToast(R.string.near_people_location_failed)
            } else {
                latitude = lat
                longitude = lon
                loadPeople(true)
            }
        }
    }

    private fun loadPeople(refresh: Boolean) {
        if (refresh) {
            // A refresh starts a new list: timestamp 0 asks for a first page, and the offset
            // restarts at 0.
            timestamp = 0L
            loadedCount = 0
        }
        // Asks from the last stored fix with the paging state; the second page of a list that
        // started at server timestamp T sends T, offset 20 and size 20.
        YemaiApiClient.getInstance().getNearbyEcards(latitude, longitude, timestamp, loadedCount, PAGE_SIZE,
                null, JsonObject(), object : DefaultCallback<NearPersonData>() {
            override fun onStart() {
                super.onStart()
                // Only a refresh shows the loading indicator; load-more pages arrive without it.
                if (refresh) {
                    showLoading()
                }
            }

            override fun onSuccess(data: BaseEntity<NearPersonData>?) {
                super.onSuccess(data)
                // Hidden before the finished check, so the indicator is dismissed even when the
                // screen is closing.
                hideLoading()
                // A reply that arrives after the screen finished is dropped, and the adapter is
                // left untouched.
                if (CommonUtil.isActivityFinished(this@NearPeopleActivity)) return
                val page = data?.data
                // A missing body or a missing list counts as an empty page, which ends paging
                // below.
                val people = page?.nearPersonInfos ?: emptyArray()
                if (refresh) {
                    // Only the first page sets the timestamp; a missing one falls back to 0.
                    timestamp = page?.timestamp ?: 0L
                    // Resets to just the header, so a refresh replaces the old people instead of
                    // adding to them.
                    adapter.setNewData(arrayListOf(NearPeopleAdapter.NearPeopleItem()))
                }
                // With 20 people on the first page and 7 on the next, the offset goes 0, 20, 27,
                // and the short page ends paging.
                loadedCount += people.size
                adapter.addData(people.map { NearPeopleAdapter.NearPeopleItem(it) })
                // A short page is the last one.
                if (people.size < PAGE_SIZE) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }
            }

            override fun onErrorResponse(code: Int, data: ErrorData<NearPersonData>?) {
                super.onErrorResponse(code, data)
                hideLoading()
                // The list and paging state stay unchanged, so the next load asks for the same
                // page again.
                adapter.loadMoreFail()
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                hideLoading()
                adapter.loadMoreFail()
            }
        })
    }

    companion object {
        private const val PAGE_SIZE = 20

        /** Opens the screen for a signed-in user; others are sent to login first. */
        @JvmStatic
        fun start(context: Context?) {
            // Does nothing for a null context; the screen opens only when checkLogin returns true.
            if (context != null && AccountManager2.getInstance().checkLogin(context)) {
                context.startActivity(Intent(context, NearPeopleActivity::class.java))
            }
        }
    }
}
