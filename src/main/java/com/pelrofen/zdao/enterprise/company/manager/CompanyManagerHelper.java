/*
 * Holds the company detail screen's manager actions: routing the manager button by membership
 * state, showing one contact dialog at a time and caching the summary when it closes, and
 * forwarding permission results. The activity and loader are held for the helper's lifetime, and
 * showDialog needs the loader's summary to be present.
 */
package com.pelrofen.zdao.enterprise.company.manager;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.enterprise.company.CompanyContactDialog;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.detail2.CompanyDetailLoader;
import com.pelrofen.zdao.enterprise.company.viewholder.ContactViewHolder;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.PermissionUtils;

import org.greenrobot.eventbus.EventBus;

public class CompanyManagerHelper {
    private CompanyDetailActivity activity;
    private CompanyDetailLoader companyData;
    private CompanyContactDialog dialog;
    /**
     * Set just before show and cleared in the dismiss listener, so repeated showDialog calls open
     * no second dialog.
     */
    private boolean dialogShowing = false;

    public CompanyManagerHelper(CompanyDetailActivity activity, CompanyDetailLoader companyData) {
        this.activity = activity;
        this.companyData = companyData;
    }

    /**
     * Pending members open the manager home URL, active members get a dialog with a link, and any
     * other state gets a dialog with a web link.
     */
    public void onManagerClick(View v) {
        if (AccountManager2.getInstance().isMemberPending()) {
            CommonUtil.openWebUrl(v.getContext(), ApiClient.UrlConfig
                    .getManagerHomeUrl());
        } else if (AccountManager2.getInstance().isMemberActive()) {
            DialogUtil.showDialogWithLink(v.getContext(), R.string.authentic_ing,
                    R.string.company_manager_identifying, R.string.cancel, R.string.company_identify_check);
        } else {
            DialogUtil.showDialogWithWebLink(v.getContext(), R.string.verify_staff_title,
                    R.string.company_cannot_manager, R.string.verify_free);
        }

    }

    public void showDialog() {
        if (companyData.getSummary() == null) return;
        if (dialogShowing) {
            return;
        }
        dialog = new CompanyContactDialog(activity, companyData.getSummary());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
                // Checked again at dismissal before the summary is cached under the company id
                // with the key "summary".
                if (companyData.getSummary() != null) {
                    CacheManager.getInstance().saveCompanyData(companyData.getSummary(),
                            companyData.getCompanyId(), "summary");
                }
            }
        });
        dialogShowing = true;
        dialog.show();
    }

    public void dismissDialog(boolean bCompanyUrl) {
        // Does nothing unless bCompanyUrl is true and a dialog has been created at least once.
        if (bCompanyUrl && dialog != null) {
            dialog.dismiss();
        }
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Every result first goes to the auto-upload permission handler, with null as the first
        // argument, before the contact request is checked.
        PermissionUtils.handleAutoUploadPermission(null, requestCode, permissions, grantResults);
        // 123: request code of the permission asked for by the contact view
        if (requestCode == 123
                && grantResults != null && grantResults.length > 0) {
            // Just the first grant result is read; when granted, an event is posted for
            // subscribers.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new ContactViewHolder.Placeholder());
            }
        }
    }
}
