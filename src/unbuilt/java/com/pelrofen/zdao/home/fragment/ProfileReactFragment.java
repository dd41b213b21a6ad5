/*
 * Hosts a React Native screen for the user's own profile inside a fragment and keeps both that
 * screen and the locally stored profile up to date. onCreateView subscribes to EventBus, builds a
 * ReactInstanceManager that loads either a downloaded JS bundle or the bundled asset, starts the
 * "ZDao" app with env, token and userId as initial props, and begins a profile fetch. Later
 * refreshes come from login events, becoming visible, and resuming; each fetches the profile from
 * the server, saves it into the account state, and sends onMeNeedUpdate to the JS side through the
 * bridge package. onDestroyView unregisters and tears down the view and the React instance.
 */
package com.pelrofen.zdao.home.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.ProfileApi;
import com.pelrofen.zdao.activity.DebugActivity;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.entity.AppConfig;
import com.pelrofen.zdao.eventbus.LoginEvent;
import com.pelrofen.zdao.rectpackage.ReactBridgePackage;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FileUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileReactFragment extends Fragment implements DefaultHardwareBackBtnHandler {
    private static String TAG = "ProfileReactFragment";

    private ReactRootView reactRootView;
    private LinearLayout container;
    /**
     * Created for each view in createReactView and destroyed in onDestroyView, so a recreated view
     * gets a fresh instance.
     */
    private ReactInstanceManager reactInstanceManager;
    private ReactInstanceManagerBuilder reactInstanceManagerBuilder;
    /**
     * Created lazily by the first loadProfile call and reused for later requests.
     */
    private ProfileApi profileApi;
    /**
     * Kept so notifyReactMeUpdate can reach its notifyModule, which is null-checked before every
     * use.
     */
    private ReactBridgePackage reactBridgePackage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so login events arrive only while the
        // view exists.
        EventBus.getDefault().register(this);
        View view = createReactView(inflater, container);
        loadProfile();
        return view;
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // The JS app is unmounted before the instance that runs it is destroyed; both references
        // are then nulled, so a repeated call finds nothing left to tear down.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        if (reactInstanceManager != null) {
            // onHostDestroy pairs with the onHostResume call made in createReactView.
            reactInstanceManager.onHostDestroy(getActivity());
            reactInstanceManager.destroy();
            reactInstanceManager = null;
        }
        super.onDestroyView();
    }

    @NonNull
    private View createReactView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.fragment_profile_react, container, false);
        this.container = contentView.findViewById(R.id.react_view_container);
        // The root view is built with the activity context, so this works only while the fragment
        // is attached.
        reactRootView = new ReactRootView(getActivity());

        reactBridgePackage = new ReactBridgePackage();
        // With developer support off, the JS always comes from a bundle file or an asset; the
        // RESUMED initial state lets the app run as soon as it is built.
        reactInstanceManagerBuilder = ReactInstanceManager.builder()
                .setApplication(getActivity().getApplication())
                .addPackage(new MainReactPackage())
                .addPackage(reactBridgePackage)
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED);


        // Use the downloaded bundle only when it exists and is not switched off; otherwise the bundled asset
        AppConfig appConfig = DatabaseManager.getInstance(getActivity()).getAppConfig();
        // The asset is used when there is no config row, when the bundle path is empty or the file
        // is missing, or when status is "1"; for example, a config with an existing path and
        // status "0" loads that file.
        if (appConfig == null || CommonUtils.isEmpty(appConfig.bundlePath)
                || !FileUtils.fileExists(appConfig.bundlePath)
                || CommonUtils.isEqual(appConfig.status, "1")) {
            reactInstanceManagerBuilder.setBundleAssetName("index.android_default.bundle");
        } else {
            reactInstanceManagerBuilder.setJSBundleFile(DatabaseManager.getInstance(getActivity()).getAppConfig().bundlePath);
        }


        reactInstanceManager = reactInstanceManagerBuilder.build();
        // Tells the instance its host is resumed and that this fragment handles the default back
        // press.
        reactInstanceManager.onHostResume(getActivity(), this);

        Bundle bundle = new Bundle();
        // These keys become the JS app's initial props; notifyReactMeUpdate sends the same three
        // keys, so later updates match.
        bundle.putString("env", DebugActivity.getEnv().toLowerCase());
        bundle.putString("token", AccountManager2.getInstance().getToken());
        bundle.putString("userId", AccountManager2.getInstance().getCurrentUserId());

        // "ZDao" must match the component name that the JS bundle registers.
        reactRootView.startReactApplication(reactInstanceManager, "ZDao", bundle);

        // Added after the app starts, so the container holds the running root view.
        this.container.addView(reactRootView);
        return contentView;
    }


    /**
     * Runs on the main thread because it talks to the React bridge from UI code; only login events
     * trigger a refresh, and logouts are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginEvent event) {
        if (event.isLogin()) {
            loadProfile();
            notifyReactMeUpdate();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can change before the view exists; notifyReactMeUpdate then finds
        // reactBridgePackage null and sends nothing.
        if (isVisibleToUser) {
            loadProfile();
            notifyReactMeUpdate();
            LogAgent.pageView("me");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logged-in users refresh on resume; loadProfile itself checks only that an account
        // state exists.
        if (AccountManager2.getInstance().isLoggedIn()) {
            loadProfile();
            notifyReactMeUpdate();
        }
    }

    private void notifyReactMeUpdate() {
        // The package and its notify module are both checked, so the update is silently skipped
        // until the bridge is in place.
        if (reactBridgePackage != null && reactBridgePackage.notifyModule != null) {
            //通知react me刷新页面
            WritableMap map = Arguments.createMap();
            map.putString("env", DebugActivity.getEnv().toLowerCase());
            map.putString("token", AccountManager2.getInstance().getToken());
            map.putString("userId", AccountManager2.getInstance().getCurrentUserId());
            reactBridgePackage.notifyModule.sendNotifyReact("onMeNeedUpdate", map);
        }
    }


    private void loadProfile() {
        // Does nothing when no account state is stored; the local profile read here is only logged
        // and never shown.
        final AccountInfoEntity account = AccountManager2.getInstance().getAccountState();
        if (account != null) {
            ProfileData profileData = account.getProfileInfo();
            LogUtil.debug(TAG, "ProfileData 从本地拿到的数据--->" + profileData);
            if (profileApi == null) {
                profileApi = new ProfileApi(getActivity());
            }
            // The request is asynchronous, so the caller's notifyReactMeUpdate usually runs before
            // onSuccess; the newly saved profile is not pushed to React from here.
            profileApi.queryProfile(account.getToken(), new ApiCallback<ProfileData>() {
                @Override
                public void onSuccess(BaseEntity<ProfileData> baseEntity) {
                    super.onSuccess(baseEntity);
                    ProfileData profileData = baseEntity.getData();
                    LogUtil.debug(TAG, "ProfileData 从服务器拿到的数据--->" + profileData);
                    // A null payload leaves the stored profile unchanged rather than clearing it.
                    if (profileData != null) {
                        account.setProfileInfo(profileData);
                        // Writes back the same account object captured before the request, with
                        // only its profile replaced.
                        AccountManager2.getInstance().saveAccountState(account);
                    }
                }

                @Override
                public void onError(int errorCode, ErrorData errorData) {
                    super.onError(errorCode, errorData);
                    // Errors are only logged, and the stored profile stays as it was.
                    LogUtil.debug(TAG, "loadError queryProfile---->" + errorData.toString());
                }
            });
        }
    }

    //返回键
    @Override
    public void invokeDefaultOnBackPressed() {

    }

    /**
     * Opens the company web page when the stored profile has a company id; otherwise a dialog asks
     * the user to fix or complete the profile. It is static, so it can be called without this
     * fragment, but a stored account state must exist because it is dereferenced directly.
     */
    public static void showCompanyAction(final Context context) {
        final AccountInfoEntity account = AccountManager2.getInstance().getAccountState();
        ProfileData profile = account.getProfileInfo();
        String companyId = null;
        if (profile != null) {
            companyId = profile.getCompanyId();
        }
        // The id is checked before the name: a profile with companyId "42" goes straight to the
        // company URL even if the company name is empty.
        if (!CommonUtils.isEmpty(companyId)) {
            WebViewActivity.startUrl(context, ApiConfig.ApiUrls.getCompanyUrl(companyId));
        } else {
            // A company name without an id gets the unregistered-company message, which includes
            // that name, and a replace button; a missing profile or missing name gets the
            // complete-profile message instead.
            if (profile != null && !CommonUtils.isEmpty(profile.getCompany())) {
                CommonUtils.showDialog(context, R.string.title_notification_company, context.getString(R.string.msg_notification_company_unregister, profile.getCompany()), R.string.cancel,
                        R.string.replace_company_info, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both dialogs lead to the same edit-profile page; only their
                                // message and button text differ.
                                WebViewActivity.startUrl(context, ApiConfig.ApiUrls.getEditProfileUrl(false));
                            }
                        }, null);
            } else {
                CommonUtils.showDialog(context, R.string.title_notification_company, context.getString(R.string.msg_notification_company), R.string.cancel,
                        R.string.complete_profile_info, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WebViewActivity.startUrl(context, ApiConfig.ApiUrls.getEditProfileUrl(false));
                            }
                        }, null);
            }
        }
    }
}
