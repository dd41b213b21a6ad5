/*
 * Shows an intro page for the tool named by the "key" extra: an image, a title, a description, a
 * list of functions and a button that opens the tool's URL. initData first binds any
 * NavigationData JSON cached under cacheKeyPrefix + key and then requests the config from the
 * server. A successful response overwrites that cache entry and is bound again, so the page shows
 * the last known content at once and then refreshes it. initView sizes the image, title and button
 * widths by screen width. Without a key, nothing is loaded.
 */
package com.pelrofen.zdao.home.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.NavMiddlePageData
import com.pelrofen.zdao.api.retrofit.entity.NavigationData
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.util.KeyValueCache
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.util.ViewUtils

class NavMiddlePageActivity : BaseActivity() {
    private var pageKey: String? = null
    private var toolbarTitle: TextView? = null
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null
    private var functionView: TextView? = null
    private var navButton: Button? = null
    private var navImage: ImageView? = null
    /**
     * The prefix is joined to the key with no separator.
     */
    val cacheKeyPrefix = "nav_mid_page"
    override fun getLayoutId(): Int {
        return R.layout.activity_navigation
    }

    override fun initBundle(bundle: Bundle) {
        pageKey = bundle.getString("key")
    }

    override fun initData() {
        pageKey?.also {
            loadCachedNav(it)
            fetchNavFromServer(it)
        }
    }

    override fun initView() {
        toolbarTitle = findViewById(R.id.tv_toolbar_center)
        titleView = findViewById(R.id.tv_title)
        descriptionView = findViewById(R.id.tv_description)
        functionView = findViewById(R.id.tv_function)
        navButton = findViewById(R.id.bn_nav)
        navImage = findViewById(R.id.img_nav)
        findViewById<Toolbar>(R.id.tool_bar)!!.run {
            setNavigationOnClickListener { finish() }
            StatusBarUtils.setStatusBarStyle(this@NavMiddlePageActivity, false, true)
        }
        adjustLayoutSizes()
    }

    // Interpolates linearly between min and max for screen widths from 604dp to 760dp.
    private fun scaleByScreenWidth(min: Int, max: Int): Int {
        val screenWidth = CommonUtil.getScreenWidth()
        val widthMin = DisplayUtils.dp2px(604)
        val widthMax = DisplayUtils.dp2px(760)
        // For min 12dp, max 60dp and a 682dp-wide screen, the width is 48 × 78 / 156 + 12 = 36dp.
        // Screens narrower than 604dp get min, and screens wider than 760dp get max.
        return if (screenWidth < widthMin) {
            min
        } else if (screenWidth > widthMax) {
            max
        } else {
            ((max - min).toFloat() * (screenWidth - widthMin) / (widthMax - widthMin) + min).toInt()
        }
    }

    private fun adjustLayoutSizes() {
        ViewUtils.setViewWidth(navImage, scaleByScreenWidth(DisplayUtils.dp2px(12), DisplayUtils.dp2px(60)))
        ViewUtils.setViewWidth(titleView, scaleByScreenWidth(DisplayUtils.dp2px(4), DisplayUtils.dp2px(50)))
        ViewUtils.setViewWidth(navButton, scaleByScreenWidth(DisplayUtils.dp2px(4), DisplayUtils.dp2px(40)))
    }

    private fun loadCachedNav(key: String) {
        val cacheKey = cacheKeyPrefix + key
        val cachedJson = KeyValueCache.getInstance().getStoredValue(cacheKey)
        // Gson returns null for a null or empty string, so a missing cache entry binds nothing.
        // Malformed JSON would throw instead.
        GsonUtil.getGson().fromJson<NavigationData>(cachedJson, NavigationData::class.java)?.apply {
            bindNavData(this)
        }
    }

    private fun fetchNavFromServer(key: String) {
        // Only success is handled here. Errors fall through to DefaultCallback, and the page keeps
        // whatever the cache showed.
        YemaiApiClient.getInstance().getToolConfig(key, object : DefaultCallback<NavMiddlePageData>() {
            override fun onSuccess(baseEntity: BaseEntity<NavMiddlePageData>?) {
                super.onSuccess(baseEntity)
                baseEntity?.data?.data?.apply {
                    // The event name is built from the tool title and is logged on every
                    // successful fetch.
                    LogAgent.pageView(this.title + "开始页")
                    val json = GsonUtil.getGson().toJson(this)
                    val cacheKey = cacheKeyPrefix + key
                    // The fresh config is cached before it is bound, so the next visit shows it
                    // immediately.
                    KeyValueCache.getInstance().putString(cacheKey, json)
                    bindNavData(this)
                }
            }
        })
    }

    /**
     * This runs once for cached data and again for server data. Each run overwrites the texts and
     * replaces the button listener, so the last bound data wins.
     */
    private fun bindNavData(data: NavigationData) {
        ImageLoader.loadImageOriginal(this, data.imgUrl, 0, navImage)
        toolbarTitle?.text = data.title
        titleView?.text = data.title
        descriptionView?.text = data.description
        // Every function, including the last, is followed by a newline; a null list leaves the
        // text empty.
        StringBuilder().let {
            data.functionList?.forEach { function ->
                it.append(function + "\n")
            }
            functionView?.text = it.toString()
        }
        // The listener captures this call's data, so the URL and the logged title come from the
        // most recent bind.
        navButton?.setOnClickListener {
            CommonUtil.openUrl(this, data.url)
            LogAgent.action("${data.title}开始页", "${data.title}_开始使用")
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, key: String) {
            // A null context starts nothing.
            context?.let {
                val starter = Intent(context, NavMiddlePageActivity::class.java)
                starter.putExtra("key", key)
                context.startActivity(starter)
            }
        }
    }
}
