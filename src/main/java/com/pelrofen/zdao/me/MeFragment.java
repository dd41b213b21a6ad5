/*
 * Builds the user's personal page: a profile header, counters for notes, follows and visitors, and
 * three grids of entries that open other screens. onCreateView inflates the layout, finds the
 * views and registers with EventBus and the account manager's change listener. It also fetches the
 * recent counts once without touching the views. When the page is both resumed and visible,
 * refreshData posts profile loading, profile binding and a member-status lookup onto the view's
 * message queue. Visitor counts come from one network call that sends three timestamps kept in
 * AppPreferences; the visitor screens reset two of them when they are opened. onDestroyView undoes
 * both registrations made in onCreateView.
 */
package com.pelrofen.zdao.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.retrofit.ApiClient.UrlConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.QueryMemberStatusData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserPermissionData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.enterprise.company.entity.FollowJudgeEntity;
import com.pelrofen.zdao.enterprise.company.monitor.CompanyMonitorMainPageActivity;
import com.pelrofen.zdao.eventbus.ChooseShopSuccessEvent;
import com.pelrofen.zdao.eventbus.HasAppUpdateEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.MonitorUnreadClearedEvent;
import com.pelrofen.zdao.eventbus.NewFollowerEvent;
import com.pelrofen.zdao.eventbus.NewVisitorEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.im.entity.RecentDynaticEntity;
import com.pelrofen.zdao.im.monitorreport.MonitorCountCache;
import com.pelrofen.zdao.im.monitorreport.MonitorListActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.me.activity.BrowseHistoryActivity;
import com.pelrofen.zdao.me.activity.CallHistoryActivity;
import com.pelrofen.zdao.me.activity.MyNoteActivity;
import com.pelrofen.zdao.me.activity.settings.SettingActivity;
import com.pelrofen.zdao.me.digital.MyDigitalActivity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.relationship.visitor.VisitorActivity;
import com.pelrofen.zdao.relationship.visitor.VisitorCompanyActivity;
import com.pelrofen.zdao.search.SearchHistoryActivity;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.UserPermissionUtil;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.wallet.WalletOverviewActivity;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;
import com.pelrofen.zdao.webview.WebViewActivity;
import com.pelrofen.zdao.zxing.activity.QrCodeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click listener, so the header, counter and develop views registered in
 * initViews all go through the single id switch in onClick. The grid items get their own inline
 * listeners instead.
 */
