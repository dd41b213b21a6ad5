/*
 * Decides which popup, if any, the home screen shows when it becomes visible.
 * setVisibleToUser(true) triggers a permission refresh. When that refresh calls back and the
 * screen is still visible, a pending renew or purchase dialog wins; otherwise the bounce config is
 * fetched and its first entry is shown in a MemberGiftDialog. The activity comes from the fragment
 * at construction and is cleared by releaseActivity.
 */
package com.pelrofen.zdao.home.main;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfig;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfigData;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.UserPermissionUtil;
import com.pelrofen.zdao.view.dialog.MemberGiftDialog;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

public class HomeGuideUtil {

    /**
     * Null if the fragment was not attached at construction, and again after releaseActivity.
     */
    private Activity activity;
    private final String tag = HomeGuideUtil.class.getSimpleName();
    /**
     * Package-visible so VisibilityObserver can set it. It is re-read in the refresh callback, so
     * a screen hidden before that callback returns shows nothing.
     */
    boolean isVisibleToUser = false;

    public HomeGuideUtil(Fragment fragment) {
        this.activity = fragment.getActivity();
    }

    private void checkBounceConfig() {
        LogUtil.debug(tag, "check");
        ResultCallback2<BounceConfig> callback = new ResultCallback2<BounceConfig>() {

            @Override
            public void onResult(BounceConfig config) {
                showBounceDialog(config);
            }
        };
        // The renew dialog takes priority; the bounce config is only requested when no renew
        // dialog is eligible.
        UserPermissionUtil.refreshPermissionsWithCallback(new ActionCallback() {
            @Override
            public void call() {
                LogUtil.debug(tag, "vipBuyRenewCallback.call()  isVisibleToUser:" + isVisibleToUser);
                if (isVisibleToUser && canShowRenewDialog()) {
                    showRenewDialog();
                } else if (isVisibleToUser) {
                    requestBounceConfig(callback);
                }
            }
        });

    }

    private void requestBounceConfig(ResultCallback2<BounceConfig> callback) {
        YemaiApiClient.getInstance().getBouncedConfig(new DefaultCallback<BounceConfigData>() {
            @Override
            public void onSuccess(BaseEntity<BounceConfigData> result) {
                BounceConfigData data = result.getData();
                // No data or an empty list shows nothing; only the first entry is used.
                if (data == null || CommonUtil.isEmpty(data.getDataList())) {
                    return;
                }
                BounceConfig config = data.getDataList().get(0);
                if (callback != null) {
                    callback.onResult(config);
                }
            }
        });
    }


    private void showRenewDialog() {
        LogUtil.debug(tag, "handleShowRenewDialog()");
        final String type = UserPermissionUtil.getVipRenewWindowText();
        String title = null;
        String message = null;
        // Type "renew" with a current VIP uses the renew texts, and "purchase" with a non-VIP uses
        // the expired texts. Any other mix, such as "renew" for a non-VIP, leaves title null and
        // shows nothing.
        boolean renewToBuy = CommonUtil.isEqual(type, "renew") && AccountManager2.getInstance().isVip2();
        if (renewToBuy) {
            title = CommonUtil.getString(R.string.vip_buy_dialog_renew_title);
            message = CommonUtil.getString(R.string.vip_buy_dialog_renew_message);
        } else if (CommonUtil.isEqual(type, "purchase") && !AccountManager2.getInstance().isVip2()) {
            title = CommonUtil.getString(R.string.vip_buy_dialog_expired_title);
            message = CommonUtil.getString(R.string.vip_buy_dialog_expired_message);

        }
        LogUtil.debug(tag, "handleShowRenewDialog()  " + title);
        if (title != null) {
            // Cleared before prepare, so the pending window is used up even if prepare returns
            // null and no dialog appears.
            UserPermissionUtil.clearVipRenewWindow();
            BuyVipDialogManager vipDialogManager = BuyVipDialogManager.prepare(activity,
                    title, null, null, null, null);
            if (vipDialogManager != null) {
                vipDialogManager.setExtraInfo(message);
                vipDialogManager.setButtonText(CommonUtil.getString(R.string.vip_bug_dialog_renew_btn));
                vipDialogManager.setSelectedIndex(R.color.color_FF7700);
                // Runs when an option is picked; it only logs which popup the purchase started
                // from.
                vipDialogManager.setVipIdCallback(new PairCallback<String, Integer>() {
                    @Override
                    public void onResult(String s, Integer integer) {
                        if (CommonUtil.isEqual(type, "renew")) {
                            LogAgent.action("will_expire_alert", "renew_pay");
                        } else if (CommonUtil.isEqual(type, "purchase")) {
                            LogAgent.action("renew_pay_alert", "renew_pay");
                        }
                    }
                });
                vipDialogManager.show();
                LogUtil.debug(tag, "handleShowRenewDialog()  SHOW--");
            }
            // Logged whenever a title was chosen, whether or not the dialog manager was created.
            if (CommonUtil.isEqual(type, "renew")) {
                LogAgent.pageView("will_expire_alert");
            } else if (CommonUtil.isEqual(type, "purchase")) {
                LogAgent.pageView("renew_pay_alert");
            }
        }
    }


    /**
     * Only checks login and a non-null text; showRenewDialog still needs the text and the VIP
     * state to match before anything shows.
     */
    private boolean canShowRenewDialog() {
        return AccountManager2.getInstance().isLoggedIn()
                && UserPermissionUtil.getVipRenewWindowText() != null;
    }

    private void showBounceDialog(final BounceConfig config) {
        // Skips the popup once releaseActivity has run, or if no activity was captured.
        if (activity == null) {
            return;
        }
        MemberGiftDialog dialog = new MemberGiftDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new MemberGiftDialog.MemberGiftListener() {
            @Override
            public void onCloseClick(View view) {
            }

            @Override
            public void onBackgroundClick(View view) {
                LogAgent.action("overall_alert", "click_alert");
                CommonUtil.openUrl(view.getContext(), config.getUrl());
            }

            @Override
            public void onLoadFailed() {
            }
        });
        // Exceptions from logging or showing are caught and dropped, so they never reach the
        // network callback that called this.
        try {
            LogAgent.pageView("overall_alert");
            dialog.showWithConfig(config);
        } catch (Exception e) {
        }
    }


    public void setVisibleToUser(boolean visibleToUser) {
        this.isVisibleToUser = visibleToUser;
        // Only becoming visible starts a check, and each such call starts its own permission
        // refresh.
        if (isVisibleToUser) {
            checkBounceConfig();
        }
    }

    public void releaseActivity() {
        this.activity = null;
    }
}
