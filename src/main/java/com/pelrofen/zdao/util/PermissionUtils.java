/*
 * Drives the runtime-permission flow for contacts and for naming other permissions in a settings
 * dialog. The public contacts entry points chain together: a PermissionDialog pre-prompt, once
 * accepted, leads to a method that asks the system, replays a synthetic result into the screen's
 * own onRequestPermissionsResult, or shows a settings dialog when a permission was refused for
 * good. Results come back through handlePermissionResult, which turns a contacts grant into
 * enabled contact sync in AppPreferences. Whether a permission was asked before is kept in two
 * stores: KeyValueCache for the Activity path and default SharedPreferences for the Fragment path.
 * The settings dialog reports the button pressed through an EventBus PermissionEvent tagged with
 * its context's hashCode.
 */
package com.pelrofen.zdao.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.permission.PermissionDialog;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.category.CategoryYears;
import com.pelrofen.zdao.log.track.Tracker;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class PermissionUtils {
    /**
     * 处理自动上传的联系人权限申请结果
     */
    public static void handleAutoUploadPermission(Activity activity, int requestCode,
            String permissions[], int[] grantResults) {
        // Same handling as onRequestPermissionsResult, except that a grant is tracked under the
        // "auto_upload" source label.
        handlePermissionResult(activity, requestCode, permissions, grantResults, "auto_upload");
    }

    /**
     * A screen's permission result: a contacts grant starts the contact sync, a permanent refusal
     * leads to the settings dialog (handlePermissionResult).
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
            String[] permissions, int[] grantResults) {
        // The "contacts" label reaches Tracker only when the grant branch runs.
        handlePermissionResult(activity, requestCode, permissions, grantResults, "contacts");
    }

    /**
     * 统一处理联系人权限的申请结果
     */
    public static void handlePermissionResult(Activity activity, int requestCode,
            String permissions[], int[] grantResults, String source) {
        // Only these four request codes are handled; a result for any other code returns without
        // effect.
        if (requestCode != CategoryYears.YEAR_2020 && requestCode != CategoryYears.YEAR_2021
                && requestCode != CategoryYears.YEAR_2023 && requestCode != CategoryYears.YEAR_2022) {
            return;
        }

        // Only grantResults[0] is read, so for the YEAR_2022 request (WRITE_CONTACTS then
        // READ_CONTACTS) the write grant decides. When DeviceUtil.isOppoOrVivoOnAndroid6() is
        // true, even a grant falls to the else branch, where hasContactsPermission also needs a
        // non-empty system contact list.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && !DeviceUtil.isOppoOrVivoOnAndroid6()) {
            //授权成功，开启通讯录同步
            PermissionUtils.enableContactsSync();
            Tracker.getInstance().track(source, true);
        } else if (PermissionUtils.hasContactsPermission() == false && activity != null) {
            String saveRequestPermission = Manifest.permission.READ_CONTACTS;
            // YEAR_2022 is the code requestContactsAndWritePermission uses, so its rationale check
            // uses the write permission.
            if (requestCode == CategoryYears.YEAR_2022) {
                saveRequestPermission = Manifest.permission.WRITE_CONTACTS;
            }
            // 权限被拒绝并选择不再提示，引导到设置页打开权限
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, saveRequestPermission)) {
                showPermissionDialog(activity, saveRequestPermission);
            }
        }
    }

    /**
     * 保存到SharedPreferences,标记为已请求
     */
    public static void saveGrantedPermission(String permission, Context context) {
        // Marks a permission as asked before; wasPermissionRequested reads the same key. When
        // isMiuiDevice() is false, both contacts permissions share the PERMISSION_CONTACTS key, so
        // saving WRITE_CONTACTS also makes READ_CONTACTS count as requested. isMiuiDevice() reads
        // build properties on every call.
        SharedPreferences _sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (isMiuiDevice()) {
            _sp.edit().putBoolean(permission, true).apply();
        } else if (isContactsPermission(permission)) {
            _sp.edit().putBoolean(PERMISSION_CONTACTS, true).apply();
        } else {
            _sp.edit().putBoolean(permission, true).apply();
        }
    }

    /**
     * 弹出提示去申请权限
     */
    public static AlertDialog showPermissionDialog(Context context, String permission) {
        // Single-permission dialog that never finishes the screen on cancel.
        return showPermissionDialogWithFinish(context, permission, false);
    }

    /**
     * 弹出提示去申请权限
     */
    public static AlertDialog showPermissionDialogWithFinish(Context context, String permission,
            boolean finish) {
        // Wraps the one permission in an array for buildPermissionDialog.
        return buildPermissionDialog(context, new String[]{permission}, finish);
    }

    /**
     * 弹出提示去申请权限
     */
    public static AlertDialog buildPermissionDialog(Context context, String[] permissions,
            boolean finish) {
        // The readable names from buildPermissionNames fill both the title and the message format
        // strings.
        String permissionNames = buildPermissionNames(context, permissions);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Both buttons post a PermissionEvent with the context's hashCode, so a subscriber can
        // tell which screen's dialog was answered.
        builder.setPositiveButton(R.string.m_permission_open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(context);
                //通知弹窗结果
                EventBus.getDefault().post(new PermissionEvent(1, context.hashCode()));
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                EventBus.getDefault().post(new PermissionEvent(0, context.hashCode()));
                // Cancelling closes the screen only when finish is set and the context is an
                // Activity; requestContactsPermissionActivityCallback gets finish=true through
                // requestSinglePermission.
                if (finish && context instanceof Activity) {  //如果拒绝权限
                    ((Activity) context).finish();
                }
            }
        });
        // Not cancelable, so the dialog cannot be dismissed by back or an outside tap without one
        // of the two events being posted.
        builder.setCancelable(false);
        builder.setTitle(CommonUtils.getString(R.string.m_permission_open_title, permissionNames));
        builder.setMessage(CommonUtils.getString(R.string.m_permission_open_guide, permissionNames));
        AlertDialog dialog = builder.create();
        // Exceptions from showing or styling are only printed; the dialog is returned even if it
        // never appeared.
        try {
            dialog.show();
            AlertDialogHelper.applyDefaultStyle(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * 只请求联系人读权限
     */
    public static void requestContactsPermission(Context context) {
        // No callback, so the caller learns nothing of the outcome.
        requestContactsPermissionWithCallback(context, null);
    }

    /**
     * 只请求联系人读权限,有回调
     */
    public static void requestContactsPermissionWithCallback(Context context,
            final ResultCallback2<Boolean> callback) {

        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        // Only a FragmentActivity behind the context gets the pre-prompt; for any other context
        // nothing happens and the callback is never called.
        Activity activity = CommonUtils.getActivity(context);
        if (activity instanceof FragmentActivity) {
            FragmentActivity asyActivity = (FragmentActivity) activity;
            PermissionDialog.INSTANCE.showPermissionDialog(asyActivity, permissions,
                    isAllowPermissions -> {
                        // A null or false answer from the pre-prompt ends the flow without calling
                        // back.
                        if (isAllowPermissions != null && isAllowPermissions) {
                            requestContactsPermissionActivityCallback(
                                    (FragmentActivity) activity, callback);
                        }
                        // The listener must return a value, and null is returned because there is
                        // nothing to give back.
                        return null;
                    });
        }
    }

    /**
     * Fragment申请联系人只读权限
     */
    public static void requestContactsPermissionForFragment(Fragment fragment) {
        // Delegates with no callback.
        requestContactsPermissionFragmentCallback(fragment, null);
    }

    /**
     * Fragment申请联系人只读权限
     */
    public static void requestContactsPermissionForFragmentCode(final Fragment fragment,
            final int requestCode,
            final ResultCallback2<Boolean> callback) {
        // Three outcomes: without READ_CONTACTS, the system request goes through
        // requestFragmentPermission; with the permission but no cache, the read dialog's answer is
        // replayed into the fragment; with both, callback(true) runs, the only branch that calls
        // the callback.
        if (hasContactsPermission() == false) {
            requestFragmentPermission(
                    fragment, Manifest.permission.READ_CONTACTS, requestCode, false);
        } else {
            if (isContactsCacheReady() == false) {
                // A fragment with no FragmentManager gets neither the dialog nor a result.
                if (fragment.getFragmentManager() != null) {
                    DialogUtil.showContactReadPermissionDialog(fragment.getActivity(),
                            new ResultCallback2<Boolean>() {
                                @Override
                                public void onResult(Boolean havePermission) {
                                    String[] permissions = new String[]{
                                            Manifest.permission.READ_CONTACTS
                                    };

                                    // The dialog's answer becomes a one-entry grant array replayed
                                    // through the fragment's own onRequestPermissionsResult with
                                    // the caller's request code, as if the system had answered.
                                    if (havePermission != null && havePermission == true) {
                                        int[] grantResult = {PackageManager.PERMISSION_GRANTED};
                                        fragment.onRequestPermissionsResult(requestCode,
                                                permissions, grantResult);
                                    } else {
                                        int[] grantResult = {PackageManager.PERMISSION_DENIED};
                                        fragment.onRequestPermissionsResult(requestCode,
                                                permissions, grantResult);
                                    }
                                }
                            });
                }
            } else {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }
    }

    /**
     * Fragment申请联系人只读权限
     */
    public static void requestContactsPermissionFragmentCallback(final Fragment fragment,
            final ResultCallback2<Boolean> callback) {
        // A fragment with no activity gets nothing, not even the pre-prompt.
        if (fragment.getActivity() != null) {
            String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
            PermissionDialog.INSTANCE.showPermissionDialog(
                    fragment.getActivity(), permissions, isAllowPermissions -> {
                        if (isAllowPermissions != null && isAllowPermissions) {
                            // Continues under YEAR_2020, one of the codes handlePermissionResult
                            // accepts.
                            requestContactsPermissionForFragmentCode(
                                    fragment, CategoryYears.YEAR_2020, callback);
                        }
                        return null;
                    });
        }
    }

    /**
     * 请求联系人读权限
     */
    public static void requestContactsPermissionForActivity(FragmentActivity activity) {
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        // Same pre-prompt as the callback variant, but the follow-up runs with a null callback.
        PermissionDialog.INSTANCE.showPermissionDialog(activity, permissions, isAllowPermissions -> {
            if (isAllowPermissions != null && isAllowPermissions) {
                requestContactsPermissionActivityCallback(activity, null);
            }
            return null;
        });
    }

    /**
     * 请求联系人读权限
     */
    public static void requestContactsPermissionActivityCallback(final FragmentActivity activity,
            final ResultCallback2<Boolean> callback) {
        // When DeviceUtil.isOppoOrVivoOnAndroid6() is true, the system contact count is queried
        // first and its value discarded.
        if (DeviceUtil.isOppoOrVivoOnAndroid6()) {
            ContactsUtil.getSystemContactCount();
        }

        if (hasContactsPermission() == false) {
            // finish=true: cancelling the settings dialog that follows a permanent refusal closes
            // this activity; the callback is not called in this branch.
            requestSinglePermission(activity, Manifest.permission.READ_CONTACTS, CategoryYears.YEAR_2020, true);
        } else if (isContactsCacheReady() == false) {
            // The dialog's answer is replayed into the activity's onRequestPermissionsResult under
            // YEAR_2020, then passed on to the callback as is, possibly null.
            DialogUtil.showContactReadPermissionDialog(activity, new ResultCallback2<Boolean>() {
                @Override
                public void onResult(Boolean havePermission) {
                    String[] permissions = new String[]{
                            Manifest.permission.READ_CONTACTS
                    };
                    if (havePermission != null && havePermission) {
                        int[] grantResult = {PackageManager.PERMISSION_GRANTED};
                        activity.onRequestPermissionsResult(CategoryYears.YEAR_2020, permissions, grantResult);
                    } else {
                        int[] grantResult = {PackageManager.PERMISSION_DENIED};
                        activity.onRequestPermissionsResult(CategoryYears.YEAR_2020, permissions, grantResult);
                    }

                    if (callback != null) {
                        callback.onResult(havePermission);
                    }
                }
            });
        } else {
            // 已有可用的Cache时也回调
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    /**
     * 请求联系人写权限和读权限
     */
    public static void requestContactsAndWritePermission(FragmentActivity activity,
            final ResultCallback2<Boolean> callback) {
        // WRITE_CONTACTS comes first, so in the system's result grantResults[0] is the write grant
        // that handlePermissionResult checks.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS
        };
        // Missing either permission leads to a system request or the settings dialog under
        // YEAR_2022 without finishing the screen; the callback is not called in that branch.
        if (hasPermissions(permissions) == false) {
            requestPermissionsWithRationale(activity, permissions, CategoryYears.YEAR_2022, false);
        } else if (isContactsCacheReady() == false) {
            // Same replay as the read-only path, but with the write dialog and YEAR_2022.
            DialogUtil.showContactWritePermissionDialog(activity, new ResultCallback2<Boolean>() {
                @Override
                public void onResult(Boolean havePermission) {
                    if (havePermission != null && havePermission) {
                        int[] grantResult = {PackageManager.PERMISSION_GRANTED};
                        activity.onRequestPermissionsResult(CategoryYears.YEAR_2022, permissions, grantResult);
                    } else {
                        int[] grantResult = {PackageManager.PERMISSION_DENIED};
                        activity.onRequestPermissionsResult(CategoryYears.YEAR_2022, permissions, grantResult);
                    }
                    if (callback != null) {
                        callback.onResult(havePermission);
                    }
                }
            });
        } else {
            // 已有可用的Cache时也回调
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    /**
     * 请求联系人写权限和读权限
     */
    public static void requestContactsAndWritePermissionCallback(FragmentActivity activity, final ResultCallback2<Boolean> callback) {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS
        };
        // Pre-prompts for both contacts permissions before requestContactsAndWritePermission.
        PermissionDialog.INSTANCE.showPermissionDialog(activity, permissions, isAllowPermissions -> {
            if (isAllowPermissions != null && isAllowPermissions) {
                requestContactsAndWritePermission(activity, callback);
            }
            return null;
        });
    }

    /**
     * 请求单个权限,finish为true时取消授权会关闭界面
     */
    public static void requestSinglePermission(Activity activity, String permission, int requestCode,
            final boolean finish) {
        // Wraps the single permission in an array; the same rationale rules apply.
        requestPermissionsWithRationale(activity, new String[]{permission}, requestCode, finish);
    }


    /**
     * 请求权限,已全部授权时直接回调 onRequestPermissionsResult,
     * 被永久拒绝时弹窗引导到设置页
     */
    public static void requestPermissionsWithRationale(final Activity activity, String[] permissions,
            final int requestCode, final boolean finish) {
        // A null activity ends the call with no request, dialog or result.
        if (activity == null) {
            return;
        }
        // Example: for [WRITE_CONTACTS, READ_CONTACTS] with WRITE permanently denied and READ
        // never asked, WRITE is noted for the dialog, then READ triggers a system request for both
        // and the method returns, so no dialog shows. The dialog appears only when every missing
        // permission is permanently denied, and it names the last one.
        if (hasPermissions(permissions) == false && permissions != null) {
            boolean shouldShowRationale = false;
            String permissionName = null;
            for (String permission : permissions) {
                if (!CommonUtils.hasPermission(activity, permission)) {
                    // 首次权限申请（没有选择不再提示）
                    if (!isPermissionDeniedPermanently(activity, permission)) {
                        //初次请求权限缓存
                        KeyValueCache.getInstance().putBoolean(
                                PERMISSION_KEY_PREFIX + permission, true);
                        // Only this permission's flag is written, although the whole array is
                        // requested; a later missing permission in the array stays unflagged, so
                        // isPermissionDeniedPermanently keeps returning false for it.
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                        return;
                    } else {
                        shouldShowRationale = true;
                        permissionName = permission;
                    }
                }
            }

            if (shouldShowRationale && permissionName != null) {
                final String permissionN = permissionName;
                // The dialog is posted through runOnUiThread, so this method can be called off the
                // main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPermissionDialogWithFinish(activity, permissionN, finish);
                    }
                });
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Everything is already granted: a single GRANTED entry is replayed straight into the
            // activity, and handlePermissionResult reads it at index 0. Below Android M nothing is
            // delivered.
            activity.onRequestPermissionsResult(requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    /**
     * 单独调用了fragment.requestPermissions(new String[]{permission}, requestCode)没有返回
     * 回调,此方法把授权的回调 补上来
     */
    public static void requestFragmentPermission(final Fragment fragment,
            final String permission,
            final int requestCode,
            final boolean finish) {
        // A null fragment returns at once.
        if (fragment == null) {
            return;
        }

        // The asked-before state here comes from default SharedPreferences (saveGrantedPermission
        // and wasPermissionRequested), not from the KeyValueCache flag that
        // requestPermissionsWithRationale uses.
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission)
                != PackageManager.PERMISSION_GRANTED) {
            // First request: the permission is marked first, then the system is asked.
            if (wasPermissionRequested(permission, fragment.getActivity()) == false) {
                PermissionUtils.saveGrantedPermission(permission, fragment.getActivity());
                //如果是第一次申请这个权限，那么直接系统申请
                fragment.requestPermissions(new String[]{permission}, requestCode);
            } else if (fragment.shouldShowRequestPermissionRationale(permission)
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Asked before, but the system still allows a rationale (an ordinary refusal), or
                // the release is below Android M: ask again.
                fragment.requestPermissions(new String[]{permission}, requestCode);
            } else {
                // Asked before with no rationale allowed means don't ask again was chosen, so the
                // settings dialog is shown instead.
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPermissionDialogWithFinish(
                                fragment.getActivity(), permission, finish);
                    }
                });
            }
        } else {
            // Already granted: a synthetic GRANTED result makes the fragment's callback path the
            // same as after a real request.
            int[] grantResults = {PackageManager.PERMISSION_GRANTED};
            fragment.onRequestPermissionsResult(requestCode,
                    new String[]{permission}, grantResults);
        }
    }

    /**
     * 更新通讯录缓存的标记位
     */
    public static void updateContactsCacheFlag(String permission) {
        // Sync is enabled exactly when AppPreferences holds a record for this permission, and
        // disabled otherwise.
        if (AppPreferences.hasPermissionRecord(
                permission)) {
            AppPreferences.setContactsSyncEnabled(true);
        } else {
            AppPreferences.setContactsSyncEnabled(false);
        }
    }

    /**
     * 权限不可用, 取消通讯录同步
     */
    public static void disableContactsSync(String permission) {
        // Sync is switched off first. The permission is saved as disabled only when
        // canSyncContacts still holds and AppPreferences says contacts permission was held.
        AppPreferences.setContactsSyncEnabled(false);
        if (canSyncContacts()) {
            if (AppPreferences.hadContactsPermission()) {
                AppPreferences.saveDisabledPermission(permission);
            }
        }
    }

    public static void enableContactsSync() {
        // The contacts state is reset before sync is switched on, so the enabled flag is the last
        // write.
        AppPreferences.resetContactsState();
        AppPreferences.setContactsSyncEnabled(true);
    }

    public static boolean isContactsPermission(String permission) {
        // True only for READ_CONTACTS and WRITE_CONTACTS; TextUtils.equals makes a null argument
        // return false.
        String[] contactsPermission = new String[]{
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        for (int i = 0; i < contactsPermission.length; i++) {
            if (TextUtils.equals(contactsPermission[i], permission)) {
                return true;
            }
        }
        return false;
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the app details screen at this app.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        try {
            // A failure to start settings is printed and swallowed; buildPermissionDialog still
            // posts its event afterwards.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean wasPermissionRequested(String permission, Context context) {
        // Uses the same key choice as saveGrantedPermission. For example, when isMiuiDevice() is
        // false, after saveGrantedPermission(WRITE_CONTACTS) this returns true for READ_CONTACTS.
        // A missing key reads as false.
        SharedPreferences _sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (PermissionUtils.isMiuiDevice()) {
            return _sp.getBoolean(permission, false);
        } else if (isContactsPermission(permission)) {
            return _sp.getBoolean(PERMISSION_CONTACTS, false);
        } else {
            return _sp.getBoolean(permission, false);
        }
    }

    /**
     * 将许可权名称可读化
     */
    public static String buildPermissionNames(Context context, String[] permissions) {
        // Example: {CAMERA, null, READ_CONTACTS, WRITE_CONTACTS} gives the camera name, then the
        // contacts name twice, joined by 、. Nulls are skipped, and repeats within one group are
        // not merged.
        StringBuilder names = new StringBuilder();
        for (String permission : permissions) {
            if (permission != null) {
                if (names.length() > 0) {
                    names.append("、");
                }
                if (Manifest.permission.CAMERA.equals(permission)) {
                    names.append(context.getString(R.string.m_camera));
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                        || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                    names.append(context.getString(R.string.m_location));
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                        || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    names.append(context.getString(R.string.m_storage));
                } else if (Manifest.permission.WRITE_CONTACTS.equals(permission)
                        || Manifest.permission.READ_CONTACTS.equals(permission)
                        || Manifest.permission.GET_ACCOUNTS.equals(permission)) {
                    names.append(context.getString(R.string.m_contacts));
                } else if (Manifest.permission.CALL_PHONE.equals(permission)
                        || Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    names.append(context.getString(R.string.m_phone));
                } else if (Manifest.permission.RECORD_AUDIO.equals(permission)
                        || Manifest.permission.MODIFY_AUDIO_SETTINGS.equals(permission)) {
                    names.append(context.getString(R.string.m_record));
                } else {
                    // Unmapped permissions lose the platform prefix, e.g.
                    // android.permission.BLUETOOTH becomes BLUETOOTH.
                    names.append(permission.replaceAll("android.permission.", ""));
                }
            }
        }
        return names.toString();
    }

    /**
     * 是否已获得全部权限
     */
    public static boolean hasPermissions(String[] permissions) {
        // True only when every permission in the array is granted to the application context,
        // whichever screen is showing.
        return CommonUtils.hasPermissions(ZDaoApplicationLike.getAppContext(), permissions);
    }

    /**
     * 用户是否有通讯录权限
     */
    public static boolean hasContactsPermission() {
        // Checks READ_CONTACTS only. When DeviceUtil.isOppoOrVivoOnAndroid6() is true, the grant
        // counts only if the system contact id list is non-empty.
        boolean hasContactsPermission = CommonUtils.hasPermission(ZDaoApplicationLike
                .getAppContext(), Manifest.permission.READ_CONTACTS);
        if (hasContactsPermission) {
            if (DeviceUtil.isOppoOrVivoOnAndroid6()) {
                return !CommonUtils.isEmpty(ContactsUtil.getSystemContactIds());
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean isContactsCacheReady() {
        // Ready when AppPreferences says contacts permission was held before or a local contacts
        // cache exists; the current grant is not checked.
        if (AppPreferences.hadContactsPermission()) {
            return true;
        } else {
            return AppPreferences.hasLocalContactsCache();
        }
    }

    /**
     * 检测是否为小米Miui系统
     */
    public static boolean isMiuiDevice() {
        // Any one of the three build properties being present counts. If the property file cannot
        // be read, the IOException yields false. The properties are read afresh on each call.
        try {
            final BuildPropReader propReader = BuildPropReader.create();
            final String miuiVersionCode = propReader.getProperty(
                    "ro.miui.ui.version.code", null);
            final String miuiVersionName = propReader.getProperty(
                    "ro.miui.ui.version.name", null);
            final String miuoInternalStorage = propReader.getProperty("ro.miui.internal.storage",
                    null);
            return miuiVersionCode != null || miuiVersionName != null || miuoInternalStorage != null;
        } catch (final IOException e) {
            return false;
        }
    }

    /**
     * 检测权限是否已申请过且不再显示申请说明
     */
    public static boolean isPermissionDeniedPermanently(Activity activity, String permission) {
        // Both values are read first. The result is true only when a request was recorded here and
        // the system will not show a rationale. Example: never requested gives false; refused once
        // (rationale true) gives false; refused with don't ask again gives true.
        boolean hasSendRequestPermission = KeyValueCache.getInstance()
                .getBoolean(PERMISSION_KEY_PREFIX + permission);
        boolean shouldShowRequestReason = ActivityCompat
                .shouldShowRequestPermissionRationale(activity, permission);
        if (hasSendRequestPermission == false) { //还没有申请过
            return false;
        }

        if (shouldShowRequestReason) { //还可以继续申请
            return false;
        }

        return true;
    }

    /**
     * 是否可以同步联系人
     */
    public static boolean canSyncContacts() {
        // Same result as hasContactsPermission() && isContactsCacheReady(): READ_CONTACTS must be
        // granted (plus a non-empty contact id list when DeviceUtil.isOppoOrVivoOnAndroid6() is
        // true), then either a past permission record or a local cache must exist.
        if (DeviceUtil.isOppoOrVivoOnAndroid6()) {
            if (!CommonUtils.hasPermission(ZDaoApplicationLike.getAppContext(),
                    Manifest.permission.READ_CONTACTS)) {
                return false;
            }
            if (CommonUtils.isEmpty(ContactsUtil.getSystemContactIds())) {
                return false;
            }
        } else {
            if (!CommonUtils.hasPermission(ZDaoApplicationLike.getAppContext(),
                    Manifest.permission.READ_CONTACTS)) {
                return false;
            }
        }
        if (AppPreferences.hadContactsPermission()) {
            return true;
        } else if (AppPreferences.hasLocalContactsCache()) {
            return true;
        }
        return false;
    }

    /**
     * Prefix of the KeyValueCache flag set by requestPermissionsWithRationale and read by
     * isPermissionDeniedPermanently.
     */
    private static final String PERMISSION_KEY_PREFIX = "request_permission_";
    /**
     * Shared SharedPreferences key that marks either contacts permission as requested when
     * isMiuiDevice() is false.
     */
    private static final String PERMISSION_CONTACTS = "PERMISSIONUTIL_PERMISSION_CONTACTS";

    // 权限弹窗按钮点击事件
    public static class PermissionEvent {
        int hash = 0; // 弹窗所在Context的hashCode
        int status = 0; // 1: 去设置, 0: 取消

        /**
         * Takes the status first and the hash second.
         */
        public PermissionEvent(int status, int _hash) {
            this.status = status;
            this.hash = _hash;
        }

        public int getHash() {
            return hash;
        }

        public int getStatus() {
            return status;
        }

        /** The button tapped: 1 for settings, 0 for cancel (same as {@link #getStatus()}). */
        public int getResult() {
            return status;
        }

        /** The hashCode of the dialog's context (same as {@link #getHash()}). */
        public int getHashCode() {
            return hash;
        }
    }
}
