/*
 * Hosts the main screen: a ViewPager of five fragments, created lazily, paired with a TabLayout
 * whose custom tab views carry an icon, a title and badge views. The static start methods all
 * funnel into startWithExtras. Its extras are read by handleIntent, which forwards an embedded
 * Intent, opens a whitelisted URL and sets initialPosition; initViews and onNewIntent use that
 * position to select a tab. Tab taps go to TabClickListener, which gates switching behind a login
 * check before TabSwitchCallback moves the pager. EventBus subscribers and an account listener are
 * registered in onCreate and removed in onDestroy. They keep the message and me badges current and
 * react to login, update, hotfix and camera events.
 */
package com.pelrofen.zdao.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.appupdate.activity.UpdateAppActivity;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.discover.DiscoverFragment;
import com.pelrofen.zdao.eventbus.BooleanFlagEvent;
import com.pelrofen.zdao.eventbus.CameraUseEvent;
import com.pelrofen.zdao.eventbus.CountEvent;
import com.pelrofen.zdao.eventbus.HasAppUpdateEvent;
import com.pelrofen.zdao.eventbus.InstallAppUpdateEvent;
import com.pelrofen.zdao.eventbus.IntArgEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.MonitorUnreadClearedEvent;
import com.pelrofen.zdao.eventbus.NewFollowerEvent;
import com.pelrofen.zdao.eventbus.NewHotFixEvent;
import com.pelrofen.zdao.eventbus.NewVisitorEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.home.contactbook.BusinessNetworkingFragment;
import com.pelrofen.zdao.home.main.search.SearchHomeFragment;
import com.pelrofen.zdao.rongim.PhraseSyncManager;
import com.pelrofen.zdao.im.monitorreport.MonitorCountCache;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;
import com.pelrofen.zdao.im.msgdetail.activity.SingleChatDetailActivity;
import com.pelrofen.zdao.im.msglist.MessageFragment;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.me.MeFragment;
import com.pelrofen.zdao.socket.channel.ChannelService;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.util.UserPermissionUtil;
import com.pelrofen.zdao.view.NoScrollViewPager;
import com.pelrofen.zdao.view.dialog.HotfixDialog;
import com.pelrofen.zdao.webview.WhiteHostListManager;
import com.pelrofen.zdao.zxing.activity.CaptureActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.permission.PermissionFragment;
import app.permission.PermissionResultListener;

public class HomeActivity extends BaseAppCompatActivity {
    /**
     * Raw screen coordinates of the most recent ACTION_DOWN seen by any HomeActivity; being
     * static, they can be read through getTouchX and getTouchY without an instance.
     */
    private static float touchX;
    private static float touchY;
    /**
     * Queued through setPendingUrl and consumed at most once, by the next onResume, which then
     * clears it.
     */
    private static String pendingUrl;

    /**
     * Receives every touch event ahead of normal dispatch; null means nothing intercepts.
     */
    private SearchHomeFragment.TouchInterceptor touchListener;
    /**
     * Circle counters handed to updateCircleBadge; commentCount is reset or incremented by
     * BooleanFlagEvent, and circleCount is overwritten by CountEvent.
     */
    private int commentCount;
    private int circleCount;
    private Handler handler;

    /**
     * Posted 5000 ms after showVipPopup; it is removed in hideVipLayout and onDestroy so it cannot
     * run against a hidden or finished screen.
     */
    private Runnable hideVipRunnable;

    /**
     * Kept in a field rather than a local because the login callback in handleIntent launches it
     * later, asynchronously.
     */
    private Intent pendingIntent;
    private int initialPosition;
    /**
     * Makes completeProfileIfNeeded run at most once per login in onStart; a logout event resets
     * it so the check runs again after the next login.
     */
    private boolean accountChecked;
    /**
     * Package-private because TabClickListener writes the tapped index here before the login
     * check, and TabSwitchCallback reads it afterwards; until that runs, it can differ from the
     * selected tab.
     */
    int currentTab;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private View.OnClickListener tabClickListener;

