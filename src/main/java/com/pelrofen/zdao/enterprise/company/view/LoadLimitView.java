/*
 * A notice shown when list data is limited. It picks its wording and action button from the
 * account state once, at construction, through initView and bindLimitState. VIP users see text
 * that ends in a feedback link and no button. Pending members, logged-out users and other
 * logged-in users each get their own text and button. The button's click handler checks the
 * account again when tapped, and it reads pageId only at that moment.
 */
package com.pelrofen.zdao.enterprise.company.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.webview.WebViewActivity;

public class LoadLimitView extends LinearLayout {
    private String pageId;

    public LoadLimitView(Context context) {
        this(context, null);
    }

    public LoadLimitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadLimitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Read only when the button is tapped, so it can be set after construction. Until it is set,
     * the VIP URL builder receives null.
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Requires content of at least four characters: the last four become a link that opens
     * feedback, drawn without an underline.
     */
    private SpannableString createClickableText(String content) {
        SpannableString spannableString = new SpannableString(content);
        // the last four characters are clickable
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUploader.openFeedback(widget.getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, spannableString.length() - 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 针对不同的限制状态显示不同的文案
     */
    private void bindLimitState(TextView tvDescription, TextView tv) {

        // Branch order matters: VIP is checked first, then pending membership, then login. A user
        // who matches several states gets the text of the earliest matching branch.
        if (AccountManager2.getInstance().isVip2()) {
            tv.setVisibility(View.GONE);
            // LinkMovementMethod is needed so the ClickableSpan receives taps.
            tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
            tvDescription.setText(createClickableText(CommonUtil.getString(R.string.tip_vip_description)));
        } else if (AccountManager2.getInstance().isMemberPending()) {
            tv.setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.bg_pressed_tan_3dp);
            tv.setText(R.string.overrun_identify_action_text);
            tvDescription.setText(R.string.overrun_openvip_description);
        } else if (!AccountManager2.getInstance().isLoggedIn()) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(R.string.login_now);
            tvDescription.setText(R.string.overrun_login);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(R.string.free_identify);
            tvDescription.setText(R.string.overrun_un_identify_description);
        }
        // The listener reads the account state again at click time instead of reusing the branch
        // chosen above. A logged-in user who is not pending falls through to the identification
        // page.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager2.getInstance().isMemberPending()) {
                    WebViewActivity.startUrl(getContext(), ApiClient.UrlConfig.getVipUrlWithFrom(pageId));
                } else if (!AccountManager2.getInstance().isLoggedIn()) {
                    AccountManager2.getInstance().login(getContext());
                } else {
                    WebViewActivity.startUrl(getContext(), ApiClient.UrlConfig.getPersonalIdentifyUrl());
                }
            }
        });
    }


    private void initView(Context context) {
        inflate(context, R.layout.item_list_data_limit, this);
        TextView tvDescription = findViewById(R.id.tv_description);
        TextView tv = findViewById(R.id.btn_error);
        // Runs only once, from the constructor, so the texts reflect the account state at creation
        // time.
        bindLimitState(tvDescription, tv);

    }
}
