/*
 * Shows the captcha's web view in a title-less dialog, above a hidden tips line, inside one
 * vertical LinearLayout. prepare builds that content once and then applies the size. update
 * rewrites the web view's layout params from the static LayoutSize fields. showTips and getTips
 * set and read the tips line, which reads as null while it is hidden.
 */
package com.geetest.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.geetest.sdk.dialog.views.GT3GtWebView;

/**
 * The dialog that holds the captcha page, sized to the page size LayoutSize worked out, with a
 * line for the page's tips under it.
 */
public class GtDialog extends Dialog {

    private final GT3GtWebView webView;
    private final TextView tipsView;
    private final LinearLayout content;

    public GtDialog(Context context, GT3GtWebView webView) {
        super(context);
        // Android only accepts window features before any content is set, so this stays ahead of
        // the setContentView that prepare does later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.webView = webView;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        tipsView = new TextView(context);
        tipsView.setVisibility(View.GONE);
    }

    /** Puts the page into the dialog, at the current page size. */
    public void prepare(WebViewConfig config) {
        // The views are added and the content is set only while the web view has no parent, so
        // calling prepare again only reapplies the size.
        if (webView.getParent() == null) {
            content.addView(webView, new LinearLayout.LayoutParams(pageWidth(), pageHeight()));
            content.addView(tipsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setContentView(content);
        }
        update(config);
    }

    /** Applies the current page size again (after a resize). */
    public void update(WebViewConfig config) {
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        // The params are null until prepare has added the web view; until then nothing changes.
        if (params != null) {
            params.width = pageWidth();
            params.height = pageHeight();
            webView.setLayoutParams(params);
        }
    }

    public void showTips(boolean visible, String message) {
        tipsView.setText(message);
        tipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public CharSequence getTips() {
        return tipsView.getVisibility() == View.VISIBLE ? tipsView.getText() : null;
    }

    /**
     * A size of 0 or less, as before any size is stored, gives WRAP_CONTENT so the page measures
     * itself; pageHeight follows the same rule.
     */
    private static int pageWidth() {
        return LayoutSize.webWidth > 0 ? LayoutSize.webWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private static int pageHeight() {
        return LayoutSize.webHeight > 0 ? LayoutSize.webHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
