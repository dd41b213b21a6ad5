/*
 * Builds and shows the app's modal prompts as static helpers, nearly all following one pattern:
 * return early when the context or activity cannot host a window, fill an AlertDialogHelper,
 * CommonDialog, platform AlertDialog or a custom dialog, then show it. In most two-button
 * AlertDialogHelper prompts the action listener sits on the negative slot and a plain close on the
 * positive slot. Navigation goes to app screens, to WebViewActivity pages whose URLs come from
 * ApiClient.UrlConfig, or to the browser and customer service through CommonUtil. The
 * notification-permission flow chains showNotificationDoubleCheckDialog into
 * showNotificationDialogInternal, which reads and sets AppPreferences flags, logs shows and clicks
 * through logApnAlertShow and logApnAlertClick, and hands the system prompt to the Rong
 * push-permission helper.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.log.track.Tracker;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.view.callback.PhraseCallback;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.view.dialog.CommonDialog;
import com.pelrofen.zdao.view.dialog.ConfirmDialog;
import com.pelrofen.zdao.view.dialog.OverLimitDialog;
import com.pelrofen.zdao.view.dialog.PhraseEditDialog;
import com.pelrofen.zdao.view.dialog.TextPhraseDialog;
import com.pelrofen.zdao.view.dialog.VoicePhraseNoticeDialog;
import com.pelrofen.zdao.webview.WebViewActivity;

import io.rong.pushperm.ResultCallback;
import io.rong.pushperm.RongPushPremissionsCheckHelper;
import io.rong.pushperm.perm.PermissionType;

public class DialogUtil {

    /**
     * Untitled prompt with one button carrying the caller's listener. When the context check fails
     * nothing is shown and the listener never runs.
     */
    public static void showMessageWithConfirm(Context context, String message,
                                              String confirmbtn,
                                              AlertDialogHelper.SingleButtonListener singleButtonListener) {
        // Nearly every builder here starts with this guard. A false result means no dialog and no
        // callback, so callers must not wait on a listener in that case.
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setMessage(message);
        alertDialogHelper.setSingleButton(confirmbtn, singleButtonListener);
        alertDialogHelper.show();
    }

    /**
     * Notification-titled prompt whose action opens EditProfileActivity from the same context. It
     * matches showCompleteProfileHintDialog except for the action label.
     */
    public static void showCompleteProfileDialog(final Context context,String message) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(R.string.title_notification);
        alertDialogHelper.setMessage(message);
        // The go-to-complete action is on the negative slot and the cancel label on the positive
        // slot, with no listener, so cancel only closes.
        alertDialogHelper.setNegativeButton(R.string.gialog_go_to_complete,
                new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        EditProfileActivity.start(context);
                    }
                });
        alertDialogHelper.setPositiveButton(R.string.cancel, null);
        alertDialogHelper.show();
    }

    /**
     * The authorised login did not complete: says so and offers the phone code login. Only the
     * retry button runs the listener; cancel just closes. Nothing shows for a closing activity.
     */
    public static void showLoginErrorDialog(Activity activity, final ConfirmDialog.DialogConfirmListener listener) {
        if (!CommonUtil.isActivityAlive(activity)) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(R.string.cc_login_error_title);
        dialog.setContent(activity.getString(R.string.cc_login_error_content));
        // Cancel gets no callback, so a caller is not told when the user declines.
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.cc_login_error_retry, new ConfirmDialog.GotoCallback() {
            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog.display();
    }

    /**
     * 手机号登录错误
     *
     * @param message
     */
    public static void showPhoneLoginErrorDialog(final Context context, String message) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(R.string.phone_login_error_title);
        alertDialogHelper.setMessage(R.string.phone_login_error);
        // The contact button opens customer service from the given context. The confirm-phone
        // button has no listener and only closes. Title and message are fixed resources.
        alertDialogHelper.setNegativeButton(R.string.company_visit_contact,
                new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        CommonUtil.openCustomerService(context);
                    }
                });
        alertDialogHelper.setPositiveButton(R.string.confirm_phone, null);
        alertDialogHelper.show();

    }

    /**
     * 删除短语
     *
     * @param title
     * @param message
     * @param type
     * @param callback
     */

    public static void showDeleteDialog(final Context context, String title, String message, String type, final PhraseCallback callback) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        // The delete action is on the negative slot and calls callback.onDelete directly when
        // clicked. Cancel on the positive slot only closes.
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(title);
        alertDialogHelper.setMessage(message);
        // The colour is set on the positive slot, which in this dialog holds the cancel label.
        alertDialogHelper.setPositiveColor("#FF4B31");
        alertDialogHelper.setPositiveButton(R.string.cancel, null);
        alertDialogHelper.setNegativeButton(R.string.delete,
                new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        callback.onDelete();
                    }
                });
        alertDialogHelper.show();
    }

    /**
     * Same flow as showCompleteProfileDialog: the action opens EditProfileActivity and cancel only
     * closes, but the action uses the complete-profile label.
     */
    public static void showCompleteProfileHintDialog(final Context context,String message) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(R.string.title_notification);
        alertDialogHelper.setMessage(message);
        alertDialogHelper.setNegativeButton(R.string.gialog_go_to_complete_peofile,
                new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        EditProfileActivity.start(context);
                    }
                });
        alertDialogHelper.setPositiveButton(R.string.cancel, null);
        alertDialogHelper.show();
    }

    /**
     * Verification prompt with fixed title and message. The caller's listener runs from the
     * identify-now button and cancel only closes.
     */
    public static void showIdentifyDialog(Context context, AlertDialogHelper.NegativeListener negativeListener) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(R.string.approve_info);
        alertDialogHelper.setMessage(R.string.publish_product_verify_message);
        alertDialogHelper.setNegativeButton(R.string.identify_now,
                negativeListener);
        alertDialogHelper.setPositiveButton(R.string.cancel, null);
        alertDialogHelper.show();
    }

    /**
     * Routes through showAlertDialog, and so through the context check in
     * showAlertDialogCancelable, with a null title. The auth button on the builder's positive side
     * opens the real-name auth result URL in the external browser. Cancel on the negative side has
     * no listener, and the returned AlertDialog is discarded.
     */
    public static void showAuthDialog(final Activity activity, int resId) {
        showAlertDialog(activity, null,
                CommonUtil.getString(resId),
                CommonUtil.getString(R.string.cancel),
                CommonUtil.getString(R.string.me_auth_str),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtil.openUrlInBrowser(activity, ApiClient.UrlConfig.getRealNameAuthResultUrl());
                    }
                }, null);
    }

    public static void showRenmaiLimitDialog(Context context) {
        // This guard is narrower than the others: only an Activity that has finished is rejected,
        // and any non-Activity context goes straight on to AlertDialogHelper.
        if (context instanceof Activity && CommonUtil.isActivityFinished((Activity) context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(R.string.message_notification);
        alertDialogHelper.setMessage(R.string.beyond_your_renmai_limit_dialog_message);
        // The OK listener body is empty, so the click only closes the dialog.
        alertDialogHelper.setSingleButton(R.string.choose_ok, new AlertDialogHelper.SingleButtonListener() {
            @Override
            public void onSingleClick() {


            }
        });
        alertDialogHelper.show();
    }

    /**
     * Both buttons run caller listeners here: the confirm label on the negative slot and the
     * cancel label on the positive slot.
     */
    public static void showSaveTagDialog(Context context, AlertDialogHelper.PositiveListener positiveListener,
                                         AlertDialogHelper.NegativeListener negativeListener) {

        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setMessage(R.string.choose_save_tag_message);
        alertDialogHelper.setNegativeButton(R.string.choose_save_tag_confirm, negativeListener);
        alertDialogHelper.setPositiveButton(R.string.choose_save_tag_cancel, positiveListener);
        alertDialogHelper.show();
    }

    /**
     * Returns the shown dialog so the caller can keep it and dismiss it later. It returns null
     * when the activity fails the context check, so callers must handle null.
     */
    public static VoicePhraseNoticeDialog showCustomDialog(Activity activity, int gravity, VoicePhraseNoticeDialog.VoicePhraseListener listener) {
        if (!CommonUtil.isContextValid(activity)) {
            return null;
        }
        VoicePhraseNoticeDialog permissionDialog = new VoicePhraseNoticeDialog(activity, gravity);
        permissionDialog.setListener(listener);
        permissionDialog.show();
        return permissionDialog;
    }

    // 验证
    public static void showVerifyDialog(final Context context) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(R.string.zd_1_7_0_verify_title);
        alertDialogHelper.setMessage(R.string.verify_content);
        // The free-verify button opens the personal identify entry page in WebViewActivity. Cancel
        // only closes.
        alertDialogHelper.setNegativeButton(R.string.zd_1_7_0_verify_free,
                new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        WebViewActivity.startUrl(context, ApiClient.UrlConfig.getPersonalIdentifyEntryUrl());
                    }
                });
        alertDialogHelper.setPositiveButton(R.string.cancel, null);
        alertDialogHelper.show();
    }

    /**
     * Title, message and action label arrive as resource ids, but the action always opens the
     * personal identify page in WebViewActivity, whatever the labels read.
     */
    public static void showDialogWithWebLink(final Context context, int title, int content, int btn) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(title);
        alertDialogHelper.setMessage(content);
        alertDialogHelper.setNegativeButton(btn,
                new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        WebViewActivity.startUrl(context, ApiClient.UrlConfig.getPersonalIdentifyFromUrl());
                    }
                });
        alertDialogHelper.setPositiveButton(R.string.cancel, null);
        alertDialogHelper.show();

    }

    /**
     * The caller's listener is on the positive slot with the confirm label, and the cancel label
     * on the negative slot only closes. This is the reverse of the usual pairing in this class.
     */
    public static void showNotChooseTagDialog(Context context, AlertDialogHelper.PositiveListener positiveListener) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setMessage(R.string.not_choose_tag_dialig_title);
        alertDialogHelper.setNegativeButton(R.string.not_choose_tag_dialig_cancel_title, null);
        alertDialogHelper.setPositiveButton(R.string.not_choose_tag_dialig_confirm_title, positiveListener);
        alertDialogHelper.show();
    }

    /**
     * @param activity
     * @param type: 2:结构图片，其余:链路图片
     * @return
     */
    public static OverLimitDialog showVipDialog(Activity activity, String targetId, int type) {
        // Only null and isFinishing are checked here instead of CommonUtil. Null is returned so
        // the caller can tell that nothing was shown.
        if (activity == null || activity.isFinishing()) return null;
        OverLimitDialog overLimitDialog = new OverLimitDialog(activity);
        overLimitDialog.setLimitType(5);
        overLimitDialog.setTitleRes(R.string.view_over_time);
        overLimitDialog.setButtonTextRes(R.string.limit_dialog_pay);
        overLimitDialog.setTargetId(targetId);
        // The chain image is the default, and the switch replaces it only for type 2. For example,
        // type 2 gives img_pop_vip_structure, while 0, 1 or 5 all keep img_pop_vip_chain.
        int imageRes = R.drawable.img_pop_vip_chain;
        if (type != 0) {
            switch (type) {
                case 2:
                    imageRes = R.drawable.img_pop_vip_structure;
                    break;
                default:
                    break;
            }
        }
        overLimitDialog.setImageRes(imageRes);
        // Cancelling the dialog also finishes the host activity, so a cancel leaves the screen
        // behind it as well.
        overLimitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });
        overLimitDialog.show();
        return overLimitDialog;
    }

    /**
     * Fixed title and message resources. The contact button opens customer service from the given
     * context, and cancel only closes.
     */
    public static void showAccountLoginDialog(final Context context, String content) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(R.string.login_xiaohao_title);
        alertDialogHelper.setMessage(R.string.login_xiaohao_content);
        alertDialogHelper.setNegativeButton(R.string.company_visit_contact,
                new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        CommonUtil.openCustomerService(context);
                    }
                });
        alertDialogHelper.setPositiveButton(R.string.cancel, null);
        alertDialogHelper.show();
    }

    /**
     * 记录APN 权限申请弹窗的点击事件
     *
     * @param pageId 弹窗来源：1-默认，2-发送消息，3-关注公司，4-查看访客
     * @param action 点击结果：1-前往设置，0-失败
     */
    public static void logApnAlertClick(int pageId, int action) {
        // Clicks go through LogAgent.action with from_pageid and is_allow. The permission-helper
        // callbacks in showNotificationDialogInternal pass 1 when the user goes to settings and 0
        // on failure.
        LogAgent.action("apn_alert",
                "apn_alert_click",
                LogAgent.json()
                        .add("from_pageid", pageId)
                        .add("is_allow", action)
                        .get());
    }

    /**
     * 记录APN 权限申请弹窗的展示事件
     *
     * @param pageId 弹窗来源：1-默认，2-发送消息，3-关注公司，4-查看访客
     */
    public static void logApnAlertShow(int pageId) {
        // Shows are recorded with LogAgent.trace and carry only from_pageid. Both
        // showNotificationDoubleCheckDialog and showNotificationDialogInternal call this, so a
        // double-check that leads on to the system prompt logs two shows with the same pageId.
        LogAgent.trace("apn_alert",
                "apn_alert_show",
                LogAgent.json()
                        .add("from_pageid", pageId)
                        .get());
    }

    /**
     * Shortcut to showAlertDialogCancelable with cancelable true. The negative text comes before
     * the positive text in the arguments, but the positive listener comes before the negative one,
     * so keep the argument order straight.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, String negativemsg,
                                              String postivemsg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        return showAlertDialogCancelable(context, title, message, negativemsg, postivemsg, positiveListener,
                negativeListener, true);
    }

    /**
     * A message without title and one button that runs the listener (may be null) and closes.
     */
    public static void showAlertDialog(Context context, String message, String confirm,
                                       CommonDialog.ConfirmListener confirmListener) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        // Uses CommonDialog rather than AlertDialogHelper. The confirm listener is attached to its
        // positive button, and it is skipped entirely when the context check fails.
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage(message);
        dialog.setPositiveButton(confirm, confirmListener);
        dialog.show();
    }

    /**
     * 显示一个alertdialog
     *
     * @param context          上下文
     * @param title            标题
     * @param message          主体
     * @param negativemsg      否定按钮文字
     * @param postivemsg       肯定按钮文字
     * @param positiveListener 点击事件的监听
     * @param negativeListener 点击事件的监听
     * @param cancelable       点击外部是否可取消
     * @return alertdialog
     */
    public static AlertDialog showAlertDialogCancelable(final Context context, final String title,
                                                        final String message, final String negativemsg, final String postivemsg,
                                                        final DialogInterface.OnClickListener positiveListener,
                                                        final DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // Returns null on an invalid context, so the returned handle must be null-checked before
        // use.
        if (!CommonUtil.isContextValid(context)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null title or message is passed straight to the builder, as showAuthDialog does with
        // its title.
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(postivemsg, positiveListener);
        builder.setNegativeButton(negativemsg, negativeListener);
        AlertDialog dialog = builder.create();
        // cancelable controls only taps outside the dialog. The back key can still cancel, because
        // the builder's own cancelable flag keeps its default of true.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        // Styling is applied after show, because an AlertDialog creates its content views, buttons
        // included, only when it is first shown.
        AlertDialogHelper.applyDefaultStyle(dialog);
        return dialog;
    }

    /**
     * 显示一个alertdialog
     *
     * @param context          上下文
     * @param title            标题
     * @param message          主体
     * @param negativemsg      否定按钮文字
     * @param postivemsg       肯定按钮文字
     * @param positiveListener 点击事件的监听
     * @param negativeListener 点击事件的监听
     */
    public static void showAlertDialogRes(final Context context, final int title,
                                          final int message, final int negativemsg, final int postivemsg,
                                          final DialogInterface.OnClickListener positiveListener,
                                          final DialogInterface.OnClickListener negativeListener) {
        // Same flow as showAlertDialogCancelable with every text given as a resource id. It does
        // not call setCanceledOnTouchOutside, so outside taps follow the platform default, and it
        // returns nothing.
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(postivemsg, positiveListener);
        builder.setNegativeButton(negativemsg, negativeListener);
        AlertDialog dialog = builder.create();
        dialog.show();
        AlertDialogHelper.applyDefaultStyle(dialog);
    }

    /**
     * 标题用资源id，内容可自定义
     *
     * @param context
     * @param title
     * @param message
     * @param negativemsg
     * @param postivemsg
     * @param positiveListener
     * @param negativeListener
     */
    public static void showAlertDialogMixed(final Context context, final int title,
                                            final String message, final int negativemsg, final int postivemsg,
                                            final DialogInterface.OnClickListener positiveListener,
                                            final DialogInterface.OnClickListener negativeListener) {
        // Only the message is a string here. The title and both button labels are resource ids
        // resolved by the builder, and styling again runs after show.
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(postivemsg, positiveListener);
        builder.setNegativeButton(negativemsg, negativeListener);
        AlertDialog dialog = builder.create();
        dialog.show();
        AlertDialogHelper.applyDefaultStyle(dialog);
    }

    public static void showServiceLimitDialog(Context context, int title, int maxcompany, String company) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(title);
        // The message is the company_service_check_limit format with maxcompany as its argument.
        // For example, maxcompany 5 puts 5 into the string's format placeholder.
        alertDialogHelper.setMessage(context.getString(
                R.string.company_service_check_limit, maxcompany));
        // The got-it listener body is empty, so the click only closes the dialog.
        alertDialogHelper.setSingleButton(R.string.got_it, new AlertDialogHelper.SingleButtonListener() {

            @Override
            public void onSingleClick() {
            }
        });
        alertDialogHelper.show();
    }

    public static void showCameraFailedDialog(Context context) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        // Only one button is set, on the negative slot and with no listener, so it just
        // acknowledges and closes.
        alertDialogHelper.setMessage(R.string.connect_camera_failed);
        alertDialogHelper.setNegativeButton(R.string.ok, null);
        alertDialogHelper.show();
    }

    /**
     * Labels and slots cross here: positiveBtn is shown on the negative slot and carries
     * negativeListener, while negativeBtn sits on the positive slot with no listener. The title
     * argument becomes the message under a fixed notification title.
     */
    public static void showConfirmDialog(Context context, int title, int negativeBtn, int positiveBtn,
                                         AlertDialogHelper.NegativeListener negativeListener) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(R.string.title_notification);
        alertDialogHelper.setMessage(title);
        alertDialogHelper.setNegativeButton(positiveBtn, negativeListener);
        alertDialogHelper.setPositiveButton(negativeBtn, null);
        alertDialogHelper.show();
    }

    /**
     * The title argument is shown as the message, and the heading is always title_notification.
     * The single button runs the caller's listener.
     */
    public static void showNotifyDialog(Context context, int title, int confirm, AlertDialogHelper.SingleButtonListener
            singleButtonListener) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(R.string.title_notification);
        alertDialogHelper.setMessage(title);
        alertDialogHelper.setSingleButton(confirm, singleButtonListener);
        alertDialogHelper.show();
    }

    /**
     * Same as showNotifyDialog but with string message and button text under the fixed
     * notification title.
     */
    public static void showMessageDialog(Context context, String message, String confirm, AlertDialogHelper
            .SingleButtonListener singleButtonListener) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(R.string.title_notification);
        alertDialogHelper.setMessage(message);
        alertDialogHelper.setSingleButton(confirm, singleButtonListener);
        alertDialogHelper.show();
    }

    /**
     * Same crossing as showConfirmDialog: positiveBtn carries negativeListener on the negative
     * slot. This one takes its own title and message resources.
     */
    public static void showDialogWithButtons(Context context, int title, int msg, int negativeBtn, int positiveBtn,
                                             AlertDialogHelper.NegativeListener negativeListener) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(title);
        alertDialogHelper.setMessage(msg);
        alertDialogHelper.setNegativeButton(positiveBtn, negativeListener);
        alertDialogHelper.setPositiveButton(negativeBtn, null);
        alertDialogHelper.show();
    }

    /**
     * A CommonDialog with a title, a message and two buttons: negativeBtn runs cancelListener and
     * positiveBtn runs confirmListener (either may be null); both then close it.
     */
    public static void showTitleConfirmDialog(Context context, int title, int message, int negativeBtn,
                                              int positiveBtn, CommonDialog.CancelListener cancelListener,
                                              CommonDialog.ConfirmListener confirmListener) {
        // Unlike the AlertDialogHelper prompts, this CommonDialog keeps named slots aligned: the
        // negative label goes with cancelListener and the positive label with confirmListener.
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeButton(negativeBtn, cancelListener);
        dialog.setPositiveButton(positiveBtn, confirmListener);
        dialog.show();
    }

    public static TextPhraseDialog showPhraseEditDialog(Activity activity, int type,
                                                        PhraseEntity item, PhraseCallback callback) {
        if (!CommonUtil.isContextValid(activity)) {
            return null;
        }
        TextPhraseDialog editPhraseDialog = new TextPhraseDialog(activity, type, item);
        editPhraseDialog.setCallback(callback);
        // A fresh EditText is created for each call and set as the dialog's view before show. The
        // returned dialog, or null for an invalid activity, lets the caller keep a reference.
        EditText editText = new EditText(activity);
        editPhraseDialog.setView(editText);
        editPhraseDialog.show();
        return editPhraseDialog;
    }


    /**
     * Same steps as showPhraseEditDialog, but builds a PhraseEditDialog from the same type, item
     * and callback.
     */
    public static PhraseEditDialog showPhraseDialog(Activity activity, int type,
                                                    PhraseEntity item, PhraseCallback callback) {
        if (!CommonUtil.isContextValid(activity)) {
            return null;
        }
        PhraseEditDialog editPhraseDialog = new PhraseEditDialog(activity, type, item);
        editPhraseDialog.setCallback(callback);
        EditText editText = new EditText(activity);
        editPhraseDialog.setView(editText);
        editPhraseDialog.show();
        return editPhraseDialog;
    }

    public static void showContactReadPermissionDialog(Activity activity, ResultCallback2<Boolean> callback) {
        // There is no context check here. Instead show is wrapped in try/catch, and if it throws
        // the stack trace is printed and the callback never runs.
        AlertDialogHelper dialog = new AlertDialogHelper(activity);
        dialog.setTitle("授权通讯录");
        dialog.setMessage(CommonUtil.getString(R.string.ask_permission_read_contact));
        // The cancel label is on the positive slot and reports false to a non-null callback.
        dialog.setPositiveButton(R.string.cancel, new AlertDialogHelper.PositiveListener() {
            @Override
            public void onPositiveClick() {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        dialog.setNegativeButton(R.string.ok, new AlertDialogHelper.NegativeListener() {
            @Override
            public void onNegativeClick() {
                // Only OK calls enableContactsSync and records the address_book event. Both happen
                // before the callback receives true.
                PermissionUtils.enableContactsSync();
                Tracker.getInstance().trackEvent("address_book");
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
        // Cancel is turned off so that the outcome is reported through the two buttons.
        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showContactWritePermissionDialog(Activity activity, ResultCallback2<Boolean> callback) {
        // Same flow as the read-permission dialog, differing only in the message. OK calls the
        // same enableContactsSync and tracks the same address_book event.
        AlertDialogHelper dialog = new AlertDialogHelper(activity);
        dialog.setTitle("授权通讯录");
        dialog.setMessage(CommonUtil.getString(R.string.ask_permission_write_contact));
        dialog.setPositiveButton(R.string.cancel, new AlertDialogHelper.PositiveListener() {
            @Override
            public void onPositiveClick() {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        dialog.setNegativeButton(R.string.ok, new AlertDialogHelper.NegativeListener() {
            @Override
            public void onNegativeClick() {
                PermissionUtils.enableContactsSync();
                Tracker.getInstance().trackEvent("address_book");
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
        dialog.setCancelable(false);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean showNotificationDoubleCheckDialog(Activity activity, int source, AlertDialogHelper.PositiveListener positiveListener) {
        // Returns true only when this prompt was actually shown. It returns false without showing
        // when notifications are already enabled (checked only for a non-null activity), when the
        // source's preference flag is already set, or when show throws.
        if (activity != null && NotificationUtils.areNotificationsEnabled(activity)) {
            LogUtil.debug("DialogUtil", "showForDoubleCheckNotificationDialog: Permission Granted! Don't need to call Notification Dialog.");
            return false;
        }
        // These defaults apply to any source other than 222, 223 and 224: the generic title and
        // pageId 1, with no preference gating at all.
        String title = CommonUtil.getString(R.string.notify_permission_content);
        int pageId = 1;
        switch (source) {
            case 222:  // 发送消息
                // Each handled source reads one AppPreferences flag and, when it is unset, calls a
                // marking method before the dialog is built. If show later throws, the mark has
                // already been made. Source 222 gets the send-message title and pageId 2.
                if (!AppPreferences.isDailyHintChecked()) {
                    AppPreferences.markNotificationHintSeen();
                    title = CommonUtil.getString(R.string.notify_permission_extra_title_send_message);
                    pageId = 2;
                } else {
                    LogUtil.info("DialogUtil", "showForDoubleCheckNotificationDialog - SEND_MESSAGE: failed to Call Notification Dialog, because you've already got a Dialog this Version");
                    return false;
                }
                break;
            case 223:  // 关注
                // Source 223 gets the follow-company title and pageId 3 under its own read and
                // mark calls.
                if (!AppPreferences.isDailyNotificationShown()) {
                    AppPreferences.markNotificationHintShown();
                    title = CommonUtil.getString(R.string.notify_permission_extra_title_follow_company);
                    pageId = 3;
                } else {
                    LogUtil.info("DialogUtil", "showForDoubleCheckNotificationDialog - FOLLOW_COMPANY: failed to Call Notification Dialog, because you've already got a Dialog this Version");
                    return false;
                }
                break;
            case 224:  // 访客 查看历史
                // Source 224 gets the check-visitor title and pageId 4.
                if (!AppPreferences.isNotificationHintForDailyShown()) {
                    AppPreferences.markNotificationHintForDaily();
                    title = CommonUtil.getString(R.string.notify_permission_extra_title_check_visitor);
                    pageId = 4;
                } else {
                    LogUtil.info("DialogUtil", "showForDoubleCheckNotificationDialog - CHECK_VISITOR: failed to Call Notification Dialog, because you've already got a Dialog this Version");
                    return false;
                }
                break;
            default:
                break;
        }
        AlertDialogHelper dialog = new AlertDialogHelper(activity);
        dialog.setTitle(title);
        // This is a title-only prompt: the message is explicitly set to null.
        dialog.setMessage(null);
        // Never-mind runs the caller's listener from the positive slot.
        dialog.setPositiveButton(R.string.never_mind, positiveListener);
        // pageId is reassigned in the switch, so it is copied to a final local that the anonymous
        // listener can capture.
        final int finalPageId = pageId;
        dialog.setNegativeButton(R.string.choose_ok, new AlertDialogHelper.NegativeListener() {
            @Override
            public void onNegativeClick() {
                // Confirming hands off with checkVersion false, so the per-version flag is neither
                // read nor set. It passes this source's pageId so that the later click logs are
                // attributed to it.
                showNotificationDialogInternal(activity, false, finalPageId);
            }
        });
        dialog.setCancelable(false);

        try {
            dialog.show();
            // The show event is logged only after show returns normally. A throwing show logs
            // nothing and yields false.
            logApnAlertShow(pageId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void showForgetPasswordDialog(Context context, AlertDialogHelper.NegativeListener negativeListener) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        // Cancel on the positive slot only closes. The enter-verification-code button runs the
        // caller's listener.
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(R.string.forget_password_title);
        alertDialogHelper.setMessage(R.string.forget_password_content);
        alertDialogHelper.setPositiveButton(R.string.cancel, null);
        alertDialogHelper.setNegativeButton(R.string.input_verification_code,
                negativeListener);
        alertDialogHelper.show();
    }

    public static void showAddFriendLimitDialog(Context context, long timestamp) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(R.string.add_friend_limit);
        // A timestamp of 0 picks the text without a date. Any other value is read as seconds and
        // multiplied by 1000 in long arithmetic before being formatted as yyyy-MM-dd; for example,
        // 86400 becomes 86400000 ms.
        if (timestamp == 0) {
            alertDialogHelper.setMessage(R.string.add_friend_limit_content_not_time);
        } else {
            //传进来的是秒
            alertDialogHelper.setMessage(context.getString(R.string.add_friend_limit_content, TimeUtil.formatWithPattern(timestamp * 1000, "yyyy-MM-dd")));
        }
        // The single button has a null listener and only closes.
        alertDialogHelper.setSingleButton(R.string.got_it, null);
        alertDialogHelper.show();
    }

    // 验证
    public static void showDialogWithLink(final Context context, int title, int content, int ok, int cancel) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(title);
        alertDialogHelper.setMessage(content);
        // Labels cross here: the cancel id is shown on the negative slot and opens the personal
        // identify page, while the ok id sits on the positive slot and only closes.
        alertDialogHelper.setNegativeButton(cancel,
                new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        WebViewActivity.startUrl(context, ApiClient.UrlConfig.getPersonalIdentifyFromUrl());
                    }
                });
        alertDialogHelper.setPositiveButton(ok, null);
        alertDialogHelper.show();
    }

    public static void showActionDialog(final Context context, String title, String message, String ok, boolean single,
                                        final int type, final LinkOpener.Callback2 callback) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(title);
        alertDialogHelper.setMessage(message);
        // When single is true, one ok button only closes, and type and callback are ignored.
        // Otherwise ok dispatches by type: 1 opens the personal identify page, 2 opens the black
        // list page, 3 calls callback.onComplete, and any other value only closes.
        if (single) {
            alertDialogHelper.setSingleButton(ok, null);
        } else {
            alertDialogHelper.setNegativeButton(ok,
                    new AlertDialogHelper.NegativeListener() {
                        @Override
                        public void onNegativeClick() {
                            if (type == 1) {
                                WebViewActivity.startUrl(context, ApiClient.UrlConfig.getPersonalIdentifyUrl());
                            } else if (type == 2) {
                                WebViewActivity.startUrl(context, ApiClient.UrlConfig.getBlackListUrl());
                            } else if (type == 3) {
                                callback.onComplete();
                            }
                        }
                    });
            alertDialogHelper.setPositiveButton(R.string.cancel, null);
        }
        alertDialogHelper.show();
        // After show, the window of the dialog the helper exposes gets FLAG_ALT_FOCUSABLE_IM,
        // which inverts the window's default relation to the input method.
        alertDialogHelper.getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public static void showFriendRequestDialog(Context context, AlertDialogHelper.NegativeListener negativeListener) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(R.string.friend_request);
        alertDialogHelper.setMessage(R.string.invite_contact_person_msg);
        // Give-up only closes. OK runs the caller's listener from the negative slot.
        alertDialogHelper.setPositiveButton(R.string.give_up, null);
        alertDialogHelper.setNegativeButton(R.string.ok, negativeListener);
        alertDialogHelper.show();
    }

    public static void showDialogWithLinkAndText(final Context context, String link, String title, String message, int ok,
                                                 int cancel) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        alertDialogHelper.setTitle(title);
        alertDialogHelper.setMessage(message);
        // The cancel id opens the personal identify page taken from UrlConfig. The ok id on the
        // positive slot only closes.
        alertDialogHelper.setNegativeButton(cancel,
                new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        WebViewActivity.startUrl(context, ApiClient.UrlConfig.getPersonalIdentifyFromUrl());
                    }
                });
        alertDialogHelper.setPositiveButton(ok, null);
        alertDialogHelper.show();
    }

    public static void showNotificationDialog(Activity activity) {
        // Default entry point: version gating is on and pageId is 1, the default source in the
        // logging scheme.
        showNotificationDialogInternal(activity, true, 1);
    }

    public static void showNotificationDialogInternal(final Activity activity, boolean checkVersion, final int pageId) {
        // Returns without showing when notifications are already enabled. With checkVersion set,
        // the per-version flag is read and, if unset, set before anything is shown, so a later
        // problem inside the permission helper still counts as shown for this version.
        if (NotificationUtils.areNotificationsEnabled(activity)) {
            LogUtil.info("DialogUtil", "showNotificationDialog: Permission Granted! Don't need to call Notification Dialog.");
            return;
        }
        if (checkVersion) {
            // 新版本提醒弹窗，每个版本展示一次
            if (AppPreferences.isVersionNotificationHintShown()) {
                LogUtil.info("DialogUtil", "showNotificationDialog: failed to Call Notification Dialog, because you've already got a Dialog this Version");
                return;
            } else {
                AppPreferences.setNotificationHintForVersion();
            }
        }
        // The show is logged before the Rong helper is called, whatever the helper then displays.
        logApnAlertShow(pageId);
        RongPushPremissionsCheckHelper.checkAndShowDialog(activity, PermissionType.PERM_NOTIFICATION,
                CommonUtil.getString(R.string.notify_permission_title),
                CommonUtil.getString(R.string.notify_permission_content_4_0_2),
                new ResultCallback() {
                    @Override
                    public void onAreadlyOpened(String s) {
                    }

                    @Override
                    public boolean onBeforeShowDialog(String s) {
                        return false;
                    }

                    @Override
                    public void onFailed(String s, FailedType failedType) {
                        // Failure is logged as is_allow 0 and going to settings as is_allow 1,
                        // both tagged with the caller's pageId.
                        logApnAlertClick(pageId, 0);
                    }

                    @Override
                    public void onGoToSetting(String s) {
                        logApnAlertClick(pageId, 1);
                    }
                });
    }

    /**
     * 显示请求通知弹窗
     *
     * @param context          上下文
     * @param onDenied         不允许之后回调
     * @param afterGotoSetting 跳转设置页面之后回调
     */
    public static void showNotificationPermissionDialog(Context context, final Runnable onDenied,
                                                        final Runnable afterGotoSetting) {
        if (!CommonUtil.isContextValid(context)) {
            return;
        }
        AlertDialogHelper dialog = new AlertDialogHelper(context);
        dialog.setTitle(R.string.notify_permission_title);
        dialog.setMessage(R.string.notify_permission_content);
        // Not-allowed runs onDenied from the positive slot when it is non-null. The tip button on
        // the negative slot opens this app's system details screen.
        dialog.setPositiveButton(R.string.not_allowed, new AlertDialogHelper.PositiveListener() {
            @Override
            public void onPositiveClick() {
                if (onDenied != null) {
                    onDenied.run();
                }
            }
        });
        dialog.setNegativeButton(R.string.dialog_permission_reject_btn_text_tips,
                new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        try {
                            Intent settingsIntent = new Intent();
                            // FLAG_ACTIVITY_NEW_TASK is required because context may be a
                            // non-Activity context, and starting an activity from one without this
                            // flag fails.
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            // The data Uri has the package scheme with this app's package name,
                            // which the app-details settings action uses to choose the app.
                            settingsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            context.startActivity(settingsIntent);
                        } catch (Exception e) {
                            // A failed launch is logged, and a toast asks the user to open
                            // settings by hand.
                            LogUtil.error("DialogUtil", "showNotificationPermissionRequest", e);
                            CommonUtil.showToast("跳转失败，请手动前往设置");
                        }

                        // afterGotoSetting runs whether or not the settings screen actually
                        // opened.
                        if (afterGotoSetting != null) {
                            afterGotoSetting.run();
                        }
                    }
                });
        // Cancel is turned off so that the user leaves through one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}
