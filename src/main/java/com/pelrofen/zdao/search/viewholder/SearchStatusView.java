/*
 * A LinearLayout that inflates the shared overrun layout and shows either a search-limit notice or
 * a no-result page. updateState picks an inline notice (status 0: grey, wrap content) or a
 * full-page one (status 1: white, match parent), and each variant chooses its texts and
 * visibilities by checking the account in order: not logged in, VIP, membership pending, otherwise
 * unverified. The action button's listener is this view's onClick, which repeats the account
 * checks to route to login, the VIP page or identity verification. showNoResult swaps in a
 * listener that opens feedback instead, and the next updateState call restores this one. Both
 * methods edit getLayoutParams(), so the view must already be attached with layout params.
 */
package com.pelrofen.zdao.search.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.webview.WebViewActivity;

public class SearchStatusView extends LinearLayout implements View.OnClickListener {
    private TextView mTitleView;
    private TextView mActionButton;
    private TextView mDescriptionView;
    private IconFontTextView mIconText;
    private ImageView mIconImage;

    /**
     * Only stored and returned through setMoudleType and getMoudleType.
     */
    private String mModuleType;
    /**
     * Set through setPageId; onClick replaces an empty value with "search".
     */
    private String mPageId;

    public SearchStatusView(Context context) {
        this(context, null);
    }