public class MeFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Set only by loadMemberStatus, and only when the account manager already has a cached status.
     * While it is null, openAuthentication treats the user as not authenticated.
     */
    private QueryMemberStatusData memberStatus;
    /**
     * Assigned in initFunctionViews, so it is null until that method has run. updateMonitorDot
     * checks for this, but setMonitorDotVisible does not.
     */
    private View monitorDot;
    private View moreFunctionsLayout;
    private View searchHistoryItem;
    private View browseHistoryItem;
    private View callHistoryItem;
    private View monitorItem;
    private View personDetailItem;
    private View dataAssetsItem;
    private View feedbackItem;
    private View settingsItem;
    private View becomeVipItem;
    private View enterpriseItem;
    private View walletItem;
    private View promoteItem;

    private ScrollView scrollView;
    private View profileContainer;
    private View profileLayout;
    private RoundRectImageView avatarView;
    private TextView nameText;
    private TextView loginOrEditText;
    private ImageView authIcon;
    private View unauthTag;
    private View vipTag;
    private TextView zdaoIdText;
    private View qrPanel;
    private TextView noteCountText;
    private TextView followingCountText;
    private TextView companyVisitorCountText;
    private TextView newCompanyVisitorBadge;
    private TextView visitorCountText;
    private TextView newVisitorBadge;
    private View noteLayout;
    private View followingLayout;
    private View visitorLayout;
    private View developTeamView;
    private View developIncomeView;

    /**
     * These counters start at 0 and are overwritten only by a successful loadRecentDynamics
     * response that carries data. They are read back only inside that same callback.
     */
    private int noteTotalCount = 0;
    private int newCompanyVisitorCount = 0;
    private int newVisitorCount = 0;
    private int companyVisitorCount = 0;
    private int collectTotalCount = 0;
    private int visitorTotalCount = 0;

    /**
     * Added in onCreateView and removed in onDestroyView. Event code 0 re-binds from the cached
     * profile and reloads the counters, code 2 runs checkActivity, and every other code is
     * ignored.
     */
    private AccountManager2.AccountChangeListener accountListener = new AccountManager2.AccountChangeListener() {

        @Override
        @SuppressLint("SwitchIntDef")
		public void onAccountChanged(AccountInfoEntity accountInfo, int changeEvent) {
            switch (changeEvent) {
                case 0:
                    refreshProfile();
                    break;
                case 2:
                    checkActivity();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears the cached company unread count and posts MonitorUnreadClearedEvent before the
     * request is sent. Because of this order, listeners clear their badges even if the request
     * later fails. The response then picks the screen to open: following at least one company or
     * keyword opens the monitor main page, and following neither opens MonitorListActivity. For
     * example, 0 companies and 2 keywords opens the main page. A null entity or null data opens
     * nothing.
     */
    private void openMonitor() {
        LogAgent.action("me_main", "my_monitor_click");
        MonitorCountCache.getInstance().setCompanyUnreadCount(0);
        EventBus.getDefault().post(new MonitorUnreadClearedEvent());
        SearchApiImpl.getInstance().fetchFollowJudge(new DefaultCallback<FollowJudgeEntity>() {
            @Override
            public void onSuccess(BaseEntity<FollowJudgeEntity> entity) {
                if (entity != null && entity.getData() != null) {
                    FollowJudgeEntity data = entity.getData();
                    if (data.getFollowCompanyCount() > 0 || data.getFollowKeywordCount() > 0) {
                        // The callback can arrive after the fragment has left its activity, so the
                        // activity is checked again before starting a screen.
                        if (CommonUtils.isActivityValid(getActivity())) {
                            CompanyMonitorMainPageActivity.start(getActivity());
                        }
                    } else if (CommonUtils.isActivityValid(getActivity())) {
                        MonitorListActivity.start(getContext(), 0);
                    }
                }
            }
        });
    }

    private void checkActivity() {
        if (getActivity() == null) {
            return;
        }
    }

    /**
     * Sends three timestamps: followers, visitors and company visitors. A stored value of -1 means
     * none has been saved yet; the current time is then used and saved, so later calls send that
     * same moment until a visitor screen resets it. When updateViews is false, the response only
     * fills the count fields and the home badge check; no view in this fragment is touched.
     */
    private void loadRecentDynamics(final boolean updateViews) {
        long followerTime = AppPreferences.getLongForAccount("KEY_MESSAGE_FOLLOER_TIME", true);
        if (followerTime == -1L) {
            followerTime = System.currentTimeMillis();
            AppPreferences.saveLong("KEY_MESSAGE_FOLLOER_TIME", followerTime,true);
        }
        long visitorTime = AppPreferences.getLongForAccount("KEY_MESSAGE_VISITOR_TIME", true);
        if (visitorTime == -1L) {
            visitorTime = System.currentTimeMillis();
            AppPreferences.saveLong("KEY_MESSAGE_VISITOR_TIME", visitorTime, true);
        }
        long companyVisitorTime = AppPreferences.getLongForAccount("KEY_COMPANY_VISITOR_TIME", true);
        if (companyVisitorTime == -1L) {
            companyVisitorTime = System.currentTimeMillis();
            AppPreferences.saveLong("KEY_COMPANY_VISITOR_TIME", companyVisitorTime, true);
        }
        UserApiClient.getInstance().loadRecentDynamics(followerTime, visitorTime, companyVisitorTime, new DefaultCallback<RecentDynaticEntity>() {
            @Override
            public void onSuccess(BaseEntity<RecentDynaticEntity> entity) {
                super.onSuccess(entity);
                if (updateViews) {
                    // Both badges are hidden first, so a badge left over from an earlier response
                    // disappears when the new counts are zero. Each badge is shown again below
                    // only when its count is positive.
                    newCompanyVisitorBadge.setVisibility(View.GONE);
                    newVisitorBadge.setVisibility(View.GONE);
                }
                RecentDynaticEntity data = entity.getData();
                if (data != null) {
                    newCompanyVisitorCount = data.getNewCompanyVisitorCount();
                    companyVisitorCount = data.getCompanyVisitorCount();
                    newVisitorCount = data.getVisitorNewCount();
                    collectTotalCount = data.getCollectTotalCount();
                    visitorTotalCount = data.getVisitorTotalCount();
                    noteTotalCount = data.getNoteTotalCount();
                    if (updateViews) {
                        noteCountText.setText(noteTotalCount + "");
                        followingCountText.setText(collectTotalCount + "");
                        companyVisitorCountText.setText(companyVisitorCount + "");
                        if (newCompanyVisitorCount > 0) {
                            newCompanyVisitorBadge.setVisibility(View.VISIBLE);
                            // The badge is capped at three digits. For example, 1500 new company
                            // visitors shows "+999" and 5 shows "+5".
                            newCompanyVisitorBadge.setText("+" + (newCompanyVisitorCount > 999 ? 999 : newCompanyVisitorCount));
                        }
                        visitorCountText.setText(visitorTotalCount + "");
                        if (newVisitorCount > 0) {
                            newVisitorBadge.setVisibility(View.VISIBLE);
                            newVisitorBadge.setText("+" + (newVisitorCount > 999 ? 999 : newVisitorCount));
                        }
                        // The visitor total is shrunk only when both numbers are wide. For
                        // example, a total of 1200 with 15 new gives 14dip, while 1200 with 3 new,
                        // or 800 with 15 new, gives 16dip.
                        if (visitorTotalCount > 999 && newVisitorCount > 9) {
                            visitorCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        } else {
                            visitorCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        }
                    }
                    // This runs whether or not updateViews is set, so even the first load from
                    // onCreateView can ask HomeActivity to refresh its badge. It does so only when
                    // there is at least one new visitor of either kind and the host is a live
                    // HomeActivity.
                    if (newCompanyVisitorCount > 0 || newVisitorCount > 0) {
                        if (CommonUtils.isActivityValid(getActivity()) && getActivity() instanceof HomeActivity) {
                            ((HomeActivity) getActivity()).updateMeBadge();
                        }
                    }
                }
            }
        });
    }

    private void openAuthentication() {
        // A null status and a status of 0 both count as not authenticated and open the application
        // page. Any other status value opens the result page.
        boolean isUnAuth = memberStatus == null || memberStatus.getStatus() == 0;
        if (!isUnAuth) {
            WebViewActivity.startUrl(getActivity(), UrlConfig.getRealNameAuthResultUrl());
        } else {
            WebViewActivity.startUrl(getActivity(), UrlConfig.getAuthApplyUrl());
        }
    }

    /**
     * Shows one of three header states: logged in with a complete profile, logged in with an
     * incomplete profile, or logged out. Every branch sets the visibility of the auth icon, the
     * unauthenticated tag, the VIP tag, the QR panel and the login/edit icon. This keeps a switch
     * between states, such as logging out, from leaving views from the previous state on screen.
     * Each branch passes its own default avatar drawable to the image loader.
     */
    private void bindProfile(ProfileData data) {
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setText(data.getName());
        if (AccountManager2.getInstance().isLoggedIn() && AccountManager2.getInstance().isProfileComplete()) {
            //已登录完善信息后
            ImageLoader.loadImageOriginal(avatarView.getContext(),data.getAvatar(),
                    R.drawable.img_default_avatar_50,avatarView);
            authIcon.setVisibility(View.VISIBLE);
            if (data.isAuth()) {
                authIcon.setImageDrawable(CommonUtils.getDrawable(R.drawable.ic_list_renzheng));
                unauthTag.setVisibility(View.GONE);
            } else {
                //未认证
                authIcon.setImageDrawable(CommonUtils.getDrawable(R.drawable.ic_weirenzheng_list));
                // The unauthenticated tag appears only in the complete-profile state. It is itself
                // clickable (see onClick), and leads to openAuthentication.
                unauthTag.setVisibility(View.VISIBLE);
            }
            vipTag.setVisibility(data.isVip() ? View.VISIBLE : View.GONE);
            qrPanel.setVisibility(View.VISIBLE);
            zdaoIdText.setText(CommonUtils.getString(R.string.view_my_main_page));
            loginOrEditText.setVisibility(View.GONE);
        } else if (AccountManager2.getInstance().isLoggedIn()) {
            //已登录未完善信息
            ImageLoader.loadImageOriginal(avatarView.getContext(),data.getAvatar(),
                    R.drawable.img_default_avatar_imperfect,avatarView);
            authIcon.setVisibility(View.VISIBLE);
            if (data.isAuth()) {
                authIcon.setImageDrawable(CommonUtils.getDrawable(R.drawable.ic_list_renzheng));
            } else {
                authIcon.setImageDrawable(CommonUtils.getDrawable(R.drawable.ic_weirenzheng_list));
            }
            // In the incomplete-profile state the unauthenticated tag stays hidden even when
            // data.isAuth() is false. Only the icon shows the auth state here, and the prompt text
            // and edit icon lead to completing the profile.
            unauthTag.setVisibility(View.GONE);
            vipTag.setVisibility(data.isVip() ? View.VISIBLE : View.GONE);
            qrPanel.setVisibility(View.GONE);
            zdaoIdText.setText(CommonUtils.getString(R.string.click_to_complete_personal_information));
            loginOrEditText.setVisibility(View.VISIBLE);
            loginOrEditText.setText(CommonUtils.getString(R.string.icon_font_ic_headbar_edit));
        } else {
            //未登录
            ImageLoader.loadImageOriginal(avatarView.getContext(),data.getAvatar(),
                    R.drawable.img_default_avatar_log_out,avatarView);
            authIcon.setVisibility(View.GONE);
            unauthTag.setVisibility(View.GONE);
            vipTag.setVisibility(View.GONE);
            qrPanel.setVisibility(View.GONE);
            zdaoIdText.setText(CommonUtils.getString(R.string.login_and_check_more_information));
            loginOrEditText.setVisibility(View.VISIBLE);
            loginOrEditText.setText(CommonUtils.getString(R.string.icon_font_ic_me_todo));
        }
    }

    /**
     * Needs initFunctionViews to have assigned every grid item field first, otherwise the
     * setOnClickListener calls fail on null. Each listener checks for an attached activity before
     * starting a screen. Monitor, personal page and data assets additionally pass through
     * checkLogin. The wallet leaves its login check to startIfLoggedIn. In every case the click is
     * logged whether or not a screen opened.
     */
    private void setClickListeners() {
        searchHistoryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogAgent.action("me_main", "click_search_history");
                if (getActivity() != null) {
                    SearchHistoryActivity.Companion.start(getActivity());
                }
            }
        });
        browseHistoryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogAgent.action("me_main", "click_browse_history");
                if (getActivity() != null) {
                    BrowseHistoryActivity.Companion.start(getActivity());
                }
            }
        });
        callHistoryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogAgent.action("me_main", "click_call_history");
                if (getActivity() != null) {
                    CallHistoryActivity.Launcher.start(getActivity());
                }
            }
        });
        monitorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (AccountManager2.getInstance().checkLogin(getActivity())) {
                        openMonitor();
                    }
                }
                // Logged after the login gate, so a tap is recorded even when checkLogin refuses.
                LogAgent.action("me_main", "click_my_monitor");
            }
        });
        personDetailItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (AccountManager2.getInstance().checkLogin(getActivity())) {
                        // Opens the user's own detail page, using the account's id from getCpId2
                        // and a mode of 0.
                        PersonDetailActivity.start(getContext(), AccountManager2.getInstance().getCpId2(), 0);
                    }
                }
                LogAgent.action("me_main", "click_me_detail");
            }
        });
        walletItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    WalletOverviewActivity.startIfLoggedIn(getActivity());
                }
                LogAgent.action("me_main", "click_my_wallet");
            }
        });
        dataAssetsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (AccountManager2.getInstance().checkLogin(getActivity())) {
                        MyDigitalActivity.start(getActivity());
                    }
                }
                LogAgent.action("me_main", "click_data_assets");
            }
        });
        // These lambdas forward to private methods that take the clicked view. openPromotion
        // relies on promoteItem keeping this listener, because it re-clicks the item after a
        // purchase.
        becomeVipItem.setOnClickListener(v -> openVipPage(v));
        enterpriseItem.setOnClickListener(v -> openEnterprisePage(v));
        promoteItem.setOnClickListener(v -> openPromotion(v));
        settingsItem.setOnClickListener(v -> openSettings(v));
        feedbackItem.setOnClickListener(v -> openFeedback(v));
    }

    /**
     * Three included blocks reuse the same child ids (img_itemN, tv_item_titleN,
     * constraint_itemN). Each lookup is therefore made inside its own block: constraint_item1 is
     * search history in the records block, but the personal page in the more-functions block.
     * Titles and icons are set here in code rather than in the layout. setClickListeners is called
     * last, after all twelve item fields are assigned.
     */
    private void initFunctionViews(View view) {
        View recordsLayout = view.findViewById(R.id.layout_records_and_subscribed);
        moreFunctionsLayout = view.findViewById(R.id.layout_more_functions);
        recordsLayout.findViewById(R.id.img_item1).setBackgroundResource(R.drawable.ic_me_search);
        recordsLayout.findViewById(R.id.img_item2).setBackgroundResource(R.drawable.ic_me_browse);
        recordsLayout.findViewById(R.id.img_item3).setBackgroundResource(R.drawable.ic_me_call);
        recordsLayout.findViewById(R.id.img_item4).setBackgroundResource(R.drawable.ic_me_subscribe);
        ((TextView) moreFunctionsLayout.findViewById(R.id.tv_title)).setText(CommonUtils.getString(R.string.me_more_functions));
        ((TextView) moreFunctionsLayout.findViewById(R.id.tv_item_title1)).setText("我的主页");
        ((TextView) moreFunctionsLayout.findViewById(R.id.tv_item_title2)).setText("数字资产");
        ((TextView) moreFunctionsLayout.findViewById(R.id.tv_item_title3)).setText("客服反馈");
        ((TextView) moreFunctionsLayout.findViewById(R.id.tv_item_title4)).setText("设置");
        moreFunctionsLayout.findViewById(R.id.img_item1).setBackgroundResource(R.drawable.home);
        moreFunctionsLayout.findViewById(R.id.img_item2).setBackgroundResource(R.drawable.number);
        moreFunctionsLayout.findViewById(R.id.img_item3).setBackgroundResource(R.drawable.ic_customer_service);
        moreFunctionsLayout.findViewById(R.id.img_item4).setBackgroundResource(R.drawable.icon_setting);
        // The records block maps items 1 to 4 to search history, browse history, call history and
        // monitor. The monitor dot also lives in this block.
        searchHistoryItem = recordsLayout.findViewById(R.id.constraint_item1);
        browseHistoryItem = recordsLayout.findViewById(R.id.constraint_item2);
        callHistoryItem = recordsLayout.findViewById(R.id.constraint_item3);
        monitorItem = recordsLayout.findViewById(R.id.constraint_item4);
        personDetailItem = moreFunctionsLayout.findViewById(R.id.constraint_item1);
        dataAssetsItem = moreFunctionsLayout.findViewById(R.id.constraint_item2);
        feedbackItem = moreFunctionsLayout.findViewById(R.id.constraint_item3);
        settingsItem = moreFunctionsLayout.findViewById(R.id.constraint_item4);
        monitorDot = recordsLayout.findViewById(R.id.view_monitor_dot);
        View memberLayout = view.findViewById(R.id.layout_member_and_spread);
        memberLayout.findViewById(R.id.img_item1).setBackgroundResource(R.drawable.huiyuan);
        memberLayout.findViewById(R.id.img_item2).setBackgroundResource(R.drawable.ic_enterprise_vip);
        // The promotion icon is black when isPromotionWhite is true and gray otherwise.
        // openPromotion checks the same flag to decide between opening and showing a toast.
        memberLayout.findViewById(R.id.img_item4).setBackgroundResource(UserPermissionUtil.isPromotionWhite() ? R.drawable.tuiguang_black : R.drawable.tuiguang_gray);
        memberLayout.findViewById(R.id.img_item3).setBackgroundResource(R.drawable.icon_my_wallet);
        ((TextView) memberLayout.findViewById(R.id.tv_title)).setText("会员和推广");
        ((TextView) memberLayout.findViewById(R.id.tv_item_title1)).setText("个人会员");
        ((TextView) memberLayout.findViewById(R.id.tv_item_title2)).setText("企业版");
        TextView itemTitle3 = ((TextView) memberLayout.findViewById(R.id.tv_item_title3));
        itemTitle3.setText("我的钱包");
        itemTitle3.setTextColor(CommonUtils.getColor(R.color.color_212121));
        TextView itemTitle4 = ((TextView) memberLayout.findViewById(R.id.tv_item_title4));
        itemTitle4.setText("我要推广");
        // The promotion title is dark when isOperationCenterWhite is true and gray otherwise; the
        // wallet title is always dark.
        itemTitle4.setTextColor(CommonUtils.getColor(UserPermissionUtil.isOperationCenterWhite() ? R.color.color_212121 : R.color.color_999999));
        memberLayout.findViewById(R.id.img_zhuan_qian).setVisibility(View.GONE);
        becomeVipItem = memberLayout.findViewById(R.id.constraint_item1);
        enterpriseItem = memberLayout.findViewById(R.id.constraint_item2);
        walletItem = memberLayout.findViewById(R.id.constraint_item3);
        promoteItem = memberLayout.findViewById(R.id.constraint_item4);
        setClickListeners();
    }

    /**
     * Finds the header and counter views and makes the fragment their click listener. It sets the
     * invite label from the test config and applies the status bar style. It finishes with
     * initFunctionViews, which sets up the three grids.
     */
    private void initViews(View view) {
        scrollView = view.findViewById(R.id.sv_container);
        profileLayout = view.findViewById(R.id.layout_profile);
        avatarView = view.findViewById(R.id.ic_avatar);
        nameText = view.findViewById(R.id.tv_name);
        loginOrEditText = view.findViewById(R.id.iftv_login_or_edit);
        LinearLayout authLayout = view.findViewById(R.id.layout_auth);
        authIcon = view.findViewById(R.id.im_tag_auth);
        vipTag = view.findViewById(R.id.im_tag_vip);
        unauthTag = view.findViewById(R.id.im_tag_unauth);
        zdaoIdText = view.findViewById(R.id.tv_zdao_id);
        qrPanel = view.findViewById(R.id.qr_pannel);
        noteCountText = view.findViewById(R.id.tv_num_note);
        followingCountText = view.findViewById(R.id.tv_num_following);
        companyVisitorCountText = view.findViewById(R.id.tv_num_company_visitor);
        newCompanyVisitorBadge = view.findViewById(R.id.tv_num_new_company_visitor);
        visitorCountText = view.findViewById(R.id.tv_num_my_visitor);
        newVisitorBadge = view.findViewById(R.id.tv_num_new_my_visitor);
        noteLayout = view.findViewById(R.id.layout_note);
        followingLayout = view.findViewById(R.id.layout_following);
        visitorLayout = view.findViewById(R.id.layout_visitor);
        profileContainer = view.findViewById(R.id.layout_profile_container);
        TextView incomeText = view.findViewById(R.id.income_d);
        developTeamView = view.findViewById(R.id.me_develop_team);
        developIncomeView = view.findViewById(R.id.me_develop_income);
        developTeamView.setOnClickListener(this);
        developIncomeView.setOnClickListener(this);

        TextView inviteText = view.findViewById(R.id.tv_invite);
        TestConfigData config = AppPreferences.getTestConfig();
        // isForbidden is true only for a stored config whose flag equals 1. With no config stored,
        // the label falls back to invite_friend.
        boolean isForbidden = config != null && config.getAttNewUserFlag() == 1;
        // The invite label is optional in the layout, so it is updated only when findViewById
        // finds it.
        if (inviteText != null) {
            inviteText.setText(isForbidden ? R.string.give_vip_to_friend : R.string.invite_friend);
        }

        profileLayout.setOnClickListener(this);
        unauthTag.setOnClickListener(this);
        zdaoIdText.setOnClickListener(this);
        qrPanel.setOnClickListener(this);
        noteLayout.setOnClickListener(this);
        followingLayout.setOnClickListener(this);
        visitorLayout.setOnClickListener(this);
        // The company visitor block is not kept in a field; it is only given the shared listener
        // and handled by its id in onClick.
        view.findViewById(R.id.layout_company_visitor).setOnClickListener(this);
        StatusBarUtils.setStatusBarStyle(getActivity(), true, true);
        updateMonitorDot();
        initFunctionViews(view);
    }

    private void openVipPage(View v) {
        // The VIP page URL is built with "me" as its source tag. The click is logged after the
        // page has been started.
        WebViewActivity.startUrl(getActivity(), UrlConfig.getVipUrlWithFrom("me"));
        LogAgent.action("me_main", "click_become_vip");
    }

    /**
     * Returns early without a context, since the URL is opened through getContext().
     */
    private void openEnterprisePage(View v) {
        if (getContext() == null) {
            return;
        }
        CommonUtils.openWebUrl(getContext(), UrlConfig.getManagerHomeUrl());
    }

    /**
     * Takes one of three paths. Without promotion permission it shows a toast. With permission and
     * VIP, it opens the promotion URL from the cached permission data, or nothing if none is
     * cached. With permission but no VIP, it shows a pay dialog, and on a TRUE result it calls
     * promoteItem.performClick(). That re-enters this method through the item's listener, so the
     * VIP check runs again. A null or false result does nothing.
     */
    private void openPromotion(View v) {
        if (UserPermissionUtil.isPromotionWhite()) {
            if (AccountManager2.getInstance().isVip2()) {
                UserPermissionData data = AppPreferences.getUserPermission();
                if (data != null) {
                    WebViewActivity.startUrl(getContext(), data.getPromotionUrl());
                }
            } else {
                BuyVipDialogManager.showPayDialog(getActivity(), CommonUtils.getString(R.string.buy_vip_to_join_spreed), "me_main", "join_spreed", new ResultCallback2<Boolean>() {
                    @Override
                    public void onResult(Boolean success) {
                        if (success != null && success) {
                            promoteItem.performClick();
                        }
                    }
                });
            }
        } else {
            CommonUtils.showToast("功能内测中");
        }
    }

    private void openSettings(View v) {
        // A "settings" entry is recorded through BuglyHelper.logError before SettingActivity
        // starts. The click itself is logged to LogAgent after the activity has been started.
        BuglyHelper.logError("settings");
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
        LogAgent.action("me_main", "click_setting");
    }

    private void openFeedback(View v) {
        // Context is read once and null-checked, since the fragment may already be detached when
        // the click runs.
        final Context context = getContext();
        if (context != null) {
            LogUploader.INSTANCE.openUrl(context);
        }
    }

    private void openCompanyVisitor() {
        // Saves the current time as the company visitor timestamp before opening the screen. The
        // next loadRecentDynamics therefore sends this moment instead of the older one. This
        // method is reached only through the requireCompanyId callback in onClick.
        AppPreferences.saveLong("KEY_COMPANY_VISITOR_TIME", System.currentTimeMillis(), true);
        String cpId = AccountManager2.getInstance().getCompanyId2();
        VisitorCompanyActivity.Companion.start(getContext(), cpId);
    }

    /**
     * Asks the account manager to reload the profile and binds the header only when a non-null
     * profile comes back. A null result leaves the header as it was.
     */
    private void loadProfile() {
        AccountManager2.getInstance().reloadProfile(new ResultCallback2<ProfileData>() {
            @Override
            public void onResult(ProfileData profile) {
                if (profile != null) {
                    bindProfile(profile);
                }
            }
        });
    }

    /**
     * Logs the page view at once. Posting the rest onto profileContainer queues it on the UI
     * thread behind pending work. Inside the queued task, loadProfile starts an asynchronous
     * reload, refreshProfile reads the cached profile and reloads the counters, and
     * loadMemberStatus copies the cached status.
     */
    private void refreshData() {
        LogAgent.pageView("me_main");
        checkActivity();
        profileContainer.post(new Runnable() {
            @Override
            public void run() {
                loadProfile();
                refreshProfile();
                loadMemberStatus();
            }
        });
    }

    /**
     * With no cached status it only asks the account manager to refresh and returns, so
     * memberStatus keeps its previous value. A later refreshData can then pick up the refreshed
     * status.
     */
    private void loadMemberStatus() {
        if (getActivity() == null) {
            return;
        }
        QueryMemberStatusData data = AccountManager2.getInstance().getMemberStatus();
        if (data == null) {
            AccountManager2.getInstance().refreshMemberStatus();
            return;
        }
        memberStatus = data;
    }

    /**
     * Does nothing without an attached activity or a cached profile. Otherwise it ends by
     * reloading the counters with view updates, so the counters are refreshed only for users whose
     * profile is cached.
     */
    private void refreshProfile() {
        if (getActivity() == null) {
            return;
        }
        ProfileData data = AccountManager2.getInstance().getProfile();
        if (data == null) {
            return;
        }

        try {
            String integrityStr = data.getIntegrity();
            Integer.parseInt(integrityStr.substring(0, integrityStr.length() - 1));
        } catch (Exception e) {
        }
        loadRecentDynamics(true);
    }

    /**
     * Public so code outside the fragment can update the dot. It returns quietly until
     * initFunctionViews has assigned the dot. The dot is visible only while the cached company
     * unread count is above zero.
     */
    public void updateMonitorDot() {
        if (monitorDot == null) {
            return;
        }
        if (MonitorCountCache.getInstance().getCompanyUnreadCount() > 0) {
            monitorDot.setVisibility(View.VISIBLE);
        } else {
            monitorDot.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike updateMonitorDot, this method has no null check. It may only be called after
     * onCreateView has built the grids.
     */
    public void setMonitorDotVisible(boolean visible) {
        monitorDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cached profile is read once for every click, but only the QR case uses it.
        final ProfileData profile = AccountManager2.getInstance().getProfile();
        switch (id) {
            case R.id.layout_auth:
                String cpId = AccountManager2.getInstance().getCpId2();
                String cpFinanceUrl = UrlConfig.getCpFinanceUrl();
                WebViewActivity.startUrl(getContext(), cpFinanceUrl);
                break;
            case R.id.layout_note: {
                if (getActivity() != null && AccountManager2.getInstance().checkLogin(getActivity())) {
                    MyNoteActivity.start(getActivity());
                }
                LogAgent.action("me_main", "click_notes");
                break;
            }
            case R.id.layout_following: {
                if (getActivity() != null && AccountManager2.getInstance().checkLogin(getActivity())) {
                    FollowCompanyActivity.Companion.start(getActivity());
                }
                LogAgent.action("me_main", "click_favorites");
                break;
            }
            // Hides the company badge at once. requireCompanyId is given openCompanyVisitor as a
            // callback, and that callback resets the company timestamp and opens the screen.
            case R.id.layout_company_visitor: {
                newCompanyVisitorBadge.setVisibility(View.GONE);
                AccountManager2.getInstance().requireCompanyId(getContext(), () -> openCompanyVisitor());
                break;
            }
            // Hides the badge, opens VisitorActivity with mode 1 and no extra argument, and saves
            // the current time as the visitor timestamp. The next counter load then sends that
            // moment.
            case R.id.layout_visitor: {
                newVisitorBadge.setVisibility(View.GONE);
                VisitorActivity.start(getActivity(), 1, null);
                AppPreferences.saveLong("KEY_MESSAGE_VISITOR_TIME", System.currentTimeMillis(), true);
                LogAgent.action("me_main", "click_my_visitor");
                break;
            }
            case R.id.im_tag_auth:
            case R.id.im_tag_unauth: {
                openAuthentication();
                LogAgent.action("me_main", "click_authentication");
                break;
            }
            // Opens the user's own page only when checkLoginAndEditProfile passes. The log's
            // user_type matches bindProfile's three states: 3 for logged in and complete, 1 for
            // logged out, 2 for logged in but incomplete.
            case R.id.layout_profile:
            case R.id.tv_zdao_id: {
                if (getActivity() != null && AccountManager2.getInstance().checkLoginAndEditProfile(getActivity())) {
                    PersonDetailActivity.start(getContext(), AccountManager2.getInstance().getCpId2(), 0);
                }
                if (AccountManager2.getInstance().isLoggedIn() && AccountManager2.getInstance().isProfileComplete()) {
                    LogAgent.action("me_main", "click_my_photo", LogAgent.json().add("user_type", 3).get());
                } else if (!AccountManager2.getInstance().isLoggedIn()) {
                    LogAgent.action("me_main", "click_my_photo", LogAgent.json().add("user_type", 1).get());
                } else {
                    LogAgent.action("me_main", "click_my_photo", LogAgent.json().add("user_type", 2).get());
                }
                break;
            }

            case R.id.qr_pannel: {
                // The QR screen needs a cached profile with a non-empty name. Otherwise a confirm
                // dialog appears, and its negative-click callback opens EditProfileActivity.
                if (profile != null && !TextUtils.isEmpty(profile.getName())) {
                    QrCodeActivity.startSelf(getActivity());
                } else {
                    DialogUtil.showConfirmDialog(getActivity(),
                            R.string.name_empty,
                            R.string.close,
                            R.string.improve_profile, new AlertDialogHelper.NegativeListener() {
                                @Override
                                public void onNegativeClick() {
                                    EditProfileActivity.start(getActivity());
                                }
                            });
                }
                LogAgent.action("me_main", "click_qrcode");
                break;
            }
            case R.id.me_develop_team: {
                WebViewActivity.startUrl(getActivity(), UrlConfig.getDevelopTeamUrl());
                break;
            }
            case R.id.me_develop_income: {
                WebViewActivity.startUrl(getActivity(), UrlConfig.getDevelopIncomeUrl());
                break;
            }
        }
    }

    /**
     * initViews runs before the EventBus and account listener registrations, so any event or
     * account change that arrives already finds the views assigned. loadRecentDynamics(false)
     * fills the count fields without touching the views; the visible numbers are set later by
     * refreshProfile.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        initViews(view);
        EventBus.getDefault().register(this);
        AccountManager2.getInstance().addListener(accountListener);
        AccountManager2.getInstance().refreshAccountInfo();
        loadRecentDynamics(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes both registrations from onCreateView. Keeping them paired matters: EventBus
        // rejects registering the same subscriber twice, which would happen when the view is
        // recreated without this call.
        AccountManager2.getInstance().removeListener(accountListener);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasAppUpdateEvent(HasAppUpdateEvent event) {
        checkActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        // Scrolls back to the top on every login change. The counter views are null-checked
        // afterwards.
        scrollView.scrollTo(0, 0);
        if (noteCountText == null || companyVisitorCountText == null || followingCountText == null || visitorCountText == null
                || newCompanyVisitorBadge == null || newVisitorBadge == null) {
            return;
        }
        // On logout every counter shows "0" and both badges are hidden. On login nothing is reset
        // here; the counters are refreshed through the account listener or a later refreshData.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            noteCountText.setText("0");
            followingCountText.setText("0");
            companyVisitorCountText.setText("0");
            visitorCountText.setText("0");
            newCompanyVisitorBadge.setVisibility(View.GONE);
            newVisitorBadge.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseShopSuccess(ChooseShopSuccessEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFollowerEvent(NewFollowerEvent event) {
        // A new follower reloads all counters with view updates. The follower timestamp is not
        // reset here.
        loadRecentDynamics(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVisitorEvent(NewVisitorEvent event) {
        // Handled the same way as new followers, by a full counter reload with view updates.
        loadRecentDynamics(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setUserVisibleHint, this makes refreshData run when the page is both
        // resumed and marked visible, whichever happens last. When logged in, it also asks the
        // account manager to refresh the profile and the member status.
        if (getUserVisibleHint()) {
            refreshData();
            if (AccountManager2.getInstance().isLoggedIn()) {
                AccountManager2.getInstance().refreshProfile();
                AccountManager2.getInstance().refreshMemberStatus();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        // Ignores the event when detached, logged out or carrying no data. Only profile edits or
        // claim status changes trigger an account manager refresh of the profile and the member
        // status.
        if (getActivity() == null) {
            return;
        }
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        WebNotificationData data = event.getData();
        if (data == null) {
            return;
        }
        if (data.isModifyProfile() || data.isClaimStatusChange()) {
            AccountManager2.getInstance().refreshProfile();
            AccountManager2.getInstance().refreshMemberStatus();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes when the page becomes visible while already resumed. The case of being resumed
        // while already visible is handled in onResume.
        if (isVisibleToUser && isResumed()) {
            refreshData();
        }
        if (!isVisibleToUser) {
            isResumed();
        }
    }


}
