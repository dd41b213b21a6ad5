/*
 * A tappable gift entry that inflates its layout into itself and opens the gift web page when
 * clicked. Both constructors run init, which keeps the context used later to start that page and
 * makes this view its own click listener. A click logs the action, then opens the page at once for
 * a signed-in user, or asks for login first and opens it from the success callback. setGiftCount
 * decides from a UserTask whether the entry and its count badge show.
 */
package com.pelrofen.zdao.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.UserTask;
import com.pelrofen.zdao.view.CircleNumBerTextView;
import com.pelrofen.zdao.webview.WebViewActivity;

public class GiftView extends RelativeLayout implements View.OnClickListener {
    private CircleNumBerTextView countView = null;

    private Context context = null;

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_gift, this);
        countView = findViewById(R.id.tv_count);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        LogAgent.action("main", "click_gift");
        if (AccountManager2.getInstance().isLoggedIn()) {
            WebViewActivity.startUrl(context, ApiConfig.ApiUrls.getGiftUrl());
        } else {
            AccountManager2.getInstance().login(getContext(), new AccountManager2.LoginSuccessCallback() {
                @Override
                public void onSuccess() {
                    WebViewActivity.startUrl(context, ApiConfig.ApiUrls.getGiftUrl());
                }
            });
        }
    }

    /**
     * The entry shows only while nothing has been rewarded. For example, rewarded 0 and completed
     * 2 shows a badge reading "2", rewarded 0 and completed 0 shows the entry without a badge, and
     * any rewarded count above 0 hides it. INVISIBLE keeps the entry's layout space.
     */
    private void setGiftCount(UserTask userTask) {
        if (userTask == null) {
            setVisibility(View.INVISIBLE);
        } else {
            if (userTask.getRewardedNum() == 0) {
                setVisibility(View.VISIBLE);
                if (userTask.getCompletedNum() > 0) {
                    countView.setText("" + userTask.getCompletedNum());
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.GONE);
                }
            } else {
                setVisibility(View.INVISIBLE);
            }
        }
    }
}
