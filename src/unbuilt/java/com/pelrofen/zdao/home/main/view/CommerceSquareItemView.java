/*
 * Shows one business-square tile. bind fills the title and icon from a SquareItem and attaches the
 * click listener. A tap checks login and profile state, routes by the item's type string to a web
 * page or an activity, logs an action, and adds one to a per-type click count kept as JSON through
 * AppHelper. bind must run before any tap, because the listener is only attached there and onClick
 * reads the bound item. setPosition only changes the type value sent in the logged events.
 */
package com.pelrofen.zdao.home.main.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.prefs.AppHelper;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.home.main.entity.ConfEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.enterprise.looking.ServiceSummaryActivity;
import com.pelrofen.zdao.home.main.common.MainConstants;
import com.pelrofen.zdao.home.main.entity.SquareEntity;
import com.pelrofen.zdao.home.other.activity.MapModelActivity;
import com.pelrofen.zdao.home.other.activity.NearPeopleActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;

import org.json.JSONObject;

/**
 * 商务广场 item
 */
public class CommerceSquareItemView extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    private ImageView iconView;
    /**
     * Last item bound. bind leaves it unchanged when it hides the tile for a null item or a null
     * type.
     */
    private SquareEntity.SquareItem item;
    /**
     * Read only for logging and 0 until setPosition is called. Position 0 logs type 1; any other
     * position logs type 0.
     */
    private int position;

    public CommerceSquareItemView(Context context) {
        this(context, null);
    }

    public CommerceSquareItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommerceSquareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout into this frame, so both child views can be looked up right after.
        inflate(context, R.layout.item_commerce_square, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        iconView = (ImageView) findViewById(R.id.iv_icon);
    }

    public void bind(SquareEntity.SquareItem item, ConfEntity configEntity) {
        // A null item or type hides the tile and returns early, so the previous item and listener
        // stay in place.
        if (item == null || item.getType() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.item = item;
        titleView.setText(item.getTitle());
        String url = null;
        // Only the first icon URL is used. With no icons the url stays null and only resId is
        // passed as the fallback.
        if (!item.getIcons().isEmpty()) {
            url = item.getIcons().get(0);
        }
        int resId = 0;
        // Picks a bundled drawable for each known type string. Any type not listed leaves resId at
        // 0.
        switch (item.getType()) {
            case "find_job":
                resId = R.drawable.ic_menu_job;
                break;
            case "nearby_user":
                resId = R.drawable.ic_menu_nearby_people;
                break;
            case "nearby_erp":
                resId = R.drawable.ic_menu_nearby_company;
                break;
            case "entservice":
                resId = R.drawable.ic_menu_product;
                break;
            case "choose_industry":
                resId = R.drawable.ic_menu_industry;
                break;
            case "contact_search":
                resId = R.drawable.ic_menu_phone;
                break;
            case "market_square":
                resId = R.drawable.ic_menu_caigou;
                break;
            case "erpservice_square":
                resId = R.drawable.ic_menu_purchase;
                break;
        }
        // The title is shown only for types with a bundled drawable; an unknown type hides it.
        if (resId == 0) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
        }
        ImageLoader.loadImageWithOptions(getContext(), url, resId, iconView, false, 0);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Login is checked first, so a logged-out tap only starts login and records no event or
        // click count.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().login(getContext());
            return;
        }
        // With an incomplete profile only nearby_user is stopped by a dialog; every other type
        // goes on.
        if (!AccountManager2.getInstance().isProfileComplete()) {
            if ("nearby_user".equals(item.getType())) {
                DialogUtil.showMessageDialog(v.getContext(),
                        CommonUtils.getString(R.string.complete_profile_before),
                        CommonUtils.getString(R.string.un_complete_normal), null);
                return;
            }
        }
        // Returns without routing, logging or counting when CommonUtils.canHandleClick returns
        // false.
        if (!CommonUtils.canHandleClick()) {
            return;
        }
        if (item == null) {
            return;
        }
        switch (item.getType()) {
            case "market_square":
                CommonUtils.openUrl(getContext(), ApiConfig.ApiUrls.getSupplyDemandUrl());
                // For example, the tile at position 0 logs type 1 and the tile at position 3 logs
                // type 0.
                LogAgent.action("main", "click_supply_demand", LogAgent.json().add("type",position!=0?0:1).get());
                break;
            case "erpservice_square":
                ServiceSummaryActivity.start(getContext());
                LogAgent.action("main", "click_looking", LogAgent.json().add("type",position!=0?0:1).get());
                break;
            case "nearby_erp":
                Intent mapModelIntent = new Intent(getContext(), MapModelActivity.class);
                getContext().startActivity(mapModelIntent);
                LogAgent.action("main", "click_nearby_company", LogAgent.json().add("type",position!=0?0:1).get());
                break;
            case "nearby_user":
                Intent nearPersonIntent = new Intent(getContext(), NearPeopleActivity.class);
                getContext().startActivity(nearPersonIntent);
                LogAgent.action("main", "click_nearby_person", LogAgent.json().add("type",position!=0?0:1).get());
                break;
            case "contact_search":
                CommonUtils.openUrl(getContext(), item.getUrl());
                LogAgent.action("main", "click_search_number", LogAgent.json().add("type",position!=0?0:1).get());
                break;
            case "choose_industry":
                CommonUtils.openUrl(getContext(), item.getUrl());
                LogAgent.action("main", "click_industry_category", LogAgent.json().add("type",position!=0?0:1).get());
                break;
            case "entservice":
                CommonUtils.openUrl(getContext(), item.getUrl());
                LogAgent.action("main", "click_product_category", LogAgent.json().add("type",position!=0?0:1).get());
                break;
            // Any other type opens the item's URL and logs a tool-site event with fixed id and
            // title constants plus that URL.
            default:
                CommonUtils.openUrl(getContext(), item.getUrl());
                LogAgent.action("main", "click_tool_site",
                        LogAgent.json()
                                .add("id", MainConstants.TOOL_SITE_ID)
                                .add("type",position!=0?0:1)
                                .add("url", item.getUrl())
                                .add("title", MainConstants.TOOL_SITE_TITLE).get());
                break;
        }
        // count clicks per item type
        try {
            // For example, stored {"nearby_user":2} becomes {"nearby_user":3} after another tap on
            // that tile, and a type seen for the first time goes from 0 to 1. Any exception, such
            // as stored text that is not a JSON object, skips the update.
            JSONObject jsonObject = new JSONObject(AppHelper.getSquareClickCounts());
            int count = jsonObject.optInt(item.getType(), 0);
            jsonObject.put(item.getType(), ++count);
            AppHelper.setSquareClickCounts(jsonObject.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Only changes the type value in the logged events, not what a tap opens.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
