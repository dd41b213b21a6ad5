/*
 * Builds the user's own profile page, filling its views from the profile and member-status data
 * held by AccountManager. It redraws from three sources: explicit refreshes in onCreateView and
 * onResume, the account-change listener, and EventBus events on the main thread. Taps on every row
 * go to the one onClick method, which picks the target by view id and opens a screen, a web page,
 * a dialog or the share sheet. When the page becomes visible it may show a first-run guide over
 * the profile card, or, once that guide has been seen, a one-time operation-account dialog. A boot
 * tip fetched from CompanyApi can slide in as a bottom panel.
 */
package com.pelrofen.zdao.me;

import com.pelrofen.zdao.cache.AppPreferences;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.preference.CacheManager2;
import com.pelrofen.zdao.preference.PrefsHelper;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.ApiUrls;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.BootMessageEntity;
import com.pelrofen.zdao.api.retrofit.entity.BootTipEntity;
import com.pelrofen.zdao.api.retrofit.entity.QueryMemberStatusData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.eventbus.AppUpdateEvent;
import com.pelrofen.zdao.im.msgdetail.activity.CustomServerActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.me.activity.settings.SettingActivity;
import com.pelrofen.zdao.persondetails.EditOperationAccountActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.util.ShareHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.view.OvalImageView;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.view.dialog.CommonDialog;
import com.pelrofen.zdao.webview.UrlShareItem;
import com.pelrofen.zdao.webview.WebViewActivity;
import com.pelrofen.zdao.zxing.activity.QrCodeActivity;
import com.pelrofen.zdao.home.main.guide.GuideView;

