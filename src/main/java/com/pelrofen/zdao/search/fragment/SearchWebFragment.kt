/*
 * Runs the web search tab. Each page is fetched ten results at a time, turned into SearchParam
 * rows and shown through the inherited adapter, with a header row put in front on the first page.
 * queryId is renewed only on a first-page request, so paged results and the batch-WeChat contact
 * loading share it. Contact loading goes through a contacts permission request, started either by
 * the wechat button or by a range-change event. It uses resultOffset, which every call to
 * requestSearchData resets to 0.
 */
package com.pelrofen.zdao.search.fragment

import android.Manifest
import android.os.Bundle
import android.view.View

import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.eventbus.SearchResultRangeChangeEvent
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter
import com.pelrofen.zdao.search.adapter.SearchWebAdapter
import com.pelrofen.zdao.search.batchwechat.AddBatchWeChatManager
import com.pelrofen.zdao.search.entity.SearchCategory
import com.pelrofen.zdao.search.entity.SearchParam
import com.pelrofen.zdao.search.entity.SearchWebResultEntity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.util.ShortUuidUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchWebFragment : BaseSearchResultFragment() {
  /**
   * Set only from a range-change event's page, and only once the permission is granted.
   */
  private var resultOffset = 0
  private var lastQueryId: String? = null
  override fun createAdapter(): BaseSearchAdapter<*> {
    return SearchWebAdapter(activity, searchCategory, keyword ?: "")
  }

  private fun loadContacts() {
    activity?.also { PermissionUtils.requestContactsPermissionActivityCallback(it, object : ResultCallback2<Boolean> {
      override fun onResult(granted: Boolean?) {
        if (granted == true) {
          // Uses the current resultOffset, which still holds the last range-change page until
          // requestSearchData resets it.
          AddBatchWeChatManager.instance
              .loadContacts(activity, keyword, 2, queryId, null, resultOffset)
        }
      }
    })
    }
  }

  override fun getSearchCategory(): SearchCategory {
    return SearchCategory.WEB
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    filterBar?.visibility = View.GONE
    wechatText?.setOnClickListener {
      loadContacts()
      LogAgent.action("搜索结果_网页", "搜索结果_网页_批量加微信", LogAgent.json()
          .add("search_word", keyword).add("query_id", queryId).get())
    }
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    PermissionUtils.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    // Contacts are also loaded here when the results are non-empty and both the read and write
    // contacts permissions are now held.
    if (grantResults.isNotEmpty() && CommonUtils.hasPermissions(activity, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
      AddBatchWeChatManager.instance
          .loadContacts(activity, keyword, 2, queryId, null, resultOffset)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onSearchResultRangeChangeEvent(event: SearchResultRangeChangeEvent) {
    // Only type 2 events are handled, the same value this fragment passes to loadContacts.
    if (event.searchType == 2) {
      activity?.also { PermissionUtils.requestContactsPermissionActivityCallback(it, object : ResultCallback2<Boolean> {
        override fun onResult(granted: Boolean?) {
          if (granted == true) {
            resultOffset = event.page
            AddBatchWeChatManager.instance.loadContacts(
                activity, keyword, 2, queryId, null, resultOffset)
          }
        }
      })
      }
    }
  }

  private fun requestWebResults(pageNo: Int, keyword: String) {
    // pageNo 0 is a fresh search; any higher page is a load-more that keeps the current queryId.
    val isLoadMore = pageNo > 0
    if (!isLoadMore) {
      // A non-empty lastQueryId is used once and then cleared, so the next fresh search generates
      // a new short id.
      queryId = if (!CommonUtils.isEmpty(lastQueryId)) {
        lastQueryId.also { lastQueryId = null }
      } else {
        ShortUuidUtil.generateShortUuid()
      }
    }
    SearchApiImpl.getInstance()
        .searchCompanyWithDevice(keyword, pageNo, 10, object : DefaultCallback<SearchWebResultEntity>() {
          override fun onStart() {
            super.onStart()
            onLoadStart(isLoadMore)
          }

          override fun onError(e: Throwable?) {
            super.onError(e)
            finishRefresh(false)
            setLoadState(4)
          }

          override fun onErrorResponse(code: Int, data: ErrorData<SearchWebResultEntity>?) {
            super.onErrorResponse(code, data)
            finishRefresh(false)
            CommonUtils.showToast(R.string.net_work_err)
          }

          override fun onSuccess(entity: BaseEntity<SearchWebResultEntity>?) {
            super.onSuccess(entity)
            showLoading(false)
            finishRefresh(true)
            searchAdapter?.keyword = queryId
            val result = entity?.data
            val items = result?.items
            // The WeChat bar is hidden here only when the first page returns an empty item list. A
            // null list or a load-more page keeps it visible at this point, though bindWebResults
            // can still hide it.
            if (!isLoadMore && entity != null && result != null && items != null && items.isEmpty()) {
              LogAgent.pageView("搜索结果_网页_无结果")
              wechatLayout?.visibility = View.GONE
            } else {
              wechatLayout?.visibility = View.VISIBLE
            }
            // The result's total is passed on as the header text, or an empty string when it is
            // null.
            entity?.data?.also { bindWebResults(it, it.total ?: "", isLoadMore) }
          }
        })
  }

  private fun bindWebResults(result: SearchWebResultEntity, session: String, isLoadMore: Boolean) {
    val searchResult = result.items
    val searchParams = ArrayList<SearchParam>()
    // On a load-more page, fewer than 10 rows sets state 3: for example, 7 rows ends paging, while
    // exactly 10 sets state 1 to allow another load. An empty or null load-more page also gives
    // state 3 and adds an empty list.
    if (isLoadMore) {
      if (!searchResult.isNullOrEmpty()) {
        searchResult.size.also { for (i in 0 until it) {
          SearchParam(0, searchResult[i]).also { param ->
            param.pageName = recordId
            // count is the 1-based position within this page and restarts at 1 on every page;
            // offset is a fixed 101 for every row.
            param.count = i + 1
            param.offset = 101
            searchParams.add(param)
          }
          } }
      }
      // 不足一页时不再加载更多
      if (searchParams.size < 10) {
        setLoadState(3)
      } else {
        setLoadState(1)
      }
      searchAdapter?.addItems(searchParams)
    } else if (!searchResult.isNullOrEmpty()) {
      // The header row is added before the items, so it sits at the top of the replaced list.
      addHeaderItem(session, searchParams, SearchCategory.WEB)
      searchResult.size.also { for (i in 0 until it) {
        SearchParam(0, searchResult[i]).also { param ->
          param.pageName = recordId
          param.count = i + 1
          param.offset = 101
          searchParams.add(param)
        }
        } }
      searchAdapter?.replaceItems(searchParams)
    } else {
      searchAdapter?.replaceItems(null)
      showEmptyStatus()
      resultAdapter.setLoadMoreEnabled(false)
      wechatLayout?.visibility = View.GONE
    }
    // Advances the page counter by the item count; this is skipped when the items are null.
    searchResult?.also { increasePage(it.size) }
    resultAdapter?.disableLoadMoreIfNotFullPage(resultList)
  }

  override fun requestSearchData(pageNo: Int, keyword: String) {
    resultOffset = 0
    logSearchTrigger(pageNo, keyword, "搜网页")
    requestWebResults(pageNo, keyword)
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    // Logs the page view only when the tab becomes visible while it is already resumed.
    if (isVisibleToUser && isResumed) {
      LogAgent.pageView("搜索结果_网页", LogAgent.json().add("search_word", keyword).add("query_id", queryId).get())
    }
  }

  companion object {
    @JvmStatic
    fun create(args: Bundle): SearchWebFragment {
      return SearchWebFragment().apply {
        arguments = args
      }
    }
  }
}
