/*
 * Runs the home page's search tab: a header with a tappable search hint sits over a tab strip and
 * a ViewPager of five result pages. The launching activity's "EXTRA_ARGS" bundle gives the initial
 * type, tab and keyword. After that, page changes keep searchType, category and currentFragment in
 * step and push the category into every page. EventBus events set flags or reload the pages, and
 * tapping the header opens the keyword search screen with the current type and text. The fragment
 * registers with EventBus in onCreate and onCreateView and unregisters in onDestroyView, so each
 * new view gets a fresh registration.
 */
package com.pelrofen.zdao.home.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.eventbus.CompanyIdChangeEvent;
import com.pelrofen.zdao.eventbus.FilterEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.UserLabelEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.home.label.LabelManager;
import com.pelrofen.zdao.home.main.SearchPresenter;
import com.pelrofen.zdao.preference.PrefsHelper;
import com.pelrofen.zdao.search.SearchKeyActivity;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchCategoryItem;
import com.pelrofen.zdao.search.filterview2.advance.AdvanceFilterBuilder;
import com.pelrofen.zdao.search.fragment.CompanyRecmdFragment;
import com.pelrofen.zdao.search.fragment.JobRecmdFragment;
import com.pelrofen.zdao.search.fragment.PeopleRecmdFragment;
import com.pelrofen.zdao.search.fragment.ProductRecmdFragment;
import com.pelrofen.zdao.search.fragment.RecmdResultFragment;
import com.pelrofen.zdao.search.fragment.SearchMoreFragment;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.SimpleRefreshLayout;
import com.pelrofen.zdao.view.ViewPagerEventCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页搜索tab
 */
