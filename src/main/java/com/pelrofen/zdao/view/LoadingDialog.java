/*
 * A dialog whose whole content is a FloatLoadingView; the spinner starts on create and on each
 * show, and stops on dismiss. The loading view exists only after onCreate, so setTip keeps a tip
 * given earlier and onCreate applies it. Cancelability comes from the constructor, and touching
 * outside never cancels.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialog;

import com.pelrofen.zdao.base.ThemeRes;

/**
 * Loading 对话框
 */
public class LoadingDialog extends AppCompatDialog {

    private FloatLoadingView loadingView;
    private boolean cancelable = false;
    private Integer pendingTip;

    public LoadingDialog(Context context) {
        this(context, false);
    }

    @Override
    public void dismiss() {
        // Any exception from the dismissal is printed and swallowed, so callers never see it.
        try {
            super.dismiss();
            if (loadingView != null) {
                loadingView.hideLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoadingDialog setTip(int tip) {
        // Before onCreate has created the loading view, the tip is kept and applied there.
        if (loadingView == null) {
            pendingTip = tip;
            return this;
        }
        loadingView.setLoadingTip(tip);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingView = new FloatLoadingView(getContext());
        if (pendingTip != null) {
            loadingView.setLoadingTip(pendingTip);
        }
        setContentView(loadingView);
        loadingView.showLoading();
        // The one-argument constructor passes false, so such dialogs are not cancelled by the back
        // key.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        try {
            super.show();
            // On the first show onCreate has already started the spinner, so this restarts it on
            // later shows after dismiss has hidden it.
            if (loadingView != null) {
                loadingView.showLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoadingDialog(Context context, boolean cancelabel) {
        super(context, ThemeRes.IdentifyDialog);
        this.cancelable = cancelabel;
    }
}
