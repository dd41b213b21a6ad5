/*
 * Starts an email export of an exhibition's users or its companies. Accounts that are neither VIP
 * nor enterprise VIP only see a limit dialog and a pay-show trace. Other accounts go through
 * SearchExportHelper, whose callback opens an email dialog showing the export limit. Its export
 * button sends the export request; success shows an exporting dialog, and error code 250 shows the
 * limit dialog.
 */
package com.pelrofen.zdao.home.contactbook.exhibition

import android.app.Activity
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.Scene
import com.pelrofen.zdao.api.retrofit.entity.SearchType
import com.pelrofen.zdao.search.batchwechat.SearchExportHelper
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.view.dialog.ExportDataConstrainDialog
import com.pelrofen.zdao.view.dialog.ExportingDataDialog
import com.pelrofen.zdao.view.dialog.VipEmailExportDialog

object ExhibitionExporter {
    /**
     * Sends the export call for Person or Company only; for any other search type nothing is sent
     * and no callback runs.
     */
    private fun requestSearch(activity: Activity, searchType: SearchType, email: String?, exportName: String?, exhibitionId: String?) {
        val defaultCallback: DefaultCallback<Any?> = object : DefaultCallback<Any?>() {
            override fun onSuccess(entity: BaseEntity<Any?>?) {
                super.onSuccess(entity)
                showExportDialog(activity, exportName)
            }

            override fun onErrorResponse(code: Int, errorData: ErrorData<Any?>?) {
                super.onErrorResponse(code, errorData)
                // Error code 250 opens the same dialog as the non-VIP path, with 1022 for
                // companies and 1023 for every other type.
                if (errorData != null && 250 == errorData.errCode) {
                    ExportDataConstrainDialog.show(activity, if (searchType == SearchType.Company) 1022 else 1023)
                }
            }
        }
        if (searchType == SearchType.Person) {
            YemaiApiClient.getInstance().exportUserFile(exportName, email, exhibitionId, defaultCallback)
        } else if (searchType == SearchType.Company) {
            YemaiApiClient.getInstance().exportCompanyFile(exportName, email, exhibitionId, defaultCallback)
        }
    }

    /**
     * For exhibition name "A", Person gives 展会_A_相关用户 and every other type gives 展会_A_参展公司.
     */
    private fun buildExportName(searchType: SearchType, exhibitionName: String): String {
        return when (searchType) {
            SearchType.Person -> {
                "展会_${exhibitionName}_相关用户"
            }
            else -> {
                "展会_${exhibitionName}_参展公司"
            }
        }
    }

    private fun showExportDialog(activity: Activity, emailTitle: String?) {
        // The export reply can arrive after the user has left, so no dialog is shown on a
        // finishing activity.
        if (!CommonUtil.isActivityFinishing(activity)) {
            ExportingDataDialog.showExportingDialog(activity, emailTitle, emailTitle)
        }
    }

    fun traceVipPayShow(searchtype: SearchType) {
        // Company selects the company from_trace value; any other type gets the user value.
        LogAgent.trace("vip_alert", "pay_show", if (searchtype == SearchType.Company) LogAgent.json().add("from_trace", "导出参展公司").get() else LogAgent.json().add("from_trace", "导出参展用户").get())
    }

    fun exportExhibition(activity: Activity, searchType: SearchType, name: String, exhibitionId: String) {
        val isEnterpriseVip = AccountManager.getInstance().isEnterpriseVipAccount
        if (!AccountManager.getInstance().isVip && !isEnterpriseVip) {
            // Same dialog codes as the 250 error path, with false as the third argument.
            ExportDataConstrainDialog.showTraced(activity, if (searchType == SearchType.Company) 1022 else 1023, false)
            traceVipPayShow(searchType)
            return
        }
        SearchExportHelper.checkVipAndExport(activity, searchType, Scene.Exhibitioin) { limit, vipType ->
            val exportName = buildExportName(searchType, name)
            val dialog = VipEmailExportDialog(activity, exportName, vipType)
            dialog.setLimit(limit)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setExportListener(object : VipEmailExportDialog.ExportListener {
                override fun onExport(email: String, fileName: String) {
                    requestSearch(activity, searchType, email, fileName, exhibitionId)
                }
            })
            dialog.show()
        }
    }
}
