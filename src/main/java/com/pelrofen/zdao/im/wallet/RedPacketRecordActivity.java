/*
 * Hosts two pages of red packet records in a ViewPager, with a text tab for each. Page 0 gets a
 * RedPacketRecordFragment of type 1 (received) and page 1 one of type 2 (sent). Tab clicks move
 * the pager, and the pager's page changes recolor the tabs. This way swiping and tapping keep the
 * highlighted tab in step with the page shown.
 */
package com.pelrofen.zdao.im.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.im.wallet.fragment.RedPacketRecordFragment;

/**
 * Red packet records: the packets received (type 1) and sent (type 2), one tab each.
 */
public class RedPacketRecordActivity extends BaseActivity {

    /**
     * The type passed to RedPacketRecordFragment.newInstance; page 0 maps to TYPE_RECEIVED and
     * page 1 to TYPE_SENT.
     */
    private static final int TYPE_RECEIVED = 1;
    private static final int TYPE_SENT = 2;

    private ViewPager viewPager;
    private TextView receivedTab;
    private TextView sentTab;

    public static void start(Context context) {
        Intent intent = new Intent(context, RedPacketRecordActivity.class);
        // A start from a context that is not an Activity needs the new-task flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_packet_record;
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
        ((TextView) findViewById(R.id.tv_toolbar_center)).setText(R.string.red_envelope_record);
        receivedTab = findViewById(R.id.tv_tab_received);
        sentTab = findViewById(R.id.tv_tab_sent);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gets the sent list; getCount limits positions to 0 and
                // 1.
                return RedPacketRecordFragment.newInstance(position == 0 ? TYPE_RECEIVED : TYPE_SENT);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Both swipes and tab taps end here, so tab colors are set in one place.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        receivedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        sentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        // The page listener only hears changes, so the tabs are colored here for the opening page.
        selectTab(0);
    }

    private void selectTab(int position) {
        // The selected tab takes the first color and the other tab the second; a position outside
        // 0 and 1 leaves both tabs unselected.
        receivedTab.setTextColor(Color.parseColor(position == 0 ? "#F05638" : "#666666"));
        sentTab.setTextColor(Color.parseColor(position == 1 ? "#F05638" : "#666666"));
    }
}
