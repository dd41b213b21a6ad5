/*
 * One tile of the home commerce square, whose look and click target depend on the item's vkey:
 * nearby_erp, nearby_user, erpservice_square, market_square or radio_square. setData must come
 * first: it stores the item, fills the title, description and icons, and only then sets the click
 * listener, so a click always sees a stored item. applyTokens can follow to swap the TOKEN
 * placeholders in the stored content for counts from SquareTokens and color them orange. Icons
 * come from createIcon, which turns relative paths into full URLs under iconBaseUrl.
 */
package com.pelrofen.zdao.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.MapModelActivity;
import com.pelrofen.zdao.home.other.activity.NearPeopleActivity;
import com.pelrofen.zdao.company.ServiceFocusActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.eventbus.AddressBookEvent;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.retrofit.entity.HomeConfigItem;
import com.pelrofen.zdao.retrofit.entity.SquareTokens;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

public class CommerceSquareItemView extends ConstraintLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView descView;
    private LinearLayout iconContainer;
    private View arrowView;

    /**
     * The last item accepted by setData; applyTokens and onClick read its vkey and content.
     */
    private HomeConfigItem.ImageContent item;

    /**
     * Prefix for icon paths that do not start with http, built once from the base URL for the qxb
     * image path.
     */
    private String iconBaseUrl;

    public CommerceSquareItemView(Context context) {
        this(context, null);
    }

    public CommerceSquareItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommerceSquareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_commerce_square, this);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_descript);
        iconContainer = findViewById(R.id.icon_container);
        arrowView = findViewById(R.id.arrow);
        setBackgroundResource(R.drawable.bg_pressed_ripple);

        iconBaseUrl = ApiConfig.getBaseUrl("yemai/vip/camfs/qxb/", getContext());
    }

    public void setData(HomeConfigItem.ImageContent item) {
        // A null item, or one without a vkey, hides the tile and keeps the previously stored item
        // and listener.
        if (item == null || item.vkey == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        this.item = item;

        titleView.setText(item.subTitle);
        // While the content still holds a TOKEN placeholder, or is empty, preContent is shown
        // instead, colored through HTML, until applyTokens supplies the real counts.
        if (TextUtils.isEmpty(item.content) || item.content.contains("TOKEN")) {
            descView.setText(Html.fromHtml(CommonUtils.toColoredHtml(item.preContent, getResources().getColor(R.color.color_F4_93_00))));
        } else {
            descView.setText(item.content);
        }

        // Icons are rebuilt on each call, so rebinding the tile does not stack old icons.
        iconContainer.removeAllViews();
        if (!CommonUtils.isEmpty(item.imageUrls)) {
            // Tiles other than radio show only the first image and hide the arrow; the radio tile
            // shows one small icon per URL and shows the arrow.
            if (!TextUtils.equals(item.vkey, "radio_square")) {
                iconContainer.addView(createIcon(item.vkey, item.imageUrls.get(0)));
                arrowView.setVisibility(GONE);
            } else {
                arrowView.setVisibility(VISIBLE);
                for (String url: item.imageUrls) {
                    iconContainer.addView(createIcon(item.vkey, url));
                }
            }
        }

        setOnClickListener(this);
    }

    private ImageView createIcon(String type, String url) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A null URL stays null. Any URL not starting with http in any letter case, such as
        // "a/b.png", becomes iconBaseUrl + "a/b.png".
        if (url != null && !url.toLowerCase().startsWith("http")) {
            url = iconBaseUrl + url;
        }
        // Each known type gets a 40dp square with its own default drawable, set at once and also
        // passed to the loader as placeholder, so a default picture shows before the loaded image.
        // An unknown type returns a bare ImageView with no size or image.
        switch (type) {
            case "nearby_erp":
                iv.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dp2px(40.0F), CommonUtils.dp2px(40.0F)));
                iv.setImageResource(R.drawable.ic_nearby_company);
                ImageLoader.load(getContext(), url, R.drawable.ic_nearby_company, iv);
                break;
            case "nearby_user":
                iv.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dp2px(40.0F), CommonUtils.dp2px(40.0F)));
                iv.setImageResource(R.drawable.ic_nearby_people);
                ImageLoader.load(getContext(), url, R.drawable.ic_nearby_people, iv);
                break;
            case "erpservice_square":
                iv.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dp2px(40.0F), CommonUtils.dp2px(40.0F)));
                iv.setImageResource(R.drawable.ic_seek);
                ImageLoader.load(getContext(), url, R.drawable.ic_seek, iv);
                break;
            case "market_square":
                iv.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dp2px(40.0F), CommonUtils.dp2px(40.0F)));
                iv.setImageResource(R.drawable.ic_square);
                ImageLoader.load(getContext(), url, R.drawable.ic_square, iv);
                break;
            case "radio_square":
                // Radio thumbnails are smaller, 35dp with a 5dp left gap, framed by a gray stroke
                // that the 1px padding keeps visible around the image.
                iv.setBackgroundResource(R.drawable.shape_rect_stroke_gray);
                iv.setPadding(1,1,1,1);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dp2px(35.0F), CommonUtils.dp2px(35.0F));
                lp.leftMargin = CommonUtils.dp2px(5.0F);
                iv.setLayoutParams(lp);
                iv.setImageResource(R.drawable.company_img_default);
                ImageLoader.load(getContext(), url, R.drawable.company_img_default, iv);
                break;
        }
        return iv;
    }

    // Replaces the TOKEN placeholders of the description with the counts and highlights them
    public void applyTokens(SquareTokens tokens) {
        // Does nothing before a successful setData or when no tokens came back. A missing token
        // entry for this vkey also leaves the description as setData set it.
        if (item == null || tokens == null) {
            return;
        }
        switch (item.vkey) {
            case "nearby_erp":
                if (tokens.nearbyErp != null) {
                    // The capped count is written back into the tokens object, so the caller sees
                    // "999+" there afterwards.
                    tokens.nearbyErp.count = limitCount(tokens.nearbyErp.count);
                    // The placeholder's position is taken before replacing, and the count starts
                    // at that same position afterwards. For example, "Found TOKEN firms" with
                    // count "1200" gives index 6, the text "Found 999+ firms", and orange on
                    // characters 6 to 10.
                    int index = item.content.indexOf("TOKEN");
                    String content = item.content.replaceFirst("TOKEN", tokens.nearbyErp.count);
                    descView.setText(highlight(content, index, tokens.nearbyErp.count.length()));
                }
                break;
            case "nearby_user":
                if (tokens.nearbyUser != null) {
                    tokens.nearbyUser.count = limitCount(tokens.nearbyUser.count);
                    int index = item.content.indexOf("TOKEN");
                    String content = item.content.replaceFirst("TOKEN", tokens.nearbyUser.count);
                    descView.setText(highlight(content, index, tokens.nearbyUser.count.length()));
                }
                break;
            case "erpservice_square":
                if (tokens.erpServiceSquare != null) {
                    tokens.erpServiceSquare.count = limitCount(tokens.erpServiceSquare.count);
                    int index = item.content.indexOf("TOKEN");
                    String content = item.content.replaceFirst("TOKEN", tokens.erpServiceSquare.count);
                    descView.setText(highlight(content, index, tokens.erpServiceSquare.count.length()));
                }
                break;
            case "market_square":
                if (tokens.marketSquare != null) {
                    tokens.marketSquare.count = limitCount(tokens.marketSquare.count);
                    int index = item.content.indexOf("TOKEN");
                    String content = item.content.replaceFirst("TOKEN", tokens.marketSquare.count);
                    descView.setText(highlight(content, index, tokens.marketSquare.count.length()));
                }
                break;
            case "radio_square":
                if (tokens.radioSquare != null) {
                    tokens.radioSquare.count = limitCount(tokens.radioSquare.count);
                    tokens.radioSquare.secondCount = limitCount(tokens.radioSquare.secondCount);
                    // "TOKEN2" is replaced first because "TOKEN" is also its start, so the second
                    // replacement cannot consume it wherever it comes in the text.
                    String content = item.content.replaceFirst("TOKEN2", tokens.radioSquare.secondCount).replaceFirst("TOKEN", tokens.radioSquare.count);
                    // Both counts are colored by searching the finished text for each count
                    // string.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                    int index1 = content.indexOf(tokens.radioSquare.count);
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#F49300")), index1, index1 + tokens.radioSquare.count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int index2 = content.indexOf(tokens.radioSquare.secondCount);
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#F49300")), index2, index2 + tokens.radioSquare.secondCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    descView.setText(ssb);
                    // The icon row is rebuilt from the token's own image URLs, replacing the icons
                    // that setData drew from the item.
                    iconContainer.removeAllViews();
                    // With no image URLs the row stays empty and the arrow keeps the visibility
                    // setData gave it.
                    if (!CommonUtils.isEmpty(tokens.radioSquare.imageUrls)) {
                        arrowView.setVisibility(VISIBLE);
                        for (String url: tokens.radioSquare.imageUrls) {
                            iconContainer.addView(createIcon("radio_square", url));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Colors the characters from start up to start + len in #F49300, the same orange that
     * applyTokens uses for the radio counts.
     */
    private SpannableString highlight(String text, int start, int len) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F49300")), start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Caps numeric counts at "999+": "1500" becomes "999+", while "42" and "999" stay as they are.
     * Null, empty or non-numeric strings are returned unchanged; a non-numeric string also prints
     * the parse error.
     */
    private String limitCount(String cntStr) {
        if (!TextUtils.isEmpty(cntStr)) {
            try {
                int cnt = Integer.valueOf(cntStr);
                if (cnt > 999) {
                    cntStr = "999+";
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return cntStr;
    }

    @Override
    public void onClick(View v) {
        // A signed-out user is only sent to login, and the tile action does not run afterwards.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().login(getContext());
            return;
        }
        // Signed-in users without authorization are sent to the upgrade page, except on
        // erpservice_square and market_square tiles, which stay open to them.
        if (!AccountManager.getInstance().isAuthorized() && !item.vkey.equals("erpservice_square") && !item.vkey.equals("market_square")) {
            WebViewActivity.startUrl(getContext(), ApiConfig.ApiUrls.getUpgradeUrl(false));
            return;
        }

        // CommonUtils.isClickAllowed throttles repeated taps. The vkey maps to a code from 0 to 4;
        // an unknown vkey keeps -1, which the second switch ignores.
        if (CommonUtils.isClickAllowed() && item != null) {
            int type = -1;
            switch (item.vkey) {
                case "nearby_erp":
                    type = 3;
                    break;
                case "nearby_user":
                    type = 4;
                    break;
                case "erpservice_square":
                    type = 2;
                    break;
                case "market_square":
                    type = 1;
                    break;
                case "radio_square":
                    type = 0;
                // The radio case falls through into default, which only breaks, so the code stays
                // 0.
                default:
                    break;
            }
            switch (type) {
                case 0:
                    // The radio tile starts no screen itself; it posts an AddressBookEvent for an
                    // EventBus subscriber to handle.
                    EventBus.getDefault().post(new AddressBookEvent());
                    LogAgent.action("main", "click_addressbook");
                    break;
                case 4:
                    Intent peopleIntent = new Intent(getContext(), NearPeopleActivity.class);
                    getContext().startActivity(peopleIntent);
                    LogAgent.action("main", "click_nearby_person");
                    break;
                case 3:
                    Intent companyIntent = new Intent(getContext(), MapModelActivity.class);
                    getContext().startActivity(companyIntent);
                    LogAgent.action("main", "click_nearby_company");
                    break;
                case 2:
                    ServiceFocusActivity.open(getContext());
                    LogAgent.action("main", "click_looking");
                    break;
                case 1:
                    // The market tile opens the supply-demand URL through CommonUtils.openUrl
                    // rather than starting WebViewActivity directly.
                    CommonUtils.openUrl(getContext(), ApiConfig.ApiUrls.getSupplyDemandUrl());
                    LogAgent.action("main", "click_supply_demand");
                    break;
            }
        }
    }
}
