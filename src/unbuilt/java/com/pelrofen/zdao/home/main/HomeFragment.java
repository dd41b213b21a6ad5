/*
 * Runs the home tab: a vertical list of a header, a tools section and a recommendation section,
 * with a search bar pinned above it and a return-to-top button that both follow the scroll
 * position. Data reloads come from pull-to-refresh, account changes and EventBus events, and each
 * one ends in the adapter's refresh or in the recommendation helper. Popups (server-configured
 * bounce dialogs and one-off guide dialogs) are queued as tasks on a HomePopupQueue, which is
 * paused while the tab is hidden and resumed each time it becomes visible. Clicking the contact
 * radar walks through login, profile and contacts-permission checks before starting a contact
 * upload. The upload's start time and state are kept in static fields so that reportSearchResult
 * can log them when the view is destroyed. EventBus and the account listener are registered in
 * onCreateView and released in onDestroyView, so events are handled only while the view exists.
 */
package com.pelrofen.zdao.home.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.PermissionChecker;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.prefs.AppHelper;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.activity.OpenContactGuideActivity;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.client.MessageApi;
import com.pelrofen.zdao.api.retrofit.ApiUrls;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfig;
import com.pelrofen.zdao.api.retrofit.entity.ContactGuideEntity;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfigData;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.eventbus.CompanyIdChangeEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.RefreshHomeEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.home.label.UserTagActivity;
import com.pelrofen.zdao.home.main.adapter.HomeAdapter;
import com.pelrofen.zdao.home.main.adapter.HomeAdapterItem;
import com.pelrofen.zdao.home.main.adapter.HomeHeaderItem;
import com.pelrofen.zdao.home.main.adapter.HomeToolsItem;
import com.pelrofen.zdao.home.main.adapter.RecommendHelper;
import com.pelrofen.zdao.home.main.guide.FindToolsGuideDialog;
import com.pelrofen.zdao.home.main.guide.SearchGuideDialog;
import com.pelrofen.zdao.home.main.data.HomeSearchState;
import com.pelrofen.zdao.home.main.data.radar.ContactRadarSubscriber;
import com.pelrofen.zdao.home.main.data.event.ContactRadarEvent;
import com.pelrofen.zdao.home.main.data.event.LoadRecommendEvent;
import com.pelrofen.zdao.home.main.data.event.UploadContactEvent;
import com.pelrofen.zdao.home.main.view.HomePeopleFilter;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.me.activity.SuggestActivity;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.uploadcontact.event.ContactLoadEvent;
import com.pelrofen.zdao.uploadcontact.manager.UploadContactManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.MarketCommentUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.SimpleRefreshLayout;
import com.pelrofen.zdao.view.dialog.BounceDialog;
import com.pelrofen.zdao.view.dialog.CommentDialog;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment implements View.OnClickListener, SimpleRefreshLayout.RefreshListener {
    /**
     * Start time of the latest contact upload, in epoch milliseconds. It is static, so it outlives
     * this instance and reportSearchResult can read it.
     */
    private static long radarStartTime;
    /**
     * Request id passed to UploadContactManager. It is the start timestamp written as a string.
     */
    private static String radarRequestId;
    /**
     * -1 means there is no pending report. startContactUpload sets it to 0, and reportSearchResult
     * puts it back to -1 after logging. Only the value 1 makes the report log an elapsed time.
     */
    public static int uploadSearchState = -1;
    /**
     * Search bar pinned over the list. It is shown once the in-list header search box scrolls up
     * to the status bar, and always shown when the header is off screen.
     */
    private View rootSearchView;
    private View lineView;
    private View tipBindPhoneView;
    private View loginOrRegisterView;
    private TextView searchHintView;
    private SimpleRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeAdapter homeAdapter;
    private VirtualLayoutManager layoutManager;
    private ImageView toTopButton;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    /**
     * Created in onCreate. Paused when the tab is hidden while resumed, and resumed at the end of
     * refreshOnVisible after new tasks have been queued.
     */
    private HomePopupQueue popupQueue;
    /**
     * Bounce config read from preferences at creation. loadBounceConfig uses it as a fallback for
     * the first response only, then sets it to null.
     */
    private BounceConfigData cachedBounceEntity;
    /**
     * Serves both as the third list item (position 2) and as the handle for refreshing and paging
     * recommendations.
     */
    private RecommendHelper recommendHelper;

    /**
     * Set when the radar page opens with the contacts permission already held. onContactLoadFinish
     * consumes it once and then triggers a delayed recommendation load.
     */
    private boolean waitingContactUpload;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Clears the static search state and the search screen's state, so a new home instance
        // does not log or prefill keywords from an earlier one.
        super.onCreate(savedInstanceState);
        HomeSearchState.current = null;
        SearchActivity.reset();
        popupQueue = new HomePopupQueue();
        cachedBounceEntity = AppHelper.getCachedBounceEntity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration happens here and not in onCreate, so that it pairs with the unregister
        // calls in onDestroyView.
        View view = inflater.inflate(R.layout.fragment_home_two, container, false);
        initViews(view);
        EventBus.getDefault().register(this);
        AccountManager2.getInstance().addListener(loginStateListener);
        // Asks the account manager to refresh. Login changes then arrive through
        // loginStateListener and LoginStateChangeEvent.
        AccountManager.getInstance().refresh();
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.btn_immediately_bind).setOnClickListener(this);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.container_search).setOnClickListener(this);
        tipBindPhoneView = view.findViewById(R.id.rl_tip_bind_phone);
        loginOrRegisterView = view.findViewById(R.id.rl_login_or_register);
        refreshLayout = (SimpleRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        rootSearchView = view.findViewById(R.id.root_search);
        // Kept final for the scroll listener below. The pinned bar appears once the header search
        // box's window y is at or above this value.
        final int statusBarHeight = CommonUtils.getStatusBarHeight(getContext());
        // On API 21 and later, the top padding equal to the status bar height keeps the pinned
        // bar's content below the status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            rootSearchView.setPadding(CommonUtils.dp2px(15.0F), statusBarHeight, CommonUtils.dp2px(15.0F), 0);
        }
        lineView = view.findViewById(R.id.line);
        searchHintView = (TextView) view.findViewById(R.id.tv_search_hint);

        toTopButton = (ImageView) view.findViewById(R.id.iv_to_top);
        toTopButton.setOnClickListener(this);
        slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.home_fab_slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.home_fab_slide_out_bottom);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The layout manager must exist before HomeAdapter is built with it, and the adapter must
        // exist before initAdapters calls setItems on it.
        layoutManager = new VirtualLayoutManager(getContext(), VirtualLayoutManager.VERTICAL, false);
        homeAdapter = new HomeAdapter(layoutManager);
        initAdapters();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(homeAdapter);
        // With no item animator, the change animations that refresh calls would otherwise trigger
        // are turned off.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Position 0 is the header item, as fixed by the item order in initAdapters.
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position == 0) {
                    View headerView = layoutManager.findViewByPosition(0).findViewById(R.id.container_search);
                    if (headerView != null) {
                        int[] location = new int[2];
                        headerView.getLocationInWindow(location);
                        // Example: with a status bar 72 px high and the header search box at y=60,
                        // the condition holds and the pinned bar shows. At y=200 the bar is hidden
                        // so it does not duplicate the visible box.
                        if (location[1] <= statusBarHeight) {
                            // The trace is logged only on the hidden-to-visible transition, not on
                            // every scroll callback.
                            if (rootSearchView.getVisibility() != View.VISIBLE) {
                                String kewords = null;
                                // Defaults used when no search state exists. The type is logged as
                                // searchType - 1, so the default becomes 0.
                                int searchType = 1;
                                int historyCount = 0;
                                if (HomeSearchState.current != null) {
                                    kewords = HomeSearchState.current.getKeyword();
                                    searchType = HomeSearchState.current.getType();
                                    historyCount = HomeSearchState.current.getHistoryCount();
                                }
                                LogAgent.trace("main", "show_top_search_bar", CommonUtils.getLogBuilder().add("keyword", kewords).add("type", searchType - 1).add("history", historyCount).add("channel", HomeSearchState.channel).get());
                            }
                            rootSearchView.setVisibility(View.VISIBLE);
                            lineView.setVisibility(View.VISIBLE);
                        } else {
                            rootSearchView.setVisibility(View.GONE);
                            lineView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    rootSearchView.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                }

                // The button is offered only once the first visible item is the recommendation
                // section or later. Scrolling up by more than 8 px shows it, scrolling down by
                // more than 8 px hides it, and smaller moves leave it as it is.
                if (position >= 2) {
                    if (dy < -8) {
                        // The animation runs only on a real visibility change, so repeated
                        // callbacks do not restart it.
                        if (toTopButton.getVisibility() != View.VISIBLE) {
                            toTopButton.startAnimation(slideInAnimation);
                        }
                        toTopButton.setVisibility(View.VISIBLE);
                    } else if (dy > 8) {
                        if (toTopButton.getVisibility() != View.GONE) {
                            toTopButton.startAnimation(slideOutAnimation);
                        }
                        toTopButton.setVisibility(View.GONE);
                    }
                } else {
                    if (toTopButton.getVisibility() != View.GONE) {
                        toTopButton.startAnimation(slideOutAnimation);
                    }
                    toTopButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads data first; the anchor scroll is then posted one second later so the list has time
        // to lay out.
        refreshHomeData();
        try {
            // When the activity intent has no such bundle, the resulting exception is caught below
            // and no scroll is posted. When the anchor is null, scrollToAnchor returns without
            // doing anything.
            Bundle bundle = getActivity().getIntent().getBundleExtra("EXTRA_BUNDLE");
            final String anchor = bundle.getString("home_anchor");
            view.postDelayed(new Runnable() {
                public void run() {
                    scrollToAnchor(anchor);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order here fixes the positions that scrollToAnchor and showGuides rely on: 0 header, 1
     * tools, 2 recommendations.
     */
    private void initAdapters() {
        List<HomeAdapterItem> items = new ArrayList<>();
        items.add(new HomeHeaderItem());
        items.add(new HomeToolsItem());
        // Needs recyclerView to be assigned already, which initViews does before calling this
        // method.
        recommendHelper = new RecommendHelper(recyclerView);
        recommendHelper.setListener(this);
        items.add(recommendHelper);
        homeAdapter.setItems(items);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where the tab was already visible when it resumed. setUserVisibleHint
        // covers the case where the tab becomes visible after resuming.
        if (getUserVisibleHint()) {
            refreshOnVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            refreshOnVisible();
        }
        // Hiding a resumed tab pauses queued popups so guide or bounce dialogs do not run while
        // another tab shows.
        if (!isVisibleToUser && isResumed()) {
            if (popupQueue != null) {
                popupQueue.pause();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (homeAdapter != null) {
            // Drops the adapter's items before the view goes away.
            homeAdapter.setItems(null);
        }
        EventBus.getDefault().unregister(this);
        AccountManager2.getInstance().removeListener(loginStateListener);
        super.onDestroyView();
        // A contact upload was started during this view's life and not yet reported, so its timing
        // is logged now.
        if (uploadSearchState != -1) {
            reportSearchResult();
        }
        // Posted after EventBus unregistration, so this fragment does not receive its own event.
        EventBus.getDefault().post(new HomeDestroyEvent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_immediately_bind: {
                LogAgent.action("main", "bindphone", null);
                WebViewActivity.start(getActivity(), ApiUrls.getBindPhoneUrl());
                break;
            }
            case R.id.btn_login: {
                LogAgent.action("main", "login", null);
                AccountManager2.getInstance().login(getActivity());
                break;
            }
            case R.id.container_search: {
                String keywords = null;
                String searchText = null;
                int searchType = 1;
                int historyCount = 0;
                if (HomeSearchState.current != null) {
                    searchText = HomeSearchState.current.getSearchText();
                    keywords = HomeSearchState.current.getKeyword();
                    searchType = HomeSearchState.current.getType();
                    historyCount = HomeSearchState.current.getHistoryCount();
                }
                // A stored type of 2 opens person search. Any other value, including the default
                // 1, opens company search.
                String type = searchType == 2 ? "person" : "company";
                SearchActivity.start(getContext(), null, "company", searchText, type, null);
                LogAgent.action("main", "click_top_search_bar", CommonUtils.getLogBuilder().add("keyword", keywords).add("type", searchType - 1).add("history", historyCount).add("channel", HomeSearchState.channel).get());
                break;
            }
            case R.id.iv_to_top: {
                scrollToTop();
                LogAgent.action("main", "click_return_top");
                break;
            }
        }
    }

    @Override
    public void onRefresh(View view) {
        // The indicator is finished at once, based only on network availability and not on the
        // outcome of the reload below.
        if (!CommonUtils.isNetworkAvailable()) {
            refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
        } else {
            refreshLayout.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS);
        }
        EventBus.getDefault().post(new RefreshHomeEvent());
        refreshHomeData();
    }

    @Override
    public void onPull(View scrollView, float scale) {
    }

    @Override
    public void onRefreshStop(View scrollView) {
    }

    private AccountManager2.AccountChangeListener loginStateListener = new AccountManager2.AccountChangeListener() {
        @Override
        public void onAccountChanged(AccountInfoEntity user, int changeReason) {
            // Only change reasons 0 and 2 update the banners. Other reasons are ignored here.
            if (changeReason == 2 || changeReason == 0) {
                updateLoginState();
            }
        }
    };

    private void refreshOnVisible() {
        // Order matters: banners and guide tasks are set up, and the bounce request is issued,
        // before the popup queue resumes. A deferred recommendation refresh is then shown with a
        // toast and a scroll.
        EventBus.getDefault().post(new RefreshHomeEvent());
        LogAgent.pageView("main");
        updateLoginState();
        checkContactGuide();
        showGuides();
        loadBounceConfig();
        popupQueue.resume();

        if (pendingRecommendRefresh) {
            pendingRecommendRefresh = false;
            CommonUtils.showToast(getActivity(), R.string.recmd_refresh_tip);
            scrollToRecommend();
        }
    }

    /**
     * Set when the recommendation list was refreshed while the tab could not show it.
     * refreshOnVisible consumes it.
     */
    private boolean pendingRecommendRefresh = false;

    private void refreshHomeData() {
        if (homeAdapter != null) {
            homeAdapter.refresh();
        }
        // Posts with argument 0. onContactLoadFinish posts the same event with 1000.
        EventBus.getDefault().post(new LoadRecommendEvent(0L));
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            // Beyond 10000 px of scroll offset the list jumps instead of animating. Example: an
            // offset of 12000 jumps straight to position 0, while 3000 scrolls smoothly.
            if (recyclerView.computeVerticalScrollOffset() > 10000) {
                recyclerView.scrollToPosition(0);
            } else {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    public void scrollToAnchor(String anchor) {
        if (anchor == null) {
            return;
        }

        if (rootSearchView == null || layoutManager == null) {
            return;
        }

        // For the tools and recommendation anchors, the item is placed one pinned-bar height from
        // the top so the bar does not cover it. The header uses offset 0.
        int spaceY = rootSearchView == null ? 0 : rootSearchView.getHeight();
        int position;

        switch (anchor) {
            case "header":
                spaceY = 0;
                position = 0;
                break;
            case "tools":
                position = 1;
                break;
            case "recommend":
                position = 2;
                break;
            case "radar":
                // The radar anchor scrolls nothing. It only registers a new ContactRadarSubscriber
                // with EventBus.
                EventBus.getDefault().register(new ContactRadarSubscriber());
                return;
            // Unknown anchor names are ignored.
            default:
                return;
        }

        layoutManager.scrollToPositionWithOffset(position, spaceY);
    }

    private void scrollToRecommend() {
        scrollToAnchor("recommend");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the value of Activity.RESULT_OK. Only that result for request 10001 refreshes
        // recommendations and marks a toast and scroll for the next visible refresh.
        if (requestCode == 10001) {
            if (resultCode == -1) {
                pendingRecommendRefresh = true;
                if (recommendHelper != null) {
                    recommendHelper.refresh(false, true);
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs one second after the refresh, on the list's message queue.
                            recommendHelper.loadMore();
                        }
                    }, 1000);
                }
            }
        }
    }

    public void refreshRecommendList() {
        // When resumed, the scroll and toast happen now. Otherwise they are deferred through
        // pendingRecommendRefresh to the next refreshOnVisible.
        if (isResumed()) {
            scrollToRecommend();
            CommonUtils.showToast(getActivity(), R.string.recmd_refresh_tip);
        } else {
            pendingRecommendRefresh = true;
        }
        if (recommendHelper != null) {
            recommendHelper.refresh(false, true);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recommendHelper.loadMore();
                }
            }, 1000);
        }
    }

    private void checkContactGuide() {
        if (AccountManager.getInstance().isLogin()) {
            // Days are compared as yyyyMMdd strings, so an upload made earlier today suppresses
            // the guide.
            if (!TextUtils.equals(CommonUtils.formatTime(AppHelper.getLastUploadTime(getActivity()), "yyyyMMdd"), CommonUtils.formatTime(System.currentTimeMillis(), "yyyyMMdd"))) {
                if (!CommonUtils.hasPermission(getActivity(), "android.permission.READ_CONTACTS")) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
                    // The week is stored before the request goes out, so at most one request is
                    // made per week number even if the request fails. Example: stored 12 and
                    // current 12 skips; current 13 requests and stores 13.
                    int weekOfLastShowGuide = AppHelper.getInt("LAST_SHOW_IN_WEEK", false);
                    if (weekOfYear != weekOfLastShowGuide) {
                        AppHelper.putInt("LAST_SHOW_IN_WEEK", weekOfYear, false);
                        MessageApi.getInstance().getContactGuide(new ApiCallback<ContactGuideEntity>() {
                            @Override
                            public void onSuccess(BaseEntity<ContactGuideEntity> entity) {
                                super.onSuccess(entity);
                                ContactGuideEntity data = entity.getData();
                                if (data != null) {
                                    // The response may arrive after the fragment has detached, so
                                    // the activity is checked before starting the guide.
                                    if (getActivity() != null) {
                                        OpenContactGuideActivity.start(HomeFragment.this.getActivity(), data);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void loadBounceConfig() {
        YemaiApiClient.getInstance().getBouncedConfig(new ApiCallback<BounceConfigData>() {
            @Override
            public void onSuccess(BaseEntity<BounceConfigData> entity) {
                BounceConfigData data = entity.getData();
                // A server list that is not empty wins and is persisted. Otherwise the cache
                // loaded in onCreate is used.
                if (data == null || CommonUtils.isEmpty(data.getDataList())) {
                    data = cachedBounceEntity;
                } else {
                    AppHelper.saveBounceEntity(data);
                }
                // Cleared after the first response, so later visible refreshes never show the
                // stale cached config again.
                cachedBounceEntity = null;
                if (data != null && !CommonUtils.isEmpty(data.getDataList())) {
                    showBounceDialog(data);
                }
            }
        });
    }

    private void showBounceDialog(final BounceConfigData bounce) {
        if (bounce == null || CommonUtils.isEmpty(bounce.getDataList())) {
            return;
        }
        // Takes the first config out of the shared list. Each close or dismiss calls this method
        // again with the same list, so configs are queued one after another until the list is
        // empty.
        final BounceConfig config = bounce.getDataList().remove(0);
        popupQueue.add(new HomePopupQueue.PopupTask(8, 0L) {
            @Override
            public void run(final HomePopupQueue.PopupQueueCallback callback) {
                // When the activity is not usable, the task is handed back to the queue with its
                // config, and no further config is taken from the list.
                if (!CommonUtils.isActivityValid(getActivity())) {
                    callback.reschedule(this);
                    return;
                }
                final HomePopupQueue.PopupTask task = this;
                final BounceDialog bounceDialog = new BounceDialog(getActivity());
                bounceDialog.setCanceledOnTouchOutside(false);
                bounceDialog.setListener(new BounceDialog.BounceDialogListener() {
                    @Override
                    public void onShow(View dialogView) {
                    }

                    @Override
                    public void onAction(View dialogView) {
                        WebViewActivity.start(dialogView.getContext(), config.getUrl());
                    }

                    @Override
                    public void onClose() {
                        showBounceDialog(bounce);
                        callback.reschedule(task);
                    }
                });
                bounceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showBounceDialog(bounce);
                        callback.reschedule(task);
                    }
                });
                try {
                    bounceDialog.setData(config);
                    // Persists the list after removal, so the saved list no longer holds configs
                    // already taken for display.
                    AppHelper.saveBounceEntity(bounce);
                } catch (Exception e) {
                    // When setData throws, the next config is queued and this task is handed back
                    // to the queue.
                    showBounceDialog(bounce);
                    callback.reschedule(this);
                }
            }
        });
    }

    private void showGuides() {
        if (AppHelper.getBoolean("CAN_SHOW_SEARCH_TIP", false)) {
            // Skips queuing when a search-guide task is already queued. Returning here also skips
            // the find-tools check below.
            if (popupQueue.hasGroup(1)) {
                return;
            }
            popupQueue.add(new HomePopupQueue.PopupTask(10, 100L) {
                @Override
                public void run(final HomePopupQueue.PopupQueueCallback callback) {
                    // The guide needs a visible, resumed tab and a laid-out header with its search
                    // box. Otherwise the task is handed back to the queue to try later.
                    if (!CommonUtils.isActivityValid(getActivity()) || !isResumed() || !getUserVisibleHint()) {
                        callback.reschedule(this);
                        return;
                    }
                    View topView = layoutManager.findViewByPosition(0);
                    if (topView == null) {
                        callback.reschedule(this);
                        return;
                    }
                    View searchView = topView.findViewById(R.id.container_search);
                    if (searchView == null) {
                        callback.reschedule(this);
                        return;
                    }
                    final HomePopupQueue.PopupTask task = this;
                    final SearchGuideDialog searchGuideDialog = new SearchGuideDialog(getActivity());
                    Rect rect = new Rect();
                    // The dialog is placed using the search box's on-screen rectangle.
                    searchView.getGlobalVisibleRect(rect);
                    // A stored text takes priority. An empty or missing one falls back to the
                    // built-in tip.
                    String searchGuideText = AppHelper.getString("KEY_SEARCH_GUIDE_TEXT", false);
                    if (TextUtils.isEmpty(searchGuideText)) {
                        searchGuideText = CommonUtils.getString(R.string.search_tip);
                    }
                    searchGuideDialog.showGuide(rect, searchGuideText);
                    searchGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            callback.reschedule(task);
                        }
                    });
                    try {
                        searchGuideDialog.show();
                    } catch (Exception e) {
                        callback.reschedule(this);
                    }
                    // The flag is cleared right after the show attempt, whether or not show threw,
                    // so the guide is attempted once.
                    AppHelper.putBoolean("CAN_SHOW_SEARCH_TIP", false, false);
                    String channel = AppHelper.getString("KEY_USER_CHANNEL", false);
                    LogAgent.trace("main", "show_guide_search", LogAgent.json().add("channel", channel).add("text", searchGuideText).get());
                }
            }.setGroup(1));
        }
        if (AppHelper.getBoolean("CAN_SHOW_FIND_TOOLS_TIP", false)) {
            if (popupQueue.hasGroup(2)) {
                return;
            }
            popupQueue.add(new HomePopupQueue.PopupTask(9, 100L) {
                @Override
                public void run(final HomePopupQueue.PopupQueueCallback callback) {
                    if (!CommonUtils.isActivityValid(getActivity()) || !isResumed() || !getUserVisibleHint()) {
                        callback.reschedule(this);
                        return;
                    }
                    // Position 1 is the tools section, and the guide anchors to its view pager.
                    View view = layoutManager.findViewByPosition(1);
                    if (view == null) {
                        callback.reschedule(this);
                        return;
                    }
                    final ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
                    if (viewPager == null) {
                        callback.reschedule(this);
                        return;
                    }
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    final FindToolsGuideDialog guideDialog = new FindToolsGuideDialog(getActivity());
                    final HomePopupQueue.PopupTask task = this;
                    guideDialog.showGuide(viewPager, rect, CommonUtils.getString(R.string.find_people_tools_tip));
                    guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // After the guide, the pager returns to its first page.
                            viewPager.setCurrentItem(0, true);
                            callback.reschedule(task);
                        }
                    });
                    try {
                        guideDialog.show();
                    } catch (Exception e) {
                        callback.reschedule(this);
                    }
                    // Cleared after the attempt, like the search tip flag, so this guide is also
                    // attempted once.
                    AppHelper.putBoolean("CAN_SHOW_FIND_TOOLS_TIP", false, false);
                    LogAgent.trace("main", "show_category_guide", null);
                }
            }.setGroup(2));
        }
    }

    private void updateLoginState() {
        // Logged out shows only the login banner. Logged in hides it and lets updateBindPhoneTip
        // decide about the bind-phone banner.
        if (!AccountManager.getInstance().isLogin()) {
            loginOrRegisterView.setVisibility(View.VISIBLE);
            tipBindPhoneView.setVisibility(View.GONE);
        } else {
            loginOrRegisterView.setVisibility(View.GONE);
            updateBindPhoneTip();
        }
    }

    private void updateBindPhoneTip() {
        // The bind-phone banner shows only when an account is loaded and its phone is not bound.
        if (AccountManager.getInstance().getAccount() == null) {
            tipBindPhoneView.setVisibility(View.GONE);
        } else if (AccountManager.getInstance().isPhoneBound()) {
            tipBindPhoneView.setVisibility(View.GONE);
        } else {
            tipBindPhoneView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        // A login change resets recommendations and people filters and returns to the top before
        // reloading, so results from the previous account do not remain.
        updateLoginState();
        if (recommendHelper != null) {
            recommendHelper.clear();
        }
        HomePeopleFilter.clear();
        recyclerView.scrollToPosition(0);
        refreshHomeData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        WebNotificationData notificationData = event.getData();
        if (notificationData != null) {
            // These three branches exclude each other: a refresh flag wins over the comment flag,
            // which wins over the profile flag.
            if (notificationData.isRefreshHome()) {
                refreshHomeData();
            } else if (notificationData.isComment()) {
                showCommentDialog();
            } else if (notificationData.isModifyProfile()) {
                updateLoginState();
            }
            String filterName = null;
            // Filter checks are independent of the branches above. Education takes precedence over
            // industry, and industry over city.
            if (notificationData.isEducationChanged()) {
                filterName = "same_school";
            } else if (notificationData.isIndustry()) {
                filterName = "same_industry";
            } else if (notificationData.isLiveCity()) {
                filterName = "same_city";
            }
            if (filterName != null) {
                String operate = notificationData.getOperate();
                // The filter is removed only for a "delete" operation, but recommendations refresh
                // for any operation on these fields.
                if ("delete".equals(operate)) {
                    HomePeopleFilter.remove(filterName);
                }
                if (recommendHelper != null) {
                    recommendHelper.refresh(false, true);
                }
            }
        }
    }

    private void showCommentDialog() {
        // isDestroyed exists only from API 17, so on older versions only the activity's presence
        // is checked.
        if (getActivity() == null || (Build.VERSION.SDK_INT >= 17 && getActivity().isDestroyed())) {
            return;
        }
        LogAgent.pageView("comment");

        new CommentDialog(getActivity()).setTitle(getString(R.string.dialog_comment_title))
                .setMessage(getString(R.string.dialog_comment_message))
                .setPositive(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogAgent.action("comment", "praise");
                        MarketCommentUtil.openMarket(getActivity());
                    }
                })
                .setNeutral(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogAgent.action("comment", "advice");
                        SuggestActivity.start(getActivity(), "main");
                    }
                })
                .setNegative(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogAgent.action("comment", "cancel");
                    }
                })
                .create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSearchHintView(HomeSearchState.SearchHintEvent event) {
        // Delivered on the main thread, which is why the text view can be updated directly.
        searchHintView.setText(event.getHint());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLabelChanged(final UserTagActivity.UserTagChangedEvent event) {
        // Assigned rather than set, so an unchanged-tags event also clears an earlier pending
        // toast and scroll.
        pendingRecommendRefresh = event.isChanged();
        if (recommendHelper != null) {
            recommendHelper.refresh(false, true);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recommendHelper.loadMore();
                }
            }, 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyIdChanged(CompanyIdChangeEvent event) {
        if (recommendHelper != null) {
            recommendHelper.refresh(false, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactRadarClick(ContactRadarEvent event) {
        LogUtil.debug("home_radar", "onContactRadarClick: ");
        // Three gates in order: login, complete profile, then the contacts permission. Each
        // earlier failure opens its screen and stops.
        if (!AccountManager.getInstance().isLogin()) {
            AccountManager2.getInstance().login(getContext());
        } else if (!AccountManager2.getInstance().isProfileComplete()) {
            EditProfileActivity.start(getContext());
        } else {
            //申请权限
            if (PermissionChecker.checkSelfPermission(getContext(), "android.permission.READ_CONTACTS") == PermissionChecker.PERMISSION_GRANTED) {
                doUploadContactAction(event.isUpload());
            } else {
                // The request code carries the choice through the permission dialog: 1 means
                // upload, 2 means open the radar page. onRequestPermissionsResult decodes it.
                int requestCode = event.isUpload() ? 1 : 2;
                requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, requestCode);
                LogAgent.trace("main", "click_addressbook_claim", null);
            }
        }
    }

    public static void reportSearchResult() {
        // Static, so it can run after the view is gone. It reads only the static upload fields and
        // application-level data.
        final boolean firstUpload = "auto_upload".equals(UploadContactManager.getInstance().getUploadMode());
        DecimalFormat formatter = new DecimalFormat("0.00");
        // When the state is 1, the elapsed seconds are formatted to two decimals. Example: 3456 ms
        // gives 3.456 and logs "3.46". Any other state logs the integer 1000 instead.
        LogAgent.trace("main", "search_result_time", LogAgent.json().add("time", uploadSearchState == 1 ? formatter.format((System.currentTimeMillis() - radarStartTime) / 1000F) : 1000).add("ctsum", AppHelper.getContactCount(ZDaoApplicationLike.getApplicationContext())).add("rid", radarRequestId).add("firstupload", firstUpload).get());
        uploadSearchState = -1;
    }

    private void doUploadContactAction(boolean isUpload) {
        LogUtil.debug("home_radar", "doUploadContactAction: ");
        if (isUpload) {
            // The upload path notifies listeners and starts uploading. The radar path opens the
            // radar web page and starts uploading only if the permission is already held.
            EventBus.getDefault().post(new UploadContactEvent());
            startContactUpload();
        } else {
            CommonUtils.openUrl(getContext(), ApiUrls.getRadarUrl());
            LogUtil.debug("home_radar", "start radar web page: ");

            if (PermissionUtils.hasContactsPermission()) {
                // Marks the upload so its completion triggers a delayed recommendation load in
                // onContactLoadFinish.
                waitingContactUpload = true;
                startContactUpload();
            }

        }
    }

    private void startContactUpload() {
        // The timestamp serves as both the timing origin for reportSearchResult and the request id
        // passed to the upload manager.
        radarStartTime = System.currentTimeMillis();
        radarRequestId = String.valueOf(radarStartTime);
        uploadSearchState = 0;
        UploadContactManager.getInstance().start("main_radar", radarRequestId);
        LogUtil.debug("home_radar", "start UploadContactManager: ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactLoadFinish(ContactLoadEvent event) {
        LogUtil.debug("home_radar", "onContactLoadFinish: ");
        // Consumes the flag once, so only the radar-triggered upload posts a recommendation load
        // with argument 1000.
        if (waitingContactUpload) {
            waitingContactUpload = false;
            EventBus.getDefault().post(new LoadRecommendEvent(1000L));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 1 || requestCode == 2) {
            // The current permission is checked again instead of reading grantResults.
            if (CommonUtils.hasPermission(getActivity(), "android.permission.READ_CONTACTS")) {
                LogUtil.debug("home_radar", "permission result: granted");
                doUploadContactAction(requestCode == 1);
                LogAgent.action("main", "click_addressbook_claim_yes");
            } else {
                LogUtil.debug("home_radar", "permission result: denied");
                LogAgent.action("main", "click_addressbook_claim_no");
                // False after a denial means the system will no longer show its prompt, as after
                // the user chose not to be asked again, so the app's own permission dialog is
                // shown instead.
                if (!shouldShowRequestPermissionRationale("android.permission.READ_CONTACTS")) {
                    PermissionUtils.showPermissionDialog(getContext(), "android.permission.READ_CONTACTS");
                    LogAgent.trace("main", "click_addressbook_again", null);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickEvent(PermissionUtils.PermissionEvent event) {
        // Only events tagged with this fragment's context hash, and only while the tab is visible,
        // are logged. Others belong to another screen.
        if (getContext().hashCode() != event.getHashCode()
                || !getUserVisibleHint()) {
            return;
        }
        // A result of 0 is logged as a refusal. Any other value is logged as acceptance.
        if (event.getResult() == 0) {
            LogAgent.action("main", "click_addressbook_again_no");
        } else {
            LogAgent.action("main", "click_addressbook_again_yes");
        }
    }

    /**
     * Marker event with no data, posted at the end of onDestroyView.
     */
    public static class HomeDestroyEvent {

    }
}
