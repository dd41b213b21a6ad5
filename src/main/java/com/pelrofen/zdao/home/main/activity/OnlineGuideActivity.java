/*
 * Shows an empty-state guide for the daily-follow screen, choosing one of two sets of title,
 * subtitle and button text by whether the user already has interested tags. The main button opens
 * the interested-tag chooser, while the toolbar navigation and the back action just close the
 * screen. The activity registers on the default EventBus at the end of onCreate and unregisters in
 * onDestroy; any EmptyFlagEvent delivered in between finishes it on the main thread.
 */
package com.pelrofen.zdao.home.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.eventbus.EmptyFlagEvent;
import com.pelrofen.zdao.home.label.UserTagChooseActivity;
import com.pelrofen.zdao.home.label.UserTagManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 引导界面
 */
public class OnlineGuideActivity extends AppCompatActivity {
    /**
     * Computed once in onCreate and not refreshed in onResume, so the texts reflect the tags
     * present when the screen was created.
     */
    private boolean hasFollowedTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recmd_online_guide);

        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_toolbar_center)).setText("每日关注");

        // A tag list that CommonUtils.isEmpty reports as empty selects the not-yet-set copy; any
        // tags select the modify copy.
        hasFollowedTags = !CommonUtils.isEmpty(UserTagManager.getInstance().getInterestedTags());

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvSubtitle = findViewById(R.id.tv_subtitle);
        TextView tvJumpAction = findViewById(R.id.tv_jump_action);

        tvTitle.setText(hasFollowedTags ? "暂无关注领域的在线用户" : "尚未设置关注领域用户");
        tvSubtitle.setText(hasFollowedTags ? "您可以修改关注领域标签，或等会儿再来查看。"
                : "您可以选择设置最多5个关注领域\n系统自动为您匹配相关领域在线用户");
        tvJumpAction.setText(hasFollowedTags ? "修改我的关注领域" : "立即设置感兴趣领域");

        tvJumpAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens tag selection for interested tags; the EmptyFlagEvent it posts once the tags are saved
                // closes this screen.
                UserTagChooseActivity.startWithSelection(OnlineGuideActivity.this,
                        "INTERESTED_TAG", true, null);
            }
        });

        findViewById(R.id.tv_back_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        StatusBarUtils.setStatusBarStyle(this, false, true);

        // Must stay paired with the unregister in onDestroy so the bus stops referencing this
        // activity once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finishes on any EmptyFlagEvent, whatever posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLabelChanged(EmptyFlagEvent event) {
        finish();
    }
}