    /**
     * The three arrays are indexed by tab position and must keep the same length and order.
     * getCount uses tabTitles.length, so adding a tab needs an entry in each array and a branch in
     * getItem.
     */
    private final int[] tabTitles = new int[]{
            R.string.home,
            R.string.renmai,
            R.string.message,
            R.string.relationship,
            R.string.me
    };

    private final int[] tabIcons = new int[]{
            R.drawable.ic_tabbar_search_nm,
            R.drawable.ic_tabbar_renmai_nm,
            R.drawable.ic_tabbar_msg_nm,
            R.drawable.ic_tabbar_discover_nm,
            R.drawable.ic_tabbar_me_nm
    };

    private final int[] selectedTabIcons = new int[]{
            R.drawable.ic_tabbar_search_sel,
            R.drawable.ic_tabbar_renmai_sel,
            R.drawable.ic_tabbar_msg_sel,
            R.drawable.ic_tabbar_discover_sel,
            R.drawable.ic_tabbar_me_sel
    };

    /**
     * Refreshes badges on every account change; only type 2 also triggers checkLogin.
     */
    private AccountManager2.AccountChangeListener accountListener = new AccountManager2.AccountChangeListener() {
        @Override
        public void onAccountChanged(AccountInfoEntity changedAccount, int type) {
            refreshBadges();
            if (type == 2) {
                AccountManager2.getInstance().checkLogin(HomeActivity.this);
            }
        }
    };
    private LinearLayout vipLayout;
    private TextView popupTitle;
    private RelativeLayout renewLayout;
    private TextView renewText;
    private Button renewButton;
    private ImageView closeButton;
    /**
     * Once the user closes the renew layout, later showRenewText calls update its text but no
     * longer make it visible again.
     */
    private Boolean renewDialogClosed = false;
    /**
     * Package-private, like pagerAdapter and tabLayout, so TabSwitchCallback can drive the pager
     * directly.
     */
    NoScrollViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    /**
     * Limits UserPermissionUtil.refreshPermissions to the first resume, per instance, at which the
     * user is logged in.
     */
    private boolean permissionsRefreshed;

    public static void start(Context context) {
        startWithExtras(context, 0, null, null);
    }

    public static void startAtPosition(Context context, int position) {
        startWithExtras(context, position, null, null);
    }

    public static void startWithBundle(Context context, int pos, Bundle bundle) {
        startWithExtras(context, pos, null, bundle);
    }

    public static void startWithUrl(Context context, String url) {
        Bundle extras = new Bundle();
        extras.putString("EXTRA_JUMP_URL", url);
        startWithBundle(context, 0, extras);
    }

    /**
     * 启动界面
     *
     * @param context 上下文
     * @param pos     首页:0 人脉:1 消息:2 发现:3 我:4
     * @param intent  转跳的Intent
     * @param bundle  转跳的拓展信息
     */
    public static void startWithExtras(Context context, int pos, Intent intent, Bundle bundle) {
        Intent mainIntent = new Intent(context, HomeActivity.class);
        // NEW_TASK allows callers that pass a non-Activity context; CLEAR_TOP removes any
        // activities above an existing HomeActivity in the task.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("EXTRA_POSITION", pos);
        // Null intent and bundle are allowed here; handleIntent null-checks both before using
        // them.
        mainIntent.putExtra("EXTRA_JUMP_INTENT", intent);
        mainIntent.putExtra("EXTRA_BUNDLE", bundle);
        context.startActivity(mainIntent);
    }

    /** The same as startWithExtras, under the name the push handlers call. */
    public static void launch(Context context, int pos, Intent intent, Bundle bundle) {
        startWithExtras(context, pos, intent, bundle);
    }

    public static float getTouchX() {
        return touchX;
    }

    public static float getTouchY() {
        return touchY;
    }

