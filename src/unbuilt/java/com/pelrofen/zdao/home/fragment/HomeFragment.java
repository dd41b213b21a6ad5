/*
 * Drives the home screen: account banners for login, phone binding and profile completion, a
 * scrolling list and a floating list built from a server home configuration, and a collapsing
 * header with three search pages in a tabbed ViewPager. The cached configuration is bound first in
 * onViewCreated, then loadHomeData asks the server using the cached sign, binds the reply after a
 * short delay and updates the cache. EventBus subscription and the account listener both live from
 * onCreateView to onDestroyView, so subscriber methods only run while views exist. Tapping the
 * contacts entry runs a chain: permission check or request, then a progress dialog fed by upload
 * events, then a result page.
 */
package com.pelrofen.zdao.home.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.PermissionChecker;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.SuggestActivity;
import com.pelrofen.zdao.cache.DataCache;
import com.pelrofen.zdao.company.ContactLoadFinishEvent;
import com.pelrofen.zdao.company.ContactRadar;
import com.pelrofen.zdao.company.ContactUploadProgressEvent;
import com.pelrofen.zdao.db.entity.UserEntity;
import com.pelrofen.zdao.eventbus.AddressBookEvent;
import com.pelrofen.zdao.eventbus.IndexRefreshEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.home.TabIndicatorDrawable;
import com.pelrofen.zdao.home.adapter.BaseHomeProvider;
import com.pelrofen.zdao.home.adapter.HomeAdapter;
import com.pelrofen.zdao.home.adapter.HomeFooterItem;
import com.pelrofen.zdao.home.adapter.LevitationAdapter;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.network.api.EntityCallback;
import com.pelrofen.zdao.network.api.ServiceApi;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.retrofit.entity.HomeConfigEntity;
import com.pelrofen.zdao.retrofit.entity.HomeConfigItem;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DeviceUtil;
import com.pelrofen.zdao.util.MarketCommentUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.SimpleRefreshLayout;
import com.pelrofen.zdao.view.dialog.CommentDialogBuilder;
import com.pelrofen.zdao.view.dialog.ContactDialog;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment
        implements View.OnClickListener, SimpleRefreshLayout.RefreshListener {
    /**
     * Its visibility is read in onResume to decide whether the binding state needs rechecking.
     */
    private View tipBindPhoneView;
    private View completeProfileView;
    private View loginOrRegisterView;
    private SimpleRefreshLayout refreshLayout;

    /**
     * The three fields below are created in onCreate, once per fragment instance, so they outlive
     * view recreation and are ready before initViews attaches them.
     */
    private HomeAdapter homeAdapter = null;
    private LevitationAdapter levitationAdapter = null;
    private DataCache dataCache = null;
    /**
     * Created lazily by the first showAddressBookDialog call and reused afterwards; progress and
     * finish events are ignored while it is still null.
     */
    private ContactDialog contactDialog;
    /**
     * Set just before each home config request, read in the success callback to log load time,
     * then reset to the callback time.
     */
    private long requestStartTime;

    // ---- ---- ---- ---- 搜索页 ---- ---- ----
    private List<HeadBaseFragment> fragments = new ArrayList<>(3);

    /**
     * Its current item decides which search page receives a click on the search container.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Set in initViews, so setSearchHint must not be called before the view is created.
     */
    private TextView searchHintView;
    private ImageView headBgView;

    /**
     * Only state codes 2 and 0 refresh the banners; any other code is ignored. Added in
     * onCreateView and removed in onDestroyView.
     */
    private AccountManager2.AccountChangeListener accountListener = new AccountManager2.AccountChangeListener() {
        @Override
        public void onAccountStateChanged(UserEntity user, int stateCode) {
            if (stateCode == 2 || stateCode == 0) {
                refreshLoginState();
            }
        }
    };

    public HomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataCache = DataCache.getInstance(getActivity());
        homeAdapter = new HomeAdapter();
        levitationAdapter = new LevitationAdapter(getActivity());
        // Search screen preloading starts at creation, before any view exists.
        SearchActivity.preload();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_two, container, false);
        // Views must be looked up first, because refreshLoginState and every event handler write
        // to them directly.
        initViews(view);
        refreshLoginState();
        AccountManager2.getInstance().addListener(accountListener);
        // Paired with unregister in onDestroyView; registering the same subscriber twice makes
        // greenrobot EventBus throw, so the pairing must stay balanced across view recreation.
        EventBus.getDefault().register(this);
        AccountManager.getInstance().refreshUserInfo();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding the cached configuration first lets the list show right away; loadHomeData then
        // replaces it when the server answers.
        bindHomeConfig(DataCache.getInstance(getActivity()).getHomeConfig());
        loadHomeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置消息刷新
        EventBus.getDefault().post(new IndexRefreshEvent());
        if (getActivity() != null && tipBindPhoneView != null) {
            // Only rechecks while the banner is shown, so a hidden bind-phone banner is never
            // brought back from here.
            if (tipBindPhoneView.getVisibility() == View.VISIBLE) {
                //刷新绑定页面是否显示
                refreshBindState();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May be called before the view exists; posting an event touches no views, so it is
        // harmless at that point.
        if (isVisibleToUser) {
            // 设置消息刷新
            EventBus.getDefault().post(new IndexRefreshEvent());
        }
    }

    @Override
    public void onDestroyView() {
        // 设置消息刷新
        EventBus.getDefault().post(new IndexRefreshEvent(true));

        AccountManager2.getInstance().removeListener(accountListener);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent loginStateChangeEvent) {
        // Cancelled events change nothing. A login also reloads the user info; both login and
        // logout refresh the banners and reload the home data.
        if (!loginStateChangeEvent.isCanceled()) {
            if (loginStateChangeEvent.isLogin()) {
                AccountManager.getInstance().refreshUserInfo();
            }

            refreshLoginState();
            loadHomeData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent webNotificationEvent) {
        WebNotificationData data = webNotificationEvent.getData();
        // Only the first true flag, checked in this order, is acted on: bind phone, refresh home,
        // comment, friends, modify profile.
        if (data != null) {
            if (data.isbindPhonenum()) {
                AccountManager.getInstance().refreshUserInfo();
            } else if (data.isRefreshHome()) {
                loadHomeData();
            } else if (data.isComment()) {
                showCommentDialog();
            } else if (data.isFriends()) {
                if (homeAdapter != null) {
                    homeAdapter.refresh();
                }
            } else if (data.isModifyProfile()) {
                refreshBindState();
            }
        }
    }

    /**
     * Wires clicks, the two lists, the search tabs and the app bar scroll behaviour; it needs the
     * adapters from onCreate to exist already.
     */
    private void initViews(View view) {
        // 绑定手机号
        view.findViewById(R.id.btn_immediately_bind).setOnClickListener(this);
        // 登录
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        //搜索
        view.findViewById(R.id.container_search).setOnClickListener(this);
        //绑定手机号提示
        tipBindPhoneView = view.findViewById(R.id.rl_tip_bind_phone);
        //填写个人资料
        completeProfileView = view.findViewById(R.id.complete_profile);
        completeProfileView.setOnClickListener(this);
        // 登录注册视图
        loginOrRegisterView = view.findViewById(R.id.rl_login_or_register);
        // 可以下拉刷新
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // ---- ---- ---- ---- 列表 ---- ---- ----
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(homeAdapter);
        // ---- ---- ---- ---- 悬浮 ---- ---- ----
        RecyclerView recyclerLevitation = view.findViewById(R.id.recycler_levitation);
        recyclerLevitation.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerLevitation.setAdapter(levitationAdapter);

        // ---- ---- ---- ---- 设置默认搜索页 ----
        if (fragments.isEmpty()) {
            fragments.add(new FindCompanyFragment());
            fragments.add(new FindPeopleFragment());
            fragments.add(new FindProductFragment());
        }
        tabLayout = view.findViewById(R.id.tab_layout);
        TabIndicatorDrawable tabIndicatorDrawable = new TabIndicatorDrawable();
        tabIndicatorDrawable.setupWithTabLayout(tabLayout);
        // 附加到Tab上
        tabLayout.setBackground(tabIndicatorDrawable);
        viewPager = view.findViewById(R.id.viewpager);
        // A limit of 2 with three pages keeps every search page alive while another is shown.
        viewPager.setOffscreenPageLimit(2);
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
        setupTabs(tabLayout);

        final Toolbar toolBar = view.findViewById(R.id.tool_bar);
        searchHintView = view.findViewById(R.id.tv_search_hint);
        headBgView = view.findViewById(R.id.iv_head_bg);
        AppBarLayout appBarLayout = view.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Pull-to-refresh is allowed only while the app bar is fully expanded, when the
                // offset is exactly 0.
                refreshLayout.setRefreshable(offset == 0);
                refreshLayout.setForceRefresh(offset == 0);
                // The ratio runs from 0 when expanded to -1 when fully collapsed. With an app bar
                // 600 high and a toolbar 100 high, an offset of -450 gives -0.9.
                float scrollRatio = offset * 1.0f / (appBarLayout.getHeight() - toolBar
                        .getHeight());
                // The toolbar appears only in the last 16% of the collapse and fades in over it:
                // at -0.9 the alpha is (0.9 - 0.84) / 0.16 = 0.375, and at -1 it is 1.
                if (scrollRatio <= -0.84f) {
                    toolBar.setVisibility(View.VISIBLE);
                    toolBar.setAlpha((-scrollRatio - 0.84f) / 0.16f);
                } else {
                    toolBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void setupTabs(final TabLayout tabLayout) {
        // The listener and the tabs are added only on the first call, while the layout has no
        // tabs; later calls, such as the one from bindConfigItem, only rewrite the titles.
        if (tabLayout.getTabCount() == 0) {
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The cast holds because every tab gets a TextView as its custom view in the
                    // loop below.
                    TextView view = (TextView) tab.getCustomView();
                    view.setTextColor(getResources().getColor(R.color.color_333333));
                    view.getPaint().setFakeBoldText(true);
                    // The page switches without a scroll animation.
                    viewPager.setCurrentItem(tabLayout.getSelectedTabPosition(), false);
                    int position = tabLayout.getSelectedTabPosition();
                    // Positions follow the fragment order: company, person, product.
                    switch (position) {
                        case 0:
                            LogAgent.action("main", "click_search_company_tab");
                            break;
                        case 1:
                            LogAgent.action("main",
                                    "click_search_person_tab");
                            break;
                        case 2:
                            LogAgent.action("main",
                                    "click_search_product_tab");
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView view = (TextView) tab.getCustomView();
                    view.setTextColor(getResources().getColor(R.color.color_212121));
                    view.getPaint().setFakeBoldText(false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // One tab per page, so the tab count matches the fragment count.
            for (int i = 0; i < fragments.size(); i++) {
                TextView view = new TextView(getContext());
                view.setTextSize(16);
                view.setGravity(Gravity.CENTER);
                tabLayout.addTab(tabLayout.newTab().setCustomView(view));
            }
        }

        // Indexes fragments by tab position, which relies on the two counts being equal.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            ((TextView) tabLayout.getTabAt(i).getCustomView()).setText(fragments.get(i).getTitle());
        }
    }

    public void setSearchHint(String text) {
        searchHintView.setText(text);
    }

    /**
     * 刷新登陆状态
     */
    private void refreshLoginState() {
        // Logged-out users see only the login banner. Logged-in users lose it, and
        // refreshBindState decides between the two other banners.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            loginOrRegisterView.setVisibility(View.VISIBLE);
            tipBindPhoneView.setVisibility(View.GONE);
            completeProfileView.setVisibility(View.GONE);
        } else {
            loginOrRegisterView.setVisibility(View.GONE);
            //刷新绑定手机号提示是否显示
            refreshBindState();
        }
    }

    /**
     * 刷新绑定手机号提示
     */
    private void refreshBindState() {
        UserEntity dtsUser = AccountManager.getInstance().getUser();
        // With no cached user the bind banner is hidden and the profile banner keeps its current
        // visibility. Otherwise at most one of the two banners shows: bind phone while unbound,
        // and profile completion only once the phone is bound.
        if (dtsUser == null) {
            tipBindPhoneView.setVisibility(View.GONE);
        } else {
            if (AccountManager.getInstance().isPhoneBound()) {
                tipBindPhoneView.setVisibility(View.GONE);
                // 刷新完善资料的提示页面
                refreshCompleteProfile();
            } else {
                tipBindPhoneView.setVisibility(View.VISIBLE);
                completeProfileView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新"完善资料"的提示
     */
    private void refreshCompleteProfile() {
        // A trace is logged every time the banner is shown, including repeat refreshes.
        if (AccountManager.getInstance().isProfileIncomplete()) {
            completeProfileView.setVisibility(View.VISIBLE);
            LogAgent.trace("main", "show_main_toComplete", null);
        } else {
            completeProfileView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; each branch logs the action and then opens the matching web page,
        // login flow or search.
        int id = view.getId();
        if (id == R.id.btn_immediately_bind) {
            LogAgent.action("main", "bindphone", null);
            WebViewActivity.startUrl(getActivity(), ApiConfig.ApiUrls.getBindPhoneUrl());
        } else if (id == R.id.btn_login) {
            LogAgent.action("main", "login", null);
            AccountManager2.getInstance().login(getActivity());

        } else if (id == R.id.container_search) {
            // The search action is handed to whichever search page is currently shown.
            fragments.get(viewPager.getCurrentItem()).onSearchClick();
            LogAgent.action("main", "click_go_search");
        } else if (id == R.id.complete_profile) {
            WebViewActivity.startUrl(getActivity(), ApiConfig.ApiUrls.getCompleteProfileUrl(false));
            LogAgent.action("main", "click_main_toComplete");
        }
    }

    private void showCommentDialog() {
        // The && binds tighter than ||, so isDestroyed is only called on API 17 and later, where
        // it exists; on older versions only the null check guards.
        if (getActivity() == null || Build.VERSION.SDK_INT >= 17 && getActivity().isDestroyed()) {
            return;
        }

        LogAgent.pageView("comment");
        // 弹出去评论对话框
        new CommentDialogBuilder(getActivity())
                .setTitle(getString(R.string.dialog_comment_title))
                .setMessage(getString(R.string.dialog_comment_message))
                .setPraiseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogAgent.action("comment", "praise");
                        MarketCommentUtil.openMarket(getActivity());
                    }
                }).setAdviceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogAgent.action("comment", "advice");
                SuggestActivity.launch(getActivity(), "main");
            }
        }).setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogAgent.action("comment", "cancel");
            }
        }).build().showDialog();
    }

    /**
     * 绑定配置项
     */
    private void bindHomeConfig(HomeConfigEntity dataCenterEntity) {
        // Same guard as in showCommentDialog; it also protects the delayed bind posted from
        // loadHomeData.
        if (getActivity() == null || Build.VERSION.SDK_INT >= 17 && getActivity().isDestroyed()) {
            return;
        }
        // A null configuration or list changes nothing, so the adapters keep showing their
        // previous data.
        if (dataCenterEntity != null && dataCenterEntity.getDataList() != null) {
            // home区域在这里刷新
            List<BaseHomeProvider> newDatas = new ArrayList<>();
            HomeConfigItem levitationConfigItem = null;
            HomeConfigItem headerConfigItem = null;
            // A header item marks the next item that yields an adapter as a header item. For items
            // [header, A, B, float]: A is marked, B is not, the float item becomes the floating
            // list's data, and the list becomes [A, B, footer].
            boolean isForHeader = false;
            for (HomeConfigItem dataConfigItem : dataCenterEntity.getDataList()) {
                // If several float or header items appear, only the last one of each type is kept.
                if (TextUtils.equals(dataConfigItem.getType(), "float")) {
                    // 悬浮效果
                    levitationConfigItem = dataConfigItem;
                } else if (TextUtils.equals(dataConfigItem.getType(), "header")) {
                    isForHeader = true;
                    headerConfigItem = dataConfigItem;
                } else {
                    BaseHomeProvider homeProviderBase = dataConfigItem.getAdapter(getActivity());
                    // An item without an adapter is skipped, and any pending header mark carries
                    // over to the next item.
                    if (homeProviderBase == null) {
                        continue;
                    }
                    if (isForHeader) {
                        homeProviderBase.setForHeader(true);
                        isForHeader = false;
                    }
                    newDatas.add(homeProviderBase);
                }
            }
            // The footer is always appended last, even when no other items were produced.
            newDatas.add(new HomeFooterItem(getActivity()));
            homeAdapter.setData(newDatas);
            // Receives null when the list has no float item.
            levitationAdapter.setData(levitationConfigItem);
            // Header data goes to the search pages only when it is present; otherwise their
            // content and tab titles stay as they were.
            if (headerConfigItem != null && headerConfigItem.getData() != null) {
                bindConfigItem(headerConfigItem);
            }
        }
    }

    private void loadHomeData() {
        // When offline no request is sent; a running pull-to-refresh is just stopped.
        if (!CommonUtils.isNetworkAvailable()) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
            }
        } else {
            HomeConfigEntity dataCenterEntity = DataCache.getInstance(getActivity()).getHomeConfig();
            // The sign of the cached configuration goes with the request; it is null when nothing
            // is cached.
            String sign = dataCenterEntity != null ? dataCenterEntity.getSign() : null;
            // 读取首页状态
            requestStartTime = System.currentTimeMillis();
            ServiceApi.getInstance().queryHomeConfig("0", sign,
                    new EntityCallback<HomeConfigEntity>() {
                        @Override
                        public void loadSuccess(final BaseEntity<HomeConfigEntity> dataCenterEntity) {
                            // Elapsed time is logged in seconds; for example, 1250 ms is logged as
                            // 1.25.
                            LogAgent.trace("main", "loading_time",
                                    LogAgent.json().add("time",
                                            (System.currentTimeMillis() - requestStartTime) / 1000.0F)
                                            .get());
                            requestStartTime = System.currentTimeMillis();
                            // The refresh indicator is finished first; the new data is bound 700
                            // ms later on the refresh layout's handler.
                            refreshLayout.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS);

                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HomeConfigEntity config = dataCenterEntity.getData();
                                    // A reply carrying a configuration is always bound and
                                    // refreshed, but it is cached only when its item list is
                                    // non-null.
                                    if (config != null) {
                                        // home区域在这里刷新
                                        bindHomeConfig(config);
                                        // 更新缓存
                                        if (config.getDataList() != null) {
                                            dataCache.saveHomeConfig(config);
                                        }
                                        // 重新刷新一遍
                                        homeAdapter.refresh();
                                    } else {
                                        // A reply without data clears the cache, so the next
                                        // request sends a null sign.
                                        dataCache.clearHomeConfig();
                                    }
                                }
                            }, 700);
                        }

                        @Override
                        public void loadFailure(Throwable t) {
                            super.loadFailure(t);
                            // Failures and errors only stop the indicator; the list keeps whatever
                            // data it already had.
                            refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
                        }

                        @Override
                        public void loadError(int code, ErrorData errorData) {
                            super.loadError(code, errorData);
                            refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
                        }
                    });
        }
    }

    /**
     * 绑定头部数据
     */
    private void bindConfigItem(HomeConfigItem headerConfigItem) {
        // Index 0, 1 and 2 are the company, person and product pages added in initViews, so this
        // needs all three to exist in that order.
        fragments.get(0).bindData(headerConfigItem.getData().getCompany());
        fragments.get(1).bindData(headerConfigItem.getData().getPerson());
        fragments.get(2).bindData(headerConfigItem.getData().getProduct());
        // 设置默认搜索页的标题随服务器改变
        setupTabs(tabLayout);
    }

    @Override
    public void onPullProgress(View view, float progress) {
    }

    @Override
    public void onRefresh(View view) {
        // Reloads the home data and posts the message refresh event together on each pull.
        if (homeAdapter != null) {
            loadHomeData();
            // 设置消息刷新
            EventBus.getDefault().post(new IndexRefreshEvent());
        }
    }

    @Override
    public void onRefreshStop(View view) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactRadarClick(AddressBookEvent clickEvent) {
        // With the contacts permission already granted, the dialog opens at once; otherwise it is
        // requested with request code 0, which onRequestPermissionsResult checks.
        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS)
                == PermissionChecker.PERMISSION_GRANTED) {
            showAddressBookDialog();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0);
            LogAgent.trace("main", "click_addressbook_claim", null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickEvent(PermissionUtils.PermissionEvent resultEvent) {
        // Results are logged only while this fragment is the visible page, so other screens'
        // permission events are not counted here.
        if (getUserVisibleHint()) {
            if (resultEvent.getResult() == 0) {
                LogAgent.action("main", "click_addressbook_again_no");
            } else {
                LogAgent.action("main", "click_addressbook_again_yes");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadContactProgress(ContactUploadProgressEvent progressEntity) {
        if (contactDialog != null) {
            // The dialog's maximum is set to 100 in showAddressBookDialog, so progress values
            // share that scale.
            contactDialog.setProgress(progressEntity.getProgress());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactLoadFinish(ContactLoadFinishEvent loadFinishEntity) {
        // The result page opens only if the dialog is still showing; a dialog already dismissed or
        // cancelled ignores this event.
        if (contactDialog != null && contactDialog.isShowing()) {
            CommonUtils.openUrl(getContext(), ApiConfig.ApiUrls.getContactResultUrl());
            contactDialog.dismiss();
        }
    }

    public void showAddressBookDialog() {
        // Devices that cannot upload contacts skip the radar and go straight to the result page.
        if (!DeviceUtil.canUploadContacts()) {
            CommonUtils.openUrl(getContext(), ApiConfig.ApiUrls.getContactResultUrl());
        } else {
            // A new radar starts on every call, even when the dialog is already showing.
            new ContactRadar(true, "main_radar").start();
            if (contactDialog == null) {
                contactDialog = new ContactDialog(getContext());
                contactDialog.setListener(new ContactDialog.ContactDialogListener() {
                    @Override
                    public void onCancelled() {
                        LogAgent.action("main", "click_addressbook_claim_later");
                    }
                });
            }
            // The dialog is shown first, then reset to a maximum of 100 and a progress of 0; an
            // open dialog is left untouched.
            if (!contactDialog.isShowing()) {
                contactDialog.show();
                contactDialog.reset();
                contactDialog.setMax(100);
                contactDialog.setProgress(0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0, the contacts request from onContactRadarClick, is handled; each
        // READ_CONTACTS entry in the result opens the dialog or logs the refusal.
        if (requestCode == 0) {
            for (int x = 0; x < permissions.length; x++) {
                if (TextUtils.equals(permissions[x], Manifest.permission.READ_CONTACTS)) {
                    if (grantResults[x] == PermissionChecker.PERMISSION_GRANTED) {
                        showAddressBookDialog();
                        LogAgent.action("main", "click_addressbook_claim_yes");
                    } else {
                        LogAgent.action("main", "click_addressbook_claim_no");
                        // 选中不再询问
                        if (!shouldShowRequestPermissionRationale(
                                Manifest.permission.READ_CONTACTS)) {
                            PermissionUtils.showPermissionDialog(getContext(),
                                    Manifest.permission.READ_CONTACTS);
                            LogAgent.trace("main", "click_addressbook_again", null);
                        }
                    }
                }
            }
        }
    }

    // ---- ---- ---- ---- Private Class adapt ---- ---- ----

    private class HomePagerAdapter extends FragmentPagerAdapter {
        /**
         * Serves the shared fragments list, so each page is the same instance that bindConfigItem
         * and the search click use.
         */
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the existing instance rather than creating a new one, so bound header data
            // stays with the page.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Three pages once initViews has run.
            return fragments.size();
        }
    }
}
