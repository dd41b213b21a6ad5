/*
 * Hosts an InviteContactFragment in a full-screen frame under a custom toolbar titled with the
 * invite-friend string, and logs a page view each time the screen resumes. onCreate sets the
 * layout, and initViews places the fragment and then sets up the toolbar, whose navigation button
 * closes the screen.
 */
package com.pelrofen.zdao.home.supercontact.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.relation.fragment.InviteContactFragment;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

/**
 * 超级人脉邀请好友页面
 */

public class InviteContactFriendActivity extends BaseAppCompatActivity {
    @Override
    public void initViews() {
        FrameLayout layout = findViewById(R.id.invite_contact_friend_main_frame);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        InviteContactFragment inviteContactFragment = new InviteContactFragment();
        // replace, not add, removes any fragment already in the frame, so this one is the only
        // fragment there.
        fragmentTransaction.replace(R.id.invite_contact_friend_main_frame, inviteContactFragment);
        fragmentTransaction.commit();
        setupToolbar();
    }

    public void setupToolbar() {
        hideToolbar();
        Toolbar mTopBar = findViewById(R.id.tool_bar);
        mTopBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_toolbar_center)).setText(CommonUtil.getResString(R.string.invite_friend));
        // Sets the status bar style after the toolbar is wired up.
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contact_friend);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so coming back to this screen counts as another view.
        LogAgent.pageView("invite_friends");
    }
}
