/*
 * Shows the app's VIP quota dialogs. When a user runs out of a daily or weekly allowance for
 * chatting, viewing contacts, following, joining groups and similar actions, a static entry method
 * either opens a limit dialog or hands off to BuyVipDialogManager's purchase dialogs. Many entry
 * methods look up a VipLimitItem in the static limitItems table and go through
 * showLimitWithCallback, which asks VipLimitHelper for the texts and for whether an upgrade is
 * required; others build their texts from string resources themselves. Every dialog is built
 * through the nested Builder, whose values the private constructor copies; onCreate binds them to
 * the layout, onStart logs a page view and trace, and onClick dismisses, may open the VIP web page
 * and reports true or false to an optional callback.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import com.pelrofen.zdao.cache.AppPreferences;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.enterprise.boss.BossPlaceholder;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.vip.VipLimitHelper;
import com.pelrofen.zdao.vip.VipLimitItem;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Outside code gets instances only from Builder.build, since the constructor is private. VIP
 * status is read from AccountManager2 at several points: once in the constructor for the
 * confirm-button branch, and again when the views are set up and when the dialog starts.
 */
public class VipConstraintDialog extends Dialog implements View.OnClickListener {
    /**
     * Lookup table from limit type to the texts, icon and trace ids used by showLimitWithCallback.
     * It is filled once in the static block and only read afterwards by the methods here; a type
     * missing from it gets a generic fallback item in showLimitWithCallback.
     */
    private static Map<Integer, VipLimitItem> limitItems = new HashMap<>();
    /**
     * Limit type keys for limitItems; the entry methods pass them as the type argument of
     * showLimit and showLimitWithCallback.
     */
    private static int chatLimitType = 257;
    private static int chatLimitTypeAlt = 0x102;
    private static int comPhoneLimitType = 0x201;
    private static int perPhoneLimitType = 0x202;
    private static int personDetailLimitType = 0x202;
    private static int friendsLimitType = 0x300;
    private static int friendsContentLimitType = 0x301;
    private static int friendsAltLimitType = 0x302;
    private static int exportLimitType = 0x501;
    private static int comStockLimitType = 0x601;
    private static int comChainLimitType = 0x602;
    private static int comHoldersLimitType = 0x603;
    private static int comRelationshipLimitType = 0x604;
    private static int comHistoryLimitType = 0x605;
    private static int applyGroupLimitType = 0x701;
    private static int companyClickLimitType = 0x903;
    private static int peopleClickLimitType = 0x904;
    private static int bossDetailLimitType = 0x1004;
    private static int addFriendLimitType = 0x1006;
    /**
     * View references looked up in initViews; they stay null until onCreate runs, which is why
     * bindData must follow initViews.
     */
    private TextView titleView;
    private TextView subtitleView;
    private TextView confirmView;
    private ImageView iconView;

    /**
     * Content copied from the Builder in the constructor and written into the views by bindData.
     */
    private String title;
    private String subtitle;
    private int iconRes;
    private String confirmText;
    /**
     * traceKey is the value placed in the VIP page URL that openVipPage builds.
     */
    private String traceKey;
    /**
     * VIP status captured at construction. onClick branches on this snapshot, while initViews and
     * onStart ask AccountManager2 again.
     */
    private boolean isVip;

    /**
     * trackKey is the trace key logged in onStart and the from_trace value in click logs;
     * dialogType names the trace event; fromPageId is added to the trace extras only when
     * non-empty.
     */
    private String trackKey;
    private String dialogType;
    private String fromPageId;
    /**
     * When false, onClick treats every click as a close, and initViews keeps the check-all row
     * hidden.
     */
    private boolean showCheckAll;
    private ResultCallback2<Boolean> callback;