public class SearchFragment extends Fragment implements View.OnClickListener {
    /**
     * Decides how much of a vertical nested pre-scroll the app bar takes. consumed[0] is always
     * zeroed, and consumed[1] is clamped to the distance the bar can still move in that direction.
     */
    private SimpleRefreshLayout.NestedPreScrollListener nestedScrollCallback = new SimpleRefreshLayout.NestedPreScrollListener() {

        // Looked up once, on the first pre-scroll, from the app bar's CoordinatorLayout layout
        // params, then reused.
        AppBarLayout.Behavior behavior;

        @Override
        public boolean onPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] parentOffsetInWindow) {
            if (behavior == null) {
                behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout
                        .getLayoutParams()).getBehavior();
            }
            consumed[1] = 0;
            consumed[0] = 0;
            // Scrolling up: the offset is zero or negative, so range plus offset is the collapse
            // room left. With range 300 and offset -120 that room is 180, so dy 250 consumes 180
            // and dy 50 consumes 50.
            if (dy > 0) {
                int tol = appBarLayout.getTotalScrollRange()
                        + behavior.getTopAndBottomOffset();
                consumed[1] = dy;
                if (tol < dy) {
                    consumed[1] = tol;
                }
            } else if (dy < 0) {
                int tol = behavior.getTopAndBottomOffset();
                consumed[1] = dy;
                if (tol > dy) {
                    consumed[1] = tol;
                }
            }
            // Reports that the scroll was taken only when a non-zero amount was consumed.
            return consumed[1] != 0;
        }
    };
    /**
     * Never null once onCreate has run, because a missing "EXTRA_ARGS" bundle is replaced by an
     * empty one.
     */
    private Bundle arguments;

    /**
     * The order must match createFragments, since getPageTitle and createTabView index this array
     * by pager position.
     */
    private static final String[] tabTitles = new String[]{"找人",
            "找公司", "找产品", "找工作", "更多"};
    /**
     * Has a single entry, and every reader uses index 0.
     */
    private static final String[] searchHints = new String[]{CommonUtils.getString(R.string.what_to_search)};

    private LinearLayout rootLayout;
    private TextView hintView;
    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private ViewPagerEventCompat viewPager;

    /**
     * After initViews it always holds "person", "company", "product" or "job", and onClick
     * forwards it as "EXTRA_TYPE".
     */
    private String searchType;
    private String keyword;
    private SearchCategory category;
    private List<RecmdResultFragment> fragments;
    private RecmdResultFragment currentFragment;
    private TextView[] tabTextViews;
    private int currentPosition;

    private ViewPager.SimpleOnPageChangeListener pageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Pager positions line up with list indices because the adapter's getItem
                    // returns fragments.get(position).
                    currentFragment = fragments.get(position);
                    hintView.setHint(searchHints[0]);
                    // Restyles every tab: the selected one gets 18sp white text, the rest 16sp
                    // translucent white. The cast requires each tab's custom view root to be a
                    // TextView.
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        TextView ts = (TextView) tabLayout.getTabAt(i)
                                .getCustomView();
                        if (i == position) {
                            ts.setTextSize(18.0f);
                            ts.setTextColor(CommonUtils.getColor(R.color.color_white));
                        } else {
                            ts.setTextSize(16.0f);
                            ts.setTextColor(CommonUtils.getColor(R.color.color_70_FFFFFF));
                        }
                    }
                    currentPosition = position;
                    // The checks run in this order, and a page matching none of the four classes
                    // falls through to type "person" with category COMPANY.
                    if (currentFragment instanceof CompanyRecmdFragment) {
                        SearchFragment.this.searchType = "company";
                        SearchFragment.this.category = SearchCategory.COMPANY;
                    } else if (currentFragment instanceof PeopleRecmdFragment) {
                        SearchFragment.this.searchType = "person";
                        SearchFragment.this.category = SearchCategory.PERSON;
                    } else if (currentFragment instanceof ProductRecmdFragment) {
                        SearchFragment.this.searchType = "product";
                        SearchFragment.this.category = SearchCategory.PRODUCT;
                    } else if (currentFragment instanceof JobRecmdFragment) {
                        SearchFragment.this.searchType = "job";
                        SearchFragment.this.category = SearchCategory.JOB;
                    } else {
                        SearchFragment.this.searchType = "person";
                        SearchFragment.this.category = SearchCategory.COMPANY;
                    }

                    // Every page gets the new category, not only the visible one.
                    for (RecmdResultFragment fragment : fragments) {
                        if (fragment != null) {
                            fragment.setCategory(category);
                        }
                    }
                }
            };

    /**
     * Holds the fraction of the app bar that is collapsed, from 0 to 1, and starts at -1 before
     * any callback. An offset of -150 with range 300 gives 0.5.
     */
    private float scrollOffset = -1;
    private AppBarLayout.OnOffsetChangedListener offsetChangeListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            float offset = Math.abs(i) * 1.0f / appBarLayout.getTotalScrollRange();
            // Repeated values are ignored, so only a real change is stored.
            if (scrollOffset == offset) {
                return;
            }
            scrollOffset = offset;
        }
    };
    private boolean userVisible = true;
    private SearchPresenter presenter;
    /**
     * Set true by a RESULT_OK for request 10001, and set to the event's value by a UserLabelEvent.
     */
    private boolean labelChanged = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // Reads the host activity's intent, so the fragment must already be attached when onCreate
        // runs.
        arguments = activity.getIntent().getBundleExtra("EXTRA_ARGS");
        if (arguments == null) {
            arguments = new Bundle();
        }
        // Labels are loaded only when LabelManager has none yet.
        if (LabelManager.getInstance().getLabels() == null) {
            LabelManager.getInstance().loadLabels();
        }
        AccountManager.getInstance().refreshAccount();

        // The guard matters because EventBus throws if a subscriber registers twice, and
        // onCreateView registers too.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The presenter is created here so it exists before initViews calls attachView and
        // loadData on it.
        presenter = new SearchPresenter(this);
        new AdvanceFilterBuilder().build();
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // After onDestroyView has unregistered, a recreated view registers again here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(@NonNull View rootView) {
        rootLayout = rootView.findViewById(R.id.search_root);
        rootLayout.setOnClickListener(this);
        hintView = rootView.findViewById(R.id.tv_search_hint);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
        // Pushes the header below the status bar; the params come from a freshly inflated view, so
        // the margin does not pile up across recreations.
        params.topMargin += CommonUtils.getStatusBarHeight(getActivity());
        rootLayout.setLayoutParams(params);
        fragments = createFragments();

        int tabIndex = 0;
        // Maps "EXTRA_TYPE" to a tab and category. "job" gives tab 3 and JOB, while a missing or
        // unknown type falls back to tab 0 and PERSON and rewrites searchType to "person".
        this.searchType = arguments.getString("EXTRA_TYPE");
        this.keyword = arguments.getString("EXTRA_KEY_WORD");
        category = SearchCategory.PERSON;
        // Starts as the first page; when tabIndex is not 0, the page listener fires on
        // setCurrentItem and replaces it.
        currentFragment = fragments.get(0);
        if (TextUtils.equals(searchType, "person")) {
            tabIndex = 0;
            category = SearchCategory.PERSON;
        } else if (TextUtils.equals(searchType, "company")) {
            tabIndex = 1;
            category = SearchCategory.COMPANY;
        } else if (TextUtils.equals(searchType, "product")) {
            tabIndex = 2;
            category = (SearchCategory.PRODUCT);
        } else if (TextUtils.equals(searchType, "job")) {
            tabIndex = 3;
            category = (SearchCategory.JOB);
        } else {
            tabIndex = 0;
            category = SearchCategory.PERSON;
            searchType = "person";
        }

        // With no keyword only the placeholder hint shows; otherwise the keyword becomes the
        // header's real text, which onClick forwards.
        if (CommonUtils.isEmpty(keyword)) {
            hintView.setHint(searchHints[0]);
        } else {
            hintView.setText(keyword);
        }
        // A limit of 4 keeps the current page and four neighbours, so all five pages stay alive.
        viewPager.setOffscreenPageLimit(4);
        // Serves the prebuilt list, so the pager shows the same instances this fragment keeps in
        // fragments.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Reads TabLayout's private TabView "textView" field by reflection for each tab. Any
        // failure is printed and leaves a null entry in the array.
        tabTextViews = new TextView[tabLayout.getTabCount()];
        for (int i = 0; i < tabTextViews.length; i++) {
            try {
                Field mTextView = Class.forName(
                        "com.google.android.material.tabs.TabLayout$TabView")
                        .getDeclaredField("textView");
                mTextView.setAccessible(true);
                tabTextViews[i] = (TextView) mTextView.get(
                        tabLayout.getTabAt(i).view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Replaces each tab's view with a custom one; only the initially selected tab gets the
        // selected style here, and the others keep the layout's defaults.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
                TextView ts = (TextView) tab.getCustomView();
                if (i == tabIndex) {
                    ts.setTextSize(18.0f);
                    ts.setTextColor(CommonUtils.getColor(R.color.color_white));
                }
            }
        }
        // The listener is added before setCurrentItem, so the initial jump to tabIndex updates
        // currentFragment, searchType, category and the tab styles.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(tabIndex);
        viewPager.setOffscreenPageLimit(4);
        StatusBarUtils.setStatusBarStyle(getActivity(), true, true);
        // The presenter is given the root view before its first loadData.
        presenter.attachView((ViewGroup) rootView);
        presenter.loadData();
    }

    private View createTabView(int position) {
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab, null);
        TextView titleView = tabView.findViewById(R.id.tab_item_textview);
        titleView.setText(tabTitles[position]);
        return tabView;
    }


    /**
     * Positions 0 to 4 are people, company, product, job and more, matching tabTitles and the tab
     * indices in initViews; the capacity of 3 is only the starting size.
     */
    private List<RecmdResultFragment> createFragments() {
        List<RecmdResultFragment> fragments = new ArrayList<>(3);
        fragments.add(PeopleRecmdFragment.newInstance());
        fragments.add(CompanyRecmdFragment.newInstance());
        fragments.add(ProductRecmdFragment.newInstance());
        fragments.add(JobRecmdFragment.newInstance());
        fragments.add(SearchMoreFragment.newInstance());
        return fragments;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Startup checks run on resume only while the tab is marked visible; setUserVisibleHint
        // covers the case where it becomes visible later.
        if (getUserVisibleHint()) {
            checkStartupDialogs();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check confines this path to a tab that becomes visible while already
        // resumed, so it doesn't overlap with onResume.
        if (isVisibleToUser && isResumed()) {
            checkStartupDialogs();
        }
        // The third argument is true when the tab is hidden or when scrollOffset is exactly 1.0.
        StatusBarUtils.setStatusBarStyle(getActivity(), true, !isVisibleToUser || scrollOffset == 1.0f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here rather than in onDestroy, pairing with the guarded registration in
        // onCreate and onCreateView.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_root: {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The type is sent only when it is non-empty, the keyword is whatever the header
                // shows (possibly empty), and the hint is always the single fixed hint.
                Bundle args = new Bundle();
                if (!CommonUtils.isEmpty(searchType)) {
                    args.putString("EXTRA_TYPE", searchType);
                }
                TextView edittext = hintView;
                args.putString("EXTRA_KEY_WORD",
                        edittext.getText().toString());
                args.putString("EXTRA_HINT",
                        searchHints[0]);
                SearchKeyActivity.start(getContext(), args);
                break;

            }
            case R.id.btn_login: {
                AccountManager2.getInstance().login(getContext());
                break;
            }
            case R.id.icon_clear: {
                // Clearing the text posts a type-4 filter event, which onSearchEvent turns into a
                // reload of the result pages.
                hintView.setText(null);
                postSearchEvent();
                break;
            }
        }
    }

    /**
     * Resumes the presenter first. Then the notification-permission dialog is shown only when the
     * real-name plan flag is true and the show flag is still true; the show flag defaults to true.
     */
    private void checkStartupDialogs() {
        if (presenter != null) {
            presenter.onResume();
        }

        boolean startRealNamePlan = PrefsHelper.getBoolean("KEY_START_REALNAME_PLAN", false, false);
        boolean ifShow = PrefsHelper.getBoolean("KEY_SHOW_NOTIFY_PERMISSION", true, true);
        if (startRealNamePlan && ifShow) {
            // either dialog outcome stops the prompt from being shown again
            Runnable startTask = new Runnable() {
                @Override
                public void run() {
                    PrefsHelper.putBoolean("KEY_SHOW_NOTIFY_PERMISSION", false, true);
                }
            };
            DialogUtil.showNotificationPermissionDialog(getActivity(), startTask, startTask);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 with RESULT_OK marks the labels as changed.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            labelChanged = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        event.handle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLabelChanged(UserLabelEvent event) {
        labelChanged = event.isChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChanged(LoginStateChangeEvent event) {
        // A login posts the filter event so the result pages reload, and the presenter reloads its
        // own data too.
        if (event.isLogin()) {
            postSearchEvent();
            if (presenter != null) {
                presenter.loadData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyIdChanged(CompanyIdChangeEvent event) {

    }

    /**
     * Builds the type-4 FilterEvent with the current category and a null second field, the exact
     * shape onSearchEvent accepts; this fragment receives its own post.
     */
    private void postSearchEvent() {
        SearchCategoryItem searchCategoryItem = new SearchCategoryItem(category, null);
        FilterEvent searchEvent = new FilterEvent(4, searchCategoryItem);
        EventBus.getDefault().post(searchEvent);
    }


    /**
     * 筛选条件发生变更之后的事件回调，刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(FilterEvent event) {
        // Events are dropped unless the tab is both marked visible and resumed.
        if (!getUserVisibleHint() || !isResumed()) {
            return;
        }
        // Only type 4 carrying a SearchCategoryItem triggers a reload; any other filter event is
        // ignored.
        if (event.getType() == 4 && event.getData() instanceof SearchCategoryItem) {
            SearchCategoryItem categoryItem = (SearchCategoryItem) event.getData();

            // Every page except SearchMoreFragment is flagged for refresh and reloaded at once.
            for (Fragment fragment : fragments) {
                if (fragment instanceof RecmdResultFragment
                        &&
                        !(fragment instanceof SearchMoreFragment)) {
                    RecmdResultFragment recmdFragment = (RecmdResultFragment) fragment;
                    recmdFragment.setNeedRefresh(true);
                    recmdFragment.reload();
                }
            }
        }
    }

    public void scrollToTop() {
        // Null-safe, so calls made before initViews has set currentFragment do nothing.
        if (currentFragment != null) {
            currentFragment.scrollToTop();
        }

    }
}
