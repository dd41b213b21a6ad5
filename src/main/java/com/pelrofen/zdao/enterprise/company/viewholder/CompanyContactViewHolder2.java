/*
 * Renders one company contact row (phone, email or address) in a RecyclerView and handles the
 * actions on it: dialling, mailing, opening a map, revealing a masked phone number, and sending
 * useful or useless feedback. bind stores the row's CompanyContactMask and position in fields, and
 * every click path later reads and changes them. When a server call succeeds, the mask is updated
 * in place and the adapter is told to redraw that position, so bind runs again and picks the
 * visible containers from the mask's feedback status. Status 3 shows the reveal button, 0, 1 and 2
 * show the feedback bar, and -1 hides both.
 */
package com.pelrofen.zdao.enterprise.company.viewholder;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ContactDecodeData;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.FeedBackData;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyContactAdapter2;
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactMask;
import com.pelrofen.zdao.enterprise.company.entity.ContactItem;
import com.pelrofen.zdao.enterprise.company.view.ContactTitleView;
import com.pelrofen.zdao.enterprise.product.ProductDetailActivity;
import com.pelrofen.zdao.eventbus.CompanyContactDecodedEvent;
import com.pelrofen.zdao.im.chat.viewholder.NewContactPhoneHelper;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.util.MapUtils;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.dialog.PhoneFeedbackDialog;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CompanyContactViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context context;
    private CompanyContactAdapter2 adapter;
    private PhoneFeedbackDialog contactDialog;
    private String companyId;

    /**
     * Set only by bind and read by every click path; decodeContact and animateFeedbackResult
     * change it in place so the next bind of this position shows the new state.
     */
    private CompanyContactMask mask;

    private ContactTitleView titleView;
    private IconFontTextView avatarIcon;
    private TextView annotationView;
    private TextView contactClassView;
    private TextView positionFilterView;
    private TextView contactView;
    private TextView sourceView;
    private TextView feedbackCountView;

    private View checkContainer;
    private View feedbackContainer;
    private TextView successView;
    private TextView usefulView;
    private TextView uselessView;
    private TextView introEditView;
    private View lineView;

    /**
     * Adapter position from the latest bind, used by notifyItemChanged when an async result
     * arrives, so a callback that returns after the holder was rebound refreshes whatever position
     * is stored then.
     */
    private int position;
    private String queryId;
    /**
     * Decides whether the edit label in the title area is shown, both here and in bind for
     * non-mobile section titles.
     */
    private boolean canEdit;

    public CompanyContactViewHolder2(Context context, CompanyContactAdapter2 adapter, final View itemView, String id, boolean canEdit, String queryId) {
        super(itemView);
        this.context = context;
        this.companyId = id;
        this.queryId = queryId;
        this.adapter = adapter;
        this.canEdit = canEdit;

        titleView = itemView.findViewById(R.id.contact_title);
        avatarIcon = itemView.findViewById(R.id.item_avatar);
        annotationView = titleView.findViewById(R.id.tv_annotation);
        contactClassView = titleView.findViewById(R.id.tv_contact_clas);
        positionFilterView = titleView.findViewById(R.id.tv_position_filter);

        contactView = itemView.findViewById(R.id.tv_contact);
        sourceView = itemView.findViewById(R.id.tv_source);
        feedbackCountView = itemView.findViewById(R.id.tv_feedback_count);

        successView = itemView.findViewById(R.id.tv_success);
        usefulView = itemView.findViewById(R.id.tv_useful);
        uselessView = itemView.findViewById(R.id.tv_useless);
        // Looked up from itemView by the same id that positionFilterView uses from titleView, so
        // both fields point at a tv_position_filter view.
        introEditView = itemView.findViewById(R.id.tv_position_filter);

        checkContainer = itemView.findViewById(R.id.check_container);
        lineView = itemView.findViewById(R.id.line);
        feedbackContainer = itemView.findViewById(R.id.feedback_container);

        checkContainer.setOnClickListener(this);
        itemView.findViewById(R.id.contact_container).setOnClickListener(this);
        itemView.findViewById(R.id.useless_container).setOnClickListener(this);
        itemView.findViewById(R.id.useful_container).setOnClickListener(this);
        introEditView = itemView.findViewById(R.id.tv_position_filter);
        if (canEdit) {
            introEditView.setText(context.getString(R.string.company_introduction_edit));
            introEditView.setVisibility(View.VISIBLE);
        } else {
            introEditView.setVisibility(View.GONE);
        }

        introEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Free or expired members get an explanatory dialog; other members post a
                // Placeholder event and then open the company's edit page by id.
                if (AccountManager2.getInstance().isMemberExpiredOrFree()) {
                    DialogUtil.showDialogWithWebLink(context,
                            R.string.verify_staff_title, R.string.company_edit_content, R.string.verify_free);
                } else {
                    EventBus.getDefault().post(new ContactViewHolder.Placeholder());
                    LinkOpener.openEncodedWebPageDirect(context, companyId);
                }
            }
        });
    }

    /**
     * Statuses 1 (voted useful) and 0 (voted useless) mean this user has already voted, so it
     * shows a toast and returns true and the caller stops; statuses 2, 3 and -1 let feedback go
     * ahead.
     */
    private boolean isFeedbackDone() {
        int feedbackStatus = mask.getFeedbackStatus();
        if (feedbackStatus == 1 || feedbackStatus == 0) {
            CommonUtil.showToastMessage(context.getResources().getString(R.string.feedback_done));
            return true;
        }
        return false;
    }

    private void handleContactClick() {
        // Without a type and contact text nothing happens; a type other than mobile, address or
        // email also passes through every branch without any action.
        if (mask == null || TextUtils.isEmpty(mask.getType()) || TextUtils.isEmpty(mask.getContact())) {
            return;
        }

        // For mobile contacts a device-token report is sent first, whether or not the number is
        // still masked.
        if (TextUtils.equals(mask.getType(), "mobile")) {
            //拨打电话
            SearchApiImpl.getInstance().reportDeviceToken(Html.fromHtml("businessEnquiry?").toString(),
                    companyId,
                    null);
            String phone;
            // Status 3 means the number is still masked, so the tap logs the view and asks the
            // server to decode it instead of dialling the masked text; any other status dials the
            // stored contact at once.
            if (mask.getFeedbackStatus() == 3) {
                logLookPhone();
                decodeContact(mask.getCiphertext(), mask.getName());
            } else {
                LogAgent.action("company_detail", "click_contact_dialnumber", LogAgent.json().add("company_id", companyId).get());
                phone = mask.getContact();
                CommonUtil.dialPhone(context, phone);
            }
        } else if (TextUtils.equals(mask.getType(), "address")) {
            // 地址打开地图
            MapUtils.showMap(context, mask.getContact(), null);
        } else if (TextUtils.equals(mask.getType(), "email")) {
            //发送邮件
            Intent data = new Intent(Intent.ACTION_SENDTO);
            // A mailto URI makes ACTION_SENDTO match mail apps only, and the chooser lets the user
            // pick one of them.
            data.setData(Uri.parse("mailto:" + mask.getContact()));
            context.startActivity(Intent.createChooser(data, context.getString(R.string.zd_1_9_0_send_type)));
        }
    }


    /**
     * Called only after the server accepts feedback. Status 1 or 0 bumps the matching count and
     * stores the status, so isFeedbackDone blocks a second vote; any other status leaves the mask
     * alone but still runs the animation.
     */
    private void animateFeedbackResult(int status) {
        if (status == 1) {
            mask.setUsefulCount(mask.getUsefulCount() + 1);
            mask.setFeedbackStatus(1);
        } else if (status == 0) {
            mask.setUselessCount(mask.getUselessCount() + 1);
            mask.setFeedbackStatus(0);
        }

        // The success label starts 50 px below its place and rises to 0 over 800 ms; the overshoot
        // interpolator carries it past 0 before it settles.
        successView.setTranslationY(50f);
        successView.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(50f, 0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // ofFloat(50f, 0f) reaches exactly 0 on its final frame. After a 500 ms delay the
                // label hides, the feedback bar fades in from alpha 0, and the adapter redraws the
                // row so bind shows the new counts.
                if (value == 0f) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            successView.setVisibility(View.GONE);

                            feedbackContainer.setAlpha(0);
                            feedbackContainer.setVisibility(View.VISIBLE);
                            fadeInFeedback();

                            adapter.notifyItemChanged(position);
                        }
                    }, 500);
                } else {
                    successView.setTranslationY(value);
                }
            }
        });
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(800);
        animator.start();
    }

    /**
     * Only CompanyDetailActivity and ProductDetailActivity hosts log an event, under their own
     * page names; any other context logs nothing. The ciphertext is logged, not the plain number.
     */
    private void logLookPhone() {
        JSONObject object = LogAgent.json()
                .add("query_id", queryId)
                .add("company_id", companyId)
                .add("phone_cell", mask.getCiphertext())
                .get();
        if (context instanceof CompanyDetailActivity) {
            LogAgent.action("company_detail", "look_phone", object);
        } else if (context instanceof ProductDetailActivity) {
            LogAgent.action("product_detail", "look_phone", object);
        }
    }

    /**
     * Status 1 is a useful vote with a null message; status 0 is a useless vote carrying the text
     * picked in PhoneFeedbackDialog. The bar is hidden before the request, and only
     * animateFeedbackResult shows it again, so a failed or unsuccessful response leaves it hidden
     * until the next bind.
     */
    private void submitFeedback(final int status, String contact) {
        if (isFeedbackDone()) {
            return;
        }

        FeedBackData data = new FeedBackData();
        data.setFeedbackMsg(contact);
        data.setId(companyId);
        data.setMaskStr(mask.getCiphertext());
        data.setStatus(status);


        feedbackContainer.setVisibility(View.GONE);
        SearchApiImpl.getInstance().submitFeedback(data, new DefaultCallback<String>() {
            @Override
            public void onSuccess(BaseEntity<String> entity) {
                super.onSuccess(entity);
                if (entity.isSuccess()) {
                    animateFeedbackResult(status);
                }
            }
        });
    }

    private void showFeedbackDialog() {
        if (isFeedbackDone()) {
            return;
        }

        // Built again on each tap, with the current contact text, so the dialog never shows a
        // stale number.
        contactDialog = new PhoneFeedbackDialog(context, companyId, mask.getContact());

        int[] location = new int[2];
        // The dialog's y is the row's window y minus the status bar height and 10 dp, which places
        // it next to the tapped row; for example a row at 600 px with a 60 px status bar and 10 dp
        // = 30 px gives y = 510.
        itemView.findViewById(R.id.contact_container).getLocationInWindow(location);
        int y = location[1];
        DisplayMetrics dm = new DisplayMetrics();
        contactDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = contactDialog.getWindow()
                .getAttributes();
        params.y = y - CommonUtil.getStatusBarHeight(context) - CommonUtil.dp2px(10);
        contactDialog.getWindow().setAttributes(params);
        contactDialog.setListener(new PhoneFeedbackDialog.OnFeedbackSelectedListener() {
            @Override
            public void onFeedbackSelected(String contact) {
                submitFeedback(0, contact);
            }
        });
        // A failure in show() is caught and printed, so the click handler does not throw.
        try {
            contactDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取手机号码解密
    private void decodeContact(String maskStr, String name) {
        // With no network the call returns without any request and the reveal button stays.
        if (!CommonUtil.checkNetwork()) {
            return;
        }
        SearchApiImpl.getInstance().fetchContactDecode(companyId, maskStr, name, new DefaultCallback<ContactDecodeData>() {
            @Override
            public void onSuccess(BaseEntity<ContactDecodeData> entity) {
                super.onSuccess(entity);
                // On a non-empty result the plain number is cached by company and mask, written
                // into the mask with status 2, and the row redrawn, so bind shows the number and
                // the feedback bar. CompanyContactDecodedEvent tells other listeners. The reveal
                // button hides even if the result is empty.
                String deString = entity.getData().getMastStr();
                if (!TextUtils.isEmpty(deString)) {
                    NewContactPhoneHelper phoneHelper = new NewContactPhoneHelper();
                    phoneHelper.cacheMaskedContact(companyId, maskStr, deString);
                    mask.setContact(deString);
                    mask.setFeedbackStatus(2);
                    adapter.notifyItemChanged(position);
                    EventBus.getDefault().post(new CompanyContactDecodedEvent());
                }
                checkContainer.setVisibility(View.GONE);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorData<ContactDecodeData> errorData) {
                super.onErrorResponse(errorCode, errorData);
                // Limit dialogs need a context and the error's entity data, which carries the
                // normal and VIP limits; if either is missing, only the base error handling runs.
                if (itemView.getContext() == null || errorData == null) {
                    return;
                }
                final ContactDecodeData entityData = errorData.getEntityData();
                if (entityData == null) {
                    return;
                }
                int limitNormal = entityData.getLimitNormal();
                int limitVip = entityData.getLimitVip();
                // Code 250 shows VIP users the limit dialog and sends non-VIP users to the buy
                // dialog, the latter only when the context is an Activity; codes 259 and 256
                // always show the limit dialog; any other code shows nothing here.
                if (errorData.getErrCode() == 250) {
                    if (AccountManager2.getInstance().isVip2()) {
                        VipConstraintDialog.showCompanyDetailLimit(itemView.getContext(), limitNormal, limitVip);
                    } else {
                        if (itemView.getContext() instanceof Activity) {
                            BuyVipDialogManager.showCheckPhoneDialog((Activity) itemView.getContext(), "company_detail");
                        }
                    }
                } else if (errorData.getErrCode() == 259 || errorData.getErrCode() == 256) {
                    VipConstraintDialog.showCompanyDetailLimit(itemView.getContext(), limitNormal, limitVip);
                }
            }
        });
    }

    /**
     * Item data must be a CompanyContactMask. If it is null the method returns before any view
     * changes, so a recycled view keeps the previous row's content.
     */
    public void bind(ContactItem item, boolean isLast, int position) {
        final CompanyContactMask mask = (CompanyContactMask) item.getData();
        if (mask == null) {
            return;
        }
        this.position = position;

        // A non-null extra marks the first row of a group and shows the section title with extra
        // formatted in. Mobile titles show the annotation; other titles show the edit label, which
        // posts ContactEditEvent, only when canEdit.
        if (item.getExtra() != null) {
            annotationView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.VISIBLE);
            if (TextUtils.equals(mask.getType(), "mobile")) {
                contactClassView.setText(context.getResources().getString(R.string.company_contact_ways, item.getExtra()));
                annotationView.setVisibility(View.VISIBLE);
            } else {

                if (canEdit) {
                    positionFilterView.setVisibility(View.VISIBLE);
                    positionFilterView.setText(context.getString(R.string.company_introduction_edit));
                    positionFilterView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new ContactEditEvent());
                        }
                    });
                } else {
                    positionFilterView.setVisibility(View.GONE);
                }

                contactClassView.setText(context.getResources().getString(R.string.company_contact_other, item.getExtra()));
            }
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Stored only after the null check, so click handlers always see the mask of the last
        // successful bind.
        this.mask = mask;

        // The divider hides under the last row of the list.
        if (isLast) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        // Counts above 99 show "99+", 1 to 99 show the number, and 0 or less shows the label text;
        // for example 150 gives "99+", 7 gives "7", 0 gives the word label.
        int usefulCount = mask.getUsefulCount();
        String usefulText;
        if (usefulCount > 99) {
            usefulText = "99+";
        } else if (usefulCount > 0) {
            usefulText = String.valueOf(usefulCount);
        } else {
            usefulText = context.getResources().getString(R.string.phone_useful);
        }
        usefulView.setText(usefulText);

        int uselessCount = mask.getUselessCount();
        String uselessText;
        if (uselessCount > 99) {
            uselessText = "99+";
        } else if (uselessCount > 0) {
            uselessText = String.valueOf(uselessCount);
        } else {
            uselessText = context.getResources().getString(R.string.phone_useless);
        }
        uselessView.setText(uselessText);

        String type = mask.getType();

        // Text, color and icon change only for a non-empty type; an unknown type gets the contact
        // text but keeps the color and icon from the row this view showed before.
        if (!TextUtils.isEmpty(type)) {
            String contact = mask.getContact();
            contactView.setText(contact);

            if (TextUtils.equals(type, "mobile")) {
                contactView.setTextColor(this.itemView.getResources().getColor(R.color.color_3180dd));
                avatarIcon.setText(context.getString(R.string.icon_font_contact));
            } else if (TextUtils.equals(type, "email")) {
                contactView.setTextColor(this.itemView.getResources().getColor(R.color.color_333333));
                avatarIcon.setText(context.getString(R.string.icon_font_mail));
            } else if (TextUtils.equals(type, "address")) {
                contactView.setTextColor(this.itemView.getResources().getColor(R.color.color_333333));
                avatarIcon.setText(context.getString(R.string.icon_font_location));
            }
        }

        String tag = mask.getTag();

        if (!TextUtils.isEmpty(tag)) {
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText(tag);
        } else {
            sourceView.setVisibility(View.GONE);
        }

        // Both containers are reset to hidden before the status decides; a status outside -1 to 3
        // leaves both hidden.
        checkContainer.setVisibility(View.GONE);
        feedbackContainer.setVisibility(View.GONE);

        int status = mask.getFeedbackStatus();

        // Masked numbers show the reveal button, plus the feedback text line when the mask has
        // one.
        if (status == 3) {
            checkContainer.setVisibility(View.VISIBLE);
            feedbackContainer.setVisibility(View.GONE);
            String feedbackTxt = mask.getFeedBackTxt();
            if (!TextUtils.isEmpty(feedbackTxt)) {
                feedbackCountView.setText(feedbackTxt);
                feedbackCountView.setVisibility(View.VISIBLE);
                int result = mask.getFeedBackRet();
                JSONObject object = LogAgent.json()
                        .add("result", result)
                        .add("company_id", companyId)
                        .get();
            } else {
                // This row's count view is hidden. A later bind with text makes it visible again.
                feedbackCountView.setVisibility(View.GONE);
            }
        } else if (status == 2 || status == 0) {
            // Decoded (2) or voted-useless (0) rows show the feedback bar; a repeated vote is
            // stopped by isFeedbackDone, not by hiding the bar.
            checkContainer.setVisibility(View.GONE);
            feedbackContainer.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            checkContainer.setVisibility(View.GONE);
            feedbackContainer.setVisibility(View.VISIBLE);
        } else if (status == -1) {
            checkContainer.setVisibility(View.GONE);
            feedbackContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the feedback bar's alpha from 0 to 1 over 800 ms. The caller must set alpha to 0 and
     * make the bar visible first, as animateFeedbackResult does.
     */
    public void fadeInFeedback() {

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                feedbackContainer.setAlpha(value);
            }
        });
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(800);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_container:
                // 拨打电话、发邮件、打开地图
                handleContactClick();
                break;
            case R.id.check_container:
                // 查看手机号
                logLookPhone();
                // The view is logged before the login check. Decoding runs only in the success
                // callback, after login and profile are complete, and reads the mask current at
                // that moment.
                AccountManager2.getInstance().ensureLoggedInAndProfile(v.getContext(), new AccountManager2.LoginSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        decodeContact(mask.getCiphertext(), mask.getName());
                    }
                });

                break;
            case R.id.useful_container:
                // 有用反馈
                if (!CommonUtil.checkNetwork()) {
                    break;
                }
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    AccountManager2.getInstance().login(context);
                    EventBus.getDefault().post(new LoginEvent());
                    break;
                }
                submitFeedback(1, null);
                break;
            case R.id.useless_container:
                // 无用反馈
                if (!CommonUtil.checkNetwork()) {
                    break;
                }
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    AccountManager2.getInstance().login(context);
                    EventBus.getDefault().post(new LoginEvent());
                    break;
                }
                // Useless needs a reason picked in the dialog, which then submits status 0; useful
                // submits status 1 directly.
                showFeedbackDialog();
                break;
        }
    }

    /**
     * Empty marker posted on EventBus when a vote tap had to start login.
     */
    public static class LoginEvent {

    }

    /**
     * Empty marker posted by the section-title edit label on non-mobile groups.
     */
    public static class ContactEditEvent {

    }

}
