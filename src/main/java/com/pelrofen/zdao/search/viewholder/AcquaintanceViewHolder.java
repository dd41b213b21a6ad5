/*
 * Binds one search result's "people you know" summary into a RecyclerView row and handles taps on
 * it. bind reads the contact count for the result's category, and for people also the partner key
 * and total. It then picks one of four states: hidden, loading, the "never" prompt, or the count
 * text through showContent. Taps pass through onClick, which checks the network and login, and
 * then handleClick opens the middleman page, shows a VIP dialog, starts the social screen or posts
 * an IndexedCategoryEvent. The holder is registered with EventBus only while its view is attached,
 * and bind must run before any tap because handleClick and logClick read the fields it sets.
 */
package com.pelrofen.zdao.search.viewholder;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.QueryAccountEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.RelationContact;
import com.pelrofen.zdao.api.retrofit.entity.SearchBarrister;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.api.retrofit.entity.SearchProduct;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.IndexedCategoryEvent;
import com.pelrofen.zdao.eventbus.ReadyStateHolder;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.AcquaintanceSocialActivity;
import com.pelrofen.zdao.search.CommonSearchActivity;
import com.pelrofen.zdao.search.PartnerData;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.RoundBackgroundDrawable;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.SimpleLoadingView;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AcquaintanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Drawn on loadingBackground, whose animation showLoading starts and showContent stops.
     */
    private SimpleLoadingView loadingView;

    private TextView acquaintanceText;

    private View summaryLayout;
    private View computingLayout;
    private View acquaintanceLayout;
    private View partnerLayout;
    private TextView partnerText;

    /**
     * queryId and subQueryId are passed to AcquaintanceSocialActivity, and queryId is also logged
     * by logClick; subQueryId is taken from the result's trace in bind.
     */
    private String queryId = null;
    private String subQueryId = null;
    /**
     * The adapter position given to bind; it is sent back in IndexedCategoryEvent when contact
     * sync is not available.
     */
    private int itemPosition;
    /**
     * The number of known contacts, read in bind from the category's RelationContact. Zero hides
     * the acquaintance text, and together with partnerTotal it decides whether the row is hidden
     * or shown.
     */
    private int contactCount = 0;
    private int partnerTotal = 0;
    private SearchParam searchResult;
    private String queryTitle;
    private SearchCategory category;
    private View dividerView;

    /**
     * A rounded 6dp background for the loading view, started in showLoading and stopped in
     * showContent.
     */
    private RoundBackgroundDrawable loadingBackground;
    private String partnerKey;
    /**
     * The result of PermissionUtils.canSyncContacts from the last logged-in bind. When true,
     * handleClick opens the acquaintance pages; when false, it posts an IndexedCategoryEvent
     * instead.
     */
    private boolean acquaintanceEnabled;
    /**
     * Converted to a string in handleClick and passed as the extra to AcquaintanceSocialActivity;
     * it may be null.
     */
    private JsonObject extraJson;
    private LinearLayout imageContainer;
    private ImageView acquaintanceImage;

    public AcquaintanceViewHolder(View itemView) {
        super(itemView);

        loadingView = itemView.findViewById(R.id.view_loading);
        acquaintanceText = itemView.findViewById(R.id.tv_acquaintance);

        summaryLayout = itemView.findViewById(R.id.layout_summary);
        computingLayout = itemView.findViewById(R.id.layout_computing);
        acquaintanceLayout = itemView.findViewById(R.id.layout_acquaintance);
        partnerLayout = itemView.findViewById(R.id.layout_partner);
        partnerText = itemView.findViewById(R.id.tv_partner);
        dividerView = itemView.findViewById(R.id.view_line);

        // Every section starts hidden, and bind decides which ones become visible.
        computingLayout.setVisibility(View.GONE);
        acquaintanceLayout.setVisibility(View.GONE);
        partnerLayout.setVisibility(View.GONE);
        summaryLayout.setVisibility(View.GONE);

        loadingBackground = new RoundBackgroundDrawable(CommonUtils.dp(6));
        loadingView.setBackground(loadingBackground);
        acquaintanceLayout.setOnClickListener(this);
        partnerLayout.setOnClickListener(this);
        imageContainer = itemView.findViewById(R.id.ll_image_acquaintance);
        acquaintanceImage = itemView.findViewById(R.id.image_acquaintance);

        // Registration follows attachment, so the subscriber method receives events only while the
        // row is on screen and a detached recycled holder does not stay registered.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(AcquaintanceViewHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(AcquaintanceViewHolder.this);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactInfoEvent(ReadyStateHolder reaStateHolder) {
        reaStateHolder.isReady();
        throw null;
    }

    /**
     * Assumes the result data is a SearchCompany, and bindNormalText calls it only for COMPANY.
     * Each contact becomes a 24dp oval. Every avatar after the first gets a -5dp left margin so it
     * overlaps the previous one, so three contacts take about 24 + 19 + 19 = 62dp. The container
     * is cleared first so that a rebind does not append to the old avatars.
     */
    private void bindContactAvatars() {
        SearchCompany searchCompany = (SearchCompany) searchResult.getData();
        if (searchCompany == null || searchCompany.getContactPerson() == null || searchCompany.getContactPerson().getItems() == null) {
            return;
        }
        imageContainer.setVisibility(View.VISIBLE);
        imageContainer.removeAllViews();
        for (int i = 0; i < searchCompany.getContactPerson().getItems().size(); i++) {
            SearchCompany.PersonBrief personBrief = searchCompany.getContactPerson().getItems().get(i);
            RoundRectImageView imageView = new RoundRectImageView(imageContainer.getContext());
            imageView.setOval(true);
            // An image is loaded when an avatar URL exists, or when there is no name to draw from.
            // Only a named contact without an avatar gets a text avatar, built from the first
            // character of the name.
            if (!CommonUtils.isEmpty(personBrief.getAvatar()) || CommonUtils.isEmpty(personBrief.getName())) {
                ImageLoader.loadImageOriginal(imageView.getContext(), personBrief.getAvatar(), R.drawable.img_co_default_avatar_46, imageView);
            } else {
                imageView.setTextAvatar(personBrief.getName().substring(0, 1), personBrief.getName());
            }
            LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                marginParams.leftMargin = CommonUtils.dp(-5);
            }
            marginParams.height = CommonUtils.dp(24);
            marginParams.width = CommonUtils.dp(24);
            imageView.setLayoutParams(marginParams);
            imageContainer.addView(imageView);
        }
    }

    /**
     * Looks up the logged-in account on the server and reports true only when the returned entity
     * exists and its new-user flag equals 1. On onError or onErrorResponse the callback is never
     * called, so in those cases the caller gets no result and nothing opens.
     */
    private void checkNewUser(ResultCallback2<Boolean> netCallback) {
        String accountName = AccountManager2.getInstance().getAccountName();
        UserApiClient.getInstance().queryAccountByVendor(accountName, new DefaultCallback<QueryAccountEntity>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseEntity<QueryAccountEntity> entity) {
                QueryAccountEntity jsonObject = entity.getData();
                if (netCallback != null) {
                    netCallback.onResult(jsonObject != null && jsonObject.getNewUserFlag() == 1);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onErrorResponse(int errorCode, ErrorData errorData) {
            }
        });
    }

    /**
     * Runs only after onClick has confirmed the network and login. For the acquaintance layout
     * with sync enabled, COMPANY results open the middleman list URL for VIP users and new users,
     * non-VIP existing users get the buy-VIP dialog, and other categories open
     * AcquaintanceSocialActivity. Without sync, an IndexedCategoryEvent carries the position,
     * category and result to its listeners. The partner layout starts a partner search keyed by
     * partnerKey.
     */
    private void handleClick(int id) {
        String extra = this.extraJson != null ? this.extraJson.toString() : null;
        if (id == R.id.layout_acquaintance) {
            if (acquaintanceEnabled) {
                if (SearchCategory.COMPANY == category) {
                    // When checkLogin returns false nothing opens, but logClick below still runs.
                    if (AccountManager2.getInstance().checkLogin(itemView.getContext())) {
                        if (AccountManager2.getInstance().isVip2()) {
                            CommonUtils.openUrl(itemView.getContext(), ApiClient.UrlConfig.getMiddlemanListUrl(searchResult.getSource()));
                        } else {
                            checkNewUser(new ResultCallback2<Boolean>() {
                                @Override
                                public void onResult(Boolean newUserFlag) {
                                    if (newUserFlag) {
                                        CommonUtils.openUrl(itemView.getContext(), ApiClient.UrlConfig.getMiddlemanListUrl(searchResult.getSource()));
                                        return;
                                    }
                                    BuyVipDialogManager dialogManager = BuyVipDialogManager.prepare((Activity) itemView.getContext(), CommonUtils.getString(R.string.acquaintance_limit), null, null, null, null);
                                    if (dialogManager != null)
                                        dialogManager.show();
                                }
                            });
                        }
                    }
                } else {
                    AcquaintanceSocialActivity.start(itemView.getContext(), searchResult.getSource(), category, extra, queryId, subQueryId);
                }
            } else {
                EventBus.getDefault().post(new IndexedCategoryEvent(itemPosition, category, searchResult));
            }
            // Logged for every acquaintance-layout tap whatever branch ran, and before the
            // asynchronous new-user check has answered.
            logClick();
        } else if (id == R.id.layout_partner) {
            CommonSearchActivity.start(itemView.getContext(), partnerKey, "partner");
        }
    }

    /**
     * Setting GONE alone leaves the recycled item's layout params in place, so the height is also
     * set to 0 to collapse the slot. showAcquaintanceLayout later replaces these params entirely
     * to show the row again.
     */
    private void hideView() {
        itemView.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        layoutParams.height = 0;
        layoutParams.leftMargin = CommonUtils.dp(10);
        layoutParams.rightMargin = CommonUtils.dp(10);
        layoutParams.bottomMargin = CommonUtils.dp(0);
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * Maps the category to a log page name; categories other than the four listed leave it null,
     * and then nothing is logged. The count flag is 0 when the account's search count is 0 and 1
     * otherwise. The switch needs bind to have set category first.
     */
    private void logClick() {
        String category = null;
        switch (this.category) {
            case COMPANY:
                category = "search_result_company";
                break;
            case PERSON:
                category = "search_result_person";
                break;
            case JOB:
                category = "search_result_job";
                break;
            case PRODUCT:
                category = "search_result_product";
                break;
        }
        if (!CommonUtils.isEmpty(category)) {
            int isContact = AccountManager2.getInstance().getSearchCount() == 0 ? 0 : 1;
            LogAgent.action(category, "friends_introduction_all_click", CommonUtils.createLogBuilder()
                    .add("query_id", queryId)
                    .add("is_txl ", isContact)
                    .get());
        }
    }

    /**
     * With a title, the title is cut to four characters plus "...", coloured, and followed by a
     * space and the text. For example, "ABCDEFG" and "x" give "ABCD... x" with the first seven
     * characters coloured. Without a title, text whose trimmed form starts with "-" loses its
     * first two characters, so "- abc" shows as "abc".
     */
    private void setHighlightText(String queryTitle, String text, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!CommonUtils.isEmpty(queryTitle)) {
            if (queryTitle.length() > 4) {
                queryTitle = queryTitle.substring(0, 4) + "...";
            }
            builder.append(queryTitle);
            builder.append(" ");
            builder.append(text);
            int color = CommonUtils.getColor(R.color.color_FF7700);
            // The span ends at the truncated title's length, so the "..." is coloured as well.
            builder.setSpan(new ForegroundColorSpan(color), 0, queryTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            if (!CommonUtils.isEmpty(text) && text.trim().startsWith("-")) {
                text = text.substring(2);
            }
            builder.append(text);
        }
        textView.setText(builder);
    }

    /**
     * The order matters. showAcquaintanceLayout makes the acquaintance layout visible, and
     * bindNormalText hides it again when contactCount is 0, so a result that has only partners
     * shows just the partner line. Stopping the loading animation ends the computing state.
     */
    private void showContent() {
        showAcquaintanceLayout();
        bindNormalText();
        bindPartner();
        updateDividerVisibility();
        if (this.loadingBackground != null) {
            this.loadingBackground.stop();
        }
    }

    /**
     * Leaves the summary visible. Callers run bindPartner afterwards, which shows the partner
     * layout again when partnerKey is non-empty.
     */
    private void showLoading() {
        computingLayout.setVisibility(View.VISIBLE);
        partnerLayout.setVisibility(View.GONE);
        acquaintanceLayout.setVisibility(View.GONE);
        if (this.loadingBackground != null) {
            this.loadingBackground.start();
        }
    }

    /**
     * Replaces the item's layout params with new wrap-content ones, which undoes the zero height
     * set by hideView.
     */
    private void showAcquaintanceLayout() {
        itemView.setVisibility(View.VISIBLE);
        acquaintanceLayout.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.leftMargin = CommonUtils.dp(10);
        params.rightMargin = CommonUtils.dp(10);
        params.topMargin = CommonUtils.dp(5);
        itemView.setLayoutParams(params);
    }

    /**
     * The divider separates the acquaintance line from the partner line, so it shows only when
     * both counts are non-zero, for example 3 contacts and 2 partners.
     */
    private void updateDividerVisibility() {
        if (contactCount == 0 || partnerTotal == 0) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The prompt shown to logged-out users, or to users without sync permission once loading is
     * over. For COMPANY, the static image replaces the avatar strip. For a category with no
     * string, the text stays as it was last bound.
     */
    private void bindNeverText() {
        int strRes = 0;
        if (category == SearchCategory.COMPANY) {
            strRes = R.string.search_relation_check_related_people;
            acquaintanceImage.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
        } else if (category == SearchCategory.JOB) {
            strRes = R.string.search_relation_job_never;
        } else if (category == SearchCategory.PRODUCT) {
            strRes = R.string.search_relation_product_never;
        } else if (category == SearchCategory.PERSON) {
            strRes = R.string.search_relation_peron_never;
        } else if (category == SearchCategory.ORGNIZE) {
            strRes = R.string.search_relation_orgnizement_never;
        } else if (category == SearchCategory.COMPANY_WEB) {
            strRes = R.string.search_relation_company_never;
        } else if (category == SearchCategory.BARRISTER) {
            strRes = R.string.search_relation_barrister_never;
        }
        if (strRes != 0) {
            setHighlightText(queryTitle, CommonUtils.getString(strRes), acquaintanceText);
        }
    }

    /**
     * Zero contacts hide the acquaintance layout entirely. Otherwise the category's string is
     * formatted with the count and prefixed by the highlighted title. For COMPANY, the static
     * image gives way to the contact avatars.
     */
    private void bindNormalText() {
        if (contactCount == 0) {
            acquaintanceLayout.setVisibility(View.GONE);
            return;
        }
        int strRes = 0;
        if (category == SearchCategory.COMPANY) {
            strRes = R.string.search_relation_people_recommend_companies;
            acquaintanceImage.setVisibility(View.GONE);
            bindContactAvatars();
        } else if (category == SearchCategory.JOB) {
            strRes = R.string.search_relation_job_normal;
        } else if (category == SearchCategory.PRODUCT) {
            strRes = R.string.search_relation_product_normal;
        } else if (category == SearchCategory.PERSON) {
            strRes = R.string.search_relation_person_normal;
        } else if (category == SearchCategory.ORGNIZE) {
            strRes = R.string.search_relation_orgnizement_normal;
        } else if (category == SearchCategory.BARRISTER) {
            strRes = R.string.search_relation_barrister_normal;
        } else if (category == SearchCategory.COMPANY_WEB) {
            strRes = R.string.search_relation_company_normal;
        }
        if (strRes != 0) {
            setHighlightText(queryTitle, CommonUtils.getString(strRes, contactCount), acquaintanceText);
        }
    }

    /**
     * The partner line is visible exactly when partnerKey is non-empty, which bind allows only for
     * PERSON. The text uses partnerKey as the highlighted prefix and partnerTotal as the count.
     */
    private void bindPartner() {
        if (CommonUtils.isEmpty(partnerKey)) {
            partnerLayout.setVisibility(View.GONE);
        } else {
            partnerLayout.setVisibility(View.VISIBLE);
        }
        if (category == SearchCategory.PERSON) {
            String partnerTip = CommonUtils.getString(R.string.search_partner_count, partnerTotal);
            setHighlightText(partnerKey, partnerTip, partnerText);
        }
    }

    /**
     * These fields are read later by the click handlers, so they are stored before the null check;
     * a result without data hides the row and leaves the other fields unchanged.
     */
    public void bind(SearchParam data, int pos, JsonObject extraJson, String queryId, SearchCategory category) {
        this.searchResult = data;
        this.itemPosition = pos;
        this.extraJson = extraJson;
        this.queryId = queryId;
        if (data == null || data.getData() == null) {
            hideView();
            return;
        }
        this.subQueryId = data.getTrace();
        this.queryTitle = data.getSource();

        this.category = category;
        // Reset before reading, so a holder recycled from a PERSON result does not keep a stale
        // partner line.
        partnerKey = null;
        partnerTotal = 0;
        // ORGNIZE and COMPANY_WEB share SearchCompany data and the company contact count with
        // COMPANY; BARRISTER also uses the company count, read from its own RelationContact.
        if (SearchCategory.COMPANY == category || category == SearchCategory.ORGNIZE || category == SearchCategory.COMPANY_WEB) {
            SearchCompany company = (SearchCompany) data.getData();
            RelationContact relationContact = company.getRelationCotact();
            contactCount = relationContact == null ? 0 : relationContact.getContactCompanyCount();
        } else if (SearchCategory.PERSON == category) {
            SearchUser user = (SearchUser) data.getData();
            RelationContact relationContact = user.getRelationContact();
            PartnerData partnerData = user.getPartnerData();
            // partnerKey and partnerTotal are filled only for PERSON. Other categories leave them
            // empty.
            partnerKey = partnerData == null ? null : partnerData.getPartnerKey();
            partnerTotal = partnerData == null ? 0 : partnerData.getTotal();
            contactCount = relationContact == null ? 0 : relationContact.getContactPersonCount();
        } else if (SearchCategory.PRODUCT == category) {
            SearchProduct product = (SearchProduct) data.getData();
            RelationContact relationContact = product.getContactProduct();
            contactCount = relationContact == null ? 0 : relationContact.getContactProductCount();
        } else if (SearchCategory.JOB == category) {
            SearchJob job = (SearchJob) data.getData();
            RelationContact relationContact = job.getContactJob();
            contactCount = relationContact == null ? 0 : relationContact.getContactJobCount();
        } else if (SearchCategory.BARRISTER == category) {
            SearchBarrister searchBarrister = (SearchBarrister) data.getData();
            RelationContact relationContact = searchBarrister.getRelationContact();
            contactCount = relationContact == null ? 0 : relationContact.getContactCompanyCount();
        }

        // Logged-out users always see the prompt, with neither a count nor a loading state.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            bindNeverText();
            showAcquaintanceLayout();
            return;
        }
        summaryLayout.setVisibility(View.VISIBLE);
        acquaintanceLayout.setVisibility(View.VISIBLE);
        computingLayout.setVisibility(View.GONE);
        partnerLayout.setVisibility(View.GONE);

        // Read again on every bind, so permission granted later takes effect at the next bind.
        acquaintanceEnabled = PermissionUtils.canSyncContacts();

        // A result flagged hasMore shows the loading state in both branches. Otherwise, with sync
        // the row shows the counts, or is hidden when both counts are zero; without sync it shows
        // the prompt.
        if (acquaintanceEnabled) {
            if (!data.isHasMore()) {
                if (contactCount > 0 || partnerTotal > 0) {
                    showContent();
                } else {
                    hideView();
                }
            } else {
                showAcquaintanceLayout();
                showLoading();
                bindPartner();
            }
        } else {
            if (data.isHasMore()) {
                showAcquaintanceLayout();
                showLoading();
                bindPartner();
            } else {
                showAcquaintanceLayout();
                bindNeverText();
                bindPartner();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The network is checked first, so an offline tap only shows a toast and does not start a
        // login prompt.
        if (!CommonUtils.isNetworkConnected()) {
            CommonUtils.showToast(itemView.getContext().getString(R.string.c_global_toast_network_error));
            return;
        }
        // The source tag names this entry point to the login check, and handleClick runs only when
        // the check returns true.
        if (AccountManager2.getInstance().checkLoginFrom(view.getContext(), "friends_introduction")) {
            handleClick(viewId);
        }
    }
}
