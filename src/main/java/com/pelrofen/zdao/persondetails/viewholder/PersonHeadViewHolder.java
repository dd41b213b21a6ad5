/*
 * Renders the header card of a person's detail page and handles taps on it. bind copies a
 * PersonDataPartOne into the views and into fields such as cpId, avatarUrl, isLike and isFollow,
 * and the click handlers later read those fields, so they depend on bind having run. Taps either
 * open other screens, show dialogs or popups, or call back into the hosting PersonDetailActivity.
 * The like button sends a network request; on success it flips isLike, redraws the like button and
 * asks the activity to reload. When the page shows the user's own profile, the like and follow
 * controls are hidden and avatar taps open the avatar editor instead of the photo viewer.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.forbidfastclick.FastClickGuard;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.avatar.AvatarSelector;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.enterprise.company.OwnerFollowerOrLikePersonListActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.persondetails.TransferPhotoActivity;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.relationship.PersonLikeEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.TextViewUtil;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.dialog.ArrowPopupDialog;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;
import com.pelrofen.zdao.webview.WebViewActivity;
import com.pelrofen.zdao.zxing.activity.QrCodeActivity;

import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable child wired in the constructor, and onClick
 * dispatches on the view id.
 */
public class PersonHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Host activity. Follow, message and like-success callbacks only reach it when it is a
     * PersonDetailActivity.
     */
    private Activity mActivity;
    /**
     * Set at construction and read by onClick and updateRelation. bind takes its own isSelf
     * argument, which controls the edit-avatar icon and the like panel instead of this field.
     */
    private boolean isSelf;
    private ImageView vipIcon;

    private View mCardView;//卡片布局
    private RoundRectImageView mAvatarIcon;
    private ImageView mAuthIcon;//认证图标
    private TextView mActiveText;//活跃状态
    private TextView mNameText;
    private LinearLayout mNamePanel;
    private TextView mJobText;
    private TextView mDepartmentText;
    private View mDetailMainPanelDivider;
    private TextView mCompanyText;

    //取消和确认赞
    private LinearLayout mLikePanel;
    private IconFontTextView mLikeIcon;
    private TextView mLikeText;
    private LinearLayout mLikeContentPanel;
    private TextView mLikeContentName;
    private TextView mLikeContentCount;
    private LinearLayout mNormalPanel;
    private IconFontTextView mMessageIcon;
    private TextView mMessageTitle;
    private TextView mFollowIcon;
    private TextView mFollowText;
    private LinearLayout mSendSmsPanel;

    private boolean auth;
    private String cpId;
    private int uType;
    private String personName;
    /**
     * Replaced by the avatar editor's success callback, so later avatar taps see the new value.
     */
    private String avatarUrl;
    private AvatarSelector avatarUploader;
    /**
     * Last value passed to bind, which may be null. updateRelation reads it.
     */
    private PersonDataPartOne personData;
    /**
     * Local like state. bind seeds it from the relation data, and toggleLike flips it only after a
     * successful request; it decides whether the next request sends "on" or "off".
     */
    private boolean isLike;
    /**
     * Seeded from the relation data in updateRelation. It only drives the follow icon and label.
     */
    private boolean isFollow;
    /**
     * queryId and reco_id are optional and are added to like-click logs only when they are
     * non-empty.
     */
    private String queryId;
    private String reco_id;

    /**
     * Looks up every child view once and registers this holder as the click listener for each
     * tappable one. Long-pressing the name or company text copies it.
     */
    public PersonHeadViewHolder(View material, boolean isSelf, @NonNull Activity activity,
            final AvatarSelector avatarUploader,
            final String queryId, final String recoId) {
        super(material);
        mActivity = activity;
        this.isSelf = isSelf;
        this.queryId = queryId;
        this.avatarUploader = avatarUploader;
        this.reco_id = recoId;
        mCardView = material.findViewById(R.id.cl_card_view);
        mAvatarIcon = material.findViewById(R.id.iv_avatar);
        mNameText = material.findViewById(R.id.tv_name);
        TextViewUtil.setCopyOnLongClick(mNameText);
        mNamePanel = material.findViewById(R.id.fl_name_panel);
        mAuthIcon = material.findViewById(R.id.im_auth);
        vipIcon = material.findViewById(R.id.icon_vip);
        mActiveText = material.findViewById(R.id.tv_active);
        mJobText = material.findViewById(R.id.tv_job);
        mDepartmentText = material.findViewById(R.id.tv_department);
        mDetailMainPanelDivider = material.findViewById(R.id.divider);
        mCompanyText = material.findViewById(R.id.tv_company);
        TextViewUtil.setCopyOnLongClick(mCompanyText);

        mLikePanel = material.findViewById(R.id.panel_like);
        mLikeIcon = material.findViewById(R.id.like_font_icon);
        mLikeText = material.findViewById(R.id.person_like_tv);
        mLikeContentPanel = material.findViewById(R.id.like_content_panel);
        mLikeContentName = material.findViewById(R.id.like_content_name);
        mLikeContentCount = material.findViewById(R.id.like_content_count);

        mNormalPanel = material.findViewById(R.id.ll_normal_panel);
        mMessageIcon = material.findViewById(R.id.message_icon);
        mMessageTitle = material.findViewById(R.id.message_title);

        LinearLayout unAuthWarningLayout = material.findViewById(R.id.ll_un_auth_warning);
        mFollowIcon = material.findViewById(R.id.follow_font_icon);
        mFollowText = material.findViewById(R.id.follow_text);

        material.findViewById(R.id.person_detail_qr_code).setOnClickListener(this);
        mSendSmsPanel = material.findViewById(R.id.send_sms_panel);

        material.findViewById(R.id.follow_panel).setOnClickListener(this);

        mAvatarIcon.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
        mAuthIcon.setOnClickListener(this);
        mLikePanel.setOnClickListener(this);
        mLikeContentPanel.setOnClickListener(this);
        mSendSmsPanel.setOnClickListener(this);
        material.findViewById(R.id.iv_edit_avatar_icon).setOnClickListener(this);
    }

    /**
     * Joins the non-empty names with '、'. A separator is added after any non-empty name that is
     * not at the last index, so {"A","B","C"} gives "A、B、C". An empty array gives an empty string.
     */
    private String joinNames(@NonNull String[] names) {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtils.isArrayEmpty(names)) {
            for (int i = 0; i < names.length; i++) {
                if (!TextUtils.isEmpty(names[i])) {
                    sb.append(names[i]);
                    if (i < names.length - 1) {
                        sb.append('、');
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Chooses the text shown after the joined names from how many names there are. More than 3
     * uses the count-for-people string with likeCount, exactly 1 uses the single-person string,
     * and 2 or 3 (or 0) use the plain count string. For example, 5 names with count "12" take the
     * first form.
     */
    private String likeContentSuffix(String likeCount, @NonNull String[] likeNames) {
        String suffix;
        if (likeNames.length > 3) {
            suffix = CommonUtils.getString(R.string.like_content_suf_with_count_for_people,
                    likeCount);
        } else if (likeNames.length == 1) {
            suffix = CommonUtils.getString(R.string.like_content_suf_single_for_person);
        } else {
            suffix = CommonUtils.getString(R.string.likt_content_suf_for_person, likeCount);
        }
        return suffix;
    }

    /**
     * Builds the like-click log payload. cpid and utype are always added, and query_id and reco_id
     * only when non-empty. is_cancel is added only when isCompany is true: "2" when the isLike
     * argument is true and "1" otherwise. The isLike parameter hides the field of the same name.
     */
    private JSONObject buildLogJson(boolean isCompany, boolean isLike) {
        JsonBuilder builder = LogAgent.json();
        if (!TextUtils.isEmpty(queryId)) {
            builder.add("query_id", queryId);
        }
        builder.add("cpid", cpId).add("utype", uType);
        if (isCompany) {
            builder.add("is_cancel", isLike ? "2" : "1");
        }
        if (!CommonUtils.isEmptyText(reco_id)) {
            builder.add("reco_id", reco_id);
        }
        return builder.get();
    }

    /**
     * Requests the opposite of the current state for cpId: "off" when liked and "on" otherwise.
     * Taps that come within 1000 ms of the previous one are dropped. isLike only changes in
     * onSuccess, so a failed request leaves the button as it was.
     */
    private void toggleLike() {
        if (FastClickGuard.isFastClick(1000L)) {
            return;
        }
        String sessionKey = AccountManager2.getInstance().getSessionKey();
        UserApiClient.getInstance()
                .loadPersonLikes(sessionKey, isLike ? "off" : "on", cpId, "zdao",
                        new DefaultCallback<PersonLikeEntity>() {
                            @Override
                            public void onError(Throwable tr) {
                                super.onError(tr);
                                CommonUtils.showToast(R.string.net_work_err);
                            }

                            @Override
                            public void onSuccess(BaseEntity<PersonLikeEntity> entity) {
                                // Flipped before updateLikeView so the button draws the new state;
                                // the activity then reloads its data.
                                isLike = !isLike;
                                updateLikeView();
                                if (mActivity instanceof PersonDetailActivity) {
                                    ((PersonDetailActivity) mActivity).reload();
                                }
                            }

                            @Override
                            public void onErrorResponse(int errorCode, ErrorData<PersonLikeEntity> errorData) {
                                super.onErrorResponse(errorCode, errorData);
                                // Error code 256 opens the limit dialog, and any other error
                                // response shows the generic handle-error toast.
                                if (errorData != null && errorData.getErrCode() == 256) {
                                    // The dialog is only shown when CommonUtils.isActivityAlive
                                    // accepts the activity.
                                    if (CommonUtils.isActivityAlive(mActivity)) {
                                        // Fallback limits of 20 and 5 are used when the error
                                        // response carries no data.
                                        int upperLimit = 20;
                                        int todayLimit = 5;
                                        if (errorData.getData() != null) {
                                            upperLimit = errorData.getData().getUpperLimit();
                                            todayLimit = errorData.getData().getTodayLimit();
                                        }
                                        VipConstraintDialog
                                                .showPeopleClickLimit(mActivity, todayLimit,
                                                        upperLimit);
                                    }
                                } else {
                                    CommonUtils.showErrorToast(R.string.handle_error);
                                }
                            }
                        });
    }

    /**
     * Shows the message and follow panel only for another person whose relation data is present.
     * In that case it reloads isFollow from the relation and redraws the follow controls;
     * otherwise it hides the panel.
     */
    private void updateRelation() {
        if (isSelf) {
            mNormalPanel.setVisibility(View.GONE);
            return;
        }
        if (personData == null || personData.getData() == null
                || personData.getData().getRelation() == null) {
            mNormalPanel.setVisibility(View.GONE);
            return;
        }
        mNormalPanel.setVisibility(View.VISIBLE);
        isFollow = personData.getData().getRelation().isFollow();
        updateFollowView();
    }

    /**
     * Switches both icon and label between the following look and the follow look. Text and colour
     * are set in both branches, so a recycled holder does not keep the previous person's state.
     */
    private void updateFollowView() {
        if (isFollow) {
            mFollowIcon.setText(R.string.icon_font_success_nocyc);
            mFollowText.setText(R.string.state_following);
            mFollowIcon.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
            mFollowText.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
        } else {
            mFollowIcon.setTextColor(CommonUtils.getColor(R.color.color_212121));
            mFollowText.setTextColor(CommonUtils.getColor(R.color.color_212121));
            mFollowIcon.setText(R.string.icon_font_ic_pop_guanzhu);
            mFollowText.setText(R.string.state_follow);
        }
    }

    /**
     * Shows the liked-by row only when the name list is non-empty. For example, names {"A","B"}
     * with count "2" show "A、B" followed by the plain count suffix.
     */
    private void bindLikeContent(@NonNull PersonDataPartOne.BaseInfo data) {
        if (!CommonUtils.isArrayEmpty(data.getLikeNames())) {
            mLikeContentPanel.setVisibility(View.VISIBLE);
            mLikeContentName.setText(joinNames(data.getLikeNames()));
            mLikeContentCount.setText(likeContentSuffix(data.getLikeCount(), data.getLikeNames()));
        } else {
            mLikeContentPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the background, icon, icon colour and label from isLike alone and sends no request.
     */
    private void updateLikeView() {
        mLikePanel.setBackgroundResource(isLike ? R.drawable.bg_rect_stroke_2f80da_2dp : R.drawable.bg_rectangle_cccccc_stroke_2dp);
        mLikeIcon.setText(isLike ? R.string.icon_font_like_cover : R.string.icon_font_ic_cppage_kaopu);
        mLikeIcon.setTextColor(CommonUtils.getColor(isLike ? R.color.color_theme_4_0 : R.color.color_212121));
        mLikeText.setTextColor(CommonUtils.getColor(isLike ? R.color.color_theme_4_0 : R.color.color_212121));
        mLikeText.setText(isLike ? CommonUtils.getString(R.string.liked_person) : CommonUtils.getString(R.string.like_person));
    }

    /**
     * Falls back to an empty BaseInfo when personData or any of its nested levels is null, so the
     * code below can read fields without null checks. personData itself is still stored as given,
     * which may be null.
     */
    public void bind(PersonDataPartOne personData, final boolean isSelf) {
        PersonDataPartOne.BaseInfo baseInfo = null;
        if (personData == null || personData.getData() == null
                || personData.getData().getBaseInfo() == null) {
            baseInfo = new PersonDataPartOne.BaseInfo();
        } else {
            baseInfo = personData.getData().getBaseInfo();
        }
        this.personData = personData;

        cpId = baseInfo.getCpId();
        uType = baseInfo.getUType();
        auth = baseInfo.isAuth();
        personName = baseInfo.getName();
        avatarUrl = baseInfo.getAvatar();

        // Avatar priority: a non-empty URL is loaded at size 70 with a placeholder, otherwise a
        // text avatar is built from the first character of the name, otherwise a default image is
        // shown.
        if (!TextUtils.isEmpty(avatarUrl)) {
            String lBase64name = avatarUrl;
            Context context = itemView.getContext();
            ImageLoader.loadImageResized(context, lBase64name, R.drawable.img_default_avatar_75, mAvatarIcon, 70);
        } else {
            if (!TextUtils.isEmpty(personName)) {
                mAvatarIcon
                        .setTextAvatar(CommonUtils.isEmptyText(personName) ? "" : personName.substring(0, 1), personName);
            } else {
                mAvatarIcon.setImageResource(R.drawable.img_default_avatar_46);
            }
        }

        mNameText.setText(personName);

        if (auth) {
            mAuthIcon.setImageResource(R.drawable.ic_list_renzheng);
        } else {
            mAuthIcon.setImageResource(R.drawable.ic_weirenzheng_list);
        }
        vipIcon.setVisibility(baseInfo.isVip() ? View.VISIBLE : View.GONE);
        String activeStateText = baseInfo.getLastActiveText();
        // Cleared first so a recycled holder does not keep the previous person's text. Visibility
        // below is derived from whatever text remains.
        mActiveText.setText("");
        if (!TextUtils.isEmpty(activeStateText)) {
            // Text equal to the online-status string gets one colour and background; any other
            // non-empty text gets the second.
            if (TextUtils.equals(CommonUtils.getString(R.string.online_status), activeStateText)) {
                mActiveText.setTextColor(CommonUtils.getColor(R.color.color_27bba5));
                mActiveText.setBackground(mActiveText.getContext().getResources()
                        .getDrawable(R.drawable.bg_rectangle_27bba5_2dp));
            } else {
                mActiveText.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
                mActiveText.setBackground(mActiveText.getContext().getResources()
                        .getDrawable(R.drawable.bg_rectangle_2f80da_2dp));
            }
            mActiveText.setText(activeStateText);
        }
        if (mActiveText.getText().length() > 0) {
            mActiveText.setVisibility(View.VISIBLE);
        } else {
            mActiveText.setVisibility(View.GONE);
        }
        // Uses the isSelf argument, not the field.
        itemView.findViewById(R.id.iv_edit_avatar_icon).setVisibility(isSelf ? View.VISIBLE : View.GONE);
        // Posted so it runs after layout, when the measured widths of the name and its icon panel
        // are known.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                // The limit is the screen width minus 160 dp. At 1080 px wide and 3 px per dp it
                // is 600 px, so a 450 px name plus a 200 px panel (650 px) takes the two-line
                // layout.
                if (mNameText.getWidth() + mNamePanel.getWidth()
                        > CommonUtils.getScreenWidth() - CommonUtils
                        .dpToPx(160.0f)) {
                    //超过一行的情况
                    mNameText.setMaxWidth(CommonUtils.getScreenWidth() - CommonUtils
                            .dpToPx(160.0f));

                    // Two-line layout: the name is capped to the limit with a 45 dp top margin,
                    // and the panel is placed 10 dp below the name and aligned to its left edge.
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mNameText
                            .getLayoutParams();
                    lp.topMargin = CommonUtils.dpToPx(45.0f);
                    mNameText.setLayoutParams(lp);

                    ConstraintLayout.LayoutParams panelParams = new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    panelParams.topMargin = CommonUtils.dpToPx(10.0f);
                    panelParams.topToBottom = mNameText.getId();
                    panelParams.leftToLeft = mNameText.getId();
                    mNamePanel.setLayoutParams(panelParams);
                } else {

                    // Single-line layout: the name gets a 55 dp top margin, and the panel sits 5
                    // dp to its right, centred vertically on it. Both branches build fresh panel
                    // LayoutParams, so constraints left by the other branch are dropped on rebind.
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mNameText
                            .getLayoutParams();
                    lp.topMargin = CommonUtils.dpToPx(55.0f);
                    mNameText.setLayoutParams(lp);

                    ConstraintLayout.LayoutParams panelParams = new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    panelParams.leftMargin = CommonUtils.dpToPx(5.0f);
                    panelParams.topToTop = mNameText.getId();
                    panelParams.bottomToBottom = mNameText.getId();
                    panelParams.leftToRight = mNameText.getId();
                    mNamePanel.setLayoutParams(panelParams);
                }
            }
        });
        String job = baseInfo.getPosition();
        String departmentStr = baseInfo.getDepartment();
        String companyStr = baseInfo.getCompanyName();
        mJobText.setVisibility(!TextUtils.isEmpty(job) ? View.VISIBLE : View.GONE);
        mJobText.setText(job);

        // The message title and icon are greyed when haveMobile is false.
        mMessageTitle.setTextColor(
                baseInfo.haveMobile() ? CommonUtils.getColor(R.color.color_333333)
                        : CommonUtils.getColor(R.color.color_999999));
        mMessageIcon.setTextColor(
                baseInfo.haveMobile() ? CommonUtils.getColor(R.color.color_333333)
                        : CommonUtils.getColor(R.color.color_999999));

        mDepartmentText.setVisibility(!TextUtils.isEmpty(departmentStr) ? View.VISIBLE : View.GONE);
        mDepartmentText.setText(departmentStr);

        // The divider only appears when both the job and the department are shown.
        if (!TextUtils.isEmpty(job) && !TextUtils.isEmpty(departmentStr)) {
            mDetailMainPanelDivider.setVisibility(View.VISIBLE);
        } else {
            mDetailMainPanelDivider.setVisibility(View.GONE);
        }

        mCompanyText.setVisibility(!TextUtils.isEmpty(companyStr) ? View.VISIBLE : View.GONE);
        mCompanyText.setText(companyStr);

        // For another person, the like panel is shown and seeded only when relation data exists;
        // otherwise its visibility is left as it was.
        if (isSelf) {
            mLikePanel.setVisibility(View.GONE);
        } else {
            if (personData != null && personData.getData() != null
                    && personData.getData().getRelation() != null) {
                mLikePanel.setVisibility(View.VISIBLE);
                isLike = personData.getData().getRelation().isLike();
                updateLikeView();
            }
        }
        // Runs after the like panel is set. updateRelation then reads the stored personData and
        // the isSelf field.
        bindLikeContent(baseInfo);
        updateRelation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_vip: {
                // Points the popup arrow at the bottom centre of the VIP icon. On Lollipop and
                // later, the status bar height is subtracted from the window y.
                int[] location = new int[2];
                vipIcon.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                int toolbarHeight = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    toolbarHeight = CommonUtils.getStatusBarHeight(itemView.getContext());
                }
                int x = location[0] + vipIcon.getWidth() / 2;
                int y = location[1] + vipIcon.getHeight() - toolbarHeight;
                if (itemView.getContext() instanceof Activity) {
                    ArrowPopupDialog.showVipDialog((Activity) itemView.getContext(), x, y);
                }
            }
            break;
            case R.id.im_auth: {
                // The user's own profile opens the plain identification page; another person's
                // opens it with their cpId.
                if (isSelf) {
                    WebViewActivity.startUrl(itemView.getContext(), ApiClient.UrlConfig.getPersonalIdentifyUrl());
                } else {
                    WebViewActivity.startUrl(itemView.getContext(),
                            ApiClient.UrlConfig.getPersonalIdentifyWithCpUrl(cpId));
                }
            }
            break;
            case R.id.iv_avatar:
            case R.id.iv_edit_avatar_icon:
                // The path from getLocalImagePath is only used when viewing another person's
                // photo, and if it is empty the tap does nothing.
                String url = CommonUtils.getLocalImagePath(avatarUrl);
                if (!isSelf) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    Bundle bundle = null;
                    // The shared-element transition named head_icon is only built when the context
                    // is an Activity; otherwise the viewer starts with a null bundle.
                    if (itemView.getContext() instanceof Activity) {
                        bundle = ActivityOptionsCompat.
                                makeSceneTransitionAnimation((Activity) itemView.getContext(),
                                        mAvatarIcon, "head_icon").toBundle();
                    }
                    TransferPhotoActivity.launch(itemView.getContext(), url, bundle);
                } else {
                    // For the user's own avatar, the selector is pointed at this image view. On
                    // success, avatarUrl is replaced so the next tap passes the new value.
                    avatarUploader.setAvatarView(mAvatarIcon);
                    avatarUploader.showAvatarDialog(avatarUrl, new AvatarSelector.AvatarCallback() {
                        @Override
                        public void onError(String errMsg) {
                            CommonUtils.showErrorToast(errMsg);
                        }

                        @Override
                        public void onSuccess(String avatarBase64Url) {
                            avatarUrl = avatarBase64Url;
                            CommonUtils.showSuccessToast(avatarBase64Url);
                        }
                    });
                    CommonUtils.animateClick(v);
                }
                break;
            case R.id.like_content_panel:
                if (AccountManager2.getInstance()
                        .checkLoginFrom(v.getContext(), "person_detail_like")) {
                    OwnerFollowerOrLikePersonListActivity.launch(itemView.getContext(), cpId);
                }
                break;
            case R.id.panel_like:
                // Logged before the login check, so the tap is recorded even when the user is sent
                // to log in.
                LogAgent.action("person_detail", "like_click",
                        buildLogJson(true, isLike));
                // toggleLike runs only when checkLoginFrom returns true.
                if (AccountManager2.getInstance()
                        .checkLoginFrom(v.getContext(), "person_detail_like")) {
                    toggleLike();
                }
                break;
            case R.id.person_detail_qr_code:
                QrCodeActivity.startForCp(itemView.getContext(), cpId);
                break;
            // Follow and message actions are handled by PersonDetailActivity; with any other host
            // these taps do nothing.
            case R.id.follow_panel:
                if (mActivity instanceof PersonDetailActivity) {
                    ((PersonDetailActivity) mActivity).onFollowClick();
                }
                break;
            case R.id.send_sms_panel:
                if (mActivity instanceof PersonDetailActivity) {
                    ((PersonDetailActivity) mActivity).onSendMessageClick(v);
                }
                break;
            default:
                break;
        }
    }
}