    /**
     * Hiding first also cancels the pending auto-hide, so it cannot fire after the user has left.
     */
    private void openVipPage() {
        hideVipLayout();
        CommonUtil.jumpToUrl(this, ApiClient.UrlConfig.getVipDefaultUrl());
    }

    private void onGetVipClick(View view) {
        LogAgent.action("search_main", "\u9996\u9875_1\u5143\u5f00\u901a\u4f1a\u5458_\u53bb\u5f00\u901a");
        openVipPage();
    }

    private void onRenewClick(View view) {
        LogAgent.action("search_main", "\u9996\u9875_\u70b9\u51fb\u8fc7\u671f\u5f39\u7a97");
        CommonUtil.jumpToUrl(this, ApiClient.UrlConfig.getVipDefaultUrl());
    }

    /**
     * Sets the flag as well as hiding the layout, so the dialog stays dismissed for the rest of
     * this instance.
     */
    private void onRenewDialogClose(View view) {
        renewLayout.setVisibility(View.GONE);
        renewDialogClosed = true;
    }

    /**
     * Called on a ThreadPoolUtils worker: it fetches the message count off the main thread, then
     * posts updateMeBadge to the main thread, because that method touches views.
     */
    private void loadBadgesAsync() {
        clearMonitorCache();
        MainThreadExecutor.getInstance().execute(new Runnable() {
            public void run() {
                updateMeBadge();
            }
        });
    }

    /**
     * When logged out, it zeroes the company unread count and updates the badge synchronously;
     * when logged in, the count is refreshed in the background first.
     */
    private void updateBadges() {

        if (!AccountManager2.getInstance().isLoggedIn()) {
            MonitorCountCache.getInstance().setCompanyUnreadCount(0);
            updateMeBadge();
            return;
        }

        ThreadPoolUtils.execute(() -> loadBadgesAsync());
    }

    private void clearMonitorCache() {
        MonitorCountCache.getInstance().fetchMessageCount();
    }

    private void loadTestConfig() {
        UserApiClient.getInstance().loadTestConfig(new DefaultCallback<TestConfigData>() {
            @Override
            public void onSuccess(BaseEntity<TestConfigData> entity) {
                super.onSuccess(entity);
                // Only a successful response overwrites the saved config; on failure, the
                // previously saved value remains.
                if (entity.isSuccess()) {
                    AppPreferences.saveTestConfig(entity.getData());
                }
            }
        });
    }

    public static void setPendingUrl(String url) {
        pendingUrl = url;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Intentionally skips super: no instance state is saved
    }

    public HomeActivity() {
        // The no-argument Handler binds to the looper of the constructing thread, which is the
        // main thread for activities, so hideVipRunnable runs where views may be touched.
        handler = new Handler();
        hideVipRunnable = new Runnable() {
            @Override
            public void run() {
                if (vipLayout != null) {
                    vipLayout.setVisibility(View.GONE);
                }
            }
        };
        pendingIntent = null;
        initialPosition = 0;
        accountChecked = false;
        currentTab = 0;
        tabClickListener = new TabClickListener(this);
    }

