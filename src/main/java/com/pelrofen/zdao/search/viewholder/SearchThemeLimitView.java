/*
 * The same overrun layout, used when results for a ranking-list keyword reach a limit.
 * updateContent sets size and background by whether the list has ended, then picks texts by the
 * account state in order: not logged in, VIP, membership pending, otherwise unverified. The
 * button's listener, set once in the constructor, routes taps by those same checks to login, the
 * VIP page or identity verification.
 */
package com.pelrofen.zdao.search.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.webview.WebViewActivity;

public class SearchThemeLimitView extends LinearLayout implements View.OnClickListener {
    private TextView mTitleView;
    private TextView mActionButton;
    private TextView mDescriptionView;
    private IconFontTextView mIconView;

    public SearchThemeLimitView(Context context) {
        this(context, null);
    }

    public SearchThemeLimitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike SearchStatusView, the button listener is attached once here and never replaced.
     */
    public SearchThemeLimitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.search_overrun_view, this);
        setBackgroundResource(R.color.color_F5F5F5);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        setPadding(CommonUtils.dp2px(15.0F), CommonUtils.dp2px(25.0F), CommonUtils.dp2px(15.0F),
                CommonUtils.dp2px(32.0F));

        mIconView = findViewById(R.id.overrun_page_icon);
        mTitleView = findViewById(R.id.overrun_page_title);
        mDescriptionView = findViewById(R.id.overrun_page_description);
        mActionButton = findViewById(R.id.overrun_page_action_button);
        mTitleView.setMovementMethod(LinkMovementMethod.getInstance());
        mDescriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        mActionButton.setOnClickListener(this);
    }

    /**
     * Links the last four characters of the text to the feedback page without an underline; in the
     * VIP message this makes the closing words of the text the link. Texts shorter than four
     * characters make setSpan throw.
     */
    private SpannableString buildLinkText(String title) {
        SpannableString result = new SpannableString(title);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUploader.openFeedback(widget.getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        result.setSpan(clickableSpan, result.length() - 4, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * When isEnd is true the view is white and full height with 85dp top padding; otherwise it is
     * grey and wraps content with 20dp top padding. Bottom padding is always 30dp and side padding
     * becomes 0, replacing the constructor's padding. New LayoutParams are built instead of
     * editing the current ones.
     */
    @SuppressLint("SetTextI18n")
    public void updateContent(String keyword, boolean isEnd) {
        setBackgroundResource(isEnd ? R.color.color_white : R.color.color_F5F5F5);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.height = !isEnd ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
        setPadding(0, CommonUtils.dp2px(isEnd ? 85.0F : 20.0F), 0, CommonUtils.dp2px(30.0F));
        if (!AccountManager2.getInstance().isLoggedIn()) {
            mIconView.setVisibility(GONE);
            mTitleView.setVisibility(GONE);
            mActionButton.setVisibility(VISIBLE);
            // The keyword goes straight into the prompt, so a null keyword shows as "null".
            mDescriptionView.setText("登录后，可查看关于“" + keyword + "”相关榜单的更多搜索结果");
            mActionButton.setText(R.string.login_now);
        } else if (AccountManager2.getInstance().isVip2()) {
            mIconView.setVisibility(GONE);
            mTitleView.setVisibility(GONE);
            mActionButton.setVisibility(GONE);
            mDescriptionView.setText(buildLinkText("您的搜索结果已达到最高上限，如果想\n查看更多，请联系我们"));
        } else if (AccountManager2.getInstance().isMemberPending()) {
            mActionButton.setBackgroundResource(R.drawable.bg_pressed_tan_3dp);
            mIconView.setVisibility(GONE);
            mTitleView.setVisibility(GONE);
            mActionButton.setVisibility(VISIBLE);
            mActionButton.setText("购买VIP会员");
            mDescriptionView.setText("所展示的搜索结果已达上限，开通VIP可查看更多结果");
        } else {
            mIconView.setVisibility(GONE);
            mTitleView.setVisibility(GONE);
            mActionButton.setVisibility(VISIBLE);
            mActionButton.setText(R.string.free_identify);
            mDescriptionView.setText("您已达到每日访问上限，认证职业身份即可查看更多内容，并享有更多认证特权");
        }
    }

    /**
     * VIP users get no action. Logged-out users go through AccountManager2.login, pending members
     * open the VIP page from "related_list", and everyone else opens identity verification.
     */
    @Override
    public void onClick(View v) {
        if (AccountManager2.getInstance().isVip2()) {
            return;
        }
        if (!AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().login(getContext());
        } else if (AccountManager2.getInstance().isMemberPending()) {
            WebViewActivity.startUrl(getContext(), ApiClient.UrlConfig.getVipUrlWithFrom("related_list"));
        } else {
            WebViewActivity.startUrl(getContext(), ApiClient.UrlConfig.getPersonalIdentifyUrl());
        }
    }
}
