/*
 * Hosts two pages, friends and colleagues, in a ViewPager joined to a TabLayout whose tab titles
 * come from each page's getTitle. startForResult opens the screen for a result under the caller's
 * request code; the pages themselves do the loading and the picking.
 */
package com.pelrofen.zdao.im.msgdetail.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.im.msgdetail.fragment.TransmitBaseFragment;
import com.pelrofen.zdao.im.msgdetail.fragment.TransmitColleagueFragment;
import com.pelrofen.zdao.im.msgdetail.fragment.TransmitFriendFragment;

/**
 * Choosing the card to send in a chat: a friend or a colleague, one tab each. The chosen person
 * comes back as the "SELECT_CARD" result (with "type" friend or colleague) and the screen closes.
 */
public class TransmitActivity extends BaseActivity {

    /**
     * The caller receives the choice in onActivityResult under requestCode.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TransmitActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transmit;
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_toolbar_center)).setText(R.string.transmit_card_title);
        // Both pages are created once and kept in this array, so getItem always returns the same
        // instance for a position: index 0 holds friends and index 1 holds colleagues.
        final TransmitBaseFragment[] pages = {new TransmitFriendFragment(), new TransmitColleagueFragment()};
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                // The count follows the array's length, so adding a page to the array adds a tab.
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages[position].getTitle();
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }
}
