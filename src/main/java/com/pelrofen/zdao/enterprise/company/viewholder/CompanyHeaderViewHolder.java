/*
 * Fills the header of a company detail list with the logo and verified badge, the name, coloured
 * mark chips, a collapsible introduction, the employee-verification button and the
 * legal-representative, capital and start-date fields. bind() stores the verify flag and the
 * loader, then calls the per-section helpers. Each helper returns early on a null summary. The
 * holder registers on the default EventBus while its view is attached and unregisters on detach.
 * While registered, it copies like and follow counts from change events into the loader's main
 * info rather than into views.
 */
package com.pelrofen.zdao.enterprise.company.viewholder;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.enterprise.company.detail2.CompanyDetailLoader;
import com.pelrofen.zdao.enterprise.company.entity.CompanyBasicInfo;
import com.pelrofen.zdao.enterprise.company.entity.CompanyExtendInfo;
import com.pelrofen.zdao.enterprise.company.entity.CompanyMainInfo;
import com.pelrofen.zdao.enterprise.company.entity.CompanyMark;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.enterprise.company.manager.CompanyManagerHelper;
import com.pelrofen.zdao.eventbus.CompanyChangeType;
import com.pelrofen.zdao.eventbus.CompanyChangeEvent;
import com.pelrofen.zdao.eventbus.EmptyEventX;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.TextViewUtil;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.OnlyCollapsibleTextView;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyHeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set on every bind(); bindVerify combines it with the account's pending-member state to
     * choose between the two button modes.
     */
    private boolean canVerify;
    private RoundRectImageView logoView;
    private TextView nameView;
    private FlowLayout markPanel;
    private TextView corporateView;
    private TextView registerFinanceView;
    private TextView createTimeView;
    private OnlyCollapsibleTextView introView;
    private View visitorsPanel;
    private View followersPanel;
    private View likePanel;
    private TextView verifyView;
    private View verifyLogoView;
    /**
     * Null until bind() runs, and replaced on each bind. The event handler compares its company id
     * with incoming events and writes updated counts into its main info.
     */
    private CompanyDetailLoader detailModel;

    public CompanyHeaderViewHolder(View itemView) {
        super(itemView);
        markPanel = itemView.findViewById(R.id.company_mark_panel);
        nameView = itemView.findViewById(R.id.tv_company_name);
        corporateView = itemView.findViewById(R.id.tv_company_corporate);
        registerFinanceView = itemView.findViewById(R.id.tv_register_finance);
        createTimeView = itemView.findViewById(R.id.tv_create_time);
        introView = itemView.findViewById(R.id.tv_company_introduction);
        verifyLogoView = itemView.findViewById(R.id.iv_verify_logo);
        logoView = itemView.findViewById(R.id.img_logo);
        visitorsPanel = itemView.findViewById(R.id.header_visitors_panel);
        followersPanel = itemView.findViewById(R.id.header_followers_panel);
        likePanel = itemView.findViewById(R.id.header_like_panel);
        verifyView = itemView.findViewById(R.id.tv_verify);
        setupTextStyles();
        // Registration follows attach and detach, so events reach this holder only while its view
        // is in a window, including after recycling re-attaches it.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(CompanyHeaderViewHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(CompanyHeaderViewHolder.this);
            }
        });
        EventBus.getDefault().post(new EmptyEventX());
    }

    private void setupTextStyles() {
        TextViewUtil.setCopyOnLongClick(corporateView);
        TextViewUtil.setCopyOnLongClick(nameView);
    }

    /**
     * Indexed by createMarkView: entries 0 and 1 alternate for ordinary marks, and entry 2 is
     * reserved for danger tags.
     */
    private static final int[] markColors = {R.color.color_34BB56, R.color.color_0077FF, R.color.color_FF7D41};

    /**
     * The index is the mark's position in the full list, so for example a non-danger mark at
     * position 3 gets 3 % 2 = 1, color_0077FF. Text and background share that colour.
     */
    private View createMarkView(CompanyMark mark, int index) {
        TextView markView = new TextView(itemView.getContext());
        // danger tags use the last color, other tags alternate between the first two
        int color = mark.isDangerTag() ? markColors[2] :
                markColors[index % 2];

        markView.setTextColor(CommonUtil.getColor(color));
        markView.setTextSize(11);
        markView.setText(mark.getValue());
        markView.setGravity(Gravity.CENTER);
        int padding = CommonUtil.dp2px(5);
        markView.setPadding(padding, 0, padding, 0);
        ColorDrawable backgroundDrawable = new ColorDrawable();
        backgroundDrawable.setColor(CommonUtil.getColor(color));
        // Alpha 26 of 255 makes the background a light tint, about 10% opacity, of the text
        // colour.
        backgroundDrawable.setAlpha(26);
        markView.setBackground(backgroundDrawable);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                CommonUtil.dp2px(20));
        // MarginLayoutParams is needed so the FlowLayout can read the 5dp right and bottom gaps
        // between chips.
        layoutParams.rightMargin = layoutParams.bottomMargin = CommonUtil.dp2px(5);
        markView.setLayoutParams(layoutParams);
        return markView;
    }


    private void bindIntro(final CompanySummary summary) {
        if (summary == null) {
            return;
        }
        // Starts empty so that a missing extend info or description falls into the hidden case
        // below.
        String intro = "";
        if (summary.getCompanyExtendInfo() != null && summary.getCompanyExtendInfo().getDescription() != null) {
            intro = summary.getCompanyExtendInfo().getDescription();
        }
        // The intro is hidden if the company id is empty too, because the click target URL is
        // built from that id.
        boolean noIntro = CommonUtil.isEmptyText(summary.getId()) || CommonUtil.isEmptyText(intro);
        if (noIntro) {
            introView.setVisibility(View.GONE);
            return;
        }
        // The view is set visible explicitly, because a recycled holder may have hidden it on an
        // earlier bind.
        introView.setVisibility(View.VISIBLE);
        String content = "简介：" + intro.trim();
        introView.setFullText(content);
        introView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.openUrl(v.getContext(), ApiClient.UrlConfig.getCompanyIntroUrl(summary.getId()));
                LogAgent.action("company_detail", "企业主页_一分钟看企业_全部", LogAgent.json().add("company_id", summary.getId()).get());
            }
        });
    }

    /**
     * Loads the logo at size 46 with a default avatar as placeholder, then shows the verified
     * badge.
     */
    private void bindLogo(CompanySummary summary) {
        if (summary == null) {
            return;
        }
        ImageLoader.loadImageResized(itemView.getContext(), summary.getLogUrl(), R.drawable.img_co_default_avatar_46,
                logoView, 46);
        CompanyMainInfo mainInfo = summary.getCompanyMainInfo();
        // The auth status is read from the extend info nested under the main info, not from the
        // summary's own extend info that bindIntro uses.
        CompanyExtendInfo extendInfo = mainInfo != null ? mainInfo.getCompanyExtendInfo() : null;
        // Only the exact string "1" shows the badge; null or any other value hides it.
        if (extendInfo != null && "1".equals(extendInfo.getAuthStatus())) {
            verifyLogoView.setVisibility(View.VISIBLE);
        } else {
            verifyLogoView.setVisibility(View.GONE);
        }
    }

    private void bindMarks(CompanySummary summary) {
        if (summary == null) {
            return;
        }

        CompanyBasicInfo basicInfo = summary.getCompanyBasicInfo();
        // A null basic info returns before clearing, so chips from an earlier bind stay. An empty
        // mark list clears the panel and then stops.
        if (basicInfo == null) return;
        markPanel.removeAllViews();
        List<CompanyMark> marks = basicInfo.getCompanyMarks();
        if (CommonUtil.isEmptyList(marks)) {
            return;
        }
        // Null entries are skipped, but i still advances, so the colour alternation follows list
        // position rather than the count of chips shown.
        for (int i = 0; i < marks.size(); i++) {
            if (marks.get(i) != null) {
                markPanel.addView(createMarkView(marks.get(i), i));
            }
        }
    }

    private void bindName(CompanySummary summary) {
        if (summary == null) {
            return;
        }

        CompanyBasicInfo basicInfo = summary.getCompanyBasicInfo();
        String nameValue = basicInfo != null ? basicInfo.getName() : null;
        // A missing basic info or an empty name becomes "", so the text left by a previous bind is
        // always replaced.
        if (CommonUtil.isEmptyText(nameValue)) {
            nameValue = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(nameValue);
        nameView.setText(builder);
    }

    private void bindVerify(final CompanySummary summary) {
        // Labels the button as already verified only when both conditions hold; otherwise it
        // offers employee verification through a confirmation dialog.
        boolean isVerify = canVerify && AccountManager2.getInstance().isMemberPending();
        if (isVerify) {
            verifyView.setText("已认证");
            verifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.startUrl(v.getContext(), ApiClient.UrlConfig.getAuthInfoUrl());
                    if (summary != null) {
                        LogAgent.action("company_detail", "企业主页_认证", LogAgent.json().add("company_id", summary.getId()).get());
                    }
                }
            });
        } else {
            verifyView.setText("员工认证");
            verifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener given after the button labels opens the employee-auth page and
                    // logs the action if a summary is present.
                    DialogUtil.showAlertDialogCancelable(v.getContext(),
                            "员工认证",
                            "成为该公司员工认证后，可以编辑公司产品信息",
                            "取消",
                            "去认证",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    WebViewActivity.startUrl(itemView.getContext(), ApiClient.UrlConfig.getEmployeeAuthUrl());
                                    if (summary != null) {
                                        LogAgent.action("company_detail", "企业主页_认证", LogAgent.json().add("company_id", summary.getId()).get());
                                    }
                                }
                            }, null, true);

                }
            });
        }


    }


    /**
     * Runs on the main thread. It updates the counts held in the loader's main info, not the
     * views, and only for events about this page's company. Each step of the chain is null-checked
     * because the loader or its info may not be set yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateKeyValueEvent(CompanyChangeEvent event) {
        if (detailModel == null || !TextUtils.equals(event.getCompanyId(), detailModel.getCompanyId())) {
            return;
        }
        // The count is turned into a string because the info setters take strings, for example 12
        // becomes "12". Event types other than LIKE and COLLECT are ignored.
        String count = String.valueOf(event.getCount());
        if (event.getType() == CompanyChangeType.LIKE) {
            if (detailModel != null && detailModel.getMainInfo() != null && detailModel.getMainInfo().getLikeInfo() != null) {
                detailModel.getMainInfo().getLikeInfo().setTotal(count);
            }
        } else if (event.getType() == CompanyChangeType.COLLECT) {
            if (detailModel != null && detailModel.getMainInfo() != null) {
                detailModel.getMainInfo().setFollowCount(count);
            }
        }
    }

    /**
     * Stores canVerify and the loader first, so bindVerify and later events see the new values.
     * The three detail texts fall back to "--" when empty or null.
     */
    public void bind(final CompanySummary summary, boolean canVerify,
                     CompanyManagerHelper managerHelper, CompanyDetailLoader detailModel) {
        this.canVerify = canVerify;
        this.detailModel = detailModel;
        bindLogo(summary);
        bindName(summary);
        bindMarks(summary);
        bindIntro(summary);
        bindVerify(summary);
        corporateView.setText(!TextUtils.isEmpty(summary.getCorporate()) ? summary.getCorporate() : "--");
        registerFinanceView.setText(!TextUtils.isEmpty(summary.getRegist_capi_last()) ?
                summary.getRegist_capi_last() : "--");
        createTimeView.setText(!TextUtils.isEmpty(summary.getStartDate()) ?
                summary.getStartDate() : "--");
    }
}
