/*
 * Shows the people the user follows in a FollowingListFragment, either for browsing or, with
 * selectMode set, as a picker with a Complete button. start passes the flag as an extra that
 * parseExtras reads. setupViews then builds the toolbar and adds the fragment in the matching
 * mode. The activity listens to ContactSelectManager from initData until onDestroy and closes as
 * soon as the manager reports an item change.
 */
package com.pelrofen.zdao.home.supercontact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.me.digital.document.FollowingListFragment;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.supercontact.select.SelectListener;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.List;

/**
 * 我关注的页面
 */
public class MyFollowingActivity extends BaseActivity implements SelectListener {
    private FollowingListFragment followingFragment;

    /**
     * Set in parseExtras and read by both initToolbar and addFollowingFragment, so it must be
     * parsed before setupViews runs; it defaults to false.
     */
    private boolean selectMode;

    private void addFollowingFragment() {
        if (selectMode) {
            // The second argument is 1 in select mode, the same value InviteGroupFriendActivity
            // passes for its following tab.
            followingFragment = FollowingListFragment.newInstanceWithMode(1, 1);
        } else {
            followingFragment = FollowingListFragment.newInstanceWithMode(1, 2);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, followingFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // then the addition may be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) toolbar.findViewById(R.id.tv_toolbar_center)).setText(R.string.me_following);
        TextView tvRight = toolbar.findViewById(R.id.tv_toolbar_right);
        // The Complete action appears only in select mode; in browse mode the right text keeps
        // whatever visibility the layout gives it.
        if (selectMode) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(R.string.complete);
            tvRight.setTextSize(16);
            tvRight.getPaint().setFakeBoldText(true);
            tvRight.setTextColor(CommonUtil.getResColor(R.color.color_0077FF));

            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Complete only closes the screen; no activity result is set here.
                    finish();
                }
            });
        }
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    public static void start(Context context, boolean selectMode, Bundle bundle ) {
        Intent intent = new Intent(context, MyFollowingActivity.class);
        // The key must match the one parseExtras reads, or the screen opens in browse mode.
        intent.putExtra("selectMode", selectMode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_following;
    }

    @Override
    protected void parseExtras(Bundle bundle) {
        selectMode = bundle.getBoolean("selectMode", false);
    }

    @Override
    protected void initData() {
        ContactSelectManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared selection manager must stop holding and calling back this closed screen.
        ContactSelectManager.getInstance().removeListener(this);
    }

    @Override
    protected void setupViews() {
        initToolbar();
        addFollowingFragment();
    }

    @Override
    public void onListChanged(String category, List<ContactPeopleEntity> selectedList) {

    }

    @Override
    public void onItemChanged(String category, ContactPeopleEntity person) {
        // Any item change the manager reports closes the screen, whatever the value of selectMode.
        finish();
    }
}
