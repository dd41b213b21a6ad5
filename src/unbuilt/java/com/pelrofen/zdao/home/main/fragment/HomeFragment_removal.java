/*
 * Builds a home screen with a collapsing app bar above a five-tab pager of ChildFragment pages,
 * and each tab opens search with its own type. Three listeners drive the header. The page listener
 * recolors and reshapes it per tab, the offset listener shrinks the search box and tag row as the
 * bar collapses, and the nested pre-scroll listener reports how much scroll the bar can take.
 * Shared fields such as isExpanded, scrollOffset, currentFragment and homeData tie them together.
 * Views are wired in onCreateView, home data fetched in onViewCreated becomes one row of rotating
 * tags, and login views follow an account listener and EventBus.
 */
package com.pelrofen.zdao.home.main.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.animation.ArgbEvaluatorCompat;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.transition.TransitionManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.core.view.WindowInsetsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.preference.PrefsHelper;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.eventbus.CompanyIdChangeEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.eventbus.UserLabelEvent;
import com.pelrofen.zdao.home.label.LabelManager;
import com.pelrofen.zdao.home.main.entity.HomeData;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.SimpleRefreshLayout;
import com.pelrofen.zdao.view.ViewPagerEventCompat;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment_removal extends Fragment implements View.OnClickListener {
    /**
     * These titles are index-aligned with childFragments and tabHints, and the adapter uses them
     * as page titles. All three arrays must keep the same length and order.
     */
    private static final String[] tabTitles = {"找公司", "找人", "找产品", "找工作", "更多"};
    /**
     * Holds the placeholder text for the search box on each tab. The last entry is empty because
     * the search box is hidden while tab 4 is selected.
     */
    private static final String[] tabHints = {"输入公司名、行业、职位或产品信息", "输入行业、职位或人的相关信息", "输入产品名或品牌等相关信息", "输入职位或公司的相关信息", ""};
    // Tab相关
    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private ViewPagerEventCompat viewPager;
    /**
     * Filled by reflection in initViews. An entry stays null if that lookup throws.
     */
    private TextView[] tabTextViews;
    // 非tab相关
    private View loggedOutView;
    private View loginTipView;
    private IconFontTextView headerIconView;
    private View dividerLine;
    private LinearLayout tagContainer;
    private FlowLayoutPlus flowLayout;
    private LinearLayout searchRootLayout;
    private TextView searchHint;
    private TextView subtitleView;
    private View indicatorView;
    private IconFontTextView actionIconView;
    private TextView actionTextView;
    /**
     * The header icon's top margin including the status bar height. The offset listener subtracts
     * from this base.
     */
    private int headerTopMargin;
    // 数据相关
    private ChildFragment currentFragment;
    /**
     * The collapse fraction from the offset listener: 0 when expanded, 1 when fully collapsed.
     * Starting at -1 makes the first offset callback always run.
     */
    private float scrollOffset = -1;
    /**
     * Flips when the collapse fraction crosses 0.85. It decides which color the page animation
     * starts from and whether that animation touches the search box stroke.
     */
    private boolean isExpanded = true;
    private ArgbEvaluatorCompat argbEvaluator = new ArgbEvaluatorCompat();
    /**
     * Created once with this fragment and handed out unchanged by the pager adapter, so position i
     * always maps to the same instance.
     */
    private final ChildFragment[] childFragments = new ChildFragment[]{
            CompanyFragment.newInstance(), PeopleFragment.newInstance(),
            ProductFragment.newInstance(), JobFragment.newInstance(),
            MoreFragment.newInstance()};
    private HomeData homeData;
    /**
     * Handed to the current page through setNestedPreScrollCallback. It fills consumed[1] with how
     * much of a vertical scroll the app bar can still absorb.
     */
    private SimpleRefreshLayout.NestedPreScrollListener nestedScrollListener = new SimpleRefreshLayout.NestedPreScrollListener() {
        AppBarLayout.Behavior behavior;

        @Override
        public boolean onPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
            // The behavior is looked up once from the CoordinatorLayout params and then cached.
            if (behavior == null) {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                behavior = (AppBarLayout.Behavior) params.getBehavior();
            }
            consumed[0] = consumed[1] = 0;
            // The behavior offset runs from 0 when expanded down to minus the total scroll range.
            // For an upward scroll with range 300 and offset -100, 200 px remain, so dy 250
            // consumes 200 and dy 50 consumes 50.
            if (dy > 0) {
                int maxDy = appBarLayout.getTotalScrollRange() + behavior.getTopAndBottomOffset();
                consumed[1] = maxDy < dy ? maxDy : dy;
            } else if (dy < 0) {
                // A downward scroll can take back at most the current offset. With offset -100, dy
                // -150 consumes -100; at offset 0 nothing is consumed.
                int minDy = behavior.getTopAndBottomOffset();
                consumed[1] = minDy > dy ? minDy : dy;
            }
            // Only a vertical amount is ever reported; horizontal consumption stays 0.
            return consumed[1] != 0;
        }
    };
    /**
     * Applies each tab change: font size and weight, search hint and tag refresh. It also animates
     * the header color between the first tab's colored style and the white style of the others.
     */
    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        ValueAnimator colorAnimator;
        int activeColor = CommonUtils.getColor(R.color.color_FF_4B_31);
        int grayColor = CommonUtils.getColor(R.color.color_999999);
        int darkColor = CommonUtils.getColor(R.color.color_333333);
        int midColor = CommonUtils.getColor(R.color.color_666666);
        int startColor;
        // -1 marks the manual first call made from initViews.
        int lastPosition = -1;

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            currentFragment = childFragments[position];
            // Hooked on every selection so the pre-scroll listener always follows the visible
            // page.
            currentFragment.setNestedPreScrollCallback(nestedScrollListener);
            searchHint.setText(tabHints[position]);

            // On the first call homeData is not loaded yet. Tags are built when the home data
            // request succeeds.
            if (lastPosition != -1) {
                refreshTags();
            }

            for (int i = 0; i < tabTextViews.length; i++) {
                tabTextViews[i].setTextSize(position == i ? 18 : 16);
                tabTextViews[i].setTypeface(position == i ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
            // The first call only builds the animator and starts nothing, so the header keeps its
            // initial look for tab 0.
            if (colorAnimator == null) {
                colorAnimator = ValueAnimator.ofFloat(0f, 1f);
                colorAnimator.setDuration(100);
                colorAnimator.setInterpolator(new LinearInterpolator());
                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // As the value runs from 0 to 1, colors blend from the tab-0 look toward
                        // the white look; reverse() runs the same path back.
                        float value = (float) animation.getAnimatedValue();

                        //设置AppBar背景
                        appBarLayout.setBackgroundColor((Integer)
                                argbEvaluator.evaluate(value, startColor, Color.WHITE));

                        //设置tab
                        tabLayout.setSelectedTabIndicatorColor((Integer) argbEvaluator.
                                evaluate(value, Color.WHITE, activeColor));
                        // Unselected tab text blends from a light tint toward gray, and selected
                        // text blends from white toward dark.
                        tabLayout.setTabTextColors((Integer) argbEvaluator.
                                        evaluate(value, Color.parseColor("#FFD7D1"), grayColor),
                                (Integer) argbEvaluator.evaluate(value, Color.WHITE, darkColor));

                        //设置背景描边
                        if (isExpanded) {
                            // The search box stroke grows from 0 to 1.5 dp. While collapsed, the
                            // stroke is left as it stands.
                            GradientDrawable bg = (GradientDrawable) searchRootLayout.getBackground();
                            bg.setStroke((int) (CommonUtils.dp2px(1.5f) * value), (Integer)
                                    argbEvaluator.evaluate(value, Color.WHITE, darkColor));
                        }
                        subtitleView.setTextColor((Integer) argbEvaluator.
                                evaluate(value, Color.WHITE, midColor));
                        indicatorView.setBackgroundColor(((Integer) argbEvaluator.
                                evaluate(value, Color.WHITE, grayColor)));
                        actionIconView.setTextColor((Integer) argbEvaluator.
                                evaluate(value, Color.WHITE, darkColor));
                        actionTextView.setTextColor(actionIconView.getTextColors());
                        // Recolors the tags already in flowLayout to match the current blend.
                        int tagTextColor = (int) argbEvaluator.evaluate(value, Color.WHITE, midColor);
                        for (int i = 0; i < flowLayout.getChildCount(); i++) {
                            ((TextView) flowLayout.getChildAt(i)).setTextColor(tagTextColor);
                        }
                    }
                });
            } else {
                // Only crossing into or out of tab 0 animates; moving between two other tabs keeps
                // the white look. startColor is the active color while expanded and white when
                // collapsed.
                if (lastPosition == 0 && position != 0) {
                    // 原本在找公司页
                    startColor = isExpanded ? activeColor : Color.WHITE;
                    colorAnimator.start();
                } else if (lastPosition != 0 && position == 0) {
                    // 原本不在找公司页
                    startColor = isExpanded ? activeColor : Color.WHITE;
                    colorAnimator.reverse();
                }

                // Selecting tab 4 hides the search box and tag row, animated by a delayed
                // transition on the app bar. Leaving tab 4 shows them again.
                if (lastPosition != 4 && position == 4) {
                    TransitionManager.beginDelayedTransition(appBarLayout);
                    searchRootLayout.setVisibility(View.GONE);
                    tagContainer.setVisibility(View.GONE);
                } else if (lastPosition == 4 && position != 4) {
                    TransitionManager.beginDelayedTransition(appBarLayout);
                    searchRootLayout.setVisibility(View.VISIBLE);
                    tagContainer.setVisibility(View.VISIBLE);
                }
            }

            // Saved last so that the checks above compare against the previous tab.
            lastPosition = position;
        }
    };

    /**
     * Maps the app bar offset to a 0..1 collapse fraction and interpolates the search box, tag row
     * and header icon from it. Crossing 0.85 also switches the background style and the status
     * bar.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        // Created on first use. Forward gives the collapsed style and reverse the expanded style,
        // and its updates change views only while tab 0 is selected.
        ValueAnimator offsetAnimator;
        int darkColor = CommonUtils.getColor(R.color.color_333333);
        int activeColor = CommonUtils.getColor(R.color.color_FF_4B_31);

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // For example, offset -150 with a range of 300 gives 0.5.
            float fraction = Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
            // Skips repeated callbacks with the same fraction, so the layout params are not reset
            // without need.
            if (scrollOffset == fraction) return;
            scrollOffset = fraction;
            if (offsetAnimator == null) {
                offsetAnimator = ValueAnimator.ofFloat(0f, 1f);
                offsetAnimator.setDuration(100);
                offsetAnimator.setInterpolator(new LinearInterpolator());
                offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        if (tabLayout.getSelectedTabPosition() == 0) {
                            //设置AppBar背景
                            appBarLayout.setBackgroundColor((Integer) argbEvaluator.evaluate(value, activeColor, Color.WHITE));
                            //设置背景描边
                            GradientDrawable bg = (GradientDrawable) searchRootLayout.getBackground();
                            bg.setStroke((int) (CommonUtils.dp2px(1.5f) * value), (Integer) argbEvaluator.evaluate(value, Color.WHITE, darkColor));
                        }
                    }
                });
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) searchRootLayout.getLayoutParams();
            // Each size is linear in the fraction. At 0 the box has left margin 15 dp, top 0,
            // bottom 16 and height 44. At 0.5 these are 35, 2.5, 10.5 and 39, and at 1 they are
            // 55, 5, 5 and 34.
            layoutParams.leftMargin = CommonUtils.dp2px(15 + fraction * 40);
            layoutParams.topMargin = CommonUtils.dp2px(fraction * 5);
            layoutParams.bottomMargin = CommonUtils.dp2px(16 - fraction * 11);
            layoutParams.height = CommonUtils.dp2px(44 - fraction * 10);
            searchRootLayout.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams tagLayoutParams = (ViewGroup.MarginLayoutParams) tagContainer.getLayoutParams();
            // The tag row shrinks from 16 dp high with an 18 dp bottom margin down to 0 at full
            // collapse.
            tagLayoutParams.height = CommonUtils.dp2px(16 * (1 - fraction));
            tagLayoutParams.bottomMargin = CommonUtils.dp2px(18 * (1 - fraction));
            tagContainer.setLayoutParams(tagLayoutParams);
            headerIconView.setTextColor((int) argbEvaluator.evaluate(fraction, Color.WHITE, darkColor));
            // Moves the icon up by as much as 5 dp from the saved base margin.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerIconView.getLayoutParams();
            params.topMargin = headerTopMargin - CommonUtils.dp2px(fraction * 5);
            headerIconView.setLayoutParams(params);
            // The divider shows only at exactly full collapse.
            dividerLine.setVisibility(fraction == 1 ? View.VISIBLE : View.GONE);
            // The isExpanded check makes each crossing act once. The animator and status bar style
            // therefore change only on the transition, not on every offset.
            if (fraction > 0.85f && isExpanded) {
                isExpanded = false;
                offsetAnimator.start();
                StatusBarUtils.applyStatusBarStyle(getActivity(), true, true, Color.WHITE);
            } else if (fraction <= 0.85f && !isExpanded) {
                isExpanded = true;
                offsetAnimator.reverse();
                StatusBarUtils.applyStatusBarStyle(getActivity(), true, false, Color.TRANSPARENT);
            }
        }
    };
    /**
     * Refreshes the login views for account changes whose where value is 0 or 2; other values are
     * ignored.
     */
    private AccountManager2.AccountChangeListener accountListener = new AccountManager2.AccountChangeListener() {
        @Override
        public void onAccountChanged(AccountInfoEntity bean, int where) {
            if (where == 2 || where == 0) {
                updateLoginState();
            }
        }
    };
    private boolean needRefresh = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Warms up the search screen. Labels are loaded only when none are held yet.
        SearchActivity.preload();
        if (LabelManager.getInstance().getLabels() == null) {
            LabelManager.getInstance().loadLabels();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // View fields are set in initViews before any listener touches them. The listeners
        // registered here are removed in onDestroyView.
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        initViews(rootView);
        EventBus.getDefault().register(this);
        AccountManager2.getInstance().addListener(accountListener);
        AccountManager2.getInstance().refreshAccountInfo();
        return rootView;
    }

    private void initViews(@NonNull View view) {
        // Clicks on the login, header and action views all reach onClick, which reacts only to the
        // search box.
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        // Tab相关
        searchRootLayout = view.findViewById(R.id.search_root);
        searchRootLayout.setOnClickListener(this);
        searchHint = view.findViewById(R.id.tv_search_hint);
        appBarLayout = view.findViewById(R.id.appbar);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        // 非tab相关
        headerIconView.setOnClickListener(this);
        dividerLine = view.findViewById(R.id.line);
        flowLayout.setLineNum(1);
        actionIconView.setOnClickListener(this);
        actionTextView.setOnClickListener(this);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerIconView.getLayoutParams();
        // Pushes the header icon below the status bar. The result is stored as the base for
        // collapsing.
        params.topMargin = params.topMargin + CommonUtils.getStatusBarHeight(getActivity());
        headerIconView.setLayoutParams(params);
        headerTopMargin = params.topMargin;
        // 配置ViewPager
        viewPager.setOffscreenPageLimit(4);
        // With the offscreen limit of 4, all five pages stay attached. The adapter hands back the
        // prebuilt instances instead of creating new pages.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int pos) {
                return childFragments[pos];
            }

            @Override
            public int getCount() {
                return childFragments.length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // TabLayout exposes no tab text view, so each tab's private textView field is read through
        // reflection. A failure is printed and leaves that slot null.
        tabTextViews = new TextView[tabLayout.getTabCount()];

        for (int i = 0; i < tabTextViews.length; i++) {
            try {
                Class<?> tabViewClass = Class.forName("com.google.android.material.tabs.TabLayout$TabView");
                Field textViewField = tabViewClass.getDeclaredField("textView");
                textViewField.setAccessible(true);
                tabTextViews[i] = (TextView) textViewField.get(tabLayout.getTabAt(i).view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The pager listener is not called for the page already showing, so page 0 is applied by
        // hand. This must come after tabTextViews is filled, because onPageSelected walks that
        // array.
        pageChangeListener.onPageSelected(0);
        ViewCompat.setOnApplyWindowInsetsListener(appBarLayout, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Writes insets whose top equals the status bar height into AppBarLayout's private
                // lastInsets field. The incoming insets are then returned unchanged.
                try {
                    Class<?> clazz = AppBarLayout.class;
                    Field field = clazz.getDeclaredField("lastInsets");
                    field.setAccessible(true);
                    WindowInsetsCompat newInsets = insets.replaceSystemWindowInsets(0, CommonUtils.getStatusBarHeight(getContext()), 0, 0);
                    field.set(appBarLayout, newInsets);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return insets;
            }
        });
        StatusBarUtils.setStatusBarStyle(getActivity(), true, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On success the data is kept in homeData, and tags are built for whichever tab is
        // selected.
        RecommendApi.getInstance().requestHomeData(new ApiCallback<HomeData>() {
            @Override
            public void onSuccess(BaseEntity<HomeData> entity) {
                super.onSuccess(entity);
                homeData = entity.getData();
                refreshTags();
            }
        });
    }

    /**
     * Fills flowLayout with one row of tags for the selected tab. It starts at that tab's saved
     * start index and wraps around the list, then saves the index after the last shown tag so each
     * refresh continues the rotation.
     */
    private void refreshTags() {
        // Without data the tag row is hidden.
        if (homeData == null) {
            tagContainer.setVisibility(View.GONE);
            return;
        }
        List<String> items = null;
        int position = tabLayout.getSelectedTabPosition();
        int startIndex = 0;
        // Tab 4 has no case, so items stays null and the row is hidden.
        switch (position) {
            case 0:
                items = homeData.getCompanyTags();
                startIndex = homeData.getStartIndexes()[0];
                break;
            case 1:
                items = homeData.getPeopleTags();
                startIndex = homeData.getStartIndexes()[1];
                break;
            case 2:
                items = homeData.getProductTags();
                startIndex = homeData.getStartIndexes()[2];
                break;
            case 3:
                items = homeData.getJobTags();
                startIndex = homeData.getStartIndexes()[3];
                break;
        }
        if (CommonUtils.isEmpty(items)) {
            tagContainer.setVisibility(View.GONE);
            return;
        }
        tagContainer.setVisibility(View.VISIBLE);
        TransitionManager.beginDelayedTransition(flowLayout);
        flowLayout.removeAllViews();
        // Before the first layout the width is 0. The container is then measured at screen width
        // and 16 dp height to get a usable width.
        int maxWidth = flowLayout.getMeasuredWidth();
        int index = startIndex;
        if (maxWidth == 0) {
            tagContainer.measure(View.MeasureSpec.makeMeasureSpec(CommonUtils.getScreenWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(CommonUtils.dp2px(16), View.MeasureSpec.EXACTLY));
            maxWidth = flowLayout.getMeasuredWidth();
        }

        // The loop stops when the width runs out or every tag has been shown once. With 5 tags and
        // startIndex 3, indexes 3, 4, 5, 6 and 7 show tags 3, 4, 0, 1 and 2. At index 8, i is 3
        // again with index ≥ 5, so the loop breaks.
        while (maxWidth > 0) {
            int i = index % items.size();
            if (index >= items.size() && i == startIndex) break;
            TextView child = new TextView(flowLayout.getContext());
            ViewGroup.MarginLayoutParams tagLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            tagLayoutParams.rightMargin = CommonUtils.dp2px(10);
            child.setLayoutParams(tagLayoutParams);
            child.setText(items.get(i));
            child.setTextSize(12);
            child.setAlpha(0.8f);
            child.setTextColor(position == 0 ? Color.WHITE : CommonUtils.getColor(R.color.color_666666));
            child.measure(View.MeasureSpec.makeMeasureSpec(flowLayout.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(flowLayout.getMeasuredHeight(), View.MeasureSpec.AT_MOST));
            // A tag that does not fit drives the width negative and is not added, which also ends
            // the loop. A tag that fits exactly leaves 0 and ends it too.
            maxWidth -= child.getMeasuredWidth() + tagLayoutParams.rightMargin;
            if (maxWidth >= 0) {
                flowLayout.addView(child);
                index++;
            }
        }
        // For example, if only tags 3 and 4 fit, index ends at 5 and the next refresh starts at
        // tag 0.
        homeData.getStartIndexes()[position] = index % items.size();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Startup dialogs run only when the fragment is both resumed and visible, from whichever
        // of onResume and setUserVisibleHint comes second.
        if (getUserVisibleHint()) {
            checkStartupDialogs();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            checkStartupDialogs();
        }
        // The third argument is true when the fragment is hidden or the bar is fully collapsed
        // (scrollOffset 1).
        StatusBarUtils.setStatusBarStyle(getActivity(), true, !isVisibleToUser || scrollOffset == 1);
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations made in onCreateView.
        EventBus.getDefault().unregister(this);
        AccountManager2.getInstance().removeListener(accountListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The search type follows the selected tab, because each page supplies its own openSearch.
        if (v.getId() == R.id.search_root) {
            currentFragment.openSearch();
        }
    }

    /**
     * Refreshes the login views first. It then offers the notification permission dialog when the
     * realname-plan flag is set and the notify flag is still true.
     */
    private void checkStartupDialogs() {
        updateLoginState();
        boolean startRealnamePlan = PrefsHelper.getBoolean("KEY_START_REALNAME_PLAN", false, false);
        boolean showNotify = PrefsHelper.getBoolean("KEY_SHOW_NOTIFY_PERMISSION", true, true);
        if (startRealnamePlan && showNotify) {
            // Passed as both dialog callbacks, so any outcome stores false and the dialog is not
            // offered again.
            Runnable denyRunnable = new Runnable() {
                @Override
                public void run() {
                    PrefsHelper.putBoolean("KEY_SHOW_NOTIFY_PERMISSION", false, true);
                }
            };
            DialogUtil.showNotificationPermissionDialog(getActivity(), denyRunnable, denyRunnable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 with RESULT_OK sets the flag.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            needRefresh = true;
        }
    }

    private void updateLoginState() {
        // When logged out, the logged-out view shows and the tip is hidden. When logged in, that
        // view is hidden and the tip follows the verification state.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            loggedOutView.setVisibility(View.VISIBLE);
            loginTipView.setVisibility(View.GONE);
        } else {
            loggedOutView.setVisibility(View.GONE);
            updateVerifyState();
        }
    }

    private void updateVerifyState() {
        // The tip shows only when user info exists and the user is not verified.
        if (AccountManager.getInstance().getUserInfo() == null) {
            loginTipView.setVisibility(View.GONE);
            return;
        }
        if (AccountManager.getInstance().isVerified()) {
            loginTipView.setVisibility(View.GONE);
        } else {
            loginTipView.setVisibility(View.VISIBLE);
        }
    }


    //// EventBus 回调操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        // MAIN thread mode delivers the event on the main thread, so views can be updated
        // directly.
        updateLoginState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        event.getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyIdChanged(CompanyIdChangeEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLabelChanged(UserLabelEvent event) {
        // This assigns rather than combines, so an event that reports no change clears an earlier
        // refresh request.
        needRefresh = event.isChanged();
    }
}
