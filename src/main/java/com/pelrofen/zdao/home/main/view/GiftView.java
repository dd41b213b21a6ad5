/*
 * Shows a gift entry that logs each tap and opens the reward web page. A signed-out user goes
 * through login first, and the page opens from the login success callback. Visibility and the
 * count badge follow a UserTask: the gift shows only while the rewarded count is zero, and the
 * badge carries the completed count when that count is above zero.
 */
package com.pelrofen.zdao.home.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiUrls;
import com.pelrofen.zdao.api.retrofit.entity.UserTask;
import com.pelrofen.zdao.view.CircleNumBerTextView;
import com.pelrofen.zdao.webview.WebViewActivity;

public class GiftView extends RelativeLayout implements View.OnClickListener {

    /**
     * Constructor context, kept so the click handler and the login callback can start the web
     * activity.
     */
    private Context context = null;
    private CircleNumBerTextView countView = null;

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_gift, this);
        countView = (CircleNumBerTextView) findViewById(R.id.tv_count);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        LogAgent.action("main", "click_gift");
        // Both branches open the same reward URL; the signed-out branch defers it to the callback
        // handed to login.
        if (AccountManager.getInstance().isLogin()) {
            WebViewActivity.start(context, ApiUrls.WebUrls.getRewardUrl());
        } else {
            AccountManager2.getInstance().login(getContext(), new AccountManager2.LoginSuccessCallback() {
                @Override
                public void onSuccess() {
                    WebViewActivity.start(context, ApiUrls.WebUrls.getRewardUrl());
                }
            });
        }
    }

    private void setGiftCount(UserTask userTask) {
        if (userTask == null) {
            // A null task hides the view with INVISIBLE, so it still takes up its layout space.
            setVisibility(INVISIBLE);
        } else {
            //未领取过奖励，显示数量
            if (userTask.getRewardedNum() == 0) {
                setVisibility(VISIBLE);
                // Example: rewarded 0 and completed 3 shows the badge "3"; completed 0 hides the
                // badge but keeps the gift visible.
                if (userTask.getCompletedNum() > 0) {
                    countView.setText(userTask.getCompletedNum() + "");
                    countView.setVisibility(VISIBLE);
                } else {
                    countView.setVisibility(GONE);
                }
            } else {
                setVisibility(INVISIBLE);
            }
        }
    }

}
