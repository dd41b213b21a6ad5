/*
 * Hosts the two penalty tabs in a ViewPager. Both tabs are made once in onCreate and share one
 * PunishCallback, while getSourceId and requestData are how a tab reads the history flag and hands
 * its access figures back. When a tab reports a page, the pager adapter is told its data changed
 * so the tab titles are read again. instantiateItem swaps in the fragment the FragmentManager
 * really shows, which can be a restored instance rather than one made here.
 */
package com.pelrofen.zdao.enterprise.company.dimensionality;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.fragment.AdminPunishFragment;
import com.pelrofen.zdao.enterprise.company.fragment.EnvPunishFragment;
import com.pelrofen.zdao.enterprise.company.fragment.PunishFragment;
import com.pelrofen.zdao.eventbus.BuyVipSuccessEvent;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.HistoryTipView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A company's penalties, one tab each for the administrative and the environmental ones. Each tab
 * loads its own pages; its title carries the count once that is known, and the access figures of
 * each answer go to the history notice.
 */
public class PunishActivity extends AppCompatActivity {
    private String companyId;
    private String companyName;
    private String history;
    private HistoryTipView historyTipView;
    /**
     * Index 0 is the administrative tab and 1 the environmental one; instantiateItem replaces an
     * entry with the fragment actually shown.
     */
    private final List<PunishFragment> fragments = new ArrayList<>();
    /**
     * The callback reads this field when it runs, not when it is made, so it only has to be set
     * before a tab finishes a load.
     */
    private FragmentPagerAdapter pagerAdapter;

    /** A tab tells the screen that a page arrived, so that its title can show the count. */
    public interface PunishCallback {
        void onDataLoaded();
    }

    /**
     * history "1" lists the company's past penalties.
     */
    public static void start(Context context, String companyId, String companyName, String history) {
        Intent intent = new Intent(context, PunishActivity.class);
        intent.putExtra("id", companyId);
        intent.putExtra("companyName", companyName);
        intent.putExtra("history", history);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punish);
        StatusBarUtils.setStatusBarStyle(this, false, true);
        companyId = getIntent().getStringExtra("id");
        companyName = getIntent().getStringExtra("companyName");
        history = getIntent().getStringExtra("history");

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = toolbar.findViewById(R.id.tv_toolbar_center);
        // The prefix is added only when history is exactly "1".
        titleView.setText((TextUtils.equals("1", history) ? "历史" : "") + CommonUtils.getString(R.string.punish_title));
        historyTipView = findViewById(R.id.ll_history);
        historyTipView.showFeedbackTip(companyName, "历史行政处罚");

        // One callback for both tabs: any page refreshes every title, since notifyDataSetChanged
        // makes the TabLayout set up by setupWithViewPager rebuild its tabs from getPageTitle.
        PunishCallback callback = new PunishCallback() {
            @Override
            public void onDataLoaded() {
                pagerAdapter.notifyDataSetChanged();
            }
        };
        fragments.add(AdminPunishFragment.newInstance(companyId, companyName));
        fragments.add(EnvPunishFragment.newInstance(companyId, companyName));
        // Covers the fragments made here; instantiateItem sets the callback again on any fragment
        // the FragmentManager brings back.
        for (PunishFragment fragment : fragments) {
            fragment.setCallback(callback);
        }
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // getEmptyText supplies the tab title and is read again after each refresh.
                return fragments.get(position).getEmptyText();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super returns the fragment the FragmentManager already holds for this position
                // when there is one, as after a rotation, and only otherwise adds the one from
                // getItem; the list and callback are moved onto whichever is returned.
                PunishFragment fragment = (PunishFragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                fragment.setCallback(callback);
                return fragment;
            }
        };
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.pager_tabs);
        tabLayout.setupWithViewPager(viewPager);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** The "history" flag the tabs send with their requests. */
    public String getSourceId() {
        // The raw extra, which is null when the starter passed none.
        return history;
    }

    /**
     * The access figures of a tab's answer: how many records the user has seen, the limit, and
     * whether access is open. They show the history notice on history lists.
     */
    public void requestData(int accessCount, int totalLimit, String access, String pageId) {
        if (historyTipView != null) {
            // The history flag is added here, so a tab need not send it.
            historyTipView.updateVisibility(accessCount, totalLimit, access, history, pageId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyVipSuccess(BuyVipSuccessEvent event) {
        // Guarded like requestData; it is delivered on the main thread because clear touches
        // views.
        if (historyTipView != null) {
            historyTipView.clear();
        }
    }
}
