/*
 * Hosts the app's main screen: a four-page pager with swiping turned off, under a custom bottom
 * tab bar (home, messages, relations, me), with badges on the message, relation and profile tabs.
 * Static starters put a tab position in the intent and leave a jump intent or a ready callback in
 * static fields, which handleIntent and onCreate each use once and then clear. onCreate registers
 * the EventBus and account listeners and checks for a stored app update. onResume fetches server
 * configs and steps through a queue of pop-up dialogs, and onDestroy undoes the registrations.
 * Main-thread EventBus subscribers refresh badges and the current tab when login, message or
 * update state changes, and a draggable floating debug button is added as an overlay window when
 * debugging is enabled.
 */
package com.pelrofen.zdao.home;

import com.pelrofen.zdao.cache.AppPreferences;
import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.content.PermissionChecker;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.activity.DebugActivity;
import com.pelrofen.zdao.appupdate.activity.UpdateAppActivity;
import com.pelrofen.zdao.appupdate.entity.UpdateAppData;
import com.pelrofen.zdao.update.AppUpdateManager;
import com.pelrofen.zdao.channel.ChannelService;
import com.pelrofen.zdao.config.AppConfigUtil;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.db.dao.MessageCountHelper;
import com.pelrofen.zdao.eventbus.HasAppUpdateEvent;
import com.pelrofen.zdao.eventbus.InstallAppUpdateEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.MessageChangeEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.home.fragment.HomeFragment;
import com.pelrofen.zdao.home.fragment.MessageFragment;
import com.pelrofen.zdao.home.fragment.ProfileFragment;
import com.pelrofen.zdao.home.fragment.RelationFragment;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.net.api.EntityCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.net.api.ServiceApi;
import com.pelrofen.zdao.relationship.FriendDataManager;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfig;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfigEntity;
import com.pelrofen.zdao.retrofit.entity.RequestFriendEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.view.NoScrollViewPager;
import com.pelrofen.zdao.view.dialog.BounceDialog;
import com.pelrofen.zdao.webview.WebViewActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;

