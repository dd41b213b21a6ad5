/*
 * Binds one business-opportunity search result to a list row and handles the taps on it. bindData
 * or bindDataWithSource take the page type, keyword and position out of a SearchParam and pass the
 * BusinessInfo to bindBusiness. bindBusiness fills the header, highlighted title, images, tags,
 * video, counters and introduction block, and stores the item in businessInfo. The listeners wired
 * in the constructor read that stored item, so a row must be bound before its taps act, and
 * several handlers return early while it is null. Taps open detail, profile, company, visitor and
 * video screens, toggle a favorite through the API or open a share dialog, and log actions for
 * some page types.
 */
package com.pelrofen.zdao.search.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.ninephotos.NinePhotosView2;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.BusinessInfo;
import com.pelrofen.zdao.api.retrofit.entity.BusinessVideoData;
import com.pelrofen.zdao.api.retrofit.entity.CompanyBriefData;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.im.msgdetail.activity.PhotoListActivity;
import com.pelrofen.zdao.im.msgdetail.entity.ChatPhotoEntity;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ViewUtils;
import com.pelrofen.zdao.util.BoundedQueueCache;
import com.pelrofen.zdao.video.VideoForBusinessActivity;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.RoundBackgroundDrawable;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.dialog.ShareDialog;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends BaseSearchHolder and reads and writes its inherited fields (context, pageType,
 * targetType, targetId, keyword, queryId, specialPosition and others). One instance is the click
 * listener for all its clickable children, and onClick tells them apart by view id.
 */
public class SearchBusinessHolder extends BaseSearchHolder implements View.OnClickListener {
    private RoundRectImageView avatarView;

    private TextView nameView;
    private TextView timeView;
    private TextView titleView;
    private TextView businessTypeView;
    private TextView contentView;
    private FlowLayoutPlus tagLayout;
    private NinePhotosView2 imagesView;
    private ImageView vipTagView;
    private ImageView authTagView;
    private View videoLayout;
    private ImageView videoImageView;
    private TextView videoDurationView;

    private ImageView loadingView2;
    private RoundBackgroundDrawable roundDrawable;
    private IconFontTextView viewIcon;
    private TextView viewCountView;
    private IconFontTextView collectIcon;
    private TextView collectCountView;
    private View collectLayout;
    private View viewLayout;
    private View shareLayout;
    private View infoLayout;
    private TextView positionView;
    private TextView companyView;

    private View dividerView;

    // 按钮栏
    private View bottomPanel;
    private View introductionLayout;
    private View companyLayout;
    private ImageView companyLogoView;
    private TextView companyNameView;
    private TextView companyInfoView;

    private View commissionLayout;
    private TextView commissionView;

    /**
     * Item stored by the last bindBusiness. Click handlers, the photo callback and the API
     * callbacks read it at tap time, so it stays null until the first bind.
     */
    private BusinessInfo businessInfo;
    /**
     * Pool of reusable tag views, always keyed by 1. Passing one shared instance through the
     * three-argument constructor lets tag views freed by one row be reused by another.
     */
    private BoundedQueueCache viewPool;

    /**
     * Pixels taken from the screen width to get the video's maximum width. A value of 0 or less
     * means the default 30dp margin is used instead.
     */
    private int reservedWidth;

    /**
     * Uses the item view's own context and a new pool, so tag views are recycled only within this
     * row.
     */
    public SearchBusinessHolder(View itemView) {
        this(itemView, itemView.getContext(), new BoundedQueueCache());
    }

    /**
     * Looks up each child view once and wires the listeners. connectionView is found here, but
     * bindBusiness hides it on every bind.
     */
    public SearchBusinessHolder(View itemView, Context context, BoundedQueueCache cache) {
        super(itemView, context);
        viewPool = cache;
        avatarView = itemView.findViewById(R.id.item_avatar);
        nameView = itemView.findViewById(R.id.tv_name);

        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);

        timeView = itemView.findViewById(R.id.tv_time);
        titleView = itemView.findViewById(R.id.tv_title);
        businessTypeView = itemView.findViewById(R.id.tv_business_type);
        contentView = itemView.findViewById(R.id.tv_content);
        tagLayout = itemView.findViewById(R.id.view_flowlayout);
        imagesView = itemView.findViewById(R.id.view_images);
        vipTagView = itemView.findViewById(R.id.im_tag_vip);
        authTagView = itemView.findViewById(R.id.im_tag_auth);
        videoLayout = itemView.findViewById(R.id.constraint_video);
        videoImageView = itemView.findViewById(R.id.img_video_image);
        videoDurationView = itemView.findViewById(R.id.tv_video_duration);
        loadingView2 = itemView.findViewById(R.id.iv_loading);
        // Rounded 6dp background shown behind the loading image.
        roundDrawable = new RoundBackgroundDrawable(CommonUtils.dp2px(6));
        loadingView2.setBackground(roundDrawable);