    static {
        // Each entry packs display strings, an icon resource and two trace strings into a
        // VipLimitItem; showLimitWithCallback reads them back through getOperation, getTraceId,
        // getTracePageId and the VipLimitHelper text methods.
        limitItems.put(chatLimitType, new VipLimitItem("发起聊天", "发起", "次", R.drawable.img_pop_vip_chat, "vip_daily_chat_limit_show", "daily_chat_limit_show"));
        limitItems.put(chatLimitTypeAlt, new VipLimitItem("发起聊天", "发起", "次", R.drawable.img_pop_vip_chat, "vip_daily_chat_limit_show", "daily_chat_limit_show"));
        limitItems.put(comPhoneLimitType, new VipLimitItem("查看号码", "查看", "次", R.drawable.img_pop_dianhua, "vip_daily_comphone_limit_show", "daily_comphone_limit_show"));
        limitItems.put(perPhoneLimitType, new VipLimitItem("查看个人电话", "查看", "次", R.drawable.img_pop_dianhua, "vip_daily_perphone_limit_show", "daily_perphone_limit_show"));
        limitItems.put(personDetailLimitType, new VipLimitItem("查看个人联系方式", "查看", "条", R.drawable.img_pop_dianhua, "vip_daily_perphone_limit_show", "daily_perphone_limit_show"));
        limitItems.put(friendsLimitType, new VipLimitItem("查询熟人可介绍", "查询", "次", R.drawable.img_pop_vip_friends, "vip_daily_friends_limit_show", "daily_friends_limit_show"));
        limitItems.put(friendsContentLimitType, new VipLimitItem("查询熟人可介绍", "查询", "次", R.drawable.img_pop_vip_friends, "vip_daily_friendscontent_limit_show", "daily_friendscontent_limit_show"));
        limitItems.put(friendsAltLimitType, new VipLimitItem("查询熟人可介绍", "查询", "次", R.drawable.img_pop_vip_friends, "vip_daily_friends_limit_show", "daily_friends_limit_show"));
        limitItems.put(exportLimitType, new VipLimitItem("使用数据导出", "数据导出", "次", R.drawable.img_pop_vip_exput, "vip_export_data_show", "export_data_show"));
        limitItems.put(comStockLimitType, new VipLimitItem("查看企业信息", "查看", "次", R.drawable.img_pop_vip_qiye, "vip_daily_comstock_limit_show", "daily_comstock_limit_show"));
        limitItems.put(comChainLimitType, new VipLimitItem("查看企业信息", "查看", "次", R.drawable.img_pop_vip_qiye, "vip_daily_comchain_limit_show", "daily_comchain_limit_show"));
        limitItems.put(comHoldersLimitType, new VipLimitItem("查看企业信息", "查看", "次", R.drawable.img_pop_vip_qiye, "vip_daily_comholders_limit_show", "daily_comholders_limit_show"));
        limitItems.put(comRelationshipLimitType, new VipLimitItem("查看企业信息", "查看", "次", R.drawable.img_pop_vip_qiye, "vip_daily_comrelationship_limit_show", "daily_comrelationship_limit_show"));
        limitItems.put(comHistoryLimitType, new VipLimitItem("查看企业信息", "查看", "次", R.drawable.img_pop_vip_qiye, "vip_daily_comhistory_limit_show", "daily_comhistory_limit_show"));
        limitItems.put(applyGroupLimitType, new VipLimitItem("主动申请加群", "申请", "个", R.drawable.img_pop_vip_chat, "vip_daily_applygroup_limit_show", "daily_applygroup_limit_show"));
        // The two click-limit items are built as locals so a unit suffix and a title appendix can
        // be set on them before they are stored.
        VipLimitItem companyClickLimitItem = new VipLimitItem("点击靠谱", "点击", "次", R.drawable.img_pop_vip_attention_co, "vip_daily_applygroup_limit_show", "daily_applygroup_limit_show");
        companyClickLimitItem.setUnitSuffix("次");
        companyClickLimitItem.setTitleAppendix("靠谱");
        limitItems.put(companyClickLimitType, companyClickLimitItem);
        VipLimitItem personClickLimitItem = new VipLimitItem("点击靠谱", "点击", "次", R.drawable.img_pop_vip_attention_people, "vip_daily_applygroup_limit_show", "daily_applygroup_limit_show");
        personClickLimitItem.setUnitSuffix("次");
        personClickLimitItem.setTitleAppendix("靠谱");
        limitItems.put(peopleClickLimitType, personClickLimitItem);
        // These two entries carry empty trace strings, so dialogs and purchase prompts created
        // from them get empty trace ids.
        limitItems.put(bossDetailLimitType, new VipLimitItem("查看老板详情", "查看", "次", R.drawable.img_pop_vip_attention_co, "", ""));
        limitItems.put(addFriendLimitType, new VipLimitItem("加好友", "发送", "次", R.drawable.img_pop_vip_chat, "", ""));
    }


    /**
     * Routes the people-introduction quota through showLimitWithCallback under
     * friendsAltLimitType, passing notVipLimit before vipLimit to match its parameter order. The
     * callback goes both to the limit dialog and, when an upgrade is required, to the acquaintance
     * purchase dialog, so the caller hears back from whichever one appears.
     */
    public static void showPeopleIntroLimit(Context context, int vipLimit,
                                            int notVipLimit, final String type, final ResultCallback2<Boolean> callback) {
        showLimitWithCallback(context, friendsAltLimitType, notVipLimit, vipLimit, null, callback, new ActionCallback() {
            @Override
            public void call() {
                // A null or empty type from the caller falls back to the friends-content trace
                // string before the purchase dialog opens.
                String realType = type;
                if (CommonUtils.isEmpty(realType)) {
                    realType = "daily_friendscontent_limit_show";
                }
                // 转至引导开通会员弹窗
                BuyVipDialogManager.showAcquaintanceDialog(CommonUtils.getActivity(context), "introduce_people", realType, callback);
            }
        });
    }

