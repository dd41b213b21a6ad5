/*
 * Shows visitor statistics: a header with total views, today's visitors and today's views, above a
 * ViewPager of VisitorFragment pages. newInstance stores type and extra id as arguments, and
 * onCreate reads them back. onViewCreated then builds one "all" page, or three pages with a
 * visible tab strip when type is 2, and wires up custom tab titles that bold the selected page.
 * The header counts are written by onVisitorsLoaded, which uses views looked up at the end of
 * onViewCreated and so needs them bound before it is called.
 */
package com.pelrofen.zdao.relationship.visitor;

import android.graphics.Paint;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseVisitorFragment extends Fragment implements VisitorFragment.OnVisitorsLoadedListener {
    private TabLayout tabLayout;
    private List<String> titles = new ArrayList<>();
    private List<VisitorFragment> fragments = new ArrayList<>();
    private TextView todayViewCountView;
    private TextView todayVisitorCountView;
    private TextView totalViewCountView;
    private int type;
    private ViewPager viewPager;
    private View tipLayout;
    private String extraId;

    /**
     * The title and fragment lists are the same instances the host fragment fills, so titles must
     * hold an entry at every fragment index.
     */
    public static class VisitorPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles = new ArrayList<>();
        private List<VisitorFragment> fragments;

        public VisitorPagerAdapter(FragmentManager fragmentManager, List<String> list,
                List<VisitorFragment> list2) {
            super(fragmentManager);
            this.titles = list;
            this.fragments = list2;
        }

        @Override
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }
    }

    /**
     * The bundle keys written here must match the ones read in onCreate.
     */
    public static BaseVisitorFragment newInstance(int i, String str) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", i);
        bundle.putString("extra_id", str);
        BaseVisitorFragment baseVisitorFragment = new BaseVisitorFragment();
        baseVisitorFragment.setArguments(bundle);
        return baseVisitorFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Without arguments, type stays 0 and extraId stays null, which gives a single tab plus
        // the profile tip check.
        if (arguments != null) {
            this.type = arguments.getInt("type");
            this.extraId = arguments.getString("extra_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_visitor, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs in onViewCreated, so the lists are cleared first for a view rebuilt after
        // returning from the back stack.
        this.titles.clear();
        this.fragments.clear();
        this.titles.add(CommonUtils.getString(R.string.all, new Object[0]));
        // The first argument follows the tab order 0, 1, 2; the extra pages pass 2 as the second
        // argument, which equals type in that branch.
        this.fragments.add(VisitorFragment.newInstance(0, this.type, this.extraId));
        if (this.type == 2) {
            this.titles.add(CommonUtils.getString(R.string.product_visitor, new Object[0]));
            this.fragments.add(VisitorFragment.newInstance(1, 2, this.extraId));
            this.titles.add(CommonUtils.getString(R.string.contacts_visitor, new Object[0]));
            this.fragments.add(VisitorFragment.newInstance(2, 2, this.extraId));
        }
        this.viewPager = (ViewPager) view.findViewById(R.id.vp_sort);
        // With at most three pages, a limit of 2 keeps every page alive from any position, so
        // switching tabs does not recreate them.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setAdapter(new VisitorPagerAdapter(getChildFragmentManager(), this.titles, this.fragments));
        this.tabLayout = (TabLayout) view.findViewById(R.id.tl_sort);
        if (this.type == 2) {
            this.tabLayout.setVisibility(View.VISIBLE);
        } else {
            this.tabLayout.setVisibility(View.GONE);
        }
        // This must follow setAdapter, because it creates one tab per adapter page using
        // getPageTitle, and the loop below counts those tabs.
        this.tabLayout.setupWithViewPager(this.viewPager);
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = this.tabLayout.getTabAt(i);
            if (tabAt != null) {
                TextView textView = (TextView) createTabView(i);
                Paint paint2 = textView.getPaint();
                // The pager starts on page 0, so the first title is bolded up front to match.
                if (i == 0) {
                    paint2.setFakeBoldText(true);
                } else {
                    paint2.setFakeBoldText(false);
                }
                tabAt.setCustomView(textView);
            }
        }
        // Bold only the title of the selected tab
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                for (int i2 = 0; i2 < BaseVisitorFragment.this.tabLayout.getTabCount(); i2++) {
                    // The cast relies on the loop above having given every tab a TextView custom
                    // view.
                    Paint paint2 = ((TextView) BaseVisitorFragment.this.tabLayout.getTabAt(i2).getCustomView()).getPaint();
                    if (i2 == i) {
                        paint2.setFakeBoldText(true);
                    } else {
                        paint2.setFakeBoldText(false);
                    }
                }
            }
        });
        this.tipLayout = view.findViewById(R.id.layout_tip);
        // The tip shows only for type 0 when the profile is incomplete; any other type always
        // hides it.
        if (this.type != 0 || AccountManager2.getInstance().isProfileComplete()) {
            this.tipLayout.setVisibility(View.GONE);
        } else {
            this.tipLayout.setVisibility(View.VISIBLE);
        }
        this.tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditProfileActivity.start(BaseVisitorFragment.this.getActivity());
            }
        });
        this.totalViewCountView = (TextView) view.findViewById(R.id.tv_total_view_count);
        this.todayVisitorCountView = (TextView) view.findViewById(R.id.tv_today_visitor_count);
        this.todayViewCountView = (TextView) view.findViewById(R.id.tv_today_view_count);
    }

    /**
     * The tab is inflated without a parent, and its text comes from titles at the same index as
     * the tab.
     */
    private View createTabView(int i) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab, null);
        TextView textView = (TextView) inflate.findViewById(R.id.tab_item_textview);
        textView.setText((CharSequence) this.titles.get(i));
        textView.setTextSize(14.0f);
        textView.setTextColor(CommonUtils.getColor((int) R.color.color_212121));
        return inflate;
    }

    /**
     * Each count is written as a plain decimal string, e.g. a today view count of 12 shows "12".
     */
    @Override
    public void onVisitorsLoaded(VisitorEntity visitorEntity) {
        int pv = visitorEntity.getPv();
        int todayUv = visitorEntity.getTodayUv();
        int todayPv = visitorEntity.getTodayPv();
        this.todayViewCountView.setText(todayPv + "");
        this.todayVisitorCountView.setText(todayUv + "");
        this.totalViewCountView.setText(pv + "");
    }
}