    public SearchStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Padding is 15dp on the sides, 25dp on top and 32dp at the bottom. The title and description
     * get LinkMovementMethod so ClickableSpans from buildLinkText respond to taps. The action
     * button gets its listener only later, in updateState or showNoResult.
     */
    public SearchStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.search_overrun_view, this);
        setBackgroundResource(R.color.color_F5F5F5);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        setPadding(CommonUtils.dp2px(15.0F), CommonUtils.dp2px(25.0F), CommonUtils.dp2px(15.0F),
                CommonUtils.dp2px(32.0F));

        mIconImage = findViewById(R.id.iv_search);
        mIconText = findViewById(R.id.overrun_page_icon);
        mTitleView = findViewById(R.id.overrun_page_title);
        mDescriptionView = findViewById(R.id.overrun_page_description);
        mActionButton = findViewById(R.id.overrun_page_action_button);
        mTitleView.setMovementMethod(LinkMovementMethod.getInstance());
        mDescriptionView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Makes the last four characters of the text a link that opens feedback, with no underline.
     * The text must have at least four characters, or setSpan gets a negative start and throws.
     */
    private SpannableString buildLinkText(String title) {
        SpannableString result = new SpannableString(title);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUploader.openFeedback(widget.getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        result.setSpan(clickableSpan, result.length() - 4, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * Gives the category's login prompt, and an empty string for any category other than these
     * three. The category must not be null, because a switch on a null enum throws
     * NullPointerException.
     */
    private String getLoginDescription(Context context, SearchCategory searchCategory) {
        String description = "";
        switch (searchCategory) {
            case COMPANY:
                description = context.getString(R.string.login_description_in_company);
                break;
            case PERSON:
                description = context.getString(R.string.login_description_in_person);
                break;
            case PRODUCT:
                description = context.getString(R.string.login_description_in_product);
                break;
        }
        return description;
    }

    /**
     * Turns the view into a full-height white page. The title reads as "no results" when the
     * network is available and as a network error otherwise, and the image icon is shown in place
     * of the icon font.
     */
    public void showNoResult() {
        setBackgroundResource(R.color.color_white);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
        mDescriptionView.setVisibility(GONE);
        mIconText.setVisibility(GONE);
        mIconText.setText(R.string.icon_font_search_none);
        mIconImage.setVisibility(VISIBLE);
        mTitleView.setVisibility(VISIBLE);
        mActionButton.setVisibility(VISIBLE);
        mActionButton.setText(R.string.service_return);
        mTitleView.setText(getResources().getString(CommonUtils.isNetworkAvailable() ?
                R.string.no_search_result : R.string.net_work_err));
        mActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback page opens only when checkLoginFrom passes for this source;
                // otherwise the tap ends here.
                if (!AccountManager2.getInstance().checkLoginFrom(v.getContext(), "search_result_null_customer service")) {
                    return;
                }
                LogUploader.openFeedback(getContext());
            }
        });
    }

    /**
     * Status 0 builds the inline notice and status 1 the full-page one; any other value only
     * resets the button listener to this view.
     */
    public void updateState(int searchStatus, SearchCategory category, String note) {
        mActionButton.setOnClickListener(this);
        if (searchStatus == 0) {
            setBackgroundResource(R.color.color_F5F5F5);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);
            updateLoginState(category, note);
        } else if (searchStatus == 1) {
            setBackgroundResource(R.color.color_white);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);
            updatePageState(category, note);
        }
    }

    /**
     * The "asItem" tag marks the button as set up by the inline variant; "asPage" is the full-page
     * counterpart.
     */
    private void updateLoginState(SearchCategory category, String note) {
        mActionButton.setTag("asItem");
        mDescriptionView.setVisibility(VISIBLE);
        if (!AccountManager2.getInstance().isLoggedIn()) {
            mIconText.setVisibility(GONE);
            mTitleView.setVisibility(GONE);
            mActionButton.setVisibility(VISIBLE);
            mIconImage.setVisibility(GONE);
            // A non-empty note is formatted into the login_note string; otherwise the prompt comes
            // from the category.
            String description = TextUtils.isEmpty(note) ? getLoginDescription(getContext(), category) : getResources()
                    .getString(R.string.login_note,
                            note);

            mDescriptionView.setText(description);
            mActionButton.setText(R.string.login_now);
        } else if (AccountManager2.getInstance().isVip2()) {
            mIconText.setVisibility(GONE);
            mTitleView.setVisibility(GONE);
            mActionButton.setVisibility(GONE);
            mIconImage.setVisibility(GONE);
            mDescriptionView.setText(buildLinkText(getResources().getString(R.string.tip_vip_description)));
        } else if (AccountManager2.getInstance().isMemberPending()) {
            // Pending members get the tan button background; the other branches here do not set a
            // background.
            mActionButton.setBackgroundResource(R.drawable.bg_pressed_tan_3dp);
            mIconText.setVisibility(GONE);
            mTitleView.setVisibility(GONE);
            mActionButton.setVisibility(VISIBLE);
            mIconImage.setVisibility(GONE);
            mActionButton.setText(R.string.overrun_identify_action_text);
            mDescriptionView.setText(R.string.overrun_identify_description);
        } else {
            mIconText.setVisibility(GONE);
            mTitleView.setVisibility(GONE);
            mActionButton.setVisibility(VISIBLE);
            mIconImage.setVisibility(GONE);
            mActionButton.setText(R.string.free_identify);
            mDescriptionView.setText(R.string.go_identify_privilege);
        }
    }

    /**
     * Follows the same account order as updateLoginState but also shows the icon font and a title.
     * The title is search_limit in every branch except the unverified one, which uses
     * tip_vip_title.
     */
    private void updatePageState(SearchCategory category, String note) {
        mActionButton.setTag("asPage");
        mDescriptionView.setVisibility(VISIBLE);
        if (!AccountManager2.getInstance().isLoggedIn()) {
            mActionButton.setVisibility(VISIBLE);
            mIconText.setVisibility(VISIBLE);
            mTitleView.setVisibility(VISIBLE);
            mIconImage.setVisibility(GONE);
            mActionButton.setText(R.string.login_now);
            mTitleView.setText(R.string.search_limit);
            mIconText.setText(R.string.icon_font_remind);
            String description = TextUtils.isEmpty(note) ? getLoginDescription(getContext(), category)
                    : getResources().getString(R.string.login_note, note);
            mDescriptionView.setText(description);
        } else if (AccountManager2.getInstance().isVip2()) {
            mIconText.setVisibility(VISIBLE);
            mTitleView.setVisibility(VISIBLE);
            mActionButton.setVisibility(GONE);
            mIconImage.setVisibility(GONE);
            mIconText.setText(R.string.icon_font_remind);
            mTitleView.setText(R.string.search_limit);
            mDescriptionView
                    .setText(buildLinkText(getResources().getString(R.string.tip_vip_description)));
        } else if (AccountManager2.getInstance().isMemberPending()) {
            mActionButton.setVisibility(VISIBLE);
            mTitleView.setVisibility(VISIBLE);
            mIconText.setVisibility(VISIBLE);
            mIconImage.setVisibility(GONE);
            mActionButton.setText(R.string.overrun_identify_action_text);
            mActionButton.setBackgroundResource(R.drawable.bg_pressed_tan_3dp);
            mIconText.setText(R.string.icon_font_remind);
            mTitleView.setText(R.string.search_limit);
            mDescriptionView.setText(R.string.overrun_identify_description_2);
        } else {
            mActionButton.setVisibility(VISIBLE);
            mIconText.setVisibility(VISIBLE);
            mTitleView.setVisibility(VISIBLE);
            mIconImage.setVisibility(GONE);
            mActionButton.setText(R.string.free_identify);
            mDescriptionView.setText(R.string.overrun_un_identify_description);
            mIconText.setText(R.string.icon_font_remind);
            mTitleView.setText(R.string.tip_vip_title);
        }
    }

    public String getMoudleType() {
        return mModuleType;
    }

    /**
     * VIP users get no action even though the button is hidden for them. For everyone else, login
     * comes before the pending check: logged-out users start login from "overall_limit", pending
     * members open the VIP page from "search", and the rest open identity verification.
     */
    @Override
    public void onClick(View v) {
        if (AccountManager2.getInstance().isVip2()) {
            return;
        }
        mPageId = CommonUtils.isEmpty(mPageId) ? "search" : mPageId;
        if (!AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().startLoginAction(getContext(), "overall_limit", null);
        } else if (AccountManager2.getInstance().isMemberPending()) {
            Object tag = v.getTag();
            // The tag read here does not change where the button leads; both variants go to the
            // same VIP page.
            WebViewActivity.startUrl(getContext(), ApiClient.UrlConfig.getVipUrlWithFrom("search"));
        } else {
            WebViewActivity.startUrl(getContext(), ApiClient.UrlConfig.getPersonalIdentifyUrl());
        }
    }

    public void setMoudleType(String moudleType) {
        mModuleType = moudleType;
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }
}
