/*
 * Runs the search home page: two tabs choose a company or person search type, and tapping the
 * search box opens SearchKeyActivity with that type, the typed keyword and the tab's hint. A
 * RecyclerView stacks three adapters: recommended words, banners and a paged recommendation list.
 * HomeActivity passes its touch events to the touch interceptor, which turns vertical drags and
 * flings into changes of the content layout's top margin, clamped between 0 and
 * getMaxScrollDistance(). applyScrollProgress fades the sub-info row and shifts the search box to
 * match. EventBus events and permission results reload the adapters through refreshData.
 */
package com.pelrofen.zdao.home.main.search;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.android.material.tabs.TabLayout;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.constants.Extras;
import com.pelrofen.zdao.eventbus.AcceptRadarResultEvent;
import com.pelrofen.zdao.eventbus.ContactResetPermissionEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.RadarComputeEvent;
import com.pelrofen.zdao.eventbus.VipRenewEvent;
import com.pelrofen.zdao.home.label.UserTagManager;
import com.pelrofen.zdao.home.main.HomeGuideUtil;
import com.pelrofen.zdao.home.main.adapter.BannerAdapter;
import com.pelrofen.zdao.home.main.adapter.HomeRecommendAdapter;
import com.pelrofen.zdao.home.main.adapter.SearchRecoWordsAdapter;
import com.pelrofen.zdao.home.main.tag.HomeDataLoader;
import com.pelrofen.zdao.search.SearchKeyActivity;
import com.pelrofen.zdao.search.filterdialog.FilterLoader;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ExpoOutInterpolator;
import com.pelrofen.zdao.util.NotificationUtils;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.ViewUtils;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//搜索主页
public class SearchHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Tab order matters: index 0 is the company search and index 1 the person search, matching
     * selectTab and HINT_TEXTS.
     */
    private static final String[] TAB_TITLES = new String[]{"找客户", "找人脉"};
    /**
     * Read from resources once, when the class is initialised, and indexed by tab position, so it
     * must keep the same length as TAB_TITLES.
     */
    private static final String[] HINT_TEXTS = new String[]{CommonUtil.getResString(R.string.hint_company_search), CommonUtil.getResString(R.string.hint_person_search)};

    private RecyclerView recyclerView;
    private TabLayout tabLayout;
    private LinearLayout searchRoot;
    private TextView searchHintView;

    private LinearLayout contentLayout;
    private TextView analysisCompanyView;
    private TextView contactStaffView;
    private LinearLayout companyTriangle;
    private LinearLayout personTriangle;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Only compared with 1 in setUserVisibleHint, to choose the status bar style.
     */
    private float slideOffset = -1;
    private String searchType;
    private int selectedTab;
    /**
     * Never null after onCreate, which falls back to an empty Bundle, so the getString calls in
     * initViews need no null check.
     */
    private Bundle arguments;
    private View subInfoView;
    private ValueAnimator scrollAnimator;

    private HomeGuideUtil guideUtil;

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The custom view is the root inflated from layout_tab, so the size, colour and hint
            // change only if that root is itself a TextView.
            if (tab.getCustomView() instanceof TextView) {
                TextView view = (TextView) tab.getCustomView();
                view.setTextSize(18);
                view.setTextColor(CommonUtil.getResColor(R.color.color_white));
                // Keeps the search box hint in step with the chosen tab, for example the person
                // hint when position 1 is chosen.
                searchHintView.setHint(HINT_TEXTS[tab.getPosition()]);
            }
            selectTab(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            onTabSelected(tab);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting only restores the text size; the search type and hint stay as they are.
            if (tab.getCustomView() instanceof TextView) {
                TextView view = (TextView) tab.getCustomView();
                view.setTextSize(18);
            }
        }
    };

    private View createTabView(int index) {
        // Inflated with a null parent because TabLayout attaches the view itself when it becomes
        // the tab's custom view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab, null);
        TextView viewText = view.findViewById(R.id.tab_item_textview);
        viewText.setText(TAB_TITLES[index]);
        return view;
    }

    private boolean viewCreated;
    /**
     * The three adapters are created with the fragment, so refreshData can call them before or
     * after the RecyclerView exists.
     */
    private SearchRecoWordsAdapter recommendAdapter = new SearchRecoWordsAdapter(this);
    private BannerAdapter bannerAdapter = new BannerAdapter();
    private HomeRecommendAdapter loadMoreAdapter = new HomeRecommendAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch bundle comes from the host activity's intent under EXTRA_ARGS and supplies
        // EXTRA_TYPE and EXTRA_KEY_WORD.
        arguments = getActivity().getIntent().getBundleExtra("EXTRA_ARGS");
        if (arguments == null) {
            arguments = new Bundle();
        }
        // User tags are fetched only when none are cached yet, so re-creating the fragment does
        // not start a second fetch.
        if (UserTagManager.getInstance().getUserTagData() == null) {
            UserTagManager.getInstance().fetchUserTags();
        }
        AccountManager2.getInstance().refreshAccountInfo();
        // Guarded because onViewCreated registers as well, and EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        FilterLoader filterLoader = new FilterLoader();
        filterLoader.prefetchCompany();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(root);

        // Created after the views exist; the visibility and VIP renew handlers check it for null
        // because they can run before onCreateView.
        guideUtil = new HomeGuideUtil(this);
        return root;
    }

    private void initTabs() {
        // The listener is added before the tabs. Adding the first tab to an empty TabLayout
        // selects it, which fires onTabSelected and sets searchType to "company".
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(createTabView(i));
            tabLayout.addTab(tab);
        }
    }

    private void initViews(View root) {
        searchRoot = root.findViewById(R.id.search_root);
        searchRoot.setOnClickListener(this);
        searchHintView = root.findViewById(R.id.tv_search_hint);
        tabLayout = root.findViewById(R.id.tab_layout_top);
        companyTriangle = root.findViewById(R.id.ll_uppper_triangle1);
        personTriangle = root.findViewById(R.id.ll_uppper_triangle2);
        analysisCompanyView = root.findViewById(R.id.tv_analysis_company);
        contactStaffView = root.findViewById(R.id.tv_contact_staff);
        analysisCompanyView.setOnClickListener(this);
        contactStaffView.setOnClickListener(this);
        TestConfigData data = AppPreferences.getTestConfig();
        // The server-provided subtitles replace the defaults only when there are at least two of
        // them; extra entries are ignored.
        if (data != null && !CommonUtil.isEmptyList(data.getSearchHomePageTopSubTitles()) &&
                data.getSearchHomePageTopSubTitles().size() >= 2) {
            List<String> subTitles = data.getSearchHomePageTopSubTitles();
            analysisCompanyView.setText(subTitles.get(0));
            contactStaffView.setText(subTitles.get(1));
        }
        refreshLayout = root.findViewById(R.id.srf_refresh);
        refreshLayout.setColorSchemeResources(R.color.color_theme);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once, so the adapters' own loading is the only sign
                // that a refresh is in progress.
                refreshLayout.setRefreshing(false);
                SearchHomeFragment.this.onRefresh();
            }
        });
        searchType = arguments.getString("EXTRA_TYPE");
        final String keyword = arguments.getString("EXTRA_KEY_WORD");

        if (CommonUtil.isEmpty(keyword)) {
            // With no keyword only the hint is shown; a keyword becomes real text, which onClick
            // passes on as EXTRA_KEY_WORD.
            searchHintView.setHint(HINT_TEXTS[0]);
        } else {
            searchHintView.setText(keyword);
        }
        subInfoView = root.findViewById(R.id.ll_sub_info);
        initTabs();
        // Needed because initTabs just set searchType to "company" through the first tab's
        // selection. This puts back a non-empty EXTRA_TYPE from the launch bundle.
        if (!CommonUtil.isEmpty(arguments.getString("EXTRA_TYPE"))) {
            searchType = arguments.getString("EXTRA_TYPE");
        }
        initContentLayout(root);
        StatusBarUtils.setStatusBarStyle(getActivity(), true, true);
        // The tabs sit 20dp below the status bar, which the layout draws under.
        ViewUtils.setTopMargin(tabLayout, getTabTopOffset());
    }

    private void initContentLayout(View root) {
        FragmentActivity activity = getActivity();
        // Only a HomeActivity host sends touch events here; any other host leaves the header fixed
        // at its layout margin.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).setTouchListener(touchInterceptor);
        }
        contentLayout = root.findViewById(R.id.fragment_home_content);
        // Adds the status bar height to the margin from the XML so the content starts below the
        // status bar. The scroll logic later overwrites this margin with values in
        // 0..getMaxScrollDistance().
        ViewUtils.setTopMargin(contentLayout, ViewUtils.getTopMargin(contentLayout) + CommonUtil.getStatusBarHeight(getActivity()));
        initRecyclerView(root);
    }

    private void initRecyclerView(View root) {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        // Order of addAdapter is the order on screen: recommended words first, then banners, then
        // the paged list.
        delegateAdapter.addAdapter(recommendAdapter);
        delegateAdapter.addAdapter(bannerAdapter);
        delegateAdapter.addAdapter(loadMoreAdapter);
        recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(delegateAdapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    //拦截首页触摸事件，上下移动内容区域
    TouchInterceptor touchInterceptor = new TouchInterceptor() {
        @Override
        public boolean intercept(MotionEvent motionEvent) {
            // Hidden pages return false at once, so they neither track velocity nor move the
            // header while another page is shown.
            if (!getUserVisibleHint()) {
                return false;
            }
            trackVelocity(motionEvent);
            // The float delta is cut toward zero, so a move of 0.7 px becomes 0 and onScrollDelta
            // reports it as not consumed.
            int delta = Float.valueOf(computeScrollDelta(motionEvent)).intValue();
            return onScrollDelta(delta);
        }
    };

    private VelocityTracker velocityTracker = null;

    private void trackVelocity(MotionEvent motionEvent) {
        if (velocityTracker == null) {
            // One tracker is obtained lazily and reused for every gesture; clear() after each up
            // or cancel starts the next gesture fresh.
            velocityTracker = VelocityTracker.obtain();
        }
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            velocityTracker.addMovement(motionEvent);
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP
                || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // A unit of 100 gives pixels per 100 ms, and startFling uses that number directly as
            // the total distance to animate, e.g. 300 moves the header 300 px over the fling.
            velocityTracker.computeCurrentVelocity(100, getMaxFlingVelocity());
            float velocity = velocityTracker.getYVelocity();
            if (Math.abs(velocity) > getMinFlingVelocity()) {
                startFling(velocity);
            }
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Compares raw screen displacement, so an exact diagonal (dx equal to dy) counts as not
     * vertical and produces no delta.
     */
    private boolean isVerticalScroll(MotionEvent downEvent, MotionEvent event) {
        if (downEvent == null || event == null) {
            return false;
        }
        float dx = Math.abs(event.getRawX() - downEvent.getRawX());
        float dy = Math.abs(event.getRawY() - downEvent.getRawY());
        return dx < dy;
    }

    private void checkNotifyPermission() {
        // Home data loads on every call, that is, whenever the page becomes visible while resumed.
        HomeDataLoader.INSTANCE.loadHomeData(getActivity());

        boolean isFromRealname = AppPreferences.getBooleanValue("KEY_START_REALNAME_PLAN", false, false);
        boolean isNeedPrompt = AppPreferences.getBooleanValue("KEY_SHOW_NOTIFY_PERMISSION", true, true);
        // The notification prompt appears only if the user came from the real-name plan and has
        // not been prompted before.
        if (isFromRealname && isNeedPrompt) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    AppPreferences.saveBoolean("KEY_SHOW_NOTIFY_PERMISSION", false, true);
                }
            };
            // The same runnable is passed in both callback positions, so either outcome saves the
            // flag as false and the prompt is not shown again.
            NotificationUtils.checkNotifyPermission(getActivity(), null, runnable, runnable);
        }
    }

    //下拉刷新
    private void onRefresh() {
        refreshData(true);
    }

    private void refreshData(boolean fetchRecommend) {
        // When requests are not allowed, nothing reloads, not even the banners.
        if (!CommonUtil.canRequestData()) {
            return;
        }
        // Permission and upload events pass false, so they reload banners and the list while
        // keeping the current recommended words.
        if (recommendAdapter != null && fetchRecommend) {
            recommendAdapter.loadRecoWords();
        }
        bannerAdapter.loadBanners();
        // false asks for the first page again; the scroll listener passes true to append the next
        // page.
        loadMoreAdapter.loadFriends(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactResetPermission(ContactResetPermissionEvent event) {
        // Ignored until onViewCreated has run, so an early event does not reload before the views
        // exist.
        if (viewCreated) {
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the activity's reference to the touch interceptor so touches stop reaching views
        // that are being destroyed.
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).setTouchListener(null);
        }
        // This unregisters in onDestroyView, while registration happens in onCreate and
        // onViewCreated. That is why registration there is guarded against a repeat.
        EventBus.getDefault().unregister(this);
        if (guideUtil != null) {
            guideUtil.releaseActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        event.isLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarComputeEvent(RadarComputeEvent event) {
        if (CommonUtil.isFragmentAlive(this)) {
            // The outcome comes back through onRequestPermissionsResult with
            // REQUEST_CODE_RADAR_MARK.
            PermissionUtils.requestContactsPermissionForFragmentCode(this, Extras.REQUEST_CODE_RADAR_MARK, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The auto-upload handler sees every result first; the branches below run only if contacts
        // can be synced afterwards.
        PermissionUtils.handleAutoUploadPermission(getActivity(), requestCode, permissions,
                grantResults);
        if (PermissionUtils.canSyncContacts()) {
            if (requestCode == Extras.REQUESTCODE_CONTACT) {
                LogAgent.action("search_main", "click_radio_module_authorization");
                // After a granted contact request from the radio module, the page opens in a web
                // view and the lists reload without new recommended words.
                WebViewActivity.startUrl(getContext(), ApiClient.UrlConfig.getRemaiCompanyUrl());
                refreshData(false);
            } else if (requestCode == Extras.REQUEST_CODE_RADAR_MARK) {
                refreshData(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with setUserVisibleHint: whichever of resume or becoming visible happens last
        // runs the check, because each one requires the other state.
        if (getUserVisibleHint()) {
            checkNotifyPermission();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFinishEvent(UploadFinishEvent event) {
        refreshData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginIn(LoginStateChangeEvent event) {
        // Expands the header and returns the list to the top before reloading, so the new user's
        // data is shown from the start.
        resetScroll();
        onRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here, not in onCreateView, which gates onContactResetPermission until the view
        // hierarchy is complete.
        viewCreated = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipRenew(VipRenewEvent event) {
        if (guideUtil != null) {
            guideUtil.setVisibleToUser(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Needs isResumed() because this hint can arrive before the fragment is resumed; onResume
        // covers that case.
        if (isVisibleToUser && isResumed()) {
            checkNotifyPermission();
        }
        if (isVisibleToUser) {
            LogAgent.pageView("search_main");
        } else if (getActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) getActivity();
            if (activity != null) {
                activity.hideVipLayout();
                activity.hideRenewLayout();
            }
        }
        // The last argument is true whenever the page is hidden or slideOffset equals 1.
        StatusBarUtils.setStatusBarStyle(getActivity(), true,
                !isVisibleToUser || slideOffset == 1);

        if (guideUtil != null) {
            guideUtil.setVisibleToUser(isVisibleToUser);
        }
    }

    private void cancelScrollAnimation() {
        // Stops a fling that is still running so two animators do not feed deltas into the same
        // margin.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
    }

    private void updateTabBackground(int tab) {
        // Highlights the subtitle that belongs to the tab; tapping either subtitle selects its tab
        // in onClick, so the two controls stay linked.
        analysisCompanyView.setBackground(tab == 0 ? CommonUtil.getResDrawable(R.drawable.bg_round_solid_10_ffffff)
                : null);
        contactStaffView.setBackground(tab == 1 ? CommonUtil.getResDrawable(R.drawable.bg_round_solid_10_ffffff)
                : null);
    }

    private void selectTab(int index) {
        // selectedTab picks the hint that onClick sends to SearchKeyActivity; searchType becomes
        // its EXTRA_TYPE.
        selectedTab = index;
        updateTabBackground(index);
        // Only positions 0 and 1 exist; any other index leaves searchType and the triangles as
        // they were.
        switch (index) {
            case 0:
                searchType = "company";
                companyTriangle.setVisibility(View.VISIBLE);
                personTriangle.setVisibility(View.INVISIBLE);
                break;
            case 1:
                searchType = "person";
                companyTriangle.setVisibility(View.INVISIBLE);
                personTriangle.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * progress is the content's top margin, and values outside 0..max are ignored. With max 100
     * and progress 40, alpha = 60/100 = 0.6. The search box margin becomes 35dp minus 0.6 times
     * 20dp, which is 23dp, and the sub-info row gets opacity 0.4.
     */
    private void applyScrollProgress(float max, int progress) {

        if (progress < 0 || max < progress) {
            return;
        }
        float distance = Math.max(max - progress, 0f);
        float alpha = distance * 1.0f / max;
        double importantProgress = 0.04;
        int originMargin = CommonUtil.dp2px(35f);
        int targetMargin = CommonUtil.dp2px(20f);
        float delta = targetMargin * (alpha / 1f);
        ViewUtils.setTopMargin(searchRoot,
                NumberUtils.round(originMargin - delta));

        // Near full expansion (alpha under 0.04) the sub-info row is made fully opaque instead of
        // 0.96 or more. At progress 0 it is fully transparent and the search box sits at 15dp.
        if (alpha < importantProgress) {
            subInfoView.setAlpha(1f);
        } else {
            subInfoView.setAlpha(1 - alpha);
        }
    }

    private int getMinScroll() {
        return 0;
    }

    private int getMaxScrollDistance() {
        // Full header height: 30dp plus the status bar, e.g. 90 px + 72 px = 162 px at density 3.
        return CommonUtil.dp2px(30) + CommonUtil.getStatusBarHeight(getContext());
    }

    private int getTabTopOffset() {
        return CommonUtil.getStatusBarHeight(getContext()) + CommonUtil.dp2px(20);
    }

    private float getMaxFlingVelocity() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        return vc.getScaledMaximumFlingVelocity();
    }

    private float getMinFlingVelocity() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        return vc.getScaledMinimumFlingVelocity();
    }

    private boolean onScrollDelta(int delta) {
        int scrollMin = getMinScroll();
        int scrollMax = getMaxScrollDistance();
        // The current margin must already lie in 0..max; outside that range the move is not
        // consumed and the activity handles the event normally.
        int top = ViewUtils.getTopMargin(contentLayout);
        if (delta == 0) {
            return false;
        }
        // Both signs take the same path. A positive delta (finger moving down) grows the margin
        // and expands the header; a negative one collapses it.
        if (delta > 0) {
            if (top < scrollMin || top > scrollMax) {
                return false;
            } else {
                return applyScrollDelta(delta);
            }
        }
        if (delta < 0) {
            if (top < scrollMin || top > scrollMax) {
                return false;
            } else {
                return applyScrollDelta(delta);
            }
        }
        return false;
    }

    private boolean applyScrollDelta(int delta) {
        int delayRefreshDistance = getMaxScrollDistance();
        int topOfScrollDistance = getMinScroll();
        int layoutTop = ViewUtils.getTopMargin(contentLayout);
        int maxDistance = delayRefreshDistance;

        // Worked case with max 162: margin 150 and delta 20 give top 170, so the margin is clamped
        // to 162 and false lets the gesture continue elsewhere. Margin 150 and delta -30 give 120,
        // which is applied and returns true.
        int top = NumberUtils.round(delta + layoutTop);
        // Pull-to-refresh is enabled only when the header is fully expanded and the list is
        // scrolled to its very first pixel. At any other position it is disabled so the drag moves
        // the header instead.
        if (top >= delayRefreshDistance) {
            boolean topScrolled = recyclerView != null
                    && recyclerView.computeVerticalScrollOffset() == 0;

            refreshLayout.setEnabled(topScrolled);
        } else {
            refreshLayout.setEnabled(false);
        }

        // A zero net change is not consumed, so the event falls through unchanged.
        if (top == layoutTop) {
            return false;
        }
        //移动上移有效时
        if (0 <= top && top < delayRefreshDistance) {
            // Header and content move together: the progress uses the same top value that becomes
            // the margin.
            applyScrollProgress(maxDistance, top);
            ViewUtils.setTopMargin(contentLayout, top);
            return true;
        } else if (top < 0 && top >= topOfScrollDistance) {
            ViewUtils.setTopMargin(contentLayout, top);
            return true;
        }
        //边界条件返回false
        else if (top > 0 && top > delayRefreshDistance) {
            // Overshooting past max pins the header fully expanded; returning false lets the
            // SwipeRefreshLayout or list take the rest of the drag.
            applyScrollProgress(maxDistance, maxDistance);
            ViewUtils.setTopMargin(contentLayout, maxDistance);
            return false;
        } else if (top < 0 && top < topOfScrollDistance) {
            //top < topOfScrollDistance
            applyScrollProgress(maxDistance, Math.max(topOfScrollDistance, 0));
            ViewUtils.setTopMargin(contentLayout, topOfScrollDistance);
            return false;
        }

        return false;
    }

    /**
     * Holds how much of the current fling has already been applied, so each animation frame sends
     * only the difference.
     */
    int scrollOffset = 0;

    private void startFling(float velocityY) {

        cancelScrollAnimation();
        scrollOffset = 0;
        scrollAnimator = ValueAnimator.ofFloat(0, 1);
        scrollAnimator.setInterpolator(new ExpoOutInterpolator());
        scrollAnimator.setDuration(500);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // getAnimatedFraction already follows the interpolator set above. With velocityY
                // 300, fractions of 0.5 and then 0.8 give 150 and 240, so the deltas sent are 150
                // and then 90, adding up to 300 by the end.
                int currentDelta = NumberUtils.round(valueAnimator.getAnimatedFraction() * velocityY);
                onScrollDelta(currentDelta - scrollOffset);
                scrollOffset = currentDelta;
            }
        });
        scrollAnimator.start();
    }

    private MotionEvent lastMotionEvent = null;

    private float getLastRawY() {
        // -1 is a fallback value only; computeScrollDelta reads it only after isVerticalScroll has
        // confirmed that a previous event exists.
        if (lastMotionEvent != null) {
            return lastMotionEvent.getRawY();
        }
        return -1;
    }

    /**
     * Each MOVE is measured against the previous event, not against the down event. For example, a
     * last raw Y of 500 and a current one of 520, with little sideways motion, gives a delta of
     * +20.
     */
    private float computeScrollDelta(MotionEvent motionEvent) {
        float delta = 0;
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (isVerticalScroll(lastMotionEvent, motionEvent)) {
                delta = motionEvent.getRawY() - getLastRawY();
            }

            // A copy is stored because the system reuses the MotionEvent it delivered once
            // dispatch returns.
            lastMotionEvent = MotionEvent.obtain(motionEvent);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            lastMotionEvent = MotionEvent.obtain(motionEvent);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clearing on up or cancel means a later MOVE without a new DOWN counts as not
            // vertical and produces no delta.
            lastMotionEvent = null;
        }
        return delta;
    }

    public void resetScroll() {
        int maxDistance = getMaxScrollDistance();
        // Puts the header in its fully expanded state: margin at max, progress at max (search box
        // at 35dp, sub-info row opaque) and the list at its first item.
        ViewUtils.setTopMargin(contentLayout, maxDistance);
        applyScrollProgress(maxDistance, maxDistance);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_clear:
                searchHintView.setText(null);
                break;
            case R.id.search_root:
                if (getActivity() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // An empty searchType is left out, so SearchKeyActivity receives no EXTRA_TYPE in
                // that case.
                if (!CommonUtil.isEmpty(searchType)) {
                    bundle.putString("EXTRA_TYPE", searchType);
                }
                // Sends whatever text is in the box, which is empty when only the hint is showing.
                bundle.putString("EXTRA_KEY_WORD", searchHintView.getText().toString());
                bundle.putString("EXTRA_HINT", HINT_TEXTS[selectedTab]);
                SearchKeyActivity.start(getContext(), bundle);
                break;
            case R.id.tv_analysis_company:
                // Selecting the tab runs the tab listener, which updates searchType, the hint, the
                // triangles and the subtitle backgrounds.
                TabLayout.Tab firstTab = tabLayout.getTabAt(0);
                if (firstTab != null) {
                    firstTab.select();
                }
                break;
            case R.id.tv_contact_staff:
                TabLayout.Tab lastTab = tabLayout.getTabAt(1);
                if (lastTab != null) {
                    lastTab.select();
                }
                break;
            default:
                break;
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Nothing more is requested once the adapter reports that no further pages remain.
            if (loadMoreAdapter.getHasMore()) {
                VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                //提前2行加载更多
                if (lastVisiblePosition + 2 >= layoutManager.getItemCount()) {
                    loadMoreAdapter.loadFriends(true);
                }
            }
        }
    };

    /**
     * Implemented by touchInterceptor and handed to HomeActivity in initContentLayout. A true
     * result means the fragment used the event to move the header.
     */
    public interface TouchInterceptor {
        boolean intercept(MotionEvent motionEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptRadarResultEvent(AcceptRadarResultEvent event) {

    }
}
