/*
 * Static helpers for the login pages. setTermsAndPrivacyText rebuilds the HTML terms string so
 * that its two links open in-app pages and are traced. setOnClickAction wraps an Action in a click
 * listener. sendVcodeAndOpen asks AccountManager for an SMS code and opens VCodeLoginActivity only
 * when the code was sent.
 */
package com.pelrofen.zdao.account;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.activity.VCodeLoginActivity;
import com.pelrofen.zdao.account.entity.QueryAccountEntity;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData;
import com.pelrofen.zdao.webview.WebViewActivity;

/**
 * What the phone, code and password login pages share: the terms/privacy line under the button, a
 * click that runs an action, and sending an SMS code before the code page opens.
 */
public class LoginHelper {

    private LoginHelper() {
    }

    /**
     * Shows the "agree to the user terms and privacy policy" line. The string holds two links,
     * href "terms" and href "privacy"; each opens its page in the app and is traced under
     * {@code page}.
     */
    public static void setTermsAndPrivacyText(final TextView textView, final String page) {
        if (textView == null) {
            return;
        }
        final Context context = textView.getContext();
        Spanned text = Html.fromHtml(context.getString(R.string.login_terms_and_privacy));
        URLSpan[] urls = text.getSpans(0, text.length(), URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // clearSpans drops every span, including the URLSpans that would otherwise hand "terms" or
        // "privacy" to a browser intent on click. The copy keeps the characters, so the starts and
        // ends read from the original text still fit.
        style.clearSpans();
        for (final URLSpan span : urls) {
            ClickableSpan click = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the link colour set by super but draws no underline.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Any href other than these two does nothing when clicked.
                    if (TextUtils.equals("terms", span.getURL())) {
                        // page is the trace name passed in; each link has its own fixed action
                        // name.
                        LogAgent.action(page, "userterm");
                        WebViewActivity.start(widget.getContext(), ApiClient.UrlConfig.getUserTermsUrl(),
                                false, false, null);
                    } else if (TextUtils.equals("privacy", span.getURL())) {
                        LogAgent.action(page, "privterm");
                        WebViewActivity.start(widget.getContext(), ApiClient.UrlConfig.getPrivacyPolicyUrl(),
                                false, false, null);
                    }
                }
            };
            style.setSpan(click, text.getSpanStart(span), text.getSpanEnd(span),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod, a TextView does not deliver clicks to ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(style);
    }

    /** Runs {@code action} when the view is clicked. */
    public static void setOnClickAction(View view, final Action action) {
        // If either the view or the action is null, the view gets no listener.
        if (view == null || action == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
    }

    /**
     * Sends an SMS code to {@code phone} ("login" for a known account, "register" otherwise) and,
     * once sent, opens the code login page for it; {@code fromPage} names the page it came from.
     */
    public static void sendVcodeAndOpen(final Context context, final String phone,
                                        final QueryAccountEntity accountEntity, final String fromPage) {
        // A null context or an empty phone returns before any request, so no toast or page
        // follows.
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // A null entity, or one without a user id, gives "register".
        String action = accountEntity != null && accountEntity.hasUserId() ? "login" : "register";
        AccountManager.getInstance().sendSmsCode(phone, action, new AccountManager.RequestCallback<SendSmsData>() {
            @Override
            public void onSuccess(SendSmsData result) {
                Toast.makeText(context, R.string.vcode_send_success, Toast.LENGTH_SHORT).show();
                // The code page opens only after a successful send; on error the user stays on the
                // current page with a toast.
                VCodeLoginActivity.startActivity(context, phone, accountEntity, fromPage, null);
            }

            @Override
            public void onError(ErrorData data) {
                Toast.makeText(context, R.string.vcode_send_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
