/*
 * Visitor screen body that shows one or three VisitorListFragment pages in a ViewPager, with tabs
 * visible only for type 2. It fills three counters when a page reports loaded data through
 * ParentCallback. onCreate reads the type and id from the arguments, and onViewCreated then builds
 * pages, tabs, the tip banner and the counter views in that order. onVisitorDataLoaded writes into
 * those counters, and the selected tab's title is drawn bold by toggling fake bold on each custom
 * tab view.
 */
package com.pelrofen.zdao.relationship.visitor;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class VisitorFragment extends Fragment implements VisitorListFragment.ParentCallback {
    private int visitorType;
    private String extraId;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View tipLayout;
    private TextView totalViewCount;
    private TextView todayVisitorCount;
    private TextView todayViewCount;

    /**
     * Shared with the pager adapter by reference, so both lists must stay equal in length and
     * order.
     */
    private List<String> titles = new ArrayList<>();
    private List<VisitorListFragment> fragments = new ArrayList<>();

    /**
     * Callers cast the returned root to TextView, so layout_tab must have a TextView as its root.
     */
    private View createTabView(int position) {
        View inflateView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab, null);
        TextView textView = inflateView.findViewById(R.id.tab_item_textview);
        textView.setText(titles.get(position));
        textView.setTextSize(14);
        textView.setTextColor(CommonUtils.getColor(R.color.color_212121));
        return inflateView;
    }

    public static VisitorFragment newInstance(int visitorType, String extraId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", visitorType);
        bundle.putString("extra_id", extraId);
        VisitorFragment fragment = new VisitorFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onVisitorDataLoaded(VisitorEntity entity) {
        // The counter views are only assigned at the end of onViewCreated, so this must not run
        // before that. Each count goes through DisplayUtils.formatCount before display.
        int pv = entity.getPv();
        int uv = entity.getTodayUv();
        int todayPv = entity.getTodayPv();
        todayViewCount.setText(DisplayUtils.formatCount(todayPv));
        todayVisitorCount.setText(DisplayUtils.formatCount(uv));
        totalViewCount.setText(DisplayUtils.formatCount(pv));
    }

    /**
     * Reads the caller's lists directly. getCount uses fragments, so titles needs at least as many
     * entries.
     */
    public static class VisitorPagerAdapter extends FragmentPagerAdapter {
        private List<VisitorListFragment> fragments;
        private List<String> titles = new ArrayList<>();

        public VisitorPagerAdapter(FragmentManager fm, List<String> titles, List<VisitorListFragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            visitorType = bundle.getInt("type");
            extraId = bundle.getString("extra_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing first keeps pages from doubling if the view is created again while this
        // fragment instance lives on.
        titles.clear();
        fragments.clear();
        titles.add(CommonUtils.getString(R.string.all));
        // Page 0, titled all, uses this fragment's own type. Type 2 adds pages 1 and 2 for three
        // pages in all, while any other type keeps one.
        fragments.add(VisitorListFragment.newInstance(0, visitorType, extraId));

        if (visitorType == 2) {
            titles.add(CommonUtils.getString(R.string.product_visitor));
            fragments.add(VisitorListFragment.newInstance(1, 2, extraId));

            titles.add(CommonUtils.getString(R.string.contacts_visitor));
            fragments.add(VisitorListFragment.newInstance(2, 2, extraId));
        }

        viewPager = view.findViewById(R.id.vp_sort);
        // A limit of 2 keeps pages up to two away alive, so with three pages none is destroyed
        // when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new VisitorPagerAdapter(getChildFragmentManager(), titles, fragments));
        tabLayout = view.findViewById(R.id.tl_sort);

        if (visitorType == 2) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // setupWithViewPager creates one tab per page, so the loop below sees one or three tabs
        // even when the tab row is hidden.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView titleView = (TextView) createTabView(i);
                Paint paint = titleView.getPaint();
                // Page 0 starts selected, so its title begins bold.
                if (i == 0) {
                    paint.setFakeBoldText(true);
                } else {
                    paint.setFakeBoldText(false);
                }
                tab.setCustomView(titleView);
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            // 选中页的标题加粗
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    // Relies on every tab having the custom view set above; a tab without one
                    // would throw here.
                    Paint paint = ((TextView) tabLayout.getTabAt(i).getCustomView()).getPaint();
                    if (i == position) {
                        paint.setFakeBoldText(true);
                    } else {
                        paint.setFakeBoldText(false);
                    }

                }
            }
        });

        tipLayout = view.findViewById(R.id.layout_tip);
        // The tip shows only for type 0 with an incomplete profile. The activity defaults to 1, so
        // the tip appears only when a caller passes 0.
        if (visitorType == 0 && !AccountManager2.getInstance().isProfileComplete()) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
        // The listener is set even while the tip is hidden; a hidden view receives no taps.
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditProfileActivity.start(VisitorFragment.this.getActivity());
            }
        });

        totalViewCount = view.findViewById(R.id.tv_total_view_count);
        todayVisitorCount = view.findViewById(R.id.tv_today_visitor_count);
        todayViewCount = view.findViewById(R.id.tv_today_view_count);
    }
}
