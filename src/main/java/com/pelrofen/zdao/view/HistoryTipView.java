/*
 * Inflates a tip bar whose feedback section can be dismissed with a close icon. The dismissal is
 * stored in app preferences under "hide_history_des" and read back at construction, so a new
 * instance decides from it whether the section starts hidden. showFeedbackTip fills the tip text
 * from a string resource and turns its last four characters into a tappable link that opens
 * feedback. updateVisibility shows the whole view only when isPhoneNumber is "1".
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUploader;

public class HistoryTipView extends LinearLayout implements View.OnClickListener {
    private TextView tipTextView;
    private RelativeLayout container;
    private IconFontTextView closeIcon;

    public HistoryTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.history_vip_tip, this, true);
        container = findViewById(R.id.history_feedback);
        tipTextView = findViewById(R.id.tv_response_tip);
        closeIcon = findViewById(R.id.icon_close);
        closeIcon.setOnClickListener(this);
        // Read on every construction, so the stored flag decides whether the feedback section
        // starts hidden.
        boolean hide = AppPreferences.getBoolean("hide_history_des", true);
        if (hide) container.setVisibility(GONE);
    }

    public void showFeedbackTip(String phoneOrEmail, String date) {
        // Returns quietly if the text view was not found in the inflated layout.
        if (tipTextView == null) return;
        String text = CommonUtil.getResString(R.string.history_feedback);
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                LogUploader.openFeedback(widget.getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The span's base styling is applied first, then the link color replaces the paint
                // color.
                super.updateDrawState(ds);
                //设置文字颜色
                ds.setColor(CommonUtil.getResColor(R.color.color_576b95));
            }
        };
        // The clickable span covers exactly the final four characters of the resource text, so
        // that text has to end with the words meant to act as the link.
        spannableString.setSpan(clickableSpan, spannableString.length() - 4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the ClickableSpan; without it the span is
        // drawn but does not respond.
        tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tipTextView.setText(spannableString);
    }

    public void updateVisibility(int feedbackAct, int buyAct, String needCall, String isPhoneNumber, String isPhoneEmailHide) {
        // Any value other than "1" returns without touching visibility, so a view shown earlier
        // stays shown.
        if (!TextUtils.equals("1", isPhoneNumber)) return;
        setVisibility(VISIBLE);
        if (!AccountManager2.getInstance().isVip2() && buyAct != -1) {
            TextUtils.equals("0", needCall);
        }
    }

    public void clear() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_close:
                if (container != null) {
                    container.setVisibility(GONE);
                }
                // Persisted so later instances also start with the section hidden.
                AppPreferences.saveBoolean("hide_history_des", true, true);
                break;
            default:

        }
    }
}