        viewIcon = itemView.findViewById(R.id.tv_view_icon);
        viewCountView = itemView.findViewById(R.id.tv_view_count);
        collectIcon = itemView.findViewById(R.id.tv_collect_icon);
        collectCountView = itemView.findViewById(R.id.tv_collect_count);
        collectLayout = itemView.findViewById(R.id.ll_collect);
        viewLayout = itemView.findViewById(R.id.ll_view);
        viewLayout.setOnClickListener(this);
        shareLayout = itemView.findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);


        videoLayout.setOnClickListener(this);

        infoLayout = itemView.findViewById(R.id.view_info);
        infoLayout.setOnClickListener(this);
        positionView = itemView.findViewById(R.id.tv_position);
        companyView = itemView.findViewById(R.id.tv_company);
        dividerView = itemView.findViewById(R.id.view_divider);
        bottomPanel = itemView.findViewById(R.id.layout_bottom_panel);

        introductionLayout = itemView.findViewById(R.id.view_introduction);
        companyLayout = itemView.findViewById(R.id.layout_company);
        companyLogoView = itemView.findViewById(R.id.iv_company_logo);
        companyNameView = itemView.findViewById(R.id.tv_company_name);
        companyInfoView = itemView.findViewById(R.id.tv_company_info);

        commissionLayout = itemView.findViewById(R.id.layout_comission);
        commissionView = itemView.findViewById(R.id.tv_introduction_comission);
        connectionView = itemView.findViewById(R.id.acquaintance_view);

        // A tap on the row outside the child listeners goes through onItemClick, which may check
        // the daily quota before opening the detail page.
        itemView.setOnClickListener(v -> onItemClick(v));

        imagesView.setOnPhotoClickListener(new NinePhotosView2.OnPhotoClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores taps when nothing is bound or the bound item has no pictures.
                if (businessInfo == null || CommonUtils.isEmptyList(businessInfo.getPicList())) {
                    return;
                }
                // Copies the picture URLs and wraps each one as a ChatPhotoEntity with false as
                // its second argument. It then opens the photo list at the tapped index.
                LinkedList<String> photoList = new LinkedList(businessInfo.getPicList());
                LinkedList<ChatPhotoEntity> photoEntities = new LinkedList<ChatPhotoEntity>();
                for (String url : photoList) {
                    photoEntities.add(new ChatPhotoEntity(url, false));
                }
                PhotoListActivity.start(imagesView.getContext(), null, position, photoEntities);

            }
        });
    }

    /**
     * Asks the server how many restricted business details may still be viewed today. The limit
     * dialog appears only when the data object is present and today_left is 0. Errors, failures
     * and a null data object all fall through to openBusinessDetail, so a failing check does not
     * stop the user.
     */
    private void checkPersonFlowLimit() {
        YemaiApiClient.getInstance().checkBusinessOpptyDetail(new DefaultCallback<JsonObject>() {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                openBusinessDetail();
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                if (response.getData() != null) {
                    JsonObject dataJson = response.getData();
                    JsonElement leftElement = dataJson.get("today_left");
                    // A missing today_left reads as 0, the same as an exhausted quota, so it also
                    // leads to the dialog.
                    int left = leftElement != null ? leftElement.getAsInt() : 0;
                    JsonElement limitedElement = dataJson.get("limit_normal");
                    int limitedNormal = limitedElement != null ? limitedElement.getAsInt() : 0;
                    // Like the two fields above, a missing "limit_vip" counts as 0.
                    JsonElement vipElement = dataJson.get("limit_vip");
                    int limitedVip = vipElement != null ? vipElement.getAsInt() : 0;
                    if (left == 0) {
                        // 弹出窗口
                        String prefix = AccountManager2.getInstance().isVip2() ?
                                "vip_daily_compersonflow_limit_show"
                                : "daily_compersonflow_limit_show";
                        VipConstraintDialog.showTenderInviteLimit(itemView.getContext(), limitedVip, limitedNormal, prefix, "search_result_business");
                    } else {
                        openBusinessDetail();
                    }
                } else {
                    openBusinessDetail();
                }
            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData<JsonObject> errorData) {
                super.onFailure(context, errorCode, errorData);
                openBusinessDetail();
            }
        });
    }

    /**
     * Dispatches by view id. Avatar, name and info line open the publisher. The collect, share,
     * visitors and video areas each have their own action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_avatar:
            case R.id.tv_name:
            case R.id.view_info: {
                if (businessInfo == null) {
                    return;
                }
                // Profile clicks are logged only for page type 100, the type that getSourcePage
                // maps to business_main.
                if (100 == pageType) {
                    LogAgent.action("business_main", "click_businessitem_profile", LogAgent.json().add("business_id", businessInfo.getId())
                                    .add("cp_id", businessInfo.getPublisherId()).get());
                }
                String targetId = businessInfo.getPublisherId();
                // A user publisher opens a person page. A company publisher opens the company page
                // by id, or a company search for the publisher name when the id is empty. A
                // publisher that is neither opens nothing.
                if (businessInfo.isUserPublish()) {
                    PersonDetailActivity.start(v.getContext(), targetId, 0);
                } else if (businessInfo.isCompanyPublish()) {
                    if (!CommonUtils.isEmptyString(targetId)) {
                        CompanyDetailActivity.start(v.getContext(), targetId);
                    } else {
                        SearchActivity.startWithType(v.getContext(), businessInfo.getPublisherName(), "company");
                    }
                }
            }
            break;
            case R.id.ll_collect:
                // On page type 100 login is checked here before collectBusiness is called, and
                // collectBusiness checks login again itself.
                if (100 == pageType && !AccountManager2.getInstance().checkLoginFrom(context, "favorites")) {
                    return;
                }
                collectBusiness(businessInfo);
                break;
            case R.id.ll_share:
                // Casts the row's context to Activity, so the row must be inflated with an
                // Activity context for sharing to work.
                shareBusinessInfo((Activity) itemView.getContext(), businessInfo, pageType);
                break;
            case R.id.ll_view:
                if (100 == pageType && businessInfo != null && !CommonUtils.isEmptyString(businessInfo.getId())) {
                    LogAgent.action("business_main", "click_visitors", LogAgent.json().add("business_id", businessInfo.getId()).get());
                }
                // Logs only on page type 100 with a non-empty id. With no bound item, the visitors
                // URL is built from an empty id.
                CommonUtils.openUrl(itemView.getContext(), ApiClient.UrlConfig.getVisitorsUrl(businessInfo != null ? businessInfo.getId() : ""));
                break;
            case R.id.constraint_video: {
                VideoForBusinessActivity.Launcher.start(itemView.getContext(), businessInfo.getId(), businessInfo.getBtype(), null);
            }
            break;
        }
    }

    /**
     * Toggles the favorite: flag 0 sends collect and any other flag sends cancel_collect. The
     * local count and flag change only after the server reports success, then bindCounts redraws
     * the counters. On failure only the default callback handling runs.
     */
    private void collectBusiness(BusinessInfo businessInfo) {
        if (businessInfo == null) {
            return;
        }
        if (!AccountManager2.getInstance().checkLoginFrom(context, "favorites")) {
            return;
        }
        String action = businessInfo.getCollectionFlag() == 0 ? "collect" : "cancel_collect";
        YemaiApiClient.getInstance().operateBusinessOpptyCollection(businessInfo.getId(), businessInfo.getBtype(), action, new DefaultCallback<JsonObject>() {

            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                // Example: a count of 5 with collect becomes 6 and the flag becomes 1.
                // cancel_collect with a count of 0 stays at 0 instead of going negative.
                int count = businessInfo.getCollectCount();
                if ("collect".equals(action)) {
                    businessInfo.setCollectCount(count + 1);
                    businessInfo.setCollectionFlag(1);
                    CommonUtils.showToast(R.string.collected_success);
                } else {
                    businessInfo.setCollectCount(count == 0 ? count : (count - 1));
                    businessInfo.setCollectionFlag(0);
                    CommonUtils.showToast(R.string.cancel_collected);
                }
                bindCounts(businessInfo);
                if (100 == pageType) {
                    LogAgent.action("business_main", "click_businessitem_collect", LogAgent.json().add("collect_type", "collect".equals(action) ? "1" : "0").get());

                }
            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData<JsonObject> errorData) {
                super.onFailure(context, errorCode, errorData);
            }
        });
    }

    /**
     * Maps the page type to the page name used in click logs: 100 gives business_main, 101 gives
     * search_result_business, and any other type gives null.
     */
    private String getSourcePage() {
        if (100 == pageType) {
            return "business_main";
        } else if (101 == pageType) {
            return "search_result_business";
        }
        return null;
    }

    /**
     * Opens the share dialog with a provider that builds text per channel. TYPE_WXCIRCLE gets the
     * publisher-prefixed content as its title, and every other channel gets the common business
     * title. All channels share the same detail URL and description, and only TYPE_ZD_CIRCLE
     * receives the logo URL as its image.
     */
    public static void shareBusiness(Activity activity, String title, String content, String publisherName, final int msgType,
                                     final int btype, final String businessId, final String logoUrl) {

        ShareDialog.showShareDialog(activity, new ShareDialog.ShareContentProvider() {

            @Override
            public String getTitle(String type) {
                if (CommonUtils.isEqual(type, ShareToData.TYPE_WXCIRCLE)) {
                    return getShareContent(content, publisherName, btype, msgType);
                }

                return getShareTitle(title, content, btype, msgType, publisherName);
            }

            @Override
            public String getUrl(String type) {
                return getBusinessUrl(btype, businessId);
            }

            @Override
            public String getDescription(String type) {
                return getShareContent(content, publisherName, btype, msgType);
            }

            @Override
            public String getImage(String type) {
                if (CommonUtils.isEqual(ShareToData.TYPE_ZD_CIRCLE, type)) {
                    return logoUrl;
                }

                return null;
            }
        });
    }

    /**
     * Unpacks the item into the arguments of shareBusiness and logs click_share on page type 100.
     * A null item is only logged as an error, and no dialog opens.
     */
    private static void shareBusinessInfo(final Activity activity, final BusinessInfo info, int pageType) {
        if (info != null) {

            String title = info.getTitle();
            final String content = info.getContent();
            final String publisherName = info.getPublisherName();

            final int btype = info.getBtype();
            final int msgType = info.getMsgType();
            final String businessId = info.getId();
            final String logoUrl = info.getLogo();

            if (100 == pageType) {
                LogAgent.action("business_main", "click_share", LogAgent.json().add("business_id", businessId).get());
            }
            shareBusiness(activity, title, content, publisherName, msgType, btype, businessId, logoUrl);
        } else {
            LogUtil.error("SearhBusinessHolder", "Business is null !!!!! When trying to share");
        }
    }

    /**
     * Applies safeText to the content, then prefixes the publisher name and a full-width colon
     * when a name exists. Name P with content C gives "P：C", and an empty name gives just C.
     */
    private static String getShareContent(String content, String personName, int bType, int msgType) {
        content = CommonUtils.safeText(content);
        return (CommonUtils.isEmptyString(personName) ? "" : personName + "：") + content;
    }

    private static String getShareTitle(String title, String content, int bType, int msgType, String personName) {
        // Formats the share_title_business_common resource with the publisher name.
        String shareTitle = CommonUtils.getString(R.string.share_title_business_common, personName);
        return shareTitle;
    }

    private static String getBusinessUrl(int btype, String id) {
        // Builds the same detail URL that openBusinessDetail loads in the web view.
        return ApiClient.UrlConfig.getBusinessDetailUrl(btype, id);
    }

    /**
     * Rebuilds the single-line tag row, and hides it for a null or empty list. Otherwise the
     * current children go back into the pool under key 1. Each non-empty tag then takes a pooled
     * view or inflates a new one, so a rebound row needs no new inflation while the pool has
     * enough views.
     */
    private void bindTags(List<String> tags) {
        if (tags == null) {
            tagLayout.setVisibility(View.GONE);
        } else {
            if (!CommonUtils.isEmptyList(tags)) {
                tagLayout.setLineNum(1);
                tagLayout.setVisibility(View.VISIBLE);
                // Children must be offered to the pool before removeAllViews, because after
                // removal getChildAt no longer returns them.
                for (int i = 0; i < tagLayout.getChildCount(); i++) {
                    viewPool.offer(1, tagLayout.getChildAt(i));
                }
                tagLayout.removeAllViews();
                for (String tag : tags) {
                    // Blank tags are skipped, so a list holding only blank strings leaves the row
                    // visible but empty.
                    if (TextUtils.isEmpty(tag)) {
                        continue;
                    }
                    View view = (View) viewPool.poll(1);
                    if (view == null) {
                        view = LayoutInflater.from(context).inflate(R.layout.view_info_tag, null);
                    }
                    // This color is passed to formatHighlight for the tag text.
                    int color = context.getResources().getColor(R.color.color_4E72C0);
                    TextView textView = view.findViewById(R.id.tv_info_tag);
                    // Every text property is set again because a pooled view keeps whatever
                    // settings its previous row gave it.
                    textView.setMaxLines(1);
                    textView.setTextSize(16.f);
                    textView.setText(String.format("#%s", Html.fromHtml(formatHighlight(tag, color))));
                    textView.setTextColor(CommonUtils.getColor(R.color.color_4E72C0));
                    textView.setBackground(null);
                    textView.setPadding(CommonUtils.dp2px(0), CommonUtils.dp2px(0), CommonUtils.dp2px(10), CommonUtils.dp2px(0));
                    tagLayout.addView(view);
                    // The new listener replaces any earlier one on a reused view. It captures this
                    // tag, reads businessInfo at tap time, and searches the tag with type
                    // business.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (100 == pageType && businessInfo != null
                                    && !CommonUtils.isEmptyString(businessInfo.getId())) {
                                LogAgent.action("business_main", "click_business_tags",
                                        LogAgent.json().add("business_id", businessInfo.getId()).add("tag", tag).get());
                            }
                            SearchActivity.startWithType(v.getContext(), CommonUtils.safeText(tag), "business");

                        }
                    });
                }
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 展示人脉标记
     */
    private void bindAuthTags(BusinessInfo business) {
        // Depends on targetType, which bindBusiness sets from the publisher kind just before
        // calling this. Only person publishers show the badges: the VIP badge when vipFlag is 1,
        // and the verified or unverified icon chosen by authFlag.
        if (business == null) {
            return;
        }
        if (CommonUtils.isEqual(targetType, "person")) {
            authTagView.setVisibility(View.VISIBLE);
            vipTagView.setVisibility(business.getVipFlag() == 1 ? View.VISIBLE : View.GONE);
            authTagView.setImageDrawable(CommonUtils.getDrawable(business.getAuthFlag() == 1 ? R.drawable.ic_list_renzheng
                    : R.drawable.ic_weirenzheng_list));
        } else {
            vipTagView.setVisibility(View.GONE);
            authTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the detail URL in a web view, then logs the click. Page type 105 logs a company_detail
     * action. Any other type logs click_business_item with query id, keyword, item id, position
     * and business type under getSourcePage's name, which is null for types other than 100 and
     * 101.
     */
    private void openBusinessDetail() {
        if (businessInfo == null) {
            return;
        }
        WebViewActivity.startUrl(itemView.getContext(), ApiClient.UrlConfig.getBusinessDetailUrl(businessInfo.getBtype(), businessInfo.getId()));
        if (pageType == 105) {
            LogAgent.action("company_detail", "企业主页_商机");
        } else {
            String id = businessInfo.getId();
            int btype = businessInfo.getBtype();
            JSONObject obj = LogAgent.json()
                    .add("query_id", queryId)
                    .add("reco_id", keyword)
                    .add("business_id", id)
                    .add("position", specialPosition)
                    .add("business_type", btype)
                    .get();
            LogAgent.action(getSourcePage(), "click_business_item", obj);
        }
    }

    /**
     * Needs a bound item with a non-empty id. Type 4 items first go through checkPersonFlowLimit,
     * which opens the detail itself when the quota allows.
     */
    private void onItemClick(View v) {
        if (businessInfo == null || CommonUtils.isEmptyString(businessInfo.getId())) {
            return;
        }
        // 招标商机先检查每日查看次数
        if (4 == businessInfo.getBtype()) {
            checkPersonFlowLimit();
        } else {
            openBusinessDetail();
        }
    }

    /**
     * Shows the introduction block only for type 6 items. Inside it, the company card appears only
     * when the introduction has a non-empty company id, and the commission line only when the
     * commission is non-empty.
     */
    private void bindIntroduction(BusinessInfo info) {
        if (info == null || info.getBtype() != 6) {
            introductionLayout.setVisibility(View.GONE);
            return;
        }
        introductionLayout.setVisibility(View.VISIBLE);
        // Forces a wrap-content height each time the block is shown.
        ViewUtils.setHeight(introductionLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (info.getBusinessIntroduction() == null || CommonUtils.isEmptyString(info.getBusinessIntroduction().getCompanyId())) {
            companyLayout.setVisibility(View.GONE);
        } else {
            companyLayout.setVisibility(View.VISIBLE);

            final CompanyBriefData introduction = info.getBusinessIntroduction();
            companyNameView.setText(introduction.getCompanyName());

            // Joins the non-empty parts with " | ". Operator X and capital Y with no start date
            // give "X | 注册资金Y".
            StringBuilder builder = new StringBuilder();
            if (!CommonUtils.isEmptyString(introduction.getOperName())) {
                builder.append(introduction.getOperName());
            }
            if (!CommonUtils.isEmptyString(introduction.getRegCapi())) {
                if (builder.length() > 0) {
                    builder.append(" | ");
                }
                builder.append("注册资金" + introduction.getRegCapi());
            }
            if (!CommonUtils.isEmptyString(introduction.getStartDate())) {
                if (builder.length() > 0) {
                    builder.append(" | ");
                }
                builder.append(introduction.getStartDate() + "成立");
            }
            companyInfoView.setText(builder.toString());
            // Falls back to default_company while the logo loads.
            ImageLoader.loadAvatarSmall(companyLogoView.getContext(), introduction.getLogoUrl(), R.drawable.default_company, companyLogoView);
            companyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the company id at tap time; a null id shows the handle_error toast
                    // instead.
                    if (introduction.getCompanyId() != null) {
                        CompanyDetailActivity.start(v.getContext(), introduction.getCompanyId());
                    } else {
                        CommonUtils.showToastMessage(CommonUtils.getString(R.string.handle_error));
                    }
                }
            });
        }

        if (CommonUtils.isEmptyString(info.getCommission())) {
            commissionLayout.setVisibility(View.GONE);
        } else {
            commissionLayout.setVisibility(View.VISIBLE);
            // Prefixes the commission with the yen sign.
            commissionView.setText("\u00A5" + info.getCommission());
        }
    }

    /**
     * A zero count shows the state_view or state_collect label instead of a number. A non-zero
     * view or collection flag colors the icon color_0077FF instead of color_666666, and the
     * collection flag also switches the outline glyph to the filled one. A null item shows the
     * labels and plain icons.
     */
    private void bindCounts(BusinessInfo businessInfo) {
        viewCountView.setText(businessInfo != null && businessInfo.getViewCount() != 0 ? "" + businessInfo.getViewCount() : CommonUtils.getString(R.string.state_view));
        viewIcon.setTextColor(businessInfo != null && businessInfo.getViewFlag() != 0 ? CommonUtils.getColor(R.color.color_0077FF) : CommonUtils.getColor(R.color.color_666666));
        collectCountView.setText(businessInfo != null && businessInfo.getCollectCount() != 0 ? "" + businessInfo.getCollectCount()
                : CommonUtils.getString(R.string.state_collect));
        collectIcon.setText(businessInfo != null && businessInfo.getCollectionFlag() != 0 ? R.string.icon_font_ic_collection_fill
                : R.string.icon_font_ic_collection);
        collectIcon.setTextColor(businessInfo != null && businessInfo.getCollectionFlag() != 0 ? CommonUtils.getColor(R.color.color_0077FF) : CommonUtils.getColor(R.color.color_666666));
    }

    private void adjustVideoSize(BusinessVideoData.Resolution resolution) {
        // Default maximum width is the screen width minus 30dp; a positive reservedWidth replaces
        // that margin.
        int maxWidth = CommonUtils.getScreenWidth() - CommonUtils.dp2px(30);
        if (reservedWidth > 0) {
            maxWidth = CommonUtils.getScreenWidth() - reservedWidth;
        }
        ConstraintLayout.LayoutParams videoLayoutParams = (ConstraintLayout.LayoutParams) videoImageView.getLayoutParams();
        // A portrait or square resolution with non-zero width gets two thirds of maxWidth in a 3:4
        // box. A null, zero-width or landscape resolution gets the full width at 16:9. Example:
        // maxWidth 990 with a 720x1280 video gives 660x880, and a 1280x720 video gives 990x556
        // after integer division.
        if (resolution != null && resolution.getWidth() <= resolution.getHeight() && resolution.getWidth() != 0) {
            videoLayoutParams.width = maxWidth * 2 / 3;
            videoLayoutParams.height = videoLayoutParams.width * 4 / 3;
        } else {
            videoLayoutParams.width = maxWidth;
            videoLayoutParams.height = maxWidth * 9 / 16;
        }
        videoImageView.setLayoutParams(videoLayoutParams);
    }

    /**
     * Sets the badge label and colors for types 1, 2, 3, 4 and 6. Types 1, 4 and 6 use the orange
     * style and types 2 and 3 the blue one. Any other type changes nothing.
     */
    private void bindBusinessType(int businessType) {
        switch (businessType) {
            case 1:
                businessTypeView.setText("采购");
                businessTypeView.setTextColor(CommonUtils.getColor(R.color.color_FF7700));
                businessTypeView.setBackground(CommonUtils.getDrawable(R.drawable.bg_ff7700_4dp));
                break;
            case 2:
                businessTypeView.setText("供应");
                businessTypeView.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
                businessTypeView.setBackground(CommonUtils.getDrawable(R.drawable.bg_rectangle_10_0077ff_4dp));
                break;
            case 3:
                businessTypeView.setText("合作");
                businessTypeView.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
                businessTypeView.setBackground(CommonUtils.getDrawable(R.drawable.bg_rectangle_10_0077ff_4dp));
                break;
            case 4:
                businessTypeView.setText("招标");
                businessTypeView.setTextColor(CommonUtils.getColor(R.color.color_FF7700));
                businessTypeView.setBackground(CommonUtils.getDrawable(R.drawable.bg_ff7700_4dp));
                break;
            case 6:
                businessTypeView.setText("求介绍");
                businessTypeView.setTextColor(CommonUtils.getColor(R.color.color_FF7700));
                businessTypeView.setBackground(CommonUtils.getDrawable(R.drawable.bg_ff7700_4dp));
                break;
            default:
                break;
        }
    }

    /**
     * Stores the item, then fills each part of the row in turn; a null item leaves the row as it
     * was. The type badge is bound before the title because the badge's measured width sets the
     * title's first-line indent.
     */
    public void bindBusiness(BusinessInfo info, boolean showCompanyInfo, boolean showActions) {
        if (info == null) {
            return;
        }
        businessInfo = info;
        String avatarUrl = info.getLogo();
        String title = info.getTitle();
        String content = info.getContent();

        String time = info.getPulishTime();
        String name = info.getPublisherName();

        nameView.setText(name);
        timeView.setText(time);
        titleView.setMaxLines(2);
        bindBusinessType(info.getBtype());
        titleView.setTextSize(16f);
        contentView.setTextSize(14f);
        // Type 4 gets two title lines and three content lines, an item without a title gets five
        // title lines, and any other item gets two title and three content lines.
        if (info.getBtype() == 4) {
            // 招标
            titleView.setMaxLines(2);
            contentView.setMaxLines(3);

        } else if (CommonUtils.isEmptyString(title)) {
            // 没有标题
            titleView.setMaxLines(5);
        } else {
            // 有标题
            contentView.setMaxLines(3);
            titleView.setMaxLines(2);
        }
        // With no title, the trimmed content goes into the title view and the content view is
        // hidden further down, which is why the title then gets five lines.
        String sTitle = CommonUtils.isEmptyString(title) ? content : title;
        if (!CommonUtils.isEmptyString(sTitle)) {
            sTitle = sTitle.trim();
        }

        // 富文本处理
        if (!CommonUtils.isEmptyString(sTitle)) {
            int color = context.getResources().getColor(R.color.color_FF7700);
            sTitle = formatHighlight(sTitle, color);

            if (!CommonUtils.isEmptyString(sTitle)) {
                // Raw newlines become <br> before Html.fromHtml, because HTML parsing would
                // otherwise fold them into spaces.
                sTitle = sTitle.replace("\n", "<br>");
            }
            // The cast relies on Html.fromHtml returning a SpannableStringBuilder.
            SpannableStringBuilder ssb = (SpannableStringBuilder) Html.fromHtml(sTitle);
            int end = ssb.length();
            // The indent span covers only the text before the first newline; for "Ab\ncd", end is
            // 2.
            if (ssb.toString().contains("\n")) {
                end = ssb.toString().indexOf("\n");
            }

            // The badge is measured with unspecified specs so its width is known before layout.
            // That width plus 5dp becomes the indent of the first title line, leaving room at its
            // start. Example: a 40px badge at density 3 gives 40 + 15 = 55px.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            businessTypeView.measure(w, h);
            ssb.setSpan(new LeadingMarginSpan.Standard(businessTypeView.getMeasuredWidth() + CommonUtils.dp2px(5), 0), 0, end,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
            clp.setMargins(0, CommonUtils.dp2px(8), CommonUtils.dp2px(10), 0);
            titleView.setLayoutParams(clp);
            titleView.setText(ssb);

            ViewGroup.MarginLayoutParams ts = (ViewGroup.MarginLayoutParams) businessTypeView.getLayoutParams();
            ts.topMargin = CommonUtils.dp2px(2);
            businessTypeView.setLayoutParams(ts);
        }

        // With a title, the content view shows only when content exists. With only content, the
        // title view shows that content and the content view stays hidden. With neither, both are
        // hidden.
        if (!CommonUtils.isEmptyString(title) && CommonUtils.isEmptyString(content)) {
            // 有标题
            titleView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else if (!CommonUtils.isEmptyString(title) && !CommonUtils.isEmptyString(content)) {
            // 有标题
            titleView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(Html.fromHtml(formatHighlight(content, context.getResources().getColor(R.color.color_FF7700))));
        } else if (CommonUtils.isEmptyString(title) && !CommonUtils.isEmptyString(content)) {
            // 没有标题
            titleView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
        // 显示图片附件
        if (CommonUtils.isEmptyList(info.getPicList())) {
            imagesView.setVisibility(View.GONE);
        } else {
            imagesView.setVisibility(View.VISIBLE);
            // Side insets are set only for page type 101.
            if (101 == pageType) {
                imagesView.setLeftInset(CommonUtils.dp2px(15));
                imagesView.setRightInset(CommonUtils.dp2px(15));
            }
            final int count = info.getPicList().size();
            imagesView.setImageCount(count);
            imagesView.setItemCallback(new NinePhotosView2.ItemCallback() {
                @Override
                public void onItemCreated(ImageView imageView, int position) {
                    // A single picture loads at its original size. Two or more load through
                    // loadAvatarLarge with a grey placeholder.
                    if (count == 1) {
                        ImageLoader.loadImageOriginal(imagesView.getContext(), info.getPicList().get(position), 0,  imageView
                        );
                    } else {
                        ImageLoader.loadAvatarLarge(imagesView.getContext(), info.getPicList().get(position), R.drawable.bg_f0f0f0_rectangle,  imageView
                        );
                    }
                }
            });
            imagesView.refresh();
        }
        // 显示tag标签
        bindTags(info.getTags());


        CommonUtils.loadAvatar(itemView.getContext(), avatarView, avatarUrl, name);
        // targetId and targetType must be set before bindAuthTags, which reads targetType.
        targetId = info.getPublisherId();
        if (info.isUserPublish()) {
            targetType = "person";
        } else if (info.isCompanyPublish()) {
            targetType = "company";
        }

        bindAuthTags(info);
        // 绑定 额外信息
        bindCounts(info);

        // 不显示更多好友
        if (connectionView != null) {
            connectionView.setVisibility(View.GONE);
        }

        // 视频
        List<BusinessVideoData> videoList = info.getVideoList();
        // Only the first video is shown. The block is hidden when the list is empty, or when the
        // first entry or its image URL is null.
        if (CommonUtils.isEmptyList(videoList) || videoList.size() <= 0 || videoList.get(0) == null || videoList.get(0).getImageUrl() == null) {
            videoDurationView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        } else {
            BusinessVideoData videoData = videoList.get(0);
            BusinessVideoData.Resolution resolution = videoData.getResolutions();
            videoLayout.setVisibility(View.VISIBLE);
            adjustVideoSize(resolution);
            ImageLoader.loadImageOriginal(imagesView.getContext(), videoData.getImageUrl(), R.drawable.bg_f0f0f0_rectangle_match, videoImageView
            );
            videoDurationView.setVisibility(View.VISIBLE);
            videoDurationView.setText(videoData.getDuration());
        }
        String position = info.getPosition();
        String company = info.getCompanyName();

        // The divider between position and company shows only when both are present; if either one
        // is present, the info line shows.
        if (CommonUtils.isEmptyString(position) && CommonUtils.isEmptyString(company)) {
            infoLayout.setVisibility(View.GONE);
        } else if (!CommonUtils.isEmptyString(position) && !CommonUtils.isEmptyString(company)) {
            infoLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
        }

        // The text is set even when the line is hidden, so stale values from a previous bind are
        // cleared.
        positionView.setText(position);
        companyView.setText(company);

        // 求介绍
        bindIntroduction(info);
    }

    protected NinePhotosView2 getNinePhotosView() {
        return imagesView;
    }

    /**
     * Hiding the panel adds 10dp of bottom padding to the row. Nothing happens if the layout has
     * no bottom panel.
     */
    public void setBottomPanelVisible(boolean visible) {
        if (bottomPanel != null) {
            bottomPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            itemView.setPadding(0, 0, 0, visible ? 0 : CommonUtils.dp2px(10));
        }
    }

    /**
     * Takes effect at the next bindBusiness, since only adjustVideoSize reads it.
     */
    public void setReservedWidth(int width) {
        reservedWidth = width;
    }

    /**
     * pageIndex and searchItem are updated before the data checks. The other fields change only
     * when a SearchParam carries a non-null item.
     */
    public void bindData(Object data, int position) {
        pageIndex = position;
        if (data == null || !(data instanceof SearchParam)) {
            return;
        }
        String key;
        // This pageType is a local that shadows the inherited field. It is copied into
        // this.pageType only after the item is known to be non-null.
        int position0, pageType;
        SearchParam searchParam = (SearchParam) data;
        searchItem = searchParam;
        // The SearchParam fields are reused: offset holds the page type, pageName the keyword, and
        // count the position.
        pageType = searchParam.getOffset();
        key = searchParam.getPageName();
        position0 = searchParam.getCount();
        BusinessInfo businessInfo = (BusinessInfo) searchParam.getData();
        if (businessInfo == null) {
            return;
        }
        keyword = key;
        specialPosition = position0;
        this.pageType = pageType;
        bindBusiness(businessInfo, true, true);
    }

    /**
     * Sets the source fields and then calls bindData. When bindData reaches a non-null item, it
     * replaces the keyword set here with the SearchParam's page name.
     */
    public void bindDataWithSource(Object data, String queryId, String keyword, int position, Fragment fragment) {
        this.queryId = queryId;
        this.keyword = keyword;
        this.fragment = fragment;
        bindData(data, position);
    }
}
