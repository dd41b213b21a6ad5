/*
 * Shows the signed-in user's profile page: name, company, position, profile completeness,
 * verification and VIP state, counters and an alert dot, with rows that open settings, web pages
 * or the company screen. onCreateView binds the views, draws whatever profile and member status
 * AccountManager2 already holds, then registers accountListener and EventBus and asks for fresh
 * account info. Changes reported through accountListener redraw the views, while login,
 * web-notification, resume and visibility events only request refreshes. The product counter is
 * fetched separately through ServiceApi. The listener and bus registrations made in onCreateView
 * are undone in onDestroyView, so the two must stay paired.
 */
package com.pelrofen.zdao.home.fragment;

import com.pelrofen.zdao.cache.AppPreferences;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.net.api.ServiceApi;
import com.pelrofen.zdao.net.api.EntityCallback;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.SettingActivity;
import com.pelrofen.zdao.activity.SuggestActivity;
import com.pelrofen.zdao.company.CompanyDetailActivity;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.eventbus.HasAppUpdateEvent;
import com.pelrofen.zdao.eventbus.HasHelpShiftEvent;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ProductDetail;
import com.pelrofen.zdao.api.retrofit.entity.QueryMemberStatusData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.OvalImageView;
import com.pelrofen.zdao.webview.WebViewActivity;
import com.pelrofen.zdao.config.AppConfigUtil;
import com.pelrofen.zdao.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    private ScrollView scrollView;
    private TextView userName;
    private TextView company;
    private TextView departmentPosition;
    private View authIcon;
    private View unauthIcon;
    private OvalImageView avatar;
    private View alertIcon;
    private View helpAlertIcon;
    private TextView perfectDegree;
    private View tagView;
    private TextView privateMessages;
    private TextView myCollection;
    private TextView unlockPhone;
    private View vipSuperIcon;
    private TextView authStatusHint;
    private TextView recentVisitorNum;
    private View completeProfile;
    private TextView myProduct;
    /**
     * Last non-null member status seen by updateMemberStatus, read by onClick for the verification
     * row; while it is still null, that row treats the user as not verified.
     */
    private QueryMemberStatusData memberStatus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached data is drawn before the listener is added, so the screen is filled at once. The
        // listener is added before refreshAccountInfo so that a change reported after the request
        // reaches this fragment.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        initViews(view);
        updateProfile();
        updateMemberStatus();
        updateAlert();
        AccountManager2.getInstance().addListener(accountListener);
        EventBus.getDefault().register(this);
        AccountManager2.getInstance().refreshAccountInfo();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Without removing the listener and unregistering from the bus, both would keep this
        // fragment and call its update methods after its views are gone.
        AccountManager2.getInstance().removeListener(accountListener);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        // Only a login does anything here; a logout event is ignored by this handler. On login all
        // three account parts are refreshed and the page is scrolled back to the top.
        if (event.isLogin()) {
            AccountManager2.getInstance().refreshAccountInfo();
            AccountManager2.getInstance().refreshProfile();
            AccountManager2.getInstance().refreshMemberStatus();
            scrollView.scrollTo(0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasAppUpdateEvent(HasAppUpdateEvent event) {
        updateAlert();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        // Skips everything when detached or logged out, so refreshes are never requested for a
        // signed-out user.
        if (getActivity() == null || !AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        WebNotificationData data = event.getData();
        if (data == null) {
            return;
        }
        // Flags are checked in order and only the first matching branch runs. A notification with
        // both the profile and bind-phone flags set only refreshes profile and member status.
        if (data.isModifyProfile() || data.isClaimStatusChange()) {
            AccountManager2.getInstance().refreshProfile();
            AccountManager2.getInstance().refreshMemberStatus();
        } else if (data.isbindPhonenum() || data.isSetPswd()) {
            AccountManager2.getInstance().refreshAccountInfo();
        } else if (!data.isGiftNum() && !data.isSmsLimit() && data.isCompanyDetail()) {
            ProfileData profileData = AccountManager2.getInstance().getProfile();
            if (profileData != null) {
                loadProductCount(profileData.getCompanyId());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasHelpShiftEvent(HasHelpShiftEvent event) {
        if (getActivity() == null && event == null) {
            return;
        }
        // Help alerts are shown only to signed-in users.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        // A count above zero shows both this fragment's help dot and the badge on the host
        // activity; zero or less hides them. The host is cast to HomeActivity, so this handler
        // expects that activity.
        helpAlertIcon.setVisibility(event.getCount() > 0 ? View.VISIBLE : View.GONE);
        ((HomeActivity) getActivity()).setProfileBadgeVisible(event.getCount() > 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs when the page becomes visible to the user, for example when its tab is selected: it
        // logs a page view and, when signed in, requests a profile and member status refresh.
        if (isVisibleToUser) {
            LogAgent.pageView("me");
            if (AccountManager2.getInstance().isLoggedIn()) {
                AccountManager2.getInstance().refreshProfile();
                AccountManager2.getInstance().refreshMemberStatus();
            }
        }
    }

    /**
     * Every view field is bound here, and all update methods rely on that. Each clickable row
     * sends its clicks to onClick.
     */
    private void initViews(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.sv_container);
        completeProfile = view.findViewById(R.id.complete_profile);
        userName = (TextView) view.findViewById(R.id.tv_name);
        departmentPosition = (TextView) view.findViewById(R.id.tv_department_and_position);
        company = (TextView) view.findViewById(R.id.tv_company);
        avatar = (OvalImageView) view.findViewById(R.id.ic_avatar);
        authIcon = view.findViewById(R.id.im_auth);
        unauthIcon = view.findViewById(R.id.im_unauth);
        authStatusHint = (TextView) view.findViewById(R.id.tv_auth_status_hint);
        alertIcon = view.findViewById(R.id.icon_alert);
        helpAlertIcon = view.findViewById(R.id.icon_alert_help);
        perfectDegree = (TextView) view.findViewById(R.id.tv_perfect_degree);
        tagView = view.findViewById(R.id.tv_tag);
        privateMessages = (TextView) view.findViewById(R.id.tv_private_messages);
        myCollection = (TextView) view.findViewById(R.id.tv_my_collection);
        myProduct = (TextView) view.findViewById(R.id.tv_my_product);
        // The product counter starts at 0 and keeps that value until loadProductCount succeeds.
        myProduct.setText(String.valueOf(0));
        unlockPhone = (TextView) view.findViewById(R.id.tv_unlock_phone);
        recentVisitorNum = (TextView) view.findViewById(R.id.tv_recent_visitor_num);
        vipSuperIcon = view.findViewById(R.id.im_vip_super);

        view.findViewById(R.id.rl_information).setOnClickListener(this);
        view.findViewById(R.id.ll_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_recent_visitor).setOnClickListener(this);
        view.findViewById(R.id.rl_mycompany).setOnClickListener(this);
        view.findViewById(R.id.rl_auth).setOnClickListener(this);
        view.findViewById(R.id.ll_suggest).setOnClickListener(this);
        view.findViewById(R.id.rl_my_vip).setOnClickListener(this);
        view.findViewById(R.id.rl_private_messages).setOnClickListener(this);
        view.findViewById(R.id.rl_my_collection).setOnClickListener(this);
        view.findViewById(R.id.rl_my_product).setOnClickListener(this);
        view.findViewById(R.id.rl_unlock_phone).setOnClickListener(this);
        view.findViewById(R.id.ll_black_list).setOnClickListener(this);
        view.findViewById(R.id.rl_mygift).setOnClickListener(this);
        completeProfile.setOnClickListener(this);

    }

    private void setCompleteProfileVisible(boolean profileEnable) {
        if (profileEnable) {
            // A trace is logged each time the prompt is shown, so every redraw that keeps it
            // visible logs again.
            LogAgent.trace("Me", "show_me_toComplete", null);
            completeProfile.setVisibility(View.VISIBLE);
        } else {
            completeProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the alert dot for a new app version first. Otherwise it shows the dot for an unsecured
     * account whose alert record is still empty, and hides it in all other cases. Returns whether
     * the dot is visible; when detached, the dot is left as is and false is returned.
     */
    private boolean updateAlert() {
        boolean show = false;
        if (getActivity() != null) {
            if (AppPreferences.hasNewVersion(getActivity())) {
                alertIcon.setVisibility(View.VISIBLE);
                show = true;
            } else if (!AccountManager.getInstance().isAccountSecured() && TextUtils.isEmpty(AppConfigUtil.getAlertRecord())) {
                alertIcon.setVisibility(View.VISIBLE);
                show = true;
            } else {
                alertIcon.setVisibility(View.GONE);
                show = false;
            }
        }
        return show;
    }

    private void updateProfile() {
        if (getActivity() != null) {
            ProfileData profileData = AccountManager2.getInstance().getProfile();
            // With no cached profile, a refresh is requested and the views keep their current
            // content until the listener reports the result.
            if (profileData == null) {
                AccountManager2.getInstance().refreshProfile();
            } else {
                // A product-count request goes out on every redraw that has a cached profile.
                loadProductCount(profileData.getCompanyId());
                vipSuperIcon.setVisibility(profileData.isVip() ? View.VISIBLE : View.GONE);

                String name = profileData.getName();
                userName.setText(CommonUtils.getOrDefault(name, getString(R.string.no_info)));
                company.setText(profileData.getCompany());
                company.setVisibility(TextUtils.isEmpty(profileData.getCompany()) ? View.GONE : View.VISIBLE);
                try {
                    // The integrity text is read as a number followed by one trailing character,
                    // so "85%" gives 85 and shows the text and tag. "100%" hides both. A null,
                    // empty or non-numeric value throws and falls into the catch, which shows the
                    // raw text.
                    int degree = Integer.parseInt(profileData.getIntegrity().substring(0, profileData.getIntegrity().length() - 1));
                    if (degree == 100) {
                        perfectDegree.setVisibility(View.GONE);
                        tagView.setVisibility(View.GONE);
                    } else {
                        perfectDegree.setText(profileData.getIntegrity());
                        perfectDegree.setVisibility(View.VISIBLE);
                        tagView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    perfectDegree.setText(profileData.getIntegrity());
                    perfectDegree.setVisibility(View.VISIBLE);
                    tagView.setVisibility(View.VISIBLE);
                }

                unlockPhone.setText(profileData.getUnlockPhoneNum());
                privateMessages.setText(profileData.getPriMsgNum());
                myCollection.setText(profileData.getFavoritesNum());
                // The complete-profile prompt follows AccountManager's judgement of the profile on
                // each redraw.
                if (AccountManager.getInstance().needCompleteProfile(profileData)) {
                    setCompleteProfileVisible(true);
                } else {
                    setCompleteProfileVisible(false);
                }

                // The visitor line appears only for a positive count, which is formatted into the
                // string resource.
                if (profileData.getVisitorsNum() > 0) {
                    recentVisitorNum.setVisibility(View.VISIBLE);
                    recentVisitorNum.setText(this.getString(R.string.new_visitors_account, profileData.getVisitorsNum()));
                } else {
                    recentVisitorNum.setVisibility(View.GONE);
                }

                // Department and position are joined with the separator only when both are
                // present. "Sales" and "Manager" become one line with the separator between them;
                // either one alone is shown without it, and with neither the line is hidden.
                StringBuilder builder = new StringBuilder();
                String department = profileData.getDepartment();
                if (!CommonUtils.isEmpty(department)) {
                    builder.append(department);
                }

                String position = profileData.getPosition();
                if (!CommonUtils.isEmpty(position)) {
                    if (builder.length() > 0) {
                        builder.append("\uff0d");
                    }
                    builder.append(position);
                }
                departmentPosition.setText(builder.toString());
                departmentPosition.setVisibility(TextUtils.isEmpty(builder.toString()) ? View.GONE : View.VISIBLE);

                // Exactly one of the verified and unverified icons is visible at a time.
                if (profileData.isIdentify()) {
                    authIcon.setVisibility(View.VISIBLE);
                    unauthIcon.setVisibility(View.GONE);
                } else {
                    authIcon.setVisibility(View.GONE);
                    unauthIcon.setVisibility(View.VISIBLE);
                }
                // The avatar URL is a fixed base from ApiConfig followed by the profile's avatar
                // value; default_avatar is passed as the fallback image.
                ImageLoader.loadImage(ZDaoApplicationLike.getApplicationContext(), ApiConfig.getUrl("yemai/vip/camfs/qxb/", getActivity()) + profileData.getAvatar(), R.drawable.default_avatar, avatar);
            }
        }
    }

    /**
     * Requests the company's products and writes the up-list total into the product counter. On
     * success the text changes only if the fragment is attached and the response has data and an
     * up list. On failure the counter is reset to 0.
     */
    private void loadProductCount(String companyId) {
        ServiceApi.getInstance().queryCompanyProducts(companyId, new EntityCallback<ProductDetail>() {
            @Override
            public void loadSuccess(BaseEntity<ProductDetail> baseEntity) {
                super.loadSuccess(baseEntity);
                ProductDetail companyProduct = baseEntity.getData();
                if (null != companyProduct && companyProduct.getUpList() != null) {
                    if (getActivity() != null) {
                        myProduct.setText(String.valueOf(companyProduct.getUpList().getTotal()));
                    }
                }
            }

            @Override
            public void loadFailure(Throwable throwable) {
                super.loadFailure(throwable);
                myProduct.setText(String.valueOf(0));
            }
        });
    }

    /**
     * With no cached status, a refresh is requested. Otherwise the status is stored in
     * memberStatus for the verification row and turned into the hint text.
     */
    private void updateMemberStatus() {
        if (getActivity() != null) {
            QueryMemberStatusData memberStatusData = AccountManager2.getInstance().getMemberStatus();
            if (memberStatusData == null) {
                AccountManager2.getInstance().refreshMemberStatus();
            } else {
                memberStatus = memberStatusData;
                String status = getAuthStatusText(memberStatusData.getStatus());
                authStatusHint.setText(status);
            }
        }
    }

    /**
     * Maps status codes to text: 0 is not verified, 1, 3 and 5 are in progress, 2 is success and 4
     * is failure. Any other code keeps the initial not-verified text.
     */
    private String getAuthStatusText(int status) {
        String result = getString(R.string.authentic_no);
        switch (status) {
            case 0:
                result = getString(R.string.authentic_no);
                break;
            case 1:
                result = getString(R.string.authentic_ing);
                break;
            case 2:
                result = getString(R.string.authentic_success);
                break;
            case 3:
                result = getString(R.string.authentic_ing);
                break;
            case 4:
                result = getString(R.string.authentic_fail);
                break;
            case 5:
                result = getString(R.string.authentic_ing);
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The alert dot is checked again on every resume, because the version and security state
        // it depends on can change while the page is hidden. Account refreshes are requested only
        // when signed in.
        updateAlert();
        if (AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().refreshProfile();
            AccountManager2.getInstance().refreshMemberStatus();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.ll_setting) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (id == R.id.rl_information) {
            LogAgent.action("me", "accountmain", null);
            // Without a cached profile, tapping the information row does nothing beyond logging.
            ProfileData profileData = AccountManager2.getInstance().getProfile();
            if (profileData == null) {
                return;
            }
            try {
                // This uses the same integrity parsing as updateProfile. For example, "35%" gives
                // 35, which is below 40 and opens the completion page, while "60%" opens the
                // person detail screen. A parse failure prints the stack trace and opens nothing.
                final int degree = Integer.parseInt(profileData.getIntegrity().substring(0, profileData.getIntegrity().length() - 1));
                if (degree < 40) {
                    WebViewActivity.start(getActivity(), ApiConfig.ApiUrls.getCompleteProfileUrl(false));
                } else {
                    PersonDetailActivity.startActivity(getContext(), AccountManager2.getInstance().getUserId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.rl_mycompany) {
            showMyCompany(getActivity());
        } else if (id == R.id.rl_auth) {
            LogAgent.action("me", "claimstatus", null);
            // The claim page opens when no status is known yet or the status is 0. Any other
            // status opens the claim-status page instead.
            boolean noAuth = true;
            if (memberStatus != null) {
                noAuth = memberStatus.getStatus() == 0;
            }
            WebViewActivity.start(getActivity(), noAuth ?
                    ApiConfig.ApiUrls.getClaimUrl() : ApiConfig.ApiUrls.getClaimStatusUrl());
        } else if (id == R.id.rl_recent_visitor) {
            WebViewActivity.start(getActivity(), ApiConfig.ApiUrls.getRecentVisitorUrl());
        } else if (id == R.id.ll_suggest) {
            SuggestActivity.start(getActivity(), "me");
        } else if (id == R.id.rl_my_product) {
            ProfileData profile = AccountManager2.getInstance().getProfile();
            if (null == profile) {
                return;
            }
            WebViewActivity.start(getActivity(),
                    ApiConfig.ApiUrls.getProductUrl(profile.getCompanyId(), AccountManager2.getInstance().getUserId(), "me"));
            LogAgent.action("me", "myproduct", null);
        } else if (id == R.id.rl_private_messages
                || id == R.id.rl_unlock_phone) {
            WebViewActivity.start(getActivity(), ApiConfig.ApiUrls.getPrivateMessageUrl());
        } else if (id == R.id.rl_my_collection) {
            WebViewActivity.start(getActivity(), ApiConfig.ApiUrls.getCollectionUrl());
        } else if (id == R.id.rl_my_vip) {
            WebViewActivity.start(getActivity(), ApiConfig.ApiUrls.getVipUrl("me"));
            LogAgent.action("me", "vip_member", null);
        } else if (id == R.id.ll_black_list) {
            WebViewActivity.start(getActivity(), ApiConfig.ApiUrls.getPrivacySettingUrl());
            LogAgent.action("me", "click_privacy_setting");
        } else if (id == R.id.complete_profile) {
            WebViewActivity.start(getActivity(), ApiConfig.ApiUrls.getCompleteProfileUrl(false));
            LogAgent.action("Me", "click_me_toComplete");
        } else if (id == R.id.rl_mygift) {
            WebViewActivity.start(getActivity(), ApiConfig.ApiUrls.getMyGiftUrl());
            LogAgent.action("me", "click_share");
        }
    }

    /**
     * Redraws according to the change type AccountManager2 reports. Type 0 redraws the profile and
     * status, 1 and 3 only the status, and 2 the status and alert dot. Other types are ignored,
     * and the entity argument is not read.
     */
    private AccountManager2.AccountChangeListener accountListener = new AccountManager2.AccountChangeListener() {
        @Override
        public void onAccountChanged(AccountInfoEntity chatMessageEntity, int type) {
            switch (type) {
                case 0:
                    updateProfile();
                    updateMemberStatus();
                    break;
                case 1:
                    updateMemberStatus();
                    break;
                case 2:
                    updateMemberStatus();
                    updateAlert();
                    break;
                case 3:
                    updateMemberStatus();
                    break;
            }
        }
    };

    /**
     * Does nothing for a null context. Otherwise it logs the action and, if the cached profile has
     * a company id, opens that company. Without an id it shows a dialog: one that names the
     * company when the profile has a company name, or a general one otherwise. In both dialogs the
     * confirm button opens the profile completion page, and cancel only closes the dialog.
     */
    public void showMyCompany(final Context context) {
        if (context == null) {
            return;
        }
        ProfileData profile = AccountManager2.getInstance().getProfile();
        LogAgent.action("me", "mycompany", null);
        final String companyId = profile != null ? profile.getCompanyId() : null;

        if (!CommonUtils.isEmpty(companyId)) {
            CompanyDetailActivity.start(context, companyId);
        } else {
            if (profile != null && !CommonUtils.isEmpty(profile.getCompany())) {
                CommonUtils.showDialog(context, R.string.title_notification_company,
                        context.getString(R.string.msg_notification_company_unregister,
                                profile.getCompany()), R.string.cancel, R.string.replace_company_info,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WebViewActivity.start(context, ApiConfig.ApiUrls.getCompleteProfileUrl(false));
                            }
                        }, null);
            } else {
                CommonUtils.showDialog(context, R.string.title_notification_company,
                        context.getString(R.string.msg_notification_company),
                        R.string.cancel, R.string.complete_profile_info,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WebViewActivity.start(context, ApiConfig.ApiUrls.getCompleteProfileUrl(false));
                            }
                        }, null);
            }
        }
    }
}
