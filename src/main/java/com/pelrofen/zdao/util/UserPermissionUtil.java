/*
 * Answers permission and membership questions from the UserPermissionData cached in
 * AppPreferences, and refreshes that cache from the server. refreshPermissionsWithCallback saves
 * the new data, updates LogAgent's anonymous state and handles the VIP renew popup. It then
 * notifies either the given callback or EventBus subscribers. The VIP renew text lives in
 * KeyValueCache under one key; a refresh sets it, and clearVipRenewWindow or a VIP order with
 * status "1" clears it. Readers see whatever the last save stored.
 */
package com.pelrofen.zdao.util;

import android.text.TextUtils;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserPermissionData;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.eventbus.EmptyEventP;
import com.pelrofen.zdao.vip.OrderManageEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户相关的权限
 */

public class UserPermissionUtil {
    /**
     * 没有联系人权限
     */
    public static boolean hasNoFriendsPermission() {
        // Starts as "no permission", so missing data or a missing table also count as no
        // permission; only a count above zero grants the permission. The two checks below follow
        // the same rule.
        boolean isFriendsPermission = true;

        UserPermissionData data = AppPreferences.getUserPermission();
        if (data != null) {
            UserPermissionData.PermissionTable table = data.getPermissionTable();
            if (table != null) {
                if (table.getFriends() > 0) {
                    isFriendsPermission = false;
                }
            }
        }
        return isFriendsPermission;
    }

    /**
     * 没有站内消息权限
     */
    public static boolean hasNoPrimsgPermission() {
        boolean isPrimsgPermission = true;

        UserPermissionData data = AppPreferences.getUserPermission();
        if (data != null) {
            UserPermissionData.PermissionTable table = data.getPermissionTable();
            if (table != null) {
                if (table.getPrimsg() > 0) {
                    isPrimsgPermission = false;
                }
            }
        }
        return isPrimsgPermission;
    }

    /**
     * 没有个人中心权限
     */
    public static boolean hasNoProfilePermission() {
        boolean isProfilePermission = true;

        UserPermissionData data = AppPreferences.getUserPermission();
        if (data != null) {
            UserPermissionData.PermissionTable table = data.getPermissionTable();
            if (table != null) {
                if (table.getProfile() > 0) {
                    isProfilePermission = false;
                }
            }
        }
        return isProfilePermission;
    }

    public static void markClaimed() {
        UserPermissionData data = AppPreferences.getUserPermission();
        if (data == null) {
            return;
        }
        // Changes only the locally cached copy; nothing in this method contacts the server. With
        // no cached data, the call does nothing.
        data.setClaimStatus(1);
        AppPreferences.saveUserPermission(data);
    }

    public static String getInviteUrl() {
        UserPermissionData data = AppPreferences.getUserPermission();
        if (data != null) {
            // Returns null when nothing is cached, or when the cached data has no invite URL.
            return data.getInviteUrl();
        }

        return null;
    }

    public static Boolean isOperationCenterWhite() {
        UserPermissionData data = AppPreferences.getUserPermission();
        return data != null && data.getOperationCenterWhiteFlag() == 1;
    }

    public static Boolean isPromotionWhite() {
        UserPermissionData data = AppPreferences.getUserPermission();
        return data != null && data.getPromotionWhiteFlag();
    }
    /**
     * 个人信息超出权限数量的提示信息
     */
    public static String getPermissionLimitMessage() {
        UserPermissionData data = AppPreferences.getUserPermission();
        String message = "";

        if (data != null) {
            UserPermissionData.PermissionTable table = data.getPermissionTable();
            if (table != null) {
                // A non-empty server message takes priority. Without one, an incomplete profile is
                // reported ahead of any missing friends, message or profile permission.
                message = table.getLimit_msg();
            }
        }

        if (TextUtils.isEmpty(message)) {
            if (!AccountManager2.getInstance().isProfileComplete()) {
                message = CommonUtil.getString(R.string.person_detail_limit);
            } else if (hasNoFriendsPermission() || hasNoPrimsgPermission() || hasNoProfilePermission()) {
                message = CommonUtil.getString(R.string.no_permission_title);
            } else {
                //占位作用
                message = "";
            }
        }
        return message;
    }

    public static String getVipRenewWindowText() {
        // Returns whatever handleVipRenewWindow last stored, or KeyValueCache's result for an
        // absent key after clearVipRenewWindow.
        return KeyValueCache.getInstance().getStoredValue("VIP_RENEW_WINDOW");
    }

    private static void handleVipRenewWindow(UserPermissionData.VipRenewWindow vipRenew) {
        // Only status 1 stores the type and posts a sticky EmptyEventP, so a subscriber that
        // registers later still receives the latest one. Any other status leaves an earlier stored
        // type in place.
        if (vipRenew != null && vipRenew.getStatus() == 1) {
            if (CommonUtil.isDebugMode()) {
                CommonUtil.showDebugMessage("会员续费的弹框--" + vipRenew.getStatus() + " " + vipRenew.getType());
            }
            KeyValueCache.getInstance().putString("VIP_RENEW_WINDOW", vipRenew.getType());
            EventBus.getDefault().postSticky(new EmptyEventP());
        }
    }

    public static boolean isClaimed() {
        UserPermissionData data = AppPreferences.getUserPermission();
        return data != null && data.getClaimStatus() == 1;
    }

    public static boolean isOnLineRemind() {
        UserPermissionData data = AppPreferences.getUserPermission();
        return data != null && data.getOnLineRemindStatus() == 1;
    }

    public static void clearVipRenewWindow() {
        KeyValueCache.getInstance().removeKeyValues("VIP_RENEW_WINDOW");
    }

    public static void refreshPermissions() {
        refreshPermissionsWithCallback(null);
    }

    public static void refreshPermissionsWithCallback(final ActionCallback callback0) {
        UserApiClient.getInstance().loadLaunchPermissions(false, new DefaultCallback<UserPermissionData>() {
            @Override
            public void onSuccess(BaseEntity<UserPermissionData> response) {
                super.onSuccess(response);
                // A response without data changes nothing, and neither the callback nor the event
                // fires. Otherwise the data is saved before notifying, so listeners that read
                // AppPreferences see the new values.
                UserPermissionData data = response.getData();
                if (data != null) {
                    LogAgent.updateAnonymousState(data.getRemindStatus());
                    AppPreferences.saveUserPermission(data);
                    handleVipRenewWindow(data.getVipRenew());
                    LogUtil.debug("UserPermissionUtils", "callback0 == null : " + (callback0 == null));
                    // Exactly one notification goes out: the callback when one is given, otherwise
                    // a PermissionRefreshEvent on EventBus, which is not sticky.
                    if (callback0 != null) {
                        callback0.call();
                    } else {
                        EventBus.getDefault().post(new PermissionRefreshEvent());
                    }
                }
            }
        });
    }

    public static void onVipOrderUpdated(OrderManageEntity orderManageEntity) {
        // Clears the stored renew text only for an order whose business type is "vip" and whose
        // status is "1"; other orders and null are ignored.
        if (orderManageEntity != null && CommonUtil.isEqual(orderManageEntity.getBusinessType(), "vip") &&
                CommonUtil.isEqual(orderManageEntity.getOrderStatus(), "1")) {
            UserPermissionUtil.clearVipRenewWindow();
        }
    }
}
