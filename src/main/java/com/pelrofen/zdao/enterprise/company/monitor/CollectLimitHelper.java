/*
 * Shows the dialog that tells the user the company-collect limit is reached, using the upper and
 * used counts carried in a server error.
 */
package com.pelrofen.zdao.enterprise.company.monitor;

import android.app.Activity;
import android.content.Context;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

public class CollectLimitHelper {


    public CollectLimitHelper(Activity activity) {
    }

    public void showCollectLimit(Context context, ErrorData errorData) {
        if (!CommonUtils.isValidContext(context)) {
            return;
        }

        // Both counts stay 0 when the error carries no data, so the dialog still opens, showing
        // zeros.
        int maxNum = 0;
        int usedNum = 0;

        if (errorData.getData() != null) {
            maxNum = errorData.getData().getUpperLimit() != 0 ? errorData.getData().getUpperLimit() : 0;
            usedNum = errorData.getData().getTodayLimit() != 0 ? errorData.getData().getTodayLimit() : 0;
        }
        VipConstraintDialog.showFollowCompanyLimit(context, usedNum, maxNum, CommonUtils.getString(R.string.company_collect));
    }
}