public class HomeActivity extends BaseAppCompatActivity implements FriendDataManager.DataCallback<RequestFriendEntity> {
    /**
     * Static so a callback set by startHomeWithCallback reaches whichever HomeActivity instance is
     * created next; onCreate runs it once and nulls it, and onDestroy also clears it so it does
     * not outlive the activity.
     */
    private static Runnable onReadyRunnable;
    /**
     * Held statically between startHomeWithJump and the next handleIntent, which moves it into
     * jumpIntent and nulls it, so each jump is started at most once.
     */
    private static Intent pendingJumpIntent;
    /**
     * Shared last known position: filled from the cached fix in requestLocation or by the listener
     * below, and public so other code can read it.
     */
    public static TencentLocation lastLocation;
    /**
     * Static listener that takes one fix and then unregisters itself, so a single location update
     * is requested rather than a continuous stream.
     */
    private static TencentLocationListener sTencentLocationListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int errcode, String reason) {
            lastLocation = tencentLocation;
            TencentLocationManager.getInstance(ZDaoApplicationLike.getApplicationContext()).removeUpdates(sTencentLocationListener);
        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {

        }
    };

    private UpdateAppData updateAppData;
    private WindowManager windowManager;
    private Button debugButton;
    private WindowManager.LayoutParams debugViewParams;

    private BounceDialog bounceDialog;
    private BounceConfigEntity bounceConfigEntity;
    /**
     * Position in the stored BounceConfig array of the dialog now shown. It advances when the
     * dialog is closed or after returning from its web page, and it is never reset within this
     * instance.
     */
    private int bounceIndex = 0;
    /**
     * Copy of the parsed total from the stored entity. onResume compares bounceIndex against this
     * value, while onClose compares against the array length.
     */
    private int bounceCount;
    private BounceConfig currentBounceConfig;
    /**
     * Set by onConfirm when a dialog opens its web page, so the next onResume knows to dismiss
     * that dialog and move to the next one.
     */
    private boolean bounceWebVisited = false;

    /**
     * Starts true so the first logged-in onResume fetches the bounce config. A login event sets it
     * back to true so a newly logged-in user gets their own queue.
     */
    private boolean needBounceCheck = true;

    private FragmentManager fragmentManager = getSupportFragmentManager();
    private NoScrollViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;


    private Intent jumpIntent = null;
    private int startPosition = 0;

    // 正在显示的首页tab的position
    private int currentTab = 0;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            currentTab = position;
            // Tabs 1, 2 and 3 require a login; a logged-out tap opens the login flow and leaves
            // the selected tab unchanged. Tab 0 is open to everyone.
            if (position == 1 || position == 3 || position == 2) {
                if (!AccountManager.getInstance().isLogin()) {
                    AccountManager.getInstance().gotoLogin(HomeActivity.this);
                    return;
                }
            }

            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                tab.select();
            }
            viewPager.setCurrentItem(position);
        }
    };

    /**
     * tabTitles, normalIcons and selectedIcons are indexed by the same tab position and must keep
     * the same length and order; getCount uses tabTitles.length, so adding a tab means adding an
     * entry to all three.
     */
    private final int[] tabTitles = new int[]{
            R.string.home,
            R.string.message,
            R.string.relationsheep,
            R.string.me,
    };

    private final int[] normalIcons = new int[]{
            R.string.icon_font_bottombar_home_n,
            R.string.icon_font_bottombar_msg_n,
            R.string.icon_font_bottombar_contacts_n,
            R.string.icon_font_bottombar_my_n,
    };

    private final int[] selectedIcons = new int[]{
            R.string.icon_font_bottombar_home_s,
            R.string.icon_font_bottombar_msg_s,
            R.string.icon_font_bottombar_contacts_s,
            R.string.icon_font_bottombar_my_s,
    };

    private AccountManager2.AccountChangeListener accountListener = new AccountManager2.AccountChangeListener() {
        @Override
        public void onAccountChanged(AccountInfoEntity message, int type) {
            // Only change type 2 refreshes the profile badge; other types are ignored here.
            if (type == 2) {
                updateProfileBadgeState();
            }
        }
    };

    private boolean hasPendingFlag = false;

    /**
     * Opens the home tab (position 0) with no follow-up jump.
     */
    public static void startHome(Context context) {
        startHomeWithJump(context, 0, null);
    }

    public static void startHomeAtPosition(Context context, int tabPosition) {
        startHomeWithJump(context, tabPosition, null);
    }

    public static void startHomeWithCallback(Context context, Runnable runnable) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (!ZDaoApplicationLike.hasHomeActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 如果有旧的HomeActivity，Clear它
        }
        // Overwrites any callback still pending, so only the most recent caller's runnable runs.
        onReadyRunnable = runnable;
        context.startActivity(intent);
    }

    public static void startHomeWithJump(Context context, int tabPosition, Intent jumpIntent) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("EXTRA_POSITION", tabPosition);
        if (!ZDaoApplicationLike.hasHomeActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 如果有旧的HomeActivity，Clear它
        }
        // A null jumpIntent also clears any jump left pending by an earlier call.
        pendingJumpIntent = jumpIntent;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);

        // The badges are refreshed before the listeners are registered, so the tab bar shows the
        // current counts even if no event arrives.
        updateMessageUnreadBadge();
        updateProfileBadgeState();

        EventBus.getDefault().register(this);
        AccountManager2.getInstance().addListener(accountListener);
        if (ZDaoApplicationLike.mIsShowDebug) {
            showDebugButton();
        }
        checkAppUpdate();

        // Runs the callback after the listeners and the update check are in place, then clears it
        // so a recreated activity does not run it again.
        if (onReadyRunnable != null) {
            onReadyRunnable.run();
            onReadyRunnable = null;
        }
        requestLocation();

        AccountManager.getInstance().checkRequestState();
    }

    private void requestLocation() {
        // Does nothing without fine-location permission; it does not ask for the permission
        // itself.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED) {
            TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
            // Tries the cached fix first and asks for a live update only if both the shared field
            // and the cache are still empty.
            if (lastLocation == null) {
                lastLocation = locationManager.getLastKnownLocation();
            }

            if (lastLocation == null) {
                // The value 1 is passed as it stands to the location manager's coordinate type.
                locationManager.setCoordinateType(1);
                // Asks for a fresh fix with GPS allowed and the cache disallowed; the static
                // listener stores the result and unregisters itself after the first callback.
                locationManager.requestLocationUpdates(TencentLocationRequest.create().setAllowCache(false).setAllowGPS(true), sTencentLocationListener);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("main");

        ChannelService.startDefaultChannel(this);
        updateProfileBadgeState();

        // Fetched at most once per needBounceCheck cycle. The flag is cleared as soon as the
        // request is sent, whatever the response, so a failed fetch is not retried until the next
        // login event.
        if ((needBounceCheck) && (AccountManager.getInstance().isLogin())) {
            requestBounceConfig();
            needBounceCheck = false;
        }

        if (bounceWebVisited) {
            //从Web Actviity往回跳，消除旧的dialog
            bounceDialog.dismiss();
            // Returning from a dialog's web page counts like closing it: the index moves on and
            // the next stored config is shown. For example, with a total of 3, visiting the page
            // of the second dialog (index 1) gives index 2 and shows the third; after the third,
            // index 3 is not below 3, so the prompt data is cleared.
            bounceIndex++;
            bounceWebVisited = false;

            //判断存储的关于bounceConfig的集合下标大于当前的下标，那么才去显示弹框
            if (bounceIndex < bounceCount) {
                currentBounceConfig = bounceConfigEntity.getBounceConfis()[bounceIndex];
                bounceDialog.setBounceConfig(currentBounceConfig);
                bounceDialog.showDialog();
            } else {
                AppConfigUtil.clearPromptData(this);
            }
        }
        // Fetched on every resume; on success the config is saved, and failures leave the saved
        // copy unchanged.
        requestTestConfig();
    }

    private void requestTestConfig() {
        UserApiClient.getInstance().loadTestConfig(new EntityCallback<TestConfigData>() {
            @Override
            public void loadSuccess(BaseEntity<TestConfigData> response) {
                super.loadSuccess(response);
                // Only a response marked successful is saved, so an error reply never overwrites
                // the stored test config.
                if (response.isSuccess()) {
                    TestConfigData config = response.getData();
                    AppConfigUtil.saveTestConfig(getApplicationContext(), config);
                }
            }
        });
    }

    private void requestBounceConfig() {
        ServiceApi.getInstance().requestBounceConfig(new EntityCallback<BounceConfigEntity>() {
            @Override
            public void loadSuccess(BaseEntity<BounceConfigEntity> response) {
                // The dialog is shown only when there is an entity, its total string parses to
                // more than zero and the config array is present. The entity is saved first and
                // showBounceDialog reads it back from storage rather than using this response
                // directly.
                BounceConfigEntity bounceEntity = response.getData();
                if (bounceEntity != null) {
                    if (Integer.parseInt(bounceEntity.getTotal()) > 0) {
                        if (bounceEntity.getBounceConfis() != null) {
                            AppConfigUtil.saveBounceConfig(HomeActivity.this, bounceEntity);
                            showBounceDialog();
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles deep links: only an ACTION_VIEW intent that has a data URI is passed on to
     * openSchemeUrl; any other intent is only logged.
     */
    private void processSchemeIntent(Intent intent) {

        String action = intent.getAction();
        LogUtil.d("HomeActivity", "processFromScheme-->action" + action);
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            LogUtil.d("HomeActivity", "processFromScheme-->uri" + uri);
            if (uri != null) {
                CommonUtils.openSchemeUrl(this, uri.toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in onCreate and initViews so that singletons and the event
        // bus do not keep references to this destroyed activity.
        AccountManager2.getInstance().removeListener(accountListener);
        FriendDataManager.getInstance().removeCallback(this);
        EventBus.getDefault().unregister(this);

        viewPager.removeOnPageChangeListener(pageChangeListener);

        // The overlay button is removed only if it was created and is still attached; if it were
        // left in the window manager, the window would outlive the activity.
        if (debugButton != null
                && debugButton.getParent() != null
                && windowManager != null) {
            windowManager.removeView(debugButton);
        }

        // 及时隐藏输入法，防止错误 Window leaked
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // windowDismissed is called by reflection because it is not public API. Any failure, such
        // as the method being absent, is caught and printed so destruction continues.
        try {
            Method method = InputMethodManager.class
                    .getMethod("windowDismissed", IBinder.class);
            method.invoke(imm, getWindow().getDecorView()
                    .getWindowToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        onReadyRunnable = null;
        // Also stops a location request still waiting for its first fix.
        TencentLocationManager.getInstance(this).removeUpdates(sTencentLocationListener);
        super.onDestroy();
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        if (intent != null) {
            processSchemeIntent(intent);

            // Uses the static pending jump exactly once: it is copied here, nulled, and started
            // right away if present.
            jumpIntent = pendingJumpIntent;
            pendingJumpIntent = null;
            if (jumpIntent != null) {
                startActivity(jumpIntent);
            }

            // Stored rather than applied here; initViews and onNewIntent read it to choose the
            // visible page. A missing extra means tab 0.
            startPosition = intent.getIntExtra("EXTRA_POSITION", 0);
        }
    }

    @Override
    public void initViews() {
        initStatusBar();

        // Swiping is disabled, so pages change only through setCurrentItem calls from the tab
        // listener, login events and start intents.
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        viewPager.setNoScroll(true);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every other page alive on either side of any
        // position; for example, from page 0 pages 1 to 3 stay created.
        viewPager.setOffscreenPageLimit(3); //避免多次重建

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
                if (tab.getCustomView() != null) {
                    // The tag and click listener go on the tab's parent view, the whole tab cell,
                    // and tabClickListener reads this tag to find the position. updateTabStyle and
                    // the badge methods look up their views through the same parent.
                    View mView = (View) tab.getCustomView().getParent();
                    mView.setTag(i);
                    mView.setOnClickListener(tabClickListener);
                }
            }
            // Added even when newTab returned null, so the loop always tries to add one tab per
            // page.
            tabLayout.addTab(tab);
        }

        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab in step with the page, then restyles the selected tab and
                // resets every other tab to the normal icon and grey colour.
                currentTab = position;
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                updateTabStyle(tab, position, true);
                final int tabCount = tabLayout.getTabCount();
                for (int i = 0; i < tabCount; i++) {
                    if (i != position) {
                        updateTabStyle(tabLayout.getTabAt(i), i, false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Applies the requested start tab; setCurrentItem may not report a selection for a page
        // that is already current, so the style is set by hand as well.
        viewPager.setCurrentItem(startPosition);
        updateTabStyle(tabLayout.getTabAt(startPosition), startPosition, true);

        // Registered here and removed in onDestroy; loaded friend-request data drives the relation
        // tab badge through onRequestFriendLoaded.
        FriendDataManager.getInstance().addCallback(this);
    }

    @Override
    public void onRequestFriendLoaded(RequestFriendEntity entity) {
        // A new-invite count above zero shows the relation badge and zero or less hides it; a null
        // entity leaves the badge as it was.
        if (entity != null && Integer.valueOf(entity.getNewInviteNum()) > 0) {
            setRelationBadgeVisibility(View.VISIBLE);
        } else if (entity != null) {
            setRelationBadgeVisibility(View.GONE);
        }
    }

    public void setRelationBadgeVisibility(int visibility) {
        // Assumes tab 2 and its custom view exist, which initViews ensures once it has run.
        tabLayout.getTabAt(2).getCustomView().findViewById(R.id.icon_top_right).setVisibility(visibility);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Re-applies startPosition, the last value stored by handleIntent, so a start request that
        // reaches an existing instance still switches tabs.
        viewPager.setCurrentItem(startPosition);
        updateTabStyle(tabLayout.getTabAt(startPosition), startPosition, true);
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private HomeFragment homeFragment;
        private MessageFragment messageFragment;
        private RelationFragment relationFragment;
        private ProfileFragment profileFragment;

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each position lazily creates one fragment and then reuses it; positions outside 0 to 3
         * return null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            if (position == 0) {
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                f = homeFragment;
            } else if (position == 1) {
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                }
                f = messageFragment;
            } else if (position == 2) {
                if (relationFragment == null) {
                    relationFragment = new RelationFragment();
                }
                f = relationFragment;
            } else if (position == 3) {
                if (profileFragment == null) {
                    profileFragment = new ProfileFragment();
                }
                f = profileFragment;
            }
            return f;
        }

        @Override
        public int getCount() {
            // The page count comes from the title array, so the four fragments and the three tab
            // arrays must stay the same size.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns null because the tabs use custom views from createTabView, not pager titles.
            return null;
        }

        public View createTabView(int i) {
            // Each tab cell is inflated without a parent; the icon font glyph goes in
            // tv_menu_icon, and icon_top_right is the dot that the badge methods toggle later.
            View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.item_tab, null);
            TextView tabIcon = (TextView) view.findViewById(R.id.tv_menu_icon);
            TextView tabTitle = (TextView) view.findViewById(R.id.tv_title);
            //小红点
            View iconTopRight = view.findViewById(R.id.icon_top_right);
            tabIcon.setText(normalIcons[i]);
            tabTitle.setText(tabTitles[i]);
            if ((i == 0) && (i == 1)) {
                iconTopRight.setVisibility(View.GONE);
            }
            return view;
        }
    }

    private void updateTabStyle(TabLayout.Tab tab, int position, boolean isSelected) {
        // A missing tab or custom view is skipped quietly, so restyling an index that has no tab
        // does nothing.
        if (null == tab || null == tab.getCustomView()) {
            return;
        }
        View view = (View) tab.getCustomView().getParent();
        TextView textView = (TextView) view.findViewById(R.id.tv_menu_icon);
        TextView textView1 = (TextView) view.findViewById(R.id.tv_title);
        // Swaps the icon glyph between the selected and normal sets for this position and colours
        // both the icon and the title.
        textView.setText(isSelected ? selectedIcons[position] : normalIcons[position]);
        textView.setTextColor(getResources().getColor(isSelected ? R.color.color_1695E3 : R.color.color_666666));
        textView1.setTextColor(getResources().getColor(isSelected ? R.color.color_1695E3 : R.color.color_666666));
    }


    @Override
    public void onBackPressed() {
        // Passes the back-press flag to the base activity before the default back handling runs.
        setBackPressed(true);
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        // Events marked to skip are ignored entirely, so the page and the badges stay as they are.
        if (event.shouldSkip()) {
            return;
        }
        if (event.isLogout()) {
            //退出登录
            currentTab = 0;
        }
        // After login this opens the tab the user tapped while logged out; after logout currentTab
        // was just reset, so the home tab is shown.
        viewPager.setCurrentItem(currentTab);
        updateMessageUnreadBadge();
        updateProfileBadgeState();
        //新用户登录，需要Request BounceConfig
        if (event.isLogin()) {
            // Makes the next onResume fetch a bounce config for the new account; the user info is
            // refreshed right away.
            needBounceCheck = true;
            AccountManager.getInstance().refreshUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInstallAppUpdateEvent(InstallAppUpdateEvent event) {
        //安装App更新
        UpdateAppActivity.start(this, true, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasAppUpdateEvent(HasAppUpdateEvent event) {
        // A change in update state can change the profile badge, so it is recomputed.
        updateProfileBadgeState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangeEvent(MessageChangeEvent event) {
        updateMessageUnreadBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        // User info is refreshed only for a logged-in user and only when the web page reports a
        // phone binding or a password change.
        if (AccountManager.getInstance().isLogin()) {
            WebNotificationData webNotificationData = event.getData();
            if (webNotificationData != null) {
                if (webNotificationData.isbindPhonenum() || webNotificationData.isSetPswd()) {
                    AccountManager.getInstance().refreshUserInfo();
                }
            }
        }
    }

    /**
     * 更新“我”tab的小红点
     *
     * @return true说明显示小红点
     */
    private boolean updateProfileBadgeState() {
        // Shows the badge when a new version exists, or when the profile is incomplete and no
        // profile tip is set: !(A || B) is !A && !B. For example, an incomplete profile with an
        // empty tip shows the dot, while a complete profile without a new version hides it and
        // returns false.
        boolean needRedDot = true;
        if (AppPreferences.hasNewVersion(this)) {
            setProfileBadgeVisible(true);
        } else if (!(AccountManager2.getInstance().isProfileComplete() || !TextUtils.isEmpty(AppConfigUtil.getProfileTip()))) {
            setProfileBadgeVisible(true);
        } else {
            setProfileBadgeVisible(false);
            needRedDot = false;
        }
        return needRedDot;
    }

    public void setProfileBadgeVisible(boolean visible) {
        // While logged out the badge view is not touched, so it keeps whatever visibility it had
        // before.
        if (AccountManager.getInstance().isLogin()) {
            TabLayout.Tab curTab = tabLayout.getTabAt(3);
            if (null != curTab && curTab.getCustomView() != null) {
                ((View) curTab.getCustomView().getParent()).findViewById(R.id.icon_top_right).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void updateMessageUnreadBadge() {
        // Reads the stored unread count, then forces it to zero when the stored logout time is
        // zero, so the badge is hidden in that state.
        int unreadCount = MessageCountHelper.getInstance(this).getUnreadCount();
        long loadLogoutTime = AppConfigUtil.getLoadLogoutTime();
        TabLayout.Tab curTab = tabLayout.getTabAt(1);
        if (null != curTab) {
            if (loadLogoutTime == 0) {
                unreadCount = 0;
            }
            if (curTab.getCustomView() != null) {
                TextView unreadMsg = (TextView) ((View) curTab.getCustomView().getParent()).findViewById(R.id.icon_top_right_num);
                // The count badge is visible only above zero. The background depends on the digit
                // count: 5 gets the single-digit shape, 42 the wider shape, and 150 is shown as
                // "99+" with the wider shape. A zero or negative count still gets the single-digit
                // shape but stays hidden.
                unreadMsg.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
                unreadMsg.setText(String.valueOf(unreadCount));
                if (unreadCount < 10) {
                    unreadMsg.setBackground(getResources().getDrawable(R.drawable.shape_single_number_border_bg));
                } else if (unreadCount < 100) {
                    unreadMsg.setBackground(getResources().getDrawable(R.drawable.shape_number_border_bg));
                } else if (unreadCount > 99) {
                    unreadMsg.setText("99+");
                    unreadMsg.setBackground(getResources().getDrawable(R.drawable.shape_number_border_bg));
                }
            }
        }
    }

    private void checkAppUpdate() {
        // Remains null when the stored data reports no update, and that null is passed to
        // isNewerVersion along with the built-in version string.
        String updateVersion = null;
        updateAppData = AppConfigUtil.getUpdateAppData(this);
        if (updateAppData != null) {
            if (updateAppData.hasUpdate()) {
                updateVersion = updateAppData.getAppUpdateVersion();
            }
            LogUtil.d("HomeActivity", "updateVersion-->" + updateVersion + " curVersion-->2.6.1.10241453");
            //如果有更新
            if (CommonUtils.isNewerVersion(updateVersion, "2.6.1.10241453")) {
                //如果有下载完成的更新包，弹窗提示安装，否则如果是wifi状态则开始下载
                if (AppUpdateManager.isUpdatePackageDownloaded(this)) {
                    UpdateAppActivity.start(this, true, true);
                } else if (CommonUtils.isWifiConnected(this)) {
                    AppUpdateManager.getInstance().downloadUpdate(this);
                }
            } else {
                AppConfigUtil.clearPromptData(this);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs on return from the overlay-permission screen that showDebugButton opened. If
        // permission is still missing, only the guide toast is shown; otherwise the debug button
        // is added.
        if (requestCode == overlayRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                Toast.makeText(this, getString(R.string.m_permission_open_guide_debug), Toast.LENGTH_SHORT).show();
            } else {
                addDebugButton();
            }
        }
    }

    /**
     * Request code that links the overlay-permission request in showDebugButton to its result in
     * onActivityResult.
     */
    public static int overlayRequestCode = 1;

    @TargetApi(Build.VERSION_CODES.M)
    public void showDebugButton() {
        // Before Android 6.0 the overlay permission is granted at install, so the check applies
        // only from M onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {//开启安卓6.0权限
            Toast.makeText(this, getString(R.string.m_permission_open_guide_debug), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            // Starting the settings screen can fail on devices that lack it; the exception is
            // printed and the button is not added.
            try {
                startActivityForResult(intent, overlayRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//有悬浮窗权限，直接添加调试按钮
            addDebugButton();
        }
    }

    private void addDebugButton() {
        debugViewParams = new WindowManager.LayoutParams();
        // Uses the application's window manager, and onDestroy removes the button through this
        // same reference.
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        debugViewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so keys and input focus stay with the activity below the floating button.
        debugViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        debugViewParams.gravity = Gravity.LEFT | Gravity.TOP;
        debugViewParams.format = PixelFormat.TRANSLUCENT;
        debugViewParams.x = 0;
        debugViewParams.y = 0;
        debugViewParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        debugViewParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        debugViewParams.format = PixelFormat.TRANSPARENT;
        debugButton = new Button(this);
        debugButton.setOnTouchListener(debugTouchListener);
        debugButton.setOnClickListener(debugClickListener);

        ViewGroup v = (ViewGroup) debugButton.getParent();
        if (v != null) {
            v.removeAllViews();
        }

        windowManager.addView(debugButton, debugViewParams);

        // The button is shown only while the debug flag is on, and only a visible button gets its
        // title.
        debugButton.setVisibility(ZDaoApplicationLike.mIsShowDebug ? View.VISIBLE : View.GONE);
        if (debugButton.getVisibility() == View.VISIBLE) {
            debugButton.setText(DebugActivity.getDebugTitle());
        }
    }

    View.OnClickListener debugClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(HomeActivity.this, DebugActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Drags the overlay button: each move adds the finger's raw-screen delta to the window
     * position. For example, a press at (100, 200) then a move to (110, 195) shifts x by +10 and y
     * by -5. The float deltas are cut to whole numbers when they are added to the int fields.
     */
    View.OnTouchListener debugTouchListener = new View.OnTouchListener() {
        private float rawY;
        private float rawX;
        float lastX;
        private float lastY;
        private float deltaX;
        private float deltaY;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = motionEvent.getRawX();
                    lastY = motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = motionEvent.getRawX();
                    rawY = motionEvent.getRawY();
                    deltaX = rawX - lastX;
                    deltaY = rawY - lastY;

                    debugViewParams.x += deltaX;
                    debugViewParams.y += deltaY;
                    windowManager.updateViewLayout(view, debugViewParams);
                    lastX = rawX;
                    lastY = rawY;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
            // Returns false so the button's own touch handling still runs and a tap without a drag
            // reaches debugClickListener.
            return false;
        }
    };

    private void showBounceDialog() {
        // Reads the config back from local storage, so the queue is the one saved by
        // requestBounceConfig.
        bounceConfigEntity = AppConfigUtil.getBounceConfig(this);
        if (bounceConfigEntity != null) {
            //总共有效的个数
            bounceCount = Integer.parseInt(bounceConfigEntity.getTotal());
            if (bounceCount > 0) {
                //存储的所有有效的BounceConfig集合
                final BounceConfig[] configs = bounceConfigEntity.getBounceConfis();
                //当前的弹框的序号，默认就是第一个，也就是下标为0
                if (configs != null && bounceIndex < configs.length) {
                    //弹框对象配置
                    currentBounceConfig = configs[bounceIndex];
                    bounceDialog = new BounceDialog(HomeActivity.this);
                    bounceDialog.setCanceledOnTouchOutside(false);
                    bounceDialog.setBounceDialogListener(new BounceDialog.BounceDialogListener() {
                        @Override
                        public void onClose() {
                            bounceDialog.dismiss();
                            bounceIndex++; //下标加1
                            //判断存储的关于bounceConfig的集合下标大于当前的下标，那么才去显示弹框
                            if (bounceIndex < configs.length) {
                                currentBounceConfig = configs[bounceIndex];
                                bounceDialog.setBounceConfig(currentBounceConfig);
                                bounceDialog.showDialog();
                            } else {
                                //说明已经到了最后一条数据
                                AppConfigUtil.clearPromptData(HomeActivity.this);
                            }
                        }

                        @Override
                        public void onConfirm() {
                            // Opens the page for the config now shown and marks it visited;
                            // onResume then dismisses this dialog and advances the queue.
                            WebViewActivity.start(HomeActivity.this, currentBounceConfig.getUrl());
                            bounceWebVisited = true;
                        }
                    });
                    // Any exception while setting up or showing the first dialog is caught and
                    // printed, so a bad config does not crash the network callback.
                    try {
                        bounceDialog.setBounceConfig(currentBounceConfig);
                        bounceDialog.showDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
