/*
 * Runs the batch "add WeChat" flow for one page of search results. loadContacts fetches the page
 * from the company search (searchType 1) or the web search (searchType 2), keeps only the contacts
 * that can still be added, and shows a bottom sheet with the result range and counts. Tapping add
 * passes the VIP check, then asks the server for the remaining quota, trims the list to that
 * balance, and shows a progress dialog while WebContactHelper saves the contacts. Each request's
 * state travels in callback and listener constructor arguments, so the shared instance itself
 * holds only a log tag.
 */
package com.pelrofen.zdao.search.batchwechat

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.PairCallback
import com.pelrofen.zdao.home.contactbook.ShowExportPhoneGroupActivity
import com.pelrofen.zdao.search.ChooseResultRangeActivity
import com.pelrofen.zdao.search.entity.CheckLimitOfAddWeChatResult
import com.pelrofen.zdao.search.entity.ExportWebResultEntity
import com.pelrofen.zdao.search.entity.ExportWebResultItem
import com.pelrofen.zdao.search.fragment.HowToAddWechatDialog
import com.pelrofen.zdao.search.fragment.SaveContactDialog
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.util.showSafely
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.LoadingDialog
import com.pelrofen.zdao.view.dialog.VipConstraintDialog
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddBatchWeChatManager {
    private val tag = AddBatchWeChatManager::class.java.simpleName

    companion object {
        /**
         * Created on first access under a lock, so callers on different threads share one
         * instance.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AddBatchWeChatManager() }
    }

    /**
     * Only searchType 1 and 2 are handled; any other value does nothing, with no loading dialog
     * and no request. The filter is used only on the company path.
     */
    fun loadContacts(activity: Activity?, searchWord: String?, searchType: Int, queryId: String, filer: JsonObject?, page: Int) {
        when (searchType) {
            1 -> loadCompanyData(activity, searchWord, queryId, filer, searchType, page)
            2 -> loadWebData(activity, searchWord, queryId, searchType, page)
        }
    }

    /**
     * The gate is isVip2. A non-VIP user sees the purchase dialog and nothing is exported or
     * saved.
     */
    private fun addWeChatIfLoggedIn(activity: Activity, count: Int, searchWord: String?, list: List<ExportWebResultItem>, searchType: Int, queryId: String, filer: JsonObject?, syncType: Int, page: String) {
        if (AccountManager2.getInstance().isVip2) {
            checkAndExport(activity, count, searchWord, list, searchType, queryId, filer, syncType, page)
        } else {
            BuyVipDialogManager.showAddWechatDialog(activity, "vip_alert", "批量加微信")
        }
    }

    /**
     * The request carries only the number of contacts. SearchExportCallback reads its result as
     * the add-WeChat quota, with a balance and a limit.
     */
    private fun exportContacts(activity: Activity, list: List<ExportWebResultItem>, searchType: Int) {
        SearchApiImpl.getInstance().fetchSearchHistory(list.size, SearchExportCallback(activity, list, searchType))
    }

    /**
     * A count of zero stops here with a toast. Search types 1 and 2 take the same export path, and
     * other types do nothing.
     */
    private fun checkAndExport(activity: Activity, count: Int, searchWord: String?, list: List<ExportWebResultItem>, searchType: Int, queryId: String, filer: JsonObject?, syncType: Int, page: String) {
        if (count == 0) {
            CommonUtil.showToast("暂无可添加的微信")
            return
        }
        when (searchType) {
            1 -> exportContacts(activity, list, searchType)
            2 -> exportContacts(activity, list, searchType)
        }
    }

    /**
     * Safe to call with null or an already closed dialog, so each response path can call it
     * without tracking state.
     */
    private fun dismissLoadingDialog(loadingDialog: LoadingDialog?) {
        if (loadingDialog != null && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /**
     * syncType is 2 when contact syncing is permitted, otherwise 0. It is passed to the request
     * and carried through to the add click. The loading dialog exists only when there is an
     * activity, and CompanyDataCallback dismisses it on every outcome.
     */
    private fun loadCompanyData(activity: Activity?, searchWord: String?, queryId: String, filer: JsonObject?, searchType: Int, page: Int) {
        val loadingDialog = if (activity != null) LoadingDialog(activity) else null
        loadingDialog?.show()
        val syncType = if (PermissionUtils.canSyncContacts()) 2 else 0
        LogUtil.info(tag, "加载搜公司联系人数据的page参数：$page")
        SearchApiImpl.getInstance().searchCompanyDetail(filer, searchWord, queryId, syncType, 0, page, CompanyDataCallback(loadingDialog, activity, searchWord, queryId, searchType, filer, syncType, page))
    }

    /**
     * The web path sends no filter and no syncType. WebDataCallback supplies null and 0 when it
     * builds the sheet.
     */
    private fun loadWebData(activity: Activity?, searchWord: String?, queryId: String, searchType: Int, page: Int) {
        val loadingDialog = if (activity != null) LoadingDialog(activity) else null
        loadingDialog?.show()
        LogUtil.info(tag, "加载搜网页联系人数据的page参数：$page")
        SearchApiImpl.getInstance().fetchCompanyIdentity(searchWord, page, WebDataCallback(loadingDialog, activity, searchWord, queryId, searchType, page))
    }

    /**
     * list holds only addable contacts, and addedCount is the number the server returned minus
     * those addable. With a null activity no sheet is built at all.
     */
    private fun showExportDialog(list: List<ExportWebResultItem>, activity: Activity?, searchWord: String?, queryId: String, searchType: Int, filer: JsonObject?, syncType: Int, addedCount: Int, page: Int, pageSize: Int, maxOffset: Int) {
        if (activity == null) return
        val dialog = BottomSheetDialog(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_wechat_in_batches, null)
        dialog.setContentView(view)
        // Views are still wired when the activity is destroyed; only show is skipped.
        if (!CommonUtil.isActivityDestroyed(activity)) {
            dialog.show()
        }
        // design_bottom_sheet is the Material sheet container. Clearing its colour lets the
        // inflated layout's own background and shape show.
        dialog.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(Color.TRANSPARENT)
        view.findViewById<IconFontTextView>(R.id.iftv_cancel)!!.setOnClickListener(DismissClickListener(dialog))
        val range = view.findViewById<TextView>(R.id.tvRange)!!
        // Pages are zero-based. With pageSize 100, page 0 reads "前100条结果" and page 2 reads
        // "第201-300条结果", covering items 201 to 300.
        val rangeText = if (page == 0) {
            "前${pageSize}条结果"
        } else {
            "第${page * pageSize + 1}-${page * pageSize + pageSize}条结果"
        }
        range.text = rangeText
        val total = view.findViewById<TextView>(R.id.tvTotal)!!
        // Addable plus already added gives the full size of the returned page, for example 70 + 30
        // = 100.
        total.text = (list.size + addedCount).toString()
        val addWeChat = view.findViewById<TextView>(R.id.tvAddedCount)!!
        addWeChat.visibility = if (addedCount > 0) View.VISIBLE else View.GONE
        addWeChat.text = "已添加${addedCount}个微信"
        val billing = view.findViewById<TextView>(R.id.tvAdd)!!
        // With nothing addable the add button is disabled, so checkAndExport's zero-count toast is
        // not reached from this sheet.
        billing.isEnabled = list.size > 0

        billing.setOnClickListener(AddClickListener(dialog, page, list, activity, searchWord, searchType, queryId, filer, syncType))
        billing.text = CommonUtil.getResString(R.string.start_to_add_wechat)
        val btnQuestion = view.findViewById<ImageView>(R.id.question)!!
        btnQuestion.setOnClickListener(QuestionClickListener(activity))
        view.findViewById<View>(R.id.tvManageNumber)?.setOnClickListener(ManageNumberClickListener)
        view.findViewById<TextView>(R.id.tvRange)!!.setOnClickListener(RangeClickListener(dialog, page, pageSize, searchType, maxOffset))
    }

    /**
     * Handles the quota response. A balance of zero or less shows the limit dialog. Otherwise the
     * list is cut to the balance: a balance of 30 with 50 contacts saves the first 30, and a
     * balance of 80 saves all 50.
     */
    private class SearchExportCallback(private val activity: Activity, private val list: List<ExportWebResultItem>, private val searchType: Int) : DefaultCallback<CheckLimitOfAddWeChatResult>() {
        override fun onSuccess(data: BaseEntity<CheckLimitOfAddWeChatResult>?) {
            super.onSuccess(data)
            val limitResult = data?.data ?: return
            if (limitResult.balance <= 0) {
                VipConstraintDialog.showWeixinLimit(activity, limitResult.limit)
            } else {
                val subList = if (limitResult.balance >= list.size) list else list.subList(0, limitResult.balance)
                // The dialogs need a fragment manager, so a plain Activity ends the flow silently
                // here.
                if (activity !is FragmentActivity)
                    return
                val fm = activity.supportFragmentManager
                val progressDialog = SaveContactDialog(subList.size)
                progressDialog.showSafely(fm, "progressDialog")
                val type = if (searchType == 1) "company_search_export_wechat" else "webpage_search_export_wechat"
                // Reports the number being added, labelled by search type. ExportResultCallback
                // overrides nothing, so the outcome of this report is not acted on, and saving
                // does not wait for it.
                SearchApiImpl.getInstance().fetchBusinessFollowStatus(subList.size, type, ExportResultCallback())
                WebContactHelper.saveContacts(subList, ExportProgressCallback(progressDialog, fm))
            }
        }

        private class ExportResultCallback : DefaultCallback<JsonNull>()

        /**
         * Receives saving progress. The second value, total, is ignored when null and is passed
         * first to updateProgress. Once it reaches 100 or more, the progress dialog closes and the
         * add-WeChat guide opens.
         */
        private class ExportProgressCallback(private val progressDialog: SaveContactDialog, private val fragmentManager: FragmentManager) : PairCallback<Int, Int> {
            override fun onResult(progressCount: Int?, total: Int?) {
                total ?: return
                progressDialog.updateProgress(total, progressCount)
                if (total >= 100) {
                    HowToAddWechatDialog.newInstance(1).showSafely(fragmentManager, "guideDialog")
                    progressDialog.dismissAllowingStateLoss()
                }
            }

        }
    }

    /**
     * Inner so it can use the manager's dialog helpers. A thrown error and an error response are
     * handled the same way: the loading dialog closes and a network-error toast is shown.
     */
    private inner class CompanyDataCallback(private val loadingDialog: LoadingDialog?, private val activity: Activity?, private val searchWord: String?, private val queryId: String, private val searchType: Int, private val filer: JsonObject?, private val syncType: Int, private val page: Int) : DefaultCallback<ExportWebResultEntity>() {
        override fun onError(e1: Throwable?) {
            super.onError(e1)
            dismissLoadingDialog(loadingDialog)
            CommonUtil.showToastById(R.string.net_work_err)
        }

        override fun onSuccess(data: BaseEntity<ExportWebResultEntity>?) {
            super.onSuccess(data)
            dismissLoadingDialog(loadingDialog)
            data?.let {
                // A null body or null data shows nothing. Null items are treated as an empty page,
                // which opens the sheet with a disabled add button.
                if (it.data != null) {
                    val list = it.data.items ?: listOf()
                    LogUtil.info(tag, "后台此次返回的电话数量：${list.size}")
                    // A server pageSize or maxOffset of zero or less falls back to 100 and 2000.
                    // These values feed the range label and the range chooser.
                    val pageSize = if (it.data.pageSize > 0) it.data.pageSize else 100
                    val maxOffset = if (it.data.maxOffset > 0) it.data.maxOffset else 2000
                    // Filtering runs in a coroutine on the main dispatcher, so the sheet is built
                    // on the UI thread. The scope is not tied to the activity lifecycle;
                    // showExportDialog handles a null or destroyed activity.
                    CoroutineScope(Dispatchers.Main).launch {
                        // keep only the contacts that have not been added yet
                        val addList = WebContactHelper.filterAddableContacts(list)
                        LogUtil.info(tag, "可添加的联系人数量：${addList.size}")
                        // addedCount is the number filtered out: 100 returned with 70 addable
                        // gives 30 already added.
                        showExportDialog(addList, activity, searchWord, queryId, searchType, filer, syncType, list.size - addList.size, page, pageSize, maxOffset)
                    }
                }
            }
        }

        override fun onErrorResponse(i: Int, data: ErrorData<ExportWebResultEntity>?) {
            super.onErrorResponse(i, data)
            dismissLoadingDialog(loadingDialog)
            CommonUtil.showToastById(R.string.net_work_err)
        }
    }

    /**
     * Same flow as CompanyDataCallback for web results. The sheet receives a null filter and
     * syncType 0, because the web request sends neither.
     */
    private inner class WebDataCallback(private val loadingDialog: LoadingDialog?, private val activity: Activity?, private val searchWord: String?, private val queryId: String, private val searchType: Int, private val page: Int) : DefaultCallback<ExportWebResultEntity>() {
        override fun onError(e1: Throwable?) {
            super.onError(e1)
            dismissLoadingDialog(loadingDialog)
            CommonUtil.showToastById(R.string.net_work_err)
        }

        override fun onSuccess(data: BaseEntity<ExportWebResultEntity>?) {
            super.onSuccess(data)
            dismissLoadingDialog(loadingDialog)
            data?.let {
                if (it.data != null) {
                    val list = it.data.items ?: listOf()
                    LogUtil.info(tag, "后台此次返回的电话数量：${list.size}")
                    val pageSize = if (it.data.pageSize > 0) it.data.pageSize else 100
                    val maxOffset = if (it.data.maxOffset > 0) it.data.maxOffset else 2000
                    // As on the company path, the filter runs on the main dispatcher before the
                    // sheet is shown.
                    CoroutineScope(Dispatchers.Main).launch {
                        // keep only the contacts that have not been added yet
                        val addList = WebContactHelper.filterAddableContacts(list)
                        LogUtil.info(tag, "可添加的联系人数量：${addList.size}")
                        showExportDialog(addList, activity, searchWord, queryId, searchType, null, 0, list.size - addList.size, page, pageSize, maxOffset)
                    }
                }
            }
        }

        override fun onErrorResponse(i: Int, data: ErrorData<ExportWebResultEntity>?) {
            super.onErrorResponse(i, data)
            dismissLoadingDialog(loadingDialog)
            CommonUtil.showToastById(R.string.net_work_err)
        }
    }

    /**
     * Closes the sheet before the VIP and quota checks, so a failed check leaves no sheet open.
     * The page is passed on as text.
     */
    private inner class AddClickListener(private val dialog: BottomSheetDialog, private val page: Int, private val list: List<ExportWebResultItem>, private val activity: Activity, private val searchWord: String?, private val searchType: Int, private val queryId: String, private val filer: JsonObject?, private val syncType: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
            addWeChatIfLoggedIn(activity, list.size, searchWord, list, searchType, queryId, filer, syncType, page.toString())
            // The analytics event is sent on every tap, whatever the gate decides, and records the
            // search word and query id under a category chosen by search type.
            LogAgent.action(if (searchType == 1) {
                "search_result_company"
            } else {
                "搜索结果_网页"
            }, if (searchType == 1) {
                "搜索结果_公司_开始加微信"
            } else {
                "搜索结果_网页_开始加微信"
            }, LogAgent.json().add("search_word", searchWord).add("query_id", queryId).get())
        }

    }

    /**
     * Stateless, so a single object serves every sheet. It opens the screen that lists exported
     * phone groups, using the clicked view's context.
     */
    private object ManageNumberClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ShowExportPhoneGroupActivity.start(v.context)
        }
    }

    private class DismissClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Opens the batch-add help page only from a FragmentActivity that has not been destroyed;
     * otherwise the tap does nothing.
     */
    private class QuestionClickListener(private val activity: Activity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (activity !is FragmentActivity) {
                return
            }
            activity.supportFragmentManager
            if (!CommonUtil.isActivityDestroyed(activity)) {
                CommonUtil.openUrl(activity, ApiClient.UrlConfig.getBatchAddWechatUrl())
            }
        }
    }

    /**
     * Closes the sheet and opens the range chooser with the current page, page size, maximum
     * offset and search type, so the chooser starts from the range now shown.
     */
    private class RangeClickListener(private val dialog: BottomSheetDialog, private val page: Int, private val pageSize: Int, private val searchType: Int, private val maxOffset: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
            ChooseResultRangeActivity.start(v.context, pageSize, maxOffset, searchType, page)
        }

    }
}