import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    private LinearLayout mBottomPanel;
    private OvalImageView mAvatarView;
    private View mQrCodeLayout;
    private View mProfileLayout;
    private LinearLayout mAuthLayout;
    private View mInviteLayout;
    private View mOrderLayout;
    private ScrollView mScrollContainer;
    private TextView mNameText;
    private TextView mDepartmentText;
    private TextView mCompanyText;
    private ImageView mAuthIcon;
    private TextView mAuthText;
    private View mDotView;
    private TextView mAuthStatusHint;
    private TextView mBottomPannelContent;
    private TextView mBottomPannelButton;
    private View mBootPanelClose;
    private TextView mVipSubTitle;
    private TextView mVisitorNum;
    private View mVipIcon;
    private View mHotIcon;
    private TextView mVisitorSubTitle;
    private TextView mCompleteTip;
    private TextView mMonitorCount;
    private View mCompleteProfileLayout;
    private TextView mDebugText;
    private View mAlterIcon;
    private View mFinancialLine;
    private View mFinancialService;
    private View mGoldTip;
    /**
     * Profile completeness as a whole number, taken from the integrity string; for example "85%"
     * becomes 85. It keeps its old value (0 at start) when parsing fails, and updateCompleteTip
     * reads it.
     */
    private int mPercent = 0;
    private View mEditProfileLayout;
    /**
     * Last member-status snapshot stored by refreshMemberStatus; openMemberWeb treats null the
     * same as status 0.
     */
    private QueryMemberStatusData mStatus;
    /**
     * Member status is redrawn for every account event. Event 0 also redraws the whole profile and
     * event 2 the settings alert icon, while other codes only refresh the status line.
     */
    private AccountManager2.AccountChangeListener mAccountListener = new AccountManager2.AccountChangeListener() {
        @SuppressLint("SwitchIntDef")
        @Override
        public void onAccountChanged(AccountInfoEntity account, int event) {
            refreshMemberStatus();
            switch (event) {
                case 0:
                    refreshProfile();
                    break;
                case 2:
                    updateAlertIcon();
                    break;
                default:
                    break;
            }
        }
    };
    private TextView mMiniProgramIcon;
    private View mProfileContainer;
    /**
     * True while the profile guide is on screen, so showProfileGuide does not stack the
     * operation-account dialog on top of it.
     */
    private boolean isShow = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Views must be bound by initViews before either refresh runs, because both write straight
        // into the fields.
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        initViews(root);
        refreshProfile();
        refreshMemberStatus();
        // Both registrations are undone in onDestroyView. EventBus throws if the same subscriber
        // is registered twice, so a view recreated without that pairing would fail here.
        AccountManager2.getInstance().addListener(mAccountListener);
        EventBus.getDefault().register(this);
        AccountManager.getInstance().syncAccountInfo();
        return root;
    }

    private void initViews(View root) {
        mBottomPanel = (LinearLayout) root.findViewById(R.id.bottom_panel_tips);
        mBottomPannelContent = root.findViewById(R.id.tv_bottom_pannel_content);
        mBottomPannelButton = root.findViewById(R.id.tv_bottom_pannel_btn);
        mBootPanelClose = root.findViewById(R.id.boot_panel_close);
        mScrollContainer = (ScrollView) root.findViewById(R.id.sv_container);
        mProfileLayout = root.findViewById(R.id.layout_profile);
        mCompleteProfileLayout = root.findViewById(R.id.complete_profile);
        mCompleteTip = (TextView) root.findViewById(R.id.tv_tip_complete);
        mNameText = (TextView) root.findViewById(R.id.tv_name);
        mDepartmentText = (TextView) root.findViewById(R.id.tv_department_and_position);
        mCompanyText = (TextView) root.findViewById(R.id.tv_company);
        mAvatarView = root.findViewById(R.id.ic_avatar);
        mAuthIcon = root.findViewById(R.id.im_auth);
        mAuthText = root.findViewById(R.id.tv_auth);
        mAuthLayout = root.findViewById(R.id.layout_auth);
        mAuthLayout.setOnClickListener(this);
        mAuthArrow = root.findViewById(R.id.tv_auth_arrow);
        mAuthStatusHint = root.findViewById(R.id.tv_auth_status_hint);
        mAlterIcon = root.findViewById(R.id.icon_alert);
        mVipIcon = root.findViewById(R.id.im_vip_super);
        mHotIcon = root.findViewById(R.id.ic_hot);
        mDotView = root.findViewById(R.id.view_dot);
        mVipSubTitle = root.findViewById(R.id.tv_vip_sub_title);
        mVisitorNum = root.findViewById(R.id.tv_visitor_num);
        mVisitorSubTitle = root.findViewById(R.id.tv_visitor_sub_title);
        mGoldTip = root.findViewById(R.id.ic_gold_tip);
        mFinancialLine = root.findViewById(R.id.financial_line);
        mFinancialService = root.findViewById(R.id.rl_financial_service);
        mQrCodeLayout = root.findViewById(R.id.layout_qrcode);
        mMonitorCount = root.findViewById(R.id.tv_monitor_count);
        mInviteLayout = root.findViewById(R.id.rl_invite);
        mQrCodeLayout.setOnClickListener(this);

        mMiniProgramIcon = root.findViewById(R.id.tv_mini_program_icon);

        mDebugText = root.findViewById(R.id.tv_debug);
        mDebugText.setOnClickListener(this);
        mOrderLayout = root.findViewById(R.id.rl_order);

        mEditProfileLayout = root.findViewById(R.id.ll_edit_profile);
        // Every row below routes to this fragment's onClick, which tells them apart by view id.
        root.findViewById(R.id.ll_setting).setOnClickListener(this);
        root.findViewById(R.id.rl_invite).setOnClickListener(this);
        root.findViewById(R.id.rl_auth).setOnClickListener(this);
        root.findViewById(R.id.ll_suggest_feedback).setOnClickListener(this);
        root.findViewById(R.id.rl_my_company).setOnClickListener(this);
        root.findViewById(R.id.rl_my_collection).setOnClickListener(this);
        root.findViewById(R.id.rl_financial_service).setOnClickListener(this);
        root.findViewById(R.id.ll_black_list).setOnClickListener(this);
        root.findViewById(R.id.rl_share_zdao).setOnClickListener(this);
        root.findViewById(R.id.ll_get_vip).setOnClickListener(this);
        root.findViewById(R.id.ll_history_visitor).setOnClickListener(this);
        root.findViewById(R.id.ll_get_gold).setOnClickListener(this);
        root.findViewById(R.id.ll_my_limit).setOnClickListener(this);
        root.findViewById(R.id.layout_profile).setOnClickListener(this);
        root.findViewById(R.id.ll_my_monitor).setOnClickListener(this);
        root.findViewById(R.id.layout_mini_program).setOnClickListener(this);
        mOrderLayout.setOnClickListener(this);
        mProfileLayout.setOnClickListener(this);
        mCompleteProfileLayout.setOnClickListener(this);
        mProfileContainer = root.findViewById(R.id.layout_profile_container);

        mEditProfileLayout.setOnClickListener(this);

        // On API 21 and above the card is pushed below the status bar plus 15dp. For example, a
        // 72px status bar at density 3 gives 72 + 45 = 117px of top padding.
        int statusBarHeight = CommonUtils.getStatusBarHeight(getContext());
        if (Build.VERSION.SDK_INT >= 21) {
            mProfileContainer.setPadding(0, statusBarHeight + CommonUtils.dp2px(15f)
                    , 0, 0);
        }
    }

    private void refreshProfile() {
        // A detached fragment has no activity, so getString and resource lookups below would fail;
        // the redraw is skipped.
        if (getActivity() == null) {
            return;
        }
        ProfileData profileData = AccountManager.getInstance().getProfileData();
        // With no cached profile it only asks for one and leaves the views untouched until a later
        // refresh.
        if (profileData == null) {
            AccountManager.getInstance().requestProfile();
            return;
        }

        try {
            // The last character is dropped before parsing, so "85%" gives 85. A null string, or
            // one such as "%" that leaves nothing numeric, throws, and the exception is swallowed.
            String percentStr = profileData.getIntegrity();
            mPercent = Integer.parseInt(percentStr.substring(0,
                    percentStr.length() - 1));
        } catch (Exception ex) {
            //do nothing
        }
        mVipIcon.setVisibility(profileData.isVip() ? View.VISIBLE : View.GONE);
        // Ellipsizing is turned off while the text is set and then turned back on to truncate at
        // the end; a null name shows the no-info string instead.
        mNameText.setEllipsize(null);
        mNameText.setText(
                CommonUtils.valueOrDefault(profileData.getName(), getString(R.string.no_info)));
        mNameText.setEllipsize(TextUtils.TruncateAt.END);
        mCompanyText.setText(profileData.getCompany());
        mCompanyText.setVisibility(
                TextUtils.isEmpty(profileData.getCompany()) ? View.GONE : View.VISIBLE);
        mVipSubTitle.setText(profileData.isVip() ? R.string.me_get_vip_desc_1 : R.string.me_get_vip_desc);
        // The hot badge stays until the VIP entry has been clicked, which onClick records through
        // markVipEntryClicked.
        mHotIcon.setVisibility(AccountManager.getInstance().isVipEntryClicked() ? View.GONE : View.VISIBLE);
        // Financial service rows appear only when the flag string equals "1" exactly; any other
        // value, null included, hides both the row and its divider.
        if (TextUtils.equals("1", profileData.getShow_financial_service())) {
            mFinancialLine.setVisibility(View.VISIBLE);
            mFinancialService.setVisibility(View.VISIBLE);
        } else {
            mFinancialLine.setVisibility(View.GONE);
            mFinancialService.setVisibility(View.GONE);
        }
        String newVisitorsCountString = profileData.getNewVisitorsCount();
        // Over 99 becomes "99+", 1 to 99 is shown as the number, and 0 or negative becomes null.
        // For example "150" gives "99+" and "0" gives null. A non-numeric string is left as it is.
        try {
            int newVisitorsCount = Integer.parseInt(newVisitorsCountString);
            if (newVisitorsCount > 99) {
                newVisitorsCountString = "99+";
            } else if (newVisitorsCount > 0) {
                newVisitorsCountString = String.valueOf(newVisitorsCount);
            } else {
                newVisitorsCountString = null;
            }
        } catch (Exception ex) {
            //do nothing
        }
        mVisitorNum.setText(newVisitorsCountString);
        // An empty or null count hides the badge, so zero new visitors shows nothing.
        mVisitorNum.setVisibility(TextUtils.isEmpty(newVisitorsCountString) ? View.GONE
                : View.VISIBLE);
        String totalVisitorsCountString = profileData.getTotalVisitorsCount();
        try {
            // Only values over 999 are capped, so "1200" gives "999+", while "45" or a non-numeric
            // string pass through unchanged.
            int totalVisitorsCount = Integer.parseInt(totalVisitorsCountString);
            if (totalVisitorsCount > 999) {
                totalVisitorsCountString = "999+";
            }
        } catch (Exception ex) {
            //do nothing
        }
        // An empty or missing total is shown as "0" in the visitor subtitle.
        if (TextUtils.isEmpty(totalVisitorsCountString)) {
            totalVisitorsCountString = "0";
        }
        mVisitorSubTitle.setText(
                CommonUtils.getString(R.string.me_history_visitor_desc,
                        totalVisitorsCountString));
        profileData.getNewVisitorsCount();
        int monitorCount = profileData.getMonitorCount();
        // A positive count is shown as a gray count line; zero or less swaps in the add-monitor
        // prompt in the red accent color.
        if (monitorCount > 0) {
            mMonitorCount.setText(CommonUtils.getString(R.string.monitor_count, monitorCount));
            mMonitorCount.setTextColor(CommonUtils.getColor(R.color.color_999999));
        } else {
            mMonitorCount.setText(R.string.add_monitor_tip);
            mMonitorCount.setTextColor(CommonUtils.getColor(R.color.color_FF_4B_31));
        }

        if (profileData.getMonitorStatistic() > 0) {
            mDotView.setVisibility(View.VISIBLE);
        } else {
            mDotView.setVisibility(View.GONE);
        }

        //gold logic
        String currDateString = CommonUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
        String lastDateString = PrefsHelper.getString("KEY_LAST_SHOW_GOLD_TIME", true);
        if (!TextUtils.equals(lastDateString, currDateString)) {
            mGoldTip.setVisibility(
                    profileData.haveAward() ? View.VISIBLE : View.GONE);
            PrefsHelper.putString("KEY_LAST_SHOW_GOLD_TIME", currDateString, true);
        }

        // Department and position are joined with a separator only when both are present. If
        // either is missing, the other is shown alone; if both are missing, the line is hidden.
        StringBuilder depAndJobBuilder = new StringBuilder();
        String department = profileData.getDepartment();
        if (!CommonUtils.isEmpty(department)) {
            depAndJobBuilder.append(department);
        }
        String position = profileData.getPosition();
        if (!CommonUtils.isEmpty(position)) {
            if (depAndJobBuilder.length() > 0) {
                depAndJobBuilder.append("\uff0d");
            }
            depAndJobBuilder.append(position);
        }
        mDepartmentText.setText(depAndJobBuilder.toString());
        mDepartmentText.setVisibility(
                TextUtils.isEmpty(depAndJobBuilder.toString()) ? View.GONE : View.VISIBLE);

        // Both branches show the arrow; they differ only in icon, label, text color and
        // background.
        if (profileData.isAuth()) {
            mAuthIcon.setImageResource(R.drawable.ic_list_renzheng);
            mAuthText.setText(R.string.auth_status);
            mAuthText.setTextColor(CommonUtils.getColor(R.color.color_4D87EE));
            mAuthLayout.setBackgroundResource(R.drawable.bg_rectangle_10_4d87ee_3dp);
            mAuthArrow.setVisibility(View.VISIBLE);
            mAuthArrow.setTextColor(CommonUtils.getColor(R.color.color_4D87EE));
        } else {
            mAuthIcon.setImageResource(R.drawable.ic_weirenzheng_list);
            mAuthText.setText(R.string.auth_go_status);
            mAuthText.setTextColor(CommonUtils.getColor(R.color.color_FF_4B_31));
            mAuthLayout.setBackgroundResource(R.drawable.bg_rectangle_f0f0f0_oval);
            mAuthArrow.setVisibility(View.VISIBLE);
            mAuthArrow.setTextColor(CommonUtils.getColor(R.color.color_FF_4B_31));
        }

        ImageLoader.loadImage(ZDaoApplicationLike.getApplicationContext(),
                profileData.getAvatar(), R.drawable.img_default_avatar_50,
                mAvatarView);
        // A new boot-tip request is sent on every successful refresh, and its reply may show or
        // hide the bottom panel.
        loadBootTip();
        updateCompleteTip();

        if (profileData != null && profileData.isShowInviteFriend()) {
            mInviteLayout.setVisibility(View.VISIBLE);
        } else {
            mInviteLayout.setVisibility(View.GONE);
        }

        // Once the stored click flag is set, the mini-program badge stays hidden. Until then its
        // label depends on whether the mini program is bound.
        if (PrefsHelper.getBoolean("KEY_CLICK_CC_MINI_PROGRAM", false, true)) {
            mMiniProgramIcon.setVisibility(View.GONE);
        } else {
            mMiniProgramIcon.setText(profileData.isBindCCMini() ? "发名片" : "领取");
            mMiniProgramIcon.setVisibility(View.VISIBLE);
        }

        if (profileData != null && profileData.isShowOrderBar()) {
            mOrderLayout.setVisibility(View.VISIBLE);
        } else {
            mOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Like refreshProfile, this only requests data when nothing is cached, and leaves the hint
     * text as it was.
     */
    private void refreshMemberStatus() {
        if (getActivity() == null) {
            return;
        }
        QueryMemberStatusData statusData = AccountManager.getInstance().getMemberStatusData();
        if (statusData == null) {
            AccountManager.getInstance().requestMemberStatus();
            return;
        }

        mStatus = statusData;
        String intro = getAuthStatusText(mStatus.getStatus());
        mAuthStatusHint.setText(intro);
    }

    /**
     * Status codes map to labels as follows: 0 is not verified, 1, 3 and 5 are in progress, 2 is
     * success and 4 is failure. Any other code keeps the default not-verified text.
     */
    private String getAuthStatusText(int isAuth) {
        String str = getString(R.string.authentic_no);
        switch (isAuth) {
            case 0:
                str = getString(R.string.authentic_no);
                break;
            case 1:
            case 3:
            case 5:
                str = getString(R.string.authentic_ing);
                break;
            case 2:
                str = getString(R.string.authentic_success);
                break;
            case 4:
                str = getString(R.string.authentic_fail);
                break;
        }
        return str;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visibility hint may have been set before the fragment resumed, when
        // setUserVisibleHint skipped it; this call covers that case.
        if (getUserVisibleHint()) {
            onPageVisible();
        }
        // Fresh profile and member status are requested on every resume while logged in.
        if (AccountManager2.getInstance().isLoggedIn()) {
            AccountManager.getInstance().requestProfile();
            AccountManager.getInstance().requestMemberStatus();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Show and hide work only when resumed, so a hint that arrives early does not touch views
        // that may not exist yet.
        if (isVisibleToUser && isResumed()) {
            onPageVisible();
        }

        if (!isVisibleToUser && isResumed()) {
            hideBottomPanel();
        }
    }

    private void onPageVisible() {
        updateAlertIcon();
        // The guide is posted so it runs after layout, when the profile card's on-screen rectangle
        // has real bounds.
        mProfileLayout.post(new Runnable() {
            @Override
            public void run() {
                showProfileGuide();
            }
        });
    }

    private void updateAlertIcon() {
        if (getActivity() == null) {
            return;
        }
        // The alert dot shows for a pending app update. Failing that, it shows while the settings
        // alert has not been dismissed and no alert record is stored.
        if (AppPreferences.hasNewVersion(getActivity())) {
            mAlterIcon.setVisibility(View.VISIBLE);
        } else {
            if (!AccountManager.getInstance().isSettingsAlertDismissed()
                    && TextUtils.isEmpty(PrefsHelper.getSettingsAlertRecord())) {
                mAlterIcon.setVisibility(View.VISIBLE);
            } else {
                mAlterIcon.setVisibility(View.GONE);
            }
        }
    }

    private void hideBottomPanel() {
        if (mBottomPanel != null) {
            mBottomPanel.setVisibility(View.GONE);
        }
    }

    private void updateCompleteTip() {
        // When the profile is not complete, the tip shows how much is missing; for example, 85
        // gives "15%". An unparsed value of 0 gives "100%". If career info is not completed, a
        // fixed message is used instead of the percentage.
        if (mPercent != 100) {
            mCompleteProfileLayout.setVisibility(View.VISIBLE);
            String str = "";
            if (!AccountManager.getInstance().isProfileCompleted()) {
                str = CommonUtils.getString(R.string.comple_carrer_info);
            } else {
                str = CommonUtils.getString(R.string.tip_complete_profile, 100 - mPercent + "%");
            }
            mCompleteTip.setText(str);

        } else {
            mCompleteProfileLayout.setVisibility(View.GONE);
            // The layout is requested again after hiding so the scroll content shrinks to fill the
            // gap left by the card.
            mCompleteProfileLayout.requestLayout();
        }
    }

    public void showProfileGuide() {
        String key = "KEY_PROFILE_GUIDE";
        // This flag is read and written with false as the last argument, unlike the other keys in
        // this fragment, which pass true.
        boolean isShowed = PrefsHelper.getBoolean(key, false, false);
        Rect rect;
        if (!isShowed) {
            rect = new Rect();
            if (mProfileLayout == null) {
                return;
            }
            mProfileLayout.getGlobalVisibleRect(rect);
            // An empty rectangle means the card is off screen or not laid out yet. It returns
            // before the flag is saved, so the guide is tried again on the next visible pass.
            if (rect.isEmpty()) {
                return;
            }
            if (mEditProfileLayout != null) {
                // The edit button is hidden while the guide highlights the card and is restored in
                // the dismiss listener.
                mEditProfileLayout.setVisibility(View.INVISIBLE);
            }

            String help = null;
            if (AccountManager.getInstance().isProfileCompleted()) {
                help = CommonUtils.getString(R.string.finish_profile);
            } else {
                help = CommonUtils.getString(R.string.unfinish_profile);
            }
            GuideView guideView = new GuideView(getActivity());
            guideView.setTarget(rect, help);
            guideView.setCornerRadius(CommonUtils.dp2px(3.0f));
            // A tap on the highlighted area goes through onClick with mProfileLayout, so it
            // follows the same edit-or-detail routing as a normal tap.
            guideView.setOnTargetClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileFragment.this.onClick(mProfileLayout);
                }
            });
            guideView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isShow = false;
                    if (mEditProfileLayout != null) {
                        mEditProfileLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            guideView.show();
            isShow = true;
            // The flag is written right after showing, so the guide appears at most once per
            // stored preference.
            PrefsHelper.putBoolean(key, true, false);
            int profile = AccountManager.getInstance().isProfileCompleted() ? 1 : 0;
            LogAgent.json().add("perfected", profile).get();
        } else if (!isShow) {
            showOperationAccountDialog();
        }

    }

    private void showOperationAccountDialog() {
        // The dialog needs a verified company, a loaded profile with no operation accounts, and no
        // earlier showing.
        if (!AccountManager.getInstance().isCompanyVerified()) {
            return;
        }
        ProfileData profileData = AccountManager.getInstance().getProfileData();
        if (profileData == null || profileData.getOperationCount() > 0) {
            return;
        }
        if (PrefsHelper.getBoolean("KEY_SHOW_ME_YUNYINGHAO_DIALOG", false, true)) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(R.layout.dialog_me_yunyinghao_layout)
                .setCancelable(false)
                .show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is the screen width less 76dp, but never narrower than 300dp. For example, on
        // a 1080px screen at density 3 that gives 1080 - 228 = 852, which is raised to 900.
        int width = Math.max(CommonUtils.getScreenWidth() - CommonUtils.dp2px(76f), CommonUtils.dp2px(300f));
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_to_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EditOperationAccountActivity.start(getActivity(), null);
            }
        });

        // The flag is stored as soon as the dialog is shown, so it appears once whichever button
        // closes it.
        PrefsHelper.putBoolean("KEY_SHOW_ME_YUNYINGHAO_DIALOG", true, true);
    }

    @Override
    public void onDestroyView() {
        // This undoes the registrations made in onCreateView, so the listener and EventBus stop
        // calling into views that are being torn down.
        AccountManager2.getInstance().removeListener(mAccountListener);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        // After a login change the page scrolls back to the top.
        mScrollContainer.scrollTo(0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasAppUpdateEvent(AppUpdateEvent event) {
        updateAlertIcon();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        if (getActivity() == null) {
            return;
        }
        // Web notifications only matter for a logged-in user. A profile edit or claim-status
        // change triggers fresh requests rather than a direct redraw.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        WebNotificationData data = event.getData();
        if (data == null) {
            return;
        }
        if (data.isModifyProfile() || data.isClaimStatusChange()) {
            AccountManager.getInstance().requestProfile();
            AccountManager.getInstance().requestMemberStatus();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cached profile may be null here; branches that use it check it first, except the
        // financial-service branch, which relies on its catch.
        ProfileData profileData = AccountManager.getInstance().getProfileData();
        if (id == R.id.ll_setting) {
            Answers.getInstance().logCustom(new CustomEvent("settings"));
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.layout_profile) {
            // An incomplete profile opens the editor, and a complete one opens the user's own
            // detail page by cpid; the complete-profile row below does the same.
            if (!AccountManager.getInstance().isProfileCompleted()) {
                EditProfileActivity.start(getActivity());
            } else {
                PersonDetailActivity.start(getContext(), AccountManager.getInstance().getCpid(), 0);
            }
        } else if (id == R.id.rl_auth) {
            openMemberWeb();
        } else if (id == R.id.ll_history_visitor) {
            WebViewActivity.start(getActivity(), ApiUrls.WebUrls.getVisitorHistoryUrl());
            if (profileData != null) {
                try {
                    int newVisitorsCount = Integer.parseInt(
                            profileData.getNewVisitorsCount());
                    int totalVisitors = Integer.parseInt(
                            profileData.getTotalVisitorsCount());
                } catch (Exception ex) {
                    //do nothing
                }
            }
        } else if (id == R.id.ll_suggest_feedback) {
            CustomServerActivity.start(getContext(), "me");
        } else if (id == R.id.rl_my_collection) {
            WebViewActivity.start(getActivity(), ApiUrls.WebUrls.getCollectionUrl());
        } else if (id == R.id.ll_get_vip) {
            WebViewActivity.start(getActivity(),
                    ApiUrls.WebUrls.getVipUrl("me"));
            // Recording the click hides the hot badge from the next refreshProfile onward.
            AccountManager.getInstance().markVipEntryClicked();
        } else if (id == R.id.ll_black_list) {
            WebViewActivity.start(getActivity(), ApiUrls.WebUrls.getBlackListUrl());
        } else if (id == R.id.complete_profile) {
            if (!AccountManager.getInstance().isProfileCompleted()) {
                EditProfileActivity.start(getActivity());
            } else {
                PersonDetailActivity.start(getActivity(), AccountManager.getInstance().getCpid(), 0);
            }
        } else if (id == R.id.rl_share_zdao) {
            shareZdao(v);
        } else if (id == R.id.ll_get_gold) {
            WebViewActivity.start(getActivity(), ApiUrls.WebUrls.getGoldUrl());
            if (profileData != null) {
                profileData.getAward();
            }
            // The gold tip is hidden at once; refreshProfile only decides it again on the next
            // calendar day.
            mGoldTip.setVisibility(View.GONE);
        } else if (id == R.id.ll_my_limit) {
            WebViewActivity.start(getActivity(), ApiUrls.WebUrls.getMyLimitUrl());
        } else if (id == R.id.rl_my_company) {
            handleCompanyClick(getActivity());
        } else if (id == R.id.layout_qrcode) {
            // A QR code needs a name. Without one, a confirm dialog offers to open the profile
            // editor.
            if (profileData != null && !TextUtils.isEmpty(profileData.getName())) {
                QrCodeActivity.start(getActivity());
            } else {
                DialogUtil.showConfirmDialog(getActivity(), R.string.name_empty,
                        R.string.close,
                        R.string.improve_profile, new AlertDialogHelper.NegativeListener() {
                            @Override
                            public void onNegativeClick() {
                                EditProfileActivity.start(getActivity());
                            }
                        });
            }
        } else if (id == R.id.rl_financial_service) {
            try {
                // A null profile or URL throws inside the try, and the tap then does nothing.
                String url = AccountManager.getInstance().getProfileData().getFinancial_service_url();
                WebViewActivity.start(getActivity(), url);
            } catch (Exception ex) {
                //nothing
            }
        } else if (id == R.id.ll_edit_profile) {
            EditProfileActivity.start(getContext());
        } else if (id == R.id.rl_invite) {
            // The result of this contacts check is passed to the invite URL builder.
            boolean grant = b.a.b_2.a(getContext(), new String[]{
                    Manifest.permission.READ_CONTACTS});
            WebViewActivity.start(getActivity(), ApiUrls.WebUrls.getInviteUrl(grant));
        } else if (id == R.id.ll_my_monitor) {

        } else if (id == R.id.layout_mini_program) {
            // The badge is only hidden and remembered when the mini program is already bound. An
            // unbound user keeps seeing the badge after tapping.
            if (profileData != null && profileData.isBindCCMini()) {
                mMiniProgramIcon.setVisibility(View.GONE);
                PrefsHelper.putBoolean("KEY_CLICK_CC_MINI_PROGRAM", true, true);
            }
            LinkOpener.openMiniProgram(getContext());
        } else if (id == R.id.tv_debug) {

        } else if (id == R.id.rl_order) {
            CommonUtils.openLink(getActivity(), ApiUrls.WebUrls.getOrderUrl("me"));
        } else if (id == R.id.layout_auth) {
            AccountManager.getInstance().getCpid();
            WebViewActivity.start(getContext(), ApiUrls.WebUrls.getAuthUrl());
        }
    }

    private void openMemberWeb() {
        // Status 0, or no status loaded, opens the apply page; any other status opens the status
        // page.
        int code = 1;
        if (mStatus != null) {
            code = mStatus.getStatus() == 0 ? 1 : 0;
        } else {
            code = 1;
        }

        if (code == 0) {
            WebViewActivity.start(getActivity(), ApiUrls.WebUrls.getMemberStatusUrl());
        } else {
            WebViewActivity.start(getActivity(), ApiUrls.WebUrls.getMemberApplyUrl());
        }
    }

    public void handleCompanyClick(Context context) {
        if (context == null) {
            return;
        }
        ProfileData profileData = AccountManager.getInstance().getProfileData();
        // With no company id, the dialog names the company if the profile has one and offers to
        // edit the profile. The method returns without checking verification.
        if (CommonUtils.isEmpty(
                profileData != null ? profileData.getCompanyId() : null)) {
            DialogUtil.showAlertDialogMixed(context, R.string.title_notification_company,
                    profileData != null && !CommonUtils.isEmpty(
                            profileData.getCompany()) ? CommonUtils.getString(
                                    R.string.msg_notification_company_unregister,
                                    profileData.getCompany())
                            : CommonUtils.getString(
                                    R.string.msg_notification_company),
                    R.string.cancel, R.string.replace_company_info,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EditProfileActivity.start(context);
                        }
                    }, null);
            return;
        }
        // Verification states are checked in order: verified opens the company page, verifying
        // opens member status, and never-verified or failed asks before opening staff
        // verification. A state matching none of these does nothing.
        if (AccountManager.getInstance().isCompanyVerified()) {
            CommonUtils.openLink(context,
                    ApiUrls.WebUrls.getMyCompanyUrl());
        } else if (AccountManager.getInstance().isCompanyVerifying()) {
            WebViewActivity.start(getActivity(),
                    ApiUrls.WebUrls.getMemberStatusUrl());
        } else if (AccountManager.getInstance().isCompanyNeverVerified()) {
            DialogUtil.showTitleConfirmDialog(getActivity(),
                    R.string.verify_staff_title,
                    R.string.improve_company_info_never,
                    R.string.cancel, R.string.verify_now, null,
                    new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            WebViewActivity.start(context,
                                    ApiUrls.WebUrls.getVerifyStaffUrl());
                        }
                    });
        } else if (AccountManager.getInstance().isCompanyVerifyFailed()) {
            DialogUtil.showTitleConfirmDialog(getActivity(),
                    R.string.verify_staff_title,
                    R.string.improve_company_info_fail, R.string.cancel,
                    R.string.verify_now, null,
                    new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            WebViewActivity.start(context,
                                    ApiUrls.WebUrls.getVerifyStaffUrl());
                        }
                    });
        }
    }

    private void loadBootTip() {
        // Only successful replies are handled. A null payload leaves the panel as it was, while a
        // null message inside it hides the panel.
        CompanyApi.getInstance().getBootTip("me_page", new ApiCallback<BootTipEntity>() {
            @Override
            public void onSuccess(BaseEntity<BootTipEntity> baseEntity) {
                super.onSuccess(baseEntity);
                BootTipEntity bootTipEntity = baseEntity.getData();
                if (bootTipEntity == null) {
                    return;
                }
                showBootTip(bootTipEntity.getBootMessage());
            }
        });
    }

    private void showBootTip(final BootMessageEntity entity) {
        if (entity == null) {
            hideBottomPanel();
        } else {
            showBottomPanel(entity.getMessageId());
            // Listeners are set again on each tip so the button opens the latest message's URL.
            mBootPanelClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileFragment.this.hideBottomPanel();
                }
            });
            mBottomPannelContent.setText(entity.getMessage());
            mBottomPannelButton.setText(entity.getBtnContent());
            mBottomPannelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap after the fragment has detached is ignored instead of starting an
                    // activity without a context.
                    if (getActivity() == null) {
                        return;
                    }
                    WebViewActivity.start(getActivity(), entity.getUrl());
                    hideBottomPanel();
                }
            });
        }
    }

    /**
     * The argument is not used in this method, and nothing is animated when the fragment is
     * detached.
     */
    private void showBottomPanel(final String data) {

        if (getActivity() == null) {
            Integer.reverse(123);
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.bottomview_anim_enter);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mBottomPanel.setVisibility(View.VISIBLE);
                // The panel is visible but disabled while it slides in, and is enabled only when
                // the animation ends.
                mBottomPanel.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBottomPanel.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The duration set here overrides whatever the loaded animation resource specifies.
        anim.setDuration(300);
        mBottomPanel.startAnimation(anim);
    }

    private TextView mAuthArrow;


    private void shareZdao(final View view) {
        // The share row stays disabled until the share listener reports onFinish, which blocks
        // repeated taps while the sheet is open.
        view.setEnabled(false);
        // The cpid and an optional name are URL-encoded into the share link; an empty or missing
        // name leaves that parameter out.
        String link = "https://m.app.example/share/main_new" + "?cpid="
                + CommonUtils.urlEncode(AccountManager.getInstance().getCpid()) + "&from=share_zdao";
        ProfileData profileData = AccountManager.getInstance().getProfileData();
        String name = profileData == null ? "" : profileData.getName();
        if (!TextUtils.isEmpty(name)) {
            link += "&name=" + CommonUtils.urlEncode(name);
        }

        final String url = link;
        UrlShareItem urlShareItem = new UrlShareItem();
        urlShareItem.title = CommonUtils.getString(R.string.zdao_share_title);
        urlShareItem.description = CommonUtils.getString(R.string.zdao_share_content);
        urlShareItem.url = url;
        // The share logo is written as a PNG to the cache thumb path. Write errors are swallowed,
        // and the path is still used as the thumbnail.
        String logoPath = CacheManager2.getInstance(null).getShareThumbPath();
        try {
            BitmapFactory.decodeResource(getResources(),
                    R.drawable.share_logo).compress(
                    Bitmap.CompressFormat.PNG, 100,
                    new FileOutputStream(logoPath));
        } catch (Exception e) {
            //nothing
        }
        urlShareItem.thumb = logoPath;
        ShareHelper.share(getActivity(), urlShareItem,
                new ShareHelper.ShareListener() {
                    @Override
                    public void onFinish(boolean isSuccess) {
                        super.onFinish(isSuccess);
                        view.setEnabled(true);
                    }

                    @Override
                    public void onCopyLink() {
                        super.onCopyLink();
                        boolean suc = false;
                        if (!TextUtils.isEmpty(url)) {
                            if (CommonUtils.copyToClipboard(getContext(), url)) {
                                suc = true;
                            }
                        }
                        CommonUtils.showToast(suc ? R.string.web_a_msg_copy_link_success
                                : R.string.web_a_msg_copy_link_fail);
                    }
                });
    }
}
