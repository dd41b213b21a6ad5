/*
 * Before an export, fetches the account's export quota for the given search type and scene. It
 * then either calls back with the rows left or shows the limit dialog. Nothing happens when the
 * response has no data or the activity is already finishing.
 */
package com.pelrofen.zdao.search.batchwechat;

import android.app.Activity;

import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.Scene;
import com.pelrofen.zdao.api.retrofit.entity.SearchType;
import com.pelrofen.zdao.api.retrofit.entity.VipExportData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.dialog.LimitDialogHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Asks the server how many rows the account may still export this year before an export of search
 * results is offered.
 */
public final class SearchExportHelper {

    /**
     * The private constructor leaves only static use.
     */
    private SearchExportHelper() {
    }

    /**
     * With quota left, onAllowed gets the rows left this year and the VIP type ("businessVip" or
     * "vip"); over the yearly limit the limit dialog is shown instead.
     */
    public static void checkVipAndExport(final Activity activity, SearchType searchType, Scene scene,
                                         final Function2<Integer, String, Unit> onAllowed) {
        SearchApiImpl.getInstance().fetchPaymentEntity(searchType.getValue(), scene.getValue(),
                new DefaultCallback<VipExportData>() {
                    @Override
                    public void onSuccess(BaseEntity<VipExportData> entity) {
                        super.onSuccess(entity);
                        VipExportData data = entity == null ? null : entity.getData();
                        if (data == null || CommonUtils.isActivityFinished(activity)) {
                            return;
                        }
                        // The server's limit flag or no rows left blocks the export on its own;
                        // for example, isLimit 0 with thisYearLeft 0 still shows the dialog, which
                        // is given the rows already exported this year.
                        if (data.isLimit() == 1 || data.getThisYearLeft() <= 0) {
                            LimitDialogHelper.showLimitDialog(activity, data.getThisYearExported());
                            return;
                        }
                        // The rows left are passed on unchanged; business_vip equal to 1 picks
                        // "businessVip" and any other value picks "vip".
                        onAllowed.invoke(data.getThisYearLeft(), data.getBusiness_vip() == 1 ? "businessVip" : "vip");
                    }
                });
    }
}