    /**
     * Quotas come from the AppPreferences test config, and there are three outcomes. Example: VIP
     * limit 0 and non-VIP limit 0 give only a toast; VIP limit 10 and non-VIP limit 0 send a
     * non-VIP user to the pay dialog; 10 and 3 open a limit dialog, with the VIP subtitle for VIP
     * users and the comparison subtitle for others.
     */
    public static void showGroupInviteLimit(Context context) {
        if (context == null) {
            return;
        }
        // Without a test config nothing is shown at all.
        if (AppPreferences.getTestConfig() == null) {
            return;
        }
        int limitIsVip = AppPreferences.getTestConfig().getGroupInviteLimitIsVip();
        int limitNotVip = AppPreferences.getTestConfig().getGroupInviteLimitNotVip();
        if (limitNotVip == 0 && limitIsVip == 0) {
            CommonUtils.showToast(R.string.vip_not_support_toast_invite_into_group);
            return;
        }
        if (limitNotVip == 0 && !AccountManager2.getInstance().isVip()) {
            BuyVipDialogManager.showPayDialog(CommonUtils.getActivity(context), "开通会员即可邀请关注我的人进群", null, "group_invite_times", null);
            return;
        }
        String title = CommonUtils.getString(R.string.vip_limit_invite_into_group_title);
        // The non-VIP subtitle is formatted first with both counts and replaced below when the
        // user is VIP.
        String subtitle = CommonUtils.getString(R.string.vip_limit_invite_into_group_subtitle_not_vip, limitNotVip, limitIsVip);
        Builder builder = new Builder();
        if (AccountManager2.getInstance().isVip()) {
            subtitle = CommonUtils.getString(R.string.vip_limit_invite_into_group_subtitle_is_vip, limitIsVip);
            builder.setDialogType("vip_notice");
            builder.setTrackKey("group_invite_times");
        } else {
            builder.setDialogType("vip_alert");
            builder.setTrackKey("group_invite_times");
        }
        builder.setContext(context);
        builder.setIconRes(R.drawable.img_pop_vip_chat);
        builder.setTitle(title);
        builder.setSubtitle(subtitle);
        // VIP users see the single-day limit label and others the buy-VIP label; onClick opens the
        // VIP page from the confirm button only for users who were not VIP when the dialog was
        // built.
        String buttonLabel = AccountManager2.getInstance().isVip() ? CommonUtils.getString(R.string.vip_dialog_single_day_limit_button) : CommonUtils.getString(R.string.vip_dialog_buy_vip_button);
        builder.setConfirmText(buttonLabel);
        builder.setTraceKey("group_invite_times");
        // No callback is set here, so clicks report to no one.
        VipConstraintDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Null limits count as zero only after the both-null check, so two nulls and two non-positive
     * values both end without a dialog. Example: vipLimit null with notVipLimit 3 becomes 0 and 3,
     * which passes, and the non-VIP subtitle is formatted with 3 and 0. The caller's traceKey
     * serves as both trace and track key, and name becomes the from-page id.
     */
    public static void showTenderInviteLimit(Context context, Integer vipLimit, Integer notVipLimit, String traceKey, String name) {
        if (context == null) {
            return;
        }
        if (vipLimit == null && notVipLimit == null) {
            return;
        }
        if (vipLimit == null) {
            vipLimit = 0;
        }
        if (notVipLimit == null) {
            notVipLimit = 0;
        }
        if (vipLimit <= 0 && notVipLimit <= 0) {
            return;
        }
        String title = CommonUtils.getString(R.string.vip_limit_check_tender_invitation_title);
        String subtitle = CommonUtils.getString(R.string.vip_limit_check_tender_invitation_subtitle_not_vip, notVipLimit, vipLimit);
        Builder builder = new Builder();
        if (AccountManager2.getInstance().isVip()) {

            subtitle = CommonUtils.getString(R.string.vip_limit_check_tender_invitation_subtitle_is_vip, vipLimit);
            builder.setDialogType("vip_notice");
        } else {
            builder.setDialogType("vip_alert");
        }
        builder.setContext(context);
        builder.setIconRes(R.drawable.img_pop_vip_invite_tender);
        builder.setTitle(title);
        builder.setSubtitle(subtitle);
        String buttonLabel = AccountManager2.getInstance().isVip() ? CommonUtils.getString(R.string.vip_dialog_single_day_limit_button) : CommonUtils.getString(R.string.vip_dialog_buy_vip_button);
        builder.setConfirmText(buttonLabel);
        builder.setTraceKey(traceKey);
        builder.setTrackKey(traceKey);
        builder.setFromPageId(name);

        VipConstraintDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Shows nothing when the context fails CommonUtils.isContextValid or the test config is
     * absent. Otherwise the group-apply quotas go to showLimit under applyGroupLimitType with the
     * apply_for_group trace key, which showLimitWithCallback uses only for the purchase dialog.
     */
    public static void showGroupApplyLimit(Context context) {
        if (CommonUtils.isContextValid(context)) {
            if (AppPreferences.getTestConfig() == null) {
                return;
            }
            int limitIsVip = AppPreferences.getTestConfig().getGroupApplyLimitIsVip();
            int limitNotVip = AppPreferences.getTestConfig().getGroupApplyLimitNotVip();
            showLimit(context, applyGroupLimitType, limitIsVip, limitNotVip, "apply_for_group", null);
        }
    }

    // 点击靠谱
    public static void showCompanyClickLimit(Context context, int vipLimit,
                                             int notVipLimit) {
        // showLimit takes the non-VIP count first, hence the swapped order. There is neither a
        // trace key nor a fallback action, so an upgrade case opens the generic buy dialog.
        showLimit(context, companyClickLimitType, notVipLimit, vipLimit, null, null);
    }

    public static void showPeopleClickLimit(Context context, int vipLimit,
                                            int notVipLimit) {
        // Same path as the company click limit, keyed by peopleClickLimitType so its own icon and
        // texts apply.
        showLimit(context, peopleClickLimitType, notVipLimit, vipLimit, null, null);
    }

    public static void showPersonDetailLimit(Context context, int vipLimit,
                                             int notVipLimit) {
        // When an upgrade is required, the person-contact purchase dialog opens instead of the
        // generic one.
        showLimit(context, personDetailLimitType, notVipLimit, vipLimit, "person_detail", new ActionCallback() {
            @Override
            public void call() {
                // Reads the item's trace id from the table again, so the purchase dialog gets the
                // same id a limit dialog would use as its track key; a missing entry leaves it
                // null.
                VipLimitItem vipLimitItem = null;
                if (limitItems != null) {
                    vipLimitItem = limitItems.get(personDetailLimitType);
                }
                String trackKey = (vipLimitItem != null) ? vipLimitItem.getTraceId() : null;
                BuyVipDialogManager.showPersonContactDialog(CommonUtils.getActivity(context), trackKey);
            }
        });
    }

    /**
     * Generic quota dialog for callers that supply their own title, subtitle and icon resource
     * ids. The confirm label is the single-week label for VIP users and the buy-VIP label
     * otherwise. traceKey fills both trace and track key in showDialog, and trackKey lands in its
     * fromPageId slot.
     */
    public static void showNumberLimit(Context context, Integer vipLimit, Integer notVipLimit, String traceKey, String trackKey, int titleRes, int vipSubTitleRes, int notVipSubTitleRes, int iconRes) {
        if (vipLimit == null && notVipLimit == null) {
            LogUtil.error("VipConstraintDialog", "Vip Limit Number Illegal，VIP限制参数不合法，弹窗截断！");
            return;
        }
        // A null limit becomes -1 only for the range check and for shouldShowVipPurchase. The strings
        // below are still formatted from the original Integer objects.
        int vipCount = vipLimit == null ? -1 : vipLimit;
        int notVipCount = notVipLimit == null ? -1 : notVipLimit;
        // Example: vipLimit 5 with notVipLimit null gives 5 and -1 and goes on; vipLimit 0 with
        // notVipLimit null gives 0 and -1 and stops with an error log.
        if (vipCount <= 0 && notVipCount <= 0) {
            LogUtil.error("VipConstraintDialog", "Vip Limit Number Not Enough，VIP限制参数不合法、无非0参数，弹窗截断！ vip"
                    + vipCount + " 非vip：" + notVipCount);
            return;
        }


        String title = CommonUtils.getString(titleRes);
        String subTitle = CommonUtils.getString(notVipSubTitleRes, notVipLimit, vipLimit);
        String interval = AccountManager2.getInstance().isVip() ? CommonUtils.getString(R.string.vip_dialog_single_week_limit_button) :
                CommonUtils.getString(R.string.vip_dialog_buy_vip_button);
        if (AccountManager2.getInstance().isVip()) {
            subTitle = CommonUtils.getString(vipSubTitleRes, vipLimit);
        }
        showDialog(context, traceKey, trackKey, title, subTitle, interval, iconRes, VipLimitHelper.shouldShowVipPurchase(vipCount, notVipCount));
    }

    /**
     * Same null handling and early exits as showTenderInviteLimit, with its own title, icon and
     * VIP subtitle. Non-VIP users get the tender-invitation comparison subtitle, and VIP users see
     * the i_got_it label instead of the single-day label.
     */
    public static void showYemaiLimit(Context context, Integer vipLimit, Integer notVipLimit, String traceKey, String name) {
        if (context == null) {
            return;
        }
        if (vipLimit == null && notVipLimit == null) {
            return;
        }
        if (vipLimit == null) {
            vipLimit = 0;
        }
        if (notVipLimit == null) {
            notVipLimit = 0;
        }
        if (vipLimit <= 0 && notVipLimit <= 0) {
            return;
        }
        String title = CommonUtils.getString(R.string.vip_limit_check_yemai_title);
        String subtitle = CommonUtils.getString(R.string.vip_limit_check_tender_invitation_subtitle_not_vip, notVipLimit, vipLimit);
        Builder builder = new Builder();
        if (AccountManager2.getInstance().isVip()) {

            subtitle = CommonUtils.getString(R.string.vip_limit_check_yemai_subtitle_is_vip, vipLimit);
            builder.setDialogType("vip_notice");
        } else {
            builder.setDialogType("vip_alert");
        }
        builder.setContext(context);
        builder.setIconRes(R.drawable.img_pop_vip_friends);
        builder.setTitle(title);
        builder.setSubtitle(subtitle);
        String buttonLabel = AccountManager2.getInstance().isVip() ? CommonUtils.getString(R.string.i_got_it) : CommonUtils.getString(R.string.vip_dialog_buy_vip_button);
        builder.setConfirmText(buttonLabel);
        builder.setTraceKey(traceKey);
        builder.setTrackKey(traceKey);
        builder.setFromPageId(name);

        VipConstraintDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Copies every Builder value once, so later changes to the Builder do not reach this dialog.
     * builder.context must be set, because the Dialog constructor uses it together with the
     * CommonDialog style.
     */
    private VipConstraintDialog(Builder builder) {
        super(builder.context, R.style.CommonDialog);
        title = builder.title;
        subtitle = builder.subtitle;
        iconRes = builder.iconRes;
        confirmText = builder.confirmText;
        traceKey = builder.traceKey;
        isVip = AccountManager2.getInstance().isVip();
        trackKey = builder.trackKey;
        dialogType = builder.dialogType;
        fromPageId = builder.fromPageId;
        showCheckAll = builder.showCheckAll;
        callback = builder.callback;
        // Of the methods here, only showForeignerChatLimit supplies a dismiss listener.
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);

        }
    }

    /**
     * Runs when the dialog is first shown; the views do not exist before this, so all view work
     * waits until here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since findViewById searches it.
        setContentView(R.layout.dialog_vip_constraint);
        initViews();
        bindData();
    }

    /**
     * Fills the views found by initViews and registers this dialog as click listener for the
     * confirm text and the exit icon; onClick tells them apart by view id.
     */
    private void bindData() {
        // A null title or subtitle leaves whatever text the layout holds; showCreateGroupLimit,
        // for one, passes a null subtitle.
        if (title != null) {
            titleView.setText(title);
        }
        if (subtitle != null) {
            subtitleView.setText(subtitle);
        }
        // Unlike title and subtitle, the confirm text is set even when null.
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(this);
        findViewById(R.id.iftv_exit).setOnClickListener(this);
        iconView.setImageResource(iconRes);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        iconView = (ImageView) findViewById(R.id.iv_constraint_icon);
        View checkAllView = findViewById(R.id.layout_check_all);
        // The check-all row is optional in the layout. It stays hidden for users who are VIP at
        // this moment, and for other users unless showCheckAll is true.
        if (checkAllView != null) {
            checkAllView.setOnClickListener(this);
            checkAllView.setVisibility(AccountManager2.getInstance().isVip() ? View.GONE : showCheckAll ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the VIP main page in WebViewActivity, with vipAlert and traceKey passed to the URL
     * builder.
     */
    private void openVipPage() {
        WebViewActivity.start(getContext(), ApiClient.UrlConfig.getVipMainUrl("vipAlert", traceKey));
    }

    /**
     * Three branches, checked in order. The exit icon, or any click when showCheckAll is false,
     * dismisses and reports false. The confirm button dismisses; users who were not VIP at
     * construction then get the VIP page and true, while VIP users get false. The check-all row
     * opens the VIP page, reports true and then dismisses. Every branch except the VIP confirm
     * case logs a vip_alert action with from_trace set to trackKey.
     */
    @Override
    public void onClick(View v) {
        // Because of the showCheckAll test, a dialog built with showCheckAll false reports false
        // even from its confirm button.
        if (v.getId() == R.id.iftv_exit || !showCheckAll) {
            dismiss();
            if (callback != null) {
                callback.onResult(false);
            }
            LogAgent.action("vip_alert", "close", LogAgent.json().add("from_trace", trackKey).get());
        } else if (v.getId() == confirmView.getId()) {
            dismiss();
            if (!isVip) {
                openVipPage();
                LogAgent.action("vip_alert", "click_golden", LogAgent.json().add("from_trace", trackKey).get());
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                if (callback != null) {
                    callback.onResult(false);
                }
            }

        } else if (v.getId() == R.id.layout_check_all) {
            LogAgent.action("vip_alert", "click_privilege", LogAgent.json().add("from_trace", trackKey).get());
            openVipPage();
            if (callback != null) {
                callback.onResult(true);
            }
            dismiss();
        }
    }

    /**
     * Runs each time the dialog becomes visible, so the logs repeat if it is shown again. It logs
     * vip_notice or vip_alert as a page view from the current VIP status, then a trace under
     * dialogType and trackKey. The is_vip flag is added only for the friends-content track key.
     */
    @Override
    protected void onStart() {
        super.onStart();
        JsonBuilder jsonExtras = LogAgent.json();
        if (AccountManager2.getInstance().isVip()) {
            LogAgent.pageView("vip_notice");
            if (CommonUtils.isEqual(trackKey, "vip_daily_friendscontent_limit_show")) {
                jsonExtras.add("is_vip", 1);
            }
        } else {
            LogAgent.pageView("vip_alert");
            if (CommonUtils.isEqual(trackKey, "vip_daily_friendscontent_limit_show")) {
                jsonExtras.add("is_vip", 0);
            }
        }
        if (!CommonUtils.isEmpty(fromPageId)) {
            jsonExtras.add("from_pageid", fromPageId);
        }
        LogAgent.trace(dialogType, trackKey, jsonExtras.get());
    }

    @Override
    public void show() {
        if (CommonUtils.isContextValid(getContext())) {
            super.show();
            if (getWindow() != null) {
                // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values, so the window spans the
                // screen width and fits its content's height; it is set after super.show.
                getWindow().setLayout(-1, -2);
            }
        }
    }

    /**
     * Mutable holder for dialog settings, and every setter returns the Builder for chaining. Unset
     * strings stay null and iconRes stays 0, while showCheckAll starts true, so non-VIP users see
     * the check-all row unless it is turned off.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String subtitle;
        private int iconRes;
        private String confirmText;
        private String traceKey;
        private String trackKey;
        private ResultCallback2<Boolean> callback;
        private boolean showCheckAll = true;
        private String dialogType;
        private String fromPageId;
        private DialogInterface.OnDismissListener dismissListener;

        /**
         * Each call creates a new dialog from the current values and does not show it; callers
         * follow with show.
         */
        public VipConstraintDialog build() {
            return new VipConstraintDialog(this);
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setContext(Context context1) {
            context = context1;
            return this;
        }

        public Builder setCallback(ResultCallback2<Boolean> callback) {
            this.callback = callback;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFromPageId(String fromPageId) {
            this.fromPageId = fromPageId;
            return this;
        }

        public Builder setDialogType(String dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        public Builder setTrackKey(String trackKey) {
            this.trackKey = trackKey;
            return this;
        }

        public Builder setShowCheckAll(boolean showCheckAll) {
            this.showCheckAll = showCheckAll;
            return this;
        }

        public Builder setTraceKey(String traceKey) {
            this.traceKey = traceKey;
            return this;
        }


    }

    /**
     * Callback-free form of showDialogWithCallback.
     */
    private static void showDialog(Context context, String traceKey, String fromPageId, String title, String subTitle,
                                   String confirmText, int iconRes, boolean showCheckAll) {
        showDialogWithCallback(context, traceKey, fromPageId, title, subTitle, confirmText, iconRes, showCheckAll, null);
    }

    /**
     * Shared builder path for the helper-based dialogs. It picks vip_notice or vip_alert as
     * dialogType from the current VIP status and uses traceKey for both the trace key and the
     * track key. A null context ends it without a dialog.
     */
    private static void showDialogWithCallback(Context context, String traceKey, String fromPageId, String title, String subTitle,
                                               String confirmText, int iconRes, boolean showCheckAll, ResultCallback2<Boolean> callback) {
        if (context == null) {
            return;
        }
        Builder builder = new Builder();
        if (AccountManager2.getInstance().isVip()) {
            builder.setDialogType("vip_notice");
        } else {
            builder.setDialogType("vip_alert");
        }
        builder.setContext(context);
        builder.setIconRes(iconRes);
        builder.setTitle(title);
        builder.setSubtitle(subTitle);
        builder.setConfirmText(confirmText);
        builder.setTrackKey(traceKey);
        builder.setFromPageId(fromPageId);
        builder.setTraceKey(traceKey);
        builder.setShowCheckAll(showCheckAll);
        builder.setCallback(callback);
        VipConstraintDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Null or non-positive limits show nothing. The dialog is always typed vip_alert and uses the
     * got_it label whatever the VIP status. No trace, track or page keys are set, so those fields
     * stay null.
     */
    public static void showWeixinLimit(Context context, Integer weixinLimit) {
        if (context == null) {
            return;
        }
        if (weixinLimit == null) {
            weixinLimit = 0;
        }
        if (weixinLimit <= 0) {
            return;
        }
        String title = CommonUtils.getString(R.string.vip_limit_check_weixin_title);
        Builder builder = new Builder();
        String subtitle = CommonUtils.getString(R.string.vip_limit_check_weixin_subtitle_is_vip, weixinLimit);
        builder.setDialogType("vip_alert");
        builder.setContext(context);
        builder.setIconRes(R.drawable.img_pop_wechat);
        builder.setTitle(title);
        builder.setSubtitle(subtitle);
        builder.setConfirmText(CommonUtils.getString(R.string.got_it));
        VipConstraintDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Boss-detail entry without a caller callback; the refresh behaviour of showBossDetailRefresh
     * still applies.
     */
    public static void showBossDetailLimit(Context context, int vipLimit, int notLimit) {
        showBossDetailRefresh(context, vipLimit, notLimit, null);
    }

    public static void showBossDetailRefresh(Context context, int vipLimit, int notLimit,
                                             final ResultCallback2<Boolean> callback) {
        // The refresh callback only feeds the non-VIP purchase path in showBossDetailDialog. A
        // true result there posts BossPlaceholder so that listeners can reload the boss
        // detail.
        showBossDetailDialog(context, vipLimit, notLimit, callback, aBoolean -> {
            if (aBoolean != null && aBoolean) {
                EventBus.getDefault().post(new BossPlaceholder()); // BossDetailActivity.updateEvent reloads
            }
        });
    }

    public static void showBossDetailDialog(Context context, int vipLimit, int notVipLimit, final ResultCallback2<Boolean>
            callback, final ResultCallback2<Boolean> refreshCallback) {
        // VIP users get the limit dialog for bossDetailLimitType, whose table entry was created
        // with empty trace strings, with callback attached; callback is not used on the other
        // path.
        if (AccountManager2.getInstance().isVip()) {
            showLimitWithCallback(context, bossDetailLimitType, notVipLimit, vipLimit, "vip_alert", callback, null);
        } else {
            BuyVipDialogManager.showPayDialog(CommonUtils.getActivity(context), "开通会员即可无限次查看老板详情", "vip_alert", "boss_detail", refreshCallback);
        }
    }


    /**
     * Form of showLimitWithCallback without a result callback; the ActionCallback becomes the
     * upgrade action.
     */
    private static void showLimit(Context context, int type, int notCanCount, int canCount, String traceKey, ActionCallback callback) {
        showLimitWithCallback(context, type, notCanCount, canCount, traceKey, null, callback);
    }

    /**
     * Shared path for the limitItems-based dialogs. The argument order is notCanCount then
     * canCount. When VipLimitHelper.needsVipUpgrade says a purchase is required, no limit dialog is
     * shown. Instead canNotCallBack runs, or the generic buy dialog opens if there is none.
     */
    private static void showLimitWithCallback(Context context, int type, int notCanCount, int canCount, String traceKey, ResultCallback2<Boolean> callback, ActionCallback canNotCallBack) {
        // An unknown type gets a generic item instead of failing, so any int key leads to a
        // dialog, a purchase prompt or the empty-text abort below.
        VipLimitItem item = limitItems.get(type);
        if (item == null) {
            item = new VipLimitItem("进行操作", "操作", "次", R.drawable.img_pop_vip_chat, "vip_daily_unknown_limit", "daily_unknown_limit");
        }
        // Texts and flags are all computed before the upgrade check, even though that path returns
        // early.
        String trackKey = item.getTraceId();
        String fromPageId = item.getTracePageId();
        String title = VipLimitHelper.getLimitTitle(item);
        String subTitle = VipLimitHelper.getLimitDesc(notCanCount, canCount, item);
        String confirmText = VipLimitHelper.getLimitConfirmText(notCanCount, canCount, item.getNextTimePeriod());
        boolean showCheckAll = VipLimitHelper.shouldShowVipPurchase(notCanCount, canCount);
        // The upgrade path ends here. No limit dialog opens and the result callback is not invoked
        // by this method; traceKey is used only here, as a pay dialog argument.
        if (VipLimitHelper.needsVipUpgrade(canCount, notCanCount)) {
            // 引导开通会员
            if (canNotCallBack != null) {
                canNotCallBack.call();
            } else {
                BuyVipDialogManager.showPayDialog(CommonUtils.getActivity(context), CommonUtils.getString(R.string.vip_buy_dialog_base_title, item.getOperation()), traceKey, trackKey, null);
            }
            return;
        }
        // Any empty text from VipLimitHelper aborts with an error log, so some count combinations
        // end with no dialog at all.
        if (CommonUtils.isEmpty(title) || CommonUtils.isEmpty(subTitle) || CommonUtils.isEmpty(confirmText)) {
            LogUtil.error("VipConstraintDialog", "Vip Limit Number Illegal，VIP限制参数不合法，弹窗截断！");
            return;
        }
        // The item's trace id becomes both trace and track key, and its trace page id becomes
        // fromPageId.
        showDialogWithCallback(context, trackKey, fromPageId, title, subTitle, confirmText, item.getCount(), showCheckAll, callback);
    }

    public static void showCompanyDetailLimit(Context context, int vipLimit, int notLimit) {
        // Company-detail quota keyed by comPhoneLimitType. When an upgrade is needed, the
        // company-phone purchase dialog opens, tagged with the item's trace id.
        showLimit(context, comPhoneLimitType, notLimit, vipLimit, "company_detail", new ActionCallback() {
            @Override
            public void call() {
                VipLimitItem vipLimitItem = null;
                if (limitItems != null) {
                    vipLimitItem = limitItems.get(comPhoneLimitType);
                }
                String trackKey = (vipLimitItem != null) ? vipLimitItem.getTraceId() : null;
                BuyVipDialogManager.showCompanyPhoneDialog(CommonUtils.getActivity(context), trackKey);
            }
        });
    }

    /**
     * The plain VIP prompt for a feature that only VIPs use: the purchase dialog, traced under traceKey.
     */
    public static void show(Context context, String traceKey) {
        BuyVipDialogManager.showPayDialog(CommonUtils.getActivity(context), null, null, traceKey, null);
    }

    public static void showCreateGroupLimit(Context context, String traceKey) {
        // Same three outcomes as showGroupInviteLimit, using the group-create quotas: both zero
        // gives a toast, a non-VIP user with no non-VIP quota gets the pay dialog, and everyone
        // else gets the fixed create-group dialog.
        if (AppPreferences.getTestConfig() == null) {
            return;
        }
        int groupCreateLimitIsVip = AppPreferences.getTestConfig().getGroupCreateLimitIsVip();
        int groupCreateLimitNotVip = AppPreferences.getTestConfig().getGroupCreateLimitNotVip();
        if (groupCreateLimitIsVip == 0 && groupCreateLimitNotVip == 0) {
            CommonUtils.showToast(R.string.vip_not_support_toast_create_group);
            return;
        }
        if (!AccountManager2.getInstance().isVip() && groupCreateLimitNotVip == 0) {
            BuyVipDialogManager.showPayDialog(CommonUtils.getActivity(context),
                    CommonUtils.getString(R.string.vip_limit_create_group_or_group_chat_title_not_vip), traceKey, "group_owner", null);
            return;
        }
        // group_owner is the trace key and the caller's traceKey becomes fromPageId. The subtitle
        // is null, so the layout's own text remains.
        showDialog(context, "group_owner", traceKey, "建群数已达上限", null, CommonUtils.getString(R.string.i_got_it),
                R.drawable.img_pop_vip_chat, VipLimitHelper.shouldShowVipPurchase(groupCreateLimitIsVip, groupCreateLimitNotVip));

    }

    /**
     * Types 2, 3, 6, 7 and 8 hand off to showLimit with their table entries and company_detail.
     * Types 1, 4 and 5, and any other value, build a dialog here with the title chosen below and
     * comhistory trace keys. Example: type 4 for a non-VIP user gives the holding-companies title,
     * the non-VIP subtitle with both limits and track key daily_comhistory_limit_show.
     */
    public static void showEnterpriseInfoLimit(Context context, int type, int notVipLimit, int vipLimit) {
        if (context == null) {
            return;
        }
        Builder builder = new Builder();
        VipConstraintDialog dialog;
        boolean isVip = AccountManager2.getInstance().isVip();
        String title = CommonUtils.getString(R.string.vip_limit_enterprise_risk_info_title);
        // The subtitle is computed before the switch; the delegating cases return without using
        // it.
        String subTitle = isVip ? CommonUtils.getString(R.string.vip_limit_enterprise_info_subtitle_is_vip, vipLimit) :
                CommonUtils.getString(R.string.vip_limit_enterprise_info_subtitle_not_vip, notVipLimit, vipLimit);
        switch (type) {
            case 1:
                // Same title as the one already assigned above.
                title = CommonUtils.getString(R.string.vip_limit_enterprise_risk_info_title);

                break;
            case 2:
                showLimit(context, comHistoryLimitType, notVipLimit, vipLimit, "company_detail", null);
                return;
            case 3:
                showLimit(context, comHoldersLimitType, notVipLimit, vipLimit, "company_detail", null);
                return;
            case 4:
                title = CommonUtils.getString(R.string.vip_limit_enterprise_holding_companies_title);
                break;
            case 5:
                title = CommonUtils.getString(R.string.vip_limit_enterprise_share_holders_title);

                break;
            case 6:
                showLimit(context, comStockLimitType, notVipLimit, vipLimit, "company_detail", null);
                return;
            case 7:
                showLimit(context, comRelationshipLimitType, notVipLimit, vipLimit, "company_detail", null);
                return;
            case 8:
                showLimit(context, comChainLimitType, notVipLimit, vipLimit, "company_detail", null);
                return;
            default:
                break;
        }
        if (isVip) {
            builder.setDialogType("vip_notice");
            builder.setTrackKey("vip_daily_comhistory_limit_show");
        } else {
            builder.setDialogType("vip_alert");
            builder.setTrackKey("daily_comhistory_limit_show");
        }
        builder.setContext(context);
        builder.setIconRes(R.drawable.img_pop_vip_qiye);
        builder.setTitle(title);
        builder.setSubtitle(subTitle);
        String buttonStr = isVip ? CommonUtils.getString(R.string.vip_dialog_single_day_limit_button) :
                CommonUtils.getString(R.string.vip_dialog_buy_vip_button);
        builder.setConfirmText(buttonStr);
        builder.setTraceKey("daily_comhistory_limit_show");
        dialog = builder.build();
        dialog.show();
    }

    /**
     * Only VIP users see this dialog; for others the method returns without showing anything. A
     * non-positive count is replaced with 10 for the subtitle. No dialogType or trace keys are
     * set, so onStart passes null for them to LogAgent.trace.
     */
    public static void showExportDataLimit(Context context, int exportCount) {
        if (context == null) {
            return;
        }
        if (exportCount <= 0) {
            exportCount = 10;
        }
        Builder builder = new Builder();
        if (AccountManager2.getInstance().isVip()) {
            String subtitle = CommonUtils.getString(R.string.vip_limit_export_data_subtitle_is_vip2, exportCount);
            builder.setContext(context);
            builder.setIconRes(R.drawable.img_pop_vip_friends);
            builder.setTitle(CommonUtils.getString(R.string.vip_limit_export_data_title2));
            builder.setSubtitle(subtitle);
            builder.setConfirmText(CommonUtils.getString(R.string.i_got_it));
            builder.build();
            VipConstraintDialog dialog = builder.build();
            dialog.show();
        }
    }

    /**
     * companyName fills both the title and the subtitle formats. The track key depends on VIP
     * status, while the trace key for the VIP page stays daily_comfollow_limit_show.
     */
    public static void showFollowCompanyLimit(Context context, int notVipLimitCount, int vipLimitCount, String companyName) {
        String subtitle = CommonUtils.getString(R.string.vip_limit_follow_company_subtitle_not_vip, companyName, notVipLimitCount, vipLimitCount);
        Builder builder = new Builder();
        if (AccountManager2.getInstance().isVip()) {
            subtitle = CommonUtils.getString(R.string.vip_limit_follow_company_subtitle_is_vip, companyName, vipLimitCount);
            builder.setDialogType("vip_notice");
            builder.setTrackKey("vip_daily_comfollow_limit_show");
        } else {
            builder.setDialogType("vip_alert");
            builder.setTrackKey("daily_comfollow_limit_show");
        }
        builder.setContext(context);
        builder.setIconRes(R.drawable.img_pop_vip_attention_co);
        builder.setTitle(CommonUtils.getString(R.string.vip_limit_follow_company_title, companyName));
        builder.setSubtitle(subtitle);
        String buttonLabel = AccountManager2.getInstance().isVip() ? CommonUtils.getString(R.string.vip_dialog_single_day_limit_button) :
                CommonUtils.getString(R.string.vip_dialog_buy_vip_button);
        builder.setConfirmText(buttonLabel);
        builder.setTraceKey("daily_comfollow_limit_show");
        builder.build();
        VipConstraintDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Built the same way as showFollowCompanyLimit, but with no company name, the people icon and
     * the perfollow trace keys.
     */
    public static void showFollowPeopleLimit(Context context, int notVipLimitCount, int vipLimitCount) {
        if (context == null) {
            return;
        }
        String subTitle;

        subTitle = CommonUtils.getString(R.string.vip_limit_follow_subtitle_not_vip, notVipLimitCount, vipLimitCount);
        Builder builder = new Builder();
        if (AccountManager2.getInstance().isVip()) {
            builder.setDialogType("vip_notice");
            builder.setTrackKey("vip_daily_perfollow_limit_show");
            subTitle = CommonUtils.getString(R.string.vip_limit_follow_subtitle_is_vip, vipLimitCount);
        } else {
            builder.setDialogType("vip_alert");
            builder.setTrackKey("daily_perfollow_limit_show");
        }
        builder.setContext(context);
        builder.setIconRes(R.drawable.img_pop_vip_attention_people);
        builder.setTitle(CommonUtils.getString(R.string.vip_limit_follow_title));
        builder.setSubtitle(subTitle);
        String buttonLabel = AccountManager2.getInstance().isVip() ? CommonUtils.getString(R.string.vip_dialog_single_day_limit_button) :
                CommonUtils.getString(R.string.vip_dialog_buy_vip_button);
        builder.setConfirmText(buttonLabel);
        builder.setTraceKey("daily_perfollow_limit_show");
        builder.build();
        VipConstraintDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Invalid activities are rejected first. Non-VIP users are sent straight to the chat purchase
     * dialog, so the builder below is reached only when isVip returned true at that check. The
     * dismiss listener is attached only on that path, so the purchase path never calls it.
     */
    public static void showForeignerChatLimit(Activity activity, int notVipLimitCount, int vipLimitCount,
                                              String traceKey, DialogInterface.OnDismissListener dismissListener) {
        if (CommonUtils.isActivityInvalid(activity)) {
            return;
        }
        if (!AccountManager2.getInstance().isVip()) {
            // 引导开通会员
            BuyVipDialogManager.showChatDialog(activity, traceKey);
            return;
        }
        String messageStr = CommonUtils.getString(R.string.vip_limit_foreigner_chat_subtitle_not_vip, notVipLimitCount,
                vipLimitCount);
        Builder builder = new Builder();
        String titleStr = CommonUtils.getString(R.string.vip_limit_foreigner_chat_title);
        if (AccountManager2.getInstance().isVip()) {
            messageStr = CommonUtils.getString(R.string.vip_limit_foreigner_chat_subtitle_is_vip, vipLimitCount);
            builder.setDialogType("vip_notice");
            builder.setTrackKey("vip_daily_chat_limit_show");
        } else {
            builder.setDialogType("vip_alert");
            builder.setTrackKey("daily_chat_limit_show");
        }
        builder.setContext(activity);
        builder.setIconRes(R.drawable.img_pop_vip_chat);
        builder.setTitle(titleStr);
        builder.setSubtitle(messageStr);
        builder.setOnDismissListener(dismissListener);
        builder.setTraceKey("daily_chat_limit_show");
        String confirmText = AccountManager2.getInstance().isVip() ? CommonUtils.getString(R.string.vip_dialog_single_day_limit_button) : CommonUtils.getString(R.string.vip_dialog_buy_vip_button);
        builder.setConfirmText(confirmText);
        VipConstraintDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Same null handling and early exits as showTenderInviteLimit, but the title and subtitles are
     * hard-coded text joined with the limit numbers. Example: notVipLimit 5 and vipLimit 20 give a
     * non-VIP subtitle quoting 5 and 20, while VIP users see only 20.
     */
    public static void showFriendRequestLimit(Context context, Integer vipLimit, Integer notVipLimit, String traceKey, String name) {
        if (context == null) {
            return;
        }
        if (vipLimit == null && notVipLimit == null) {
            return;
        }
        if (vipLimit == null) {
            vipLimit = 0;
        }
        if (notVipLimit == null) {
            notVipLimit = 0;
        }
        if (vipLimit <= 0 && notVipLimit <= 0) {
            return;
        }
        String title = "今日加好友次数已达上限";
        // 这里没写进strings文件中
        String subtitle = "非会员每天可发送" + notVipLimit + "次好友请求,开通会员可发送" + vipLimit + "次";
        Builder builder = new Builder();
        if (AccountManager2.getInstance().isVip()) {
            subtitle = "您今日已发送" + vipLimit + "次好友请求,休息一下,明天再来";
            builder.setDialogType("vip_notice");
        } else {
            builder.setDialogType("vip_alert");
        }
        builder.setContext(context);
        builder.setIconRes(R.drawable.img_pop_vip_chat);
        builder.setTitle(title);
        builder.setSubtitle(subtitle);
        String buttonLabel = AccountManager2.getInstance().isVip() ? CommonUtils.getString(R.string.i_got_it) :
                CommonUtils.getString(R.string.vip_dialog_buy_vip_button);
        builder.setConfirmText(buttonLabel);
        builder.setTraceKey(traceKey);
        builder.setTrackKey(traceKey);
        builder.setFromPageId(name);

        VipConstraintDialog dialog = builder.build();
        dialog.show();
    }

    public static void showCompanyIntroLimit(Context context, int vipLimit, int notVipLimit) {
        // Company-introduction quota without a caller callback.
        showCompanyIntroLimitWithCallback(context, vipLimit, notVipLimit, null);
    }

    public static void showCompanyIntroLimitWithCallback(Context context, int vipLimit, int notVipLimit,
                                                         final ResultCallback2<Boolean> callback) {
        // Uses friendsContentLimitType. When an upgrade is needed, the acquaintance purchase
        // dialog opens with the introduce_company source and receives callback.
        showLimitWithCallback(context, friendsContentLimitType, notVipLimit, vipLimit, null, callback, new ActionCallback() {
            @Override
            public void call() {
                // 转至引导开通会员弹窗
                BuyVipDialogManager.showAcquaintanceDialog(CommonUtils.getActivity(context), "introduce_company",
                        "daily_friends_limit_show", callback);
            }
        });
    }

    public static void showPeopleIntroLimitWithTrace(Context context, int vipLimit, int notVipLimit, String trace) {
        // The caller's trace becomes the type handed to the purchase dialog, with no callback; an
        // empty trace falls back inside showPeopleIntroLimit.
        showPeopleIntroLimit(context, vipLimit, notVipLimit, trace, null);
    }
}