    /**
     * Looks up the icon and title in the tab's hosting view and switches both between the selected
     * and normal resources; for example, position 2 selected shows ic_tabbar_msg_sel with
     * color_0077FF. It does nothing when the tab or its custom view is null.
     */
    private void setTabSelected(TabLayout.Tab tab, int position, boolean isSelected) {
        if (tab != null) {
            if (tab.getCustomView() != null) {
                View tabViewParent = (View) tab.getCustomView().getParent();
                ImageView tabMenuIcon =
                        (ImageView) tabViewParent.findViewById(R.id.tv_menu_icon);
                TextView itemTitleTextView = (TextView) tabViewParent.findViewById(R.id.tv_title);
                tabMenuIcon.setImageDrawable(
                        CommonUtil.getDrawable(isSelected ? selectedTabIcons[position] : tabIcons[position]));
                itemTitleTextView.setTextColor(
                        getResources().getColor(isSelected ? R.color.color_0077FF : R.color.color_212121));
            }
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent == null) {
            return;
        }
        pendingIntent = intent.getParcelableExtra("EXTRA_JUMP_INTENT");
        // Chat detail intents need policy and login handling before they open. Every other
        // component intent starts immediately.
        if (pendingIntent != null && pendingIntent.getComponent() != null) {
            String className = pendingIntent.getComponent().getClassName();
            if (CommonUtil.isEqual(className, SingleChatDetailActivity.class.getName())
                    || CommonUtil.isEqual(className, GroupChatDetailActivity.class.getName())) {
                // Returning here skips the position and bundle handling below, so initialPosition
                // and currentTab keep their previous values.
                if (AppPreferences.getOldPolicy() == 0) {
                    SplashActivity.start(this);
                    return;
                } else {
                    AccountManager2.getInstance().ensureLoggedInAndProfile(this,
                            new AccountManager2.LoginSuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    startActivity(pendingIntent);
                                }
                            });
                }
            } else {
                // Launch failures, such as a target that cannot be resolved, are only printed, so
                // a bad jump intent cannot crash the home screen.
                try {
                    startActivity(pendingIntent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        // An absent position defaults to 0, the home tab.
        initialPosition = intent.getIntExtra("EXTRA_POSITION", 0);
        currentTab = initialPosition;
        Bundle extras = intent.getBundleExtra("EXTRA_BUNDLE");
        if (extras != null) {
            String urlForIntent = extras.getString("EXTRA_JUMP_URL", null);
            // The URL is opened only if the whitelist check passes.
            if (WhiteHostListManager.isInWhiteList(urlForIntent)) {
                CommonUtil.jumpToUrl(this, urlForIntent);
            }
        }
    }

    @Override
    public void initViews() {
        hideToolbar();
        popupTitle = (TextView) findViewById(R.id.title_popup);
        vipLayout = (LinearLayout) findViewById(R.id.layout_get_vip);
        vipLayout.setOnClickListener(view -> onGetVipClick(view));

        renewText = (TextView) findViewById(R.id.tv_renew);
        renewLayout = (RelativeLayout) findViewById(R.id.rl_renew);
        renewButton = (Button) findViewById(R.id.btn_renew);
        renewButton.setOnClickListener(view -> onRenewClick(view));
        closeButton = (ImageView) findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(view -> onRenewDialogClose(view));

        viewPager = findViewById(R.id.viewpager);
        viewPager.setNoScroll(true);
        tabLayout = findViewById(R.id.tabs);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With five tabs, a limit of 5 keeps every fragment alive once it is created, so the
        // adapter's cached fragment fields stay usable and each tab keeps its state.
        viewPager.setOffscreenPageLimit(5);

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            // The custom view's parent is the tab's own view; tagging it with the index lets
            // TabClickListener recover the position with an int cast.
            tab.setCustomView(pagerAdapter.createTabView(i));
            if (tab.getCustomView() != null) {
                View tabViewParent = (View) tab.getCustomView().getParent();
                tabViewParent.setTag(i);
                tabViewParent.setOnClickListener(tabClickListener);
            }
            tabLayout.addTab(tab);
        }

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs for taps and for programmatic setCurrentItem calls alike, keeping
                // currentTab and the highlight consistent with the visible page.
                currentTab = position;
                setTabSelected(tabLayout.getTabAt(position), position, true);
                int tabCount = tabLayout.getTabCount();
                for (int i = 0; i < tabCount; i++) {
                    if (i != position) {
                        setTabSelected(tabLayout.getTabAt(i), i, false);
                    }
                }
                if (position == 2) {
                    LogAgent.pageView("message");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The pager already sits at item 0, so setCurrentItem(0) fires no onPageSelected. The
        // explicit setTabSelected call covers that case; for other positions it only repeats the
        // highlight.
        viewPager.setCurrentItem(initialPosition);
        setTabSelected(tabLayout.getTabAt(initialPosition), initialPosition, true);
        StatusBarUtils.setStatusBarStyle(this, true, true);
    }

    public void refreshBadges() {
        updateBadges();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The interceptor sees every event, including ones that super would go on to throw on.
        if (touchListener != null) {
            touchListener.intercept(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getRawX();
            touchY = ev.getRawY();
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            BuglyHelper.reportException(e);
            return false;
        }
    }

    public void hideVipLayout() {
        // Requires initViews to have run, because vipLayout is dereferenced without a null check.
        handler.removeCallbacks(hideVipRunnable);
        vipLayout.setVisibility(View.GONE);
    }

    public void hideRenewLayout() {
        renewLayout.setVisibility(View.GONE);
    }

    @TargetApi(23)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any request code other than 11 are forwarded to the home fragment, if it
        // has been created.
        if (requestCode != 11) {
            if (pagerAdapter != null && pagerAdapter.homeFragment != null) {
                pagerAdapter.homeFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        setConfirmExit(true);
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraUseEvent(CameraUseEvent event) {
        PermissionFragment.getOrAddFragment(this).requestPermissions(
                new String[]{"android.permission.CAMERA"}, new PermissionResultListener() {
                    @Override
                    public void onPermissionResult(ArrayList<String> result,
                                                   ArrayList<String> isalwaysfalse) {
                        // Proceeds only when the listener's second list is empty, then still
                        // checks that a camera can be opened before starting the scanner.
                        if (isalwaysfalse.size() <= 0) {
                            if (CommonUtil.isCameraAvailable()) {
                                CaptureActivity.start(HomeActivity.this);
                            } else {
                                DialogUtil.showCameraFailedDialog(HomeActivity.this);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Registering makes EventBus deliver any NewHotFixEvent that was posted before this point,
        // because that subscriber is sticky.
        EventBus.getDefault().register(this);
        AccountManager2.getInstance().addListener(accountListener);
        AccountManager2.getInstance().fetchPrivilegeInfo();
        AccountManager2.getInstance().refreshUserAllData();
        PhraseSyncManager.syncPhrasesSafely(this);
        if (AccountManager2.getInstance().isLoggedIn()) {
            // The notification dialog is offered only to users who are already logged in.
            DialogUtil.showNotificationDialog(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasAppUpdateEvent(HasAppUpdateEvent event) {
        refreshBadges();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager2.getInstance().removeListener(accountListener);
        // This clears sticky events from the whole bus, so a later HomeActivity will not reshow a
        // hotfix dialog for an event that has already been handled.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        // Needs viewPager, so this assumes initViews ran for this instance.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        handler.removeCallbacks(hideVipRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInstallAppUpdateEvent(InstallAppUpdateEvent event) {
        // The install screen opens only while the app is in the foreground.
        if (!ZDaoApplicationLike.getInstance().isInBackground()) {
            UpdateAppActivity.startWithInstall(this, true, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        // On logout, it returns to the home tab and re-arms the profile check. Otherwise it moves
        // to currentTab, which still holds the tab tapped before the login prompt, because
        // TabClickListener sets it first.
        if (event.isLogout()) {
            accountChecked = false;
            currentTab = 0;
        }
        viewPager.setCurrentItem(currentTab);
        refreshBadges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMonitorMsgClear(MonitorUnreadClearedEvent event) { // posted by MeFragment.openMonitor
        pagerAdapter.meFragment.setMonitorDotVisible(false);
        updateMeBadge();
    }

    /**
     * Any IntArgEvent marks exactly one unread item, whatever its argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMonitorMsgReceived(IntArgEvent event) {
        MonitorCountCache.getInstance().setCompanyUnreadCount(1);
        updateMeBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFollowerEvent(NewFollowerEvent event) {
        updateMeBadge();
    }

    /**
     * Sticky so that an event posted before this activity registered still opens the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNewHotFixEvent(NewHotFixEvent event) {
        HotfixDialog.start(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Uses initialPosition as last set by handleIntent to reselect the tab.
        viewPager.setCurrentItem(initialPosition);
        setTabSelected(tabLayout.getTabAt(initialPosition), initialPosition, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVisitorEvent(NewVisitorEvent event) {
        updateMeBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyCircleCommentEvent(BooleanFlagEvent event) {
        // For example, three events with enabled false give counts 1, 2 and 3; an event with
        // enabled true then resets the count to 0.
        if (event.enabled) {
            commentCount = 0;
        } else {
            commentCount++;
        }
        updateCircleBadge(commentCount, circleCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyCircleEvent(CountEvent event) {
        circleCount = event.count;
        updateCircleBadge(commentCount, circleCount);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handleAutoUploadPermission(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The channel service is started on every resume, and badges and test config are reloaded
        // each time.
        ChannelService.startZdaoChannel(this);
        refreshBadges();
        loadTestConfig();
        if (AccountManager2.getInstance().isLoggedIn() && !permissionsRefreshed) {
            permissionsRefreshed = true;
            UserPermissionUtil.refreshPermissions();
        }
        if (pendingUrl != null) {
            // A URL containing "chat" first switches to the message tab, index 2, so the
            // conversation opens over that tab.
            if (pendingUrl.contains("chat")) {
                viewPager.setCurrentItem(2);
            }
            CommonUtil.jumpToUrl(this, pendingUrl);
            // Cleared after the jump so the URL is consumed exactly once.
            pendingUrl = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AccountManager2.getInstance().checkLoginFrom(this, "main_tab");
        // The profile completion check runs only for a logged-in user, and only once until logout
        // resets accountChecked.
        if (!accountChecked && AccountManager2.getInstance().isLoggedIn()) {
            accountChecked = true;
            AccountManager2.getInstance().completeProfileIfNeeded(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also cancels the pending auto-hide.
        hideVipLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        // Only a logged-in user with a set-password notification triggers an account refresh;
        // other data is ignored.
        if (!AccountManager2.getInstance().isLoggedIn())
            return;
        WebNotificationData data = event.getData();
        if (data == null)
            return;
        if (data.isSetPswd()) {
            AccountManager2.getInstance().refreshAccountInfo();
        }
    }

    public void updateMeBadge() {
        int companyUnreadCount = MonitorCountCache.getInstance().getCompanyUnreadCount();
        // The dot shows only when the company unread count is positive and the user is logged in;
        // logging out forces it off whatever the cache holds.
        boolean needShow = companyUnreadCount > 0;
        if (!AccountManager2.getInstance().isLoggedIn()) {
            needShow = false;
        }
        // Index 4 is the me tab.
        TabLayout.Tab tab = tabLayout.getTabAt(4);
        if (tab != null && tab.getCustomView() != null) {
            View tabViewParent = (View) tab.getCustomView().getParent();
            View topRightIconView = tabViewParent.findViewById(R.id.icon_top_right);
            topRightIconView.setVisibility(needShow ? View.VISIBLE : View.GONE);
        }
        // meFragment stays null until the me tab has been instantiated, hence the check.
        if (pagerAdapter != null && pagerAdapter.meFragment != null) {
            pagerAdapter.meFragment.updateMonitorDot();
        }
    }

    private void updateCircleBadge(int commentCount, int circleCount) {
    }

    public void onBadgeCountChanged(int count) {
    }

    public void setTouchListener(SearchHomeFragment.TouchInterceptor touchListener) {
        this.touchListener = touchListener;
    }

    public void showVipPopup(String title) {
        LogAgent.trace("search_main", "\u9996\u9875_1\u5143\u5f00\u901a\u4f1a\u5458");
        LogAgent.trace("search_main", "get_vip_show",
                LogAgent.json().get());
        vipLayout.setVisibility(View.VISIBLE);
        popupTitle.setText(title);
        // Hides after 5000 ms unless hideVipLayout removes the runnable first.
        handler.postDelayed(hideVipRunnable, 5000L);
    }

    public void setMessageBadge(int count, boolean showWhenZero) {
        TabLayout.Tab tab = tabLayout.getTabAt(2);
        if (tab != null && tab.getCustomView() != null) {
            View tabViewParent = (View) tab.getCustomView().getParent();
            View topRightView = tabViewParent.findViewById(R.id.icon_top_right);
            TextView topRightTextView = tabViewParent.findViewById(R.id.icon_top_right_num);
            // The numeric badge and the plain dot are mutually exclusive. For example, count 150
            // shows "99+" and count 7 shows "7"; count 0 shows the dot only when showWhenZero is
            // true, and otherwise shows neither.
            if (count > 0) {
                String num = (count > 99) ? "99+" : String.valueOf(count);
                topRightTextView.setText(num);
                topRightTextView.setTextSize(10);
                topRightTextView.setVisibility(View.VISIBLE);
                topRightView.setVisibility(View.GONE);
            } else if (showWhenZero) {
                topRightTextView.setVisibility(View.GONE);
                topRightView.setVisibility(View.VISIBLE);
            } else {
                topRightTextView.setVisibility(View.GONE);
                topRightView.setVisibility(View.GONE);
            }
        }
    }

    public void showRenewText(String text) {
        // The text below is updated even after the user has closed the layout, so reopening logic
        // elsewhere would see current text.
        if (!renewDialogClosed) {
            LogAgent.trace("search_main", "\u9996\u9875_\u5c55\u793a\u8fc7\u671f\u5f39\u7a97");
            renewLayout.setVisibility(View.VISIBLE);
        }
        // The text is wrapped in a color markup string and parsed with Html.fromHtml so it renders
        // in color_EDCBBO.
        String fullTxt = CommonUtil.wrapColor(text, R.color.color_EDCBBO);
        Spanned formatted = Html.fromHtml(fullTxt);
        renewText.setText(formatted);
    }

    /**
     * Caches each fragment in a field when getItem creates it, so the activity can reach it
     * directly; fields for tabs that were never instantiated stay null.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private BusinessNetworkingFragment contactFragment;
        private DiscoverFragment discoverFragment;
        private MeFragment meFragment;
        com.pelrofen.zdao.im.msglist.MessageFragment messageFragment;
        SearchHomeFragment homeFragment;

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return HomeActivity.this.tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment targetFragment = null;
            if (position == 0) {
                if (homeFragment == null) {
                    homeFragment = new SearchHomeFragment();
                }
                targetFragment = homeFragment;
            } else if (position == 2) {
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                }
                targetFragment = messageFragment;
            } else if (position == 3) {
                if (discoverFragment == null) {
                    discoverFragment = new DiscoverFragment();
                }
                targetFragment = discoverFragment;
            } else if (position == 4) {
                if (meFragment == null) {
                    meFragment = new MeFragment();
                }
                targetFragment = meFragment;
            } else if (position == 1) {
                if (contactFragment == null) {
                    contactFragment = BusinessNetworkingFragment.Companion.create();
                }
                targetFragment = contactFragment;
            }
            return targetFragment;
        }

        public View createTabView(int position) {
            // Inflated without a parent because TabLayout attaches the view itself once it is set
            // as the tab's custom view.
            View tabView =
                    LayoutInflater.from(HomeActivity.this).inflate(R.layout.item_tab, null);
            ImageView tabImageView = (ImageView) tabView.findViewById(R.id.tv_menu_icon);
            TextView tabTextView = (TextView) tabView.findViewById(R.id.tv_title);
            View topRightView = tabView.findViewById(R.id.icon_top_right);
            tabImageView.setImageDrawable(CommonUtil.getDrawable(tabIcons[position]));
            tabTextView.setText(tabTitles[position]);
            if (position == 0) {
                // The home tab never shows the top-right badge view.
                topRightView.setVisibility(View.GONE);
            }
            return tabView;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the custom tab views, not from the adapter.
            return null;
        }
    }
}
