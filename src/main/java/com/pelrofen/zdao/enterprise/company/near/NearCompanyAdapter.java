/*
 * Backs a RecyclerView list of nearby companies plus a notice row shown when results are limited,
 * binding each row by its item type and starting navigation from a company's address. convert
 * sends each row to bindCompanyItem or bindLimitItem; company rows read the adapter-wide industry
 * code and sum text set through the setters. An address tap runs openNavigation, which asks
 * queryMapApps for installed map apps and either navigates directly or shows a cached bottom sheet
 * whose MapAppAdapter passes the tapped label back to navigateToMap. The map is chosen by its
 * label string, so queryMapApps and navigateToMap must use the same string resources.
 */
package com.pelrofen.zdao.enterprise.company.near;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelrofen.camcard.lbs.NavigationUtil;
import com.pelrofen.camcard.lbs.MapItem;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.webview.WebViewActivity;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

class NearCompanyAdapter extends BaseMultiItemQuickAdapter<NearCompanyItem, BaseViewHolder> {

    /**
     * Bottom sheet of map choices. It is kept while it exists so repeated taps reuse one dialog,
     * and it is reset to null on dismiss so the next tap rebuilds it from a fresh app list.
     */
    private BottomSheetDialog m2SelectMap = null;
    /**
     * Industry code shared by every company row; each row shows this code's display name, not the
     * company's own industry code.
     */
    private String mIndustryCode;

    /**
     * Raw value for the header on the first row; buildSumText renders null as an empty argument.
     */
    private String mSumText;

    /**
     * Each item type must be registered with its layout here, since convert binds only these two
     * types.
     */
    public NearCompanyAdapter(List<NearCompanyItem> data) {
        super(data);
        this.addItemType(NearCompanyItem.TYPE_COMPANY, R.layout.item_near_company);
        this.addItemType(NearCompanyItem.TYPE_SHOW_LIMIT_INFO, R.layout.item_list_data_limit);
    }

    /**
     * Picks one of four states from the account, checked in this order: VIP, member pending,
     * logged out, and logged in but not identified. Only the VIP state hides the button and makes
     * the tail of the description clickable.
     */
    private void bindLimitItem(BaseViewHolder helper) {
        if (AccountManager2.getInstance().isVip2()) {
            helper.setVisible(R.id.btn_error, false);
            TextView tvDesc = helper.getView(R.id.tv_description);
            // Without a link movement method, the ClickableSpan in the description would be drawn
            // but would not receive taps.
            tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
            helper.setText(R.id.tv_description, createVipSpan(CommonUtil.getStringRes(R.string.tip_vip_description)));
        } else {
            if (AccountManager2.getInstance().isMemberPending()) {
                helper.setVisible(R.id.btn_error, true);
                helper.getView(R.id.btn_error).setBackgroundResource(R.drawable.bg_pressed_tan_3dp);
                helper.setText(R.id.btn_error, R.string.overrun_identify_action_text);
                helper.setText(R.id.tv_description, R.string.overrun_openvip_description);
            } else {
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    helper.setVisible(R.id.btn_error, true);
                    helper.setText(R.id.btn_error, R.string.login_now);
                    helper.setText(R.id.tv_description, R.string.overrun_login);
                } else {
                    helper.setVisible(R.id.btn_error, true);
                    helper.setText(R.id.btn_error, R.string.free_identify);
                    helper.setText(R.id.tv_description, R.string.overrun_un_identify_description);
                }
            }
        }
        // The listener rereads the account state at tap time, so it follows a login or status
        // change made after binding. It has no VIP branch because that state hides the button.
        helper.getView(R.id.btn_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager2.getInstance().isMemberPending()) {
                    WebViewActivity.startUrl(mContext, ApiClient.UrlConfig.getVipUrlWithFrom("NearbyCompany"));
                } else {
                    if (!AccountManager2.getInstance().isLoggedIn()) {
                        AccountManager2.getInstance().login(mContext);
                    } else {
                        WebViewActivity.startUrl(mContext, ApiClient.UrlConfig.getPersonalIdentifyUrl());
                    }
                }
            }
        });
    }

    /**
     * Parses a whole number of metres. Values below 1000 are shown in metres, and others in whole
     * kilometres by integer division: 850 gives "850m" and 2500 gives "2km". Empty or non-numeric
     * input such as "1.5" yields null, which leaves the distance view blank.
     */
    private String formatDistance(String distanceText) {
        if (CommonUtil.isEmptyString(distanceText)) {
            return null;
        }

        int distance = 0;
        try {
            distance = Integer.parseInt(distanceText);
            if (distance < 1000) {
                return distance + "m";
            } else {
                return distance / 1000 + "km";
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Always returns the label prefix, even with no name, so the industry line never collapses.
     */
    private String formatIndustry(String industryName) {
        if (TextUtils.isEmpty(industryName)) {
            return "行业：";
        } else {
            return "行业：" + industryName;
        }
    }

    /**
     * Returns null only when both parts are empty, and the caller uses that to hide the line.
     * Otherwise it shows whichever parts exist, joined by a separator when both do.
     */
    private String formatRegAndTime(String reg, String time) {
        if (TextUtils.isEmpty(reg) && TextUtils.isEmpty(time)) {
            return null;
        }

        if (TextUtils.isEmpty(reg)) {
            return "成立时间：" + time;
        } else if (TextUtils.isEmpty(time)) {
            return "注册资本：" + reg;
        } else {
            return "注册资本：" + reg + "  |  " + "成立时间：" + time;
        }
    }

    /**
     * Makes the last four characters of the description open feedback. The description must be at
     * least four characters long, or the span start is negative and setSpan throws.
     */
    private SpannableString createVipSpan(String description) {
        SpannableString spannableString = new SpannableString(description);
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                LogUploader.openFeedback(widget.getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, spannableString.length() - 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Selects one provider's navigation call by comparing the label text with each map string
     * resource; a label that matches none does nothing, and latLng is never read. For Baidu, both
     * points are converted by gcjToBd09, and each result is written with element 1 before element
     * 0 in the latlng strings.
     */
    private void navigateToMap(LatLng latLng, Double lng, Double lat, String strCorpName, String strCorpAddress, String mapName) {
        if (TextUtils.equals(CommonUtil.getStringRes(R.string.gaode_map), mapName)) {
            NavigationUtil.go2AmapNavi(mContext, "CamCard", strCorpAddress, 0.0, 0.0, lat, lng, "0", "0");

        } else if (TextUtils.equals(CommonUtil.getStringRes(R.string.tencen_map), mapName)) {
            NavigationUtil.go2TencentNavi(mContext, "CamCard", 0.0, 0.0, lat, lng, strCorpName, strCorpAddress);

        } else if (TextUtils.equals(CommonUtil.getStringRes(R.string.baidu_map), mapName)) {
            double[] sourceGCJ = NavigationUtil.gcjToBd09(0.0, 0.0);
            double[] destGCJ = NavigationUtil.gcjToBd09(lat, lng);
            String source = "latlng:" + sourceGCJ[1] + "," + sourceGCJ[0] + "|name:" + strCorpName;
            String dest = "latlng:" + destGCJ[1] + "," + destGCJ[0] + "|name:" + strCorpAddress;
            String additionalScenario = "companyName|appName";
            NavigationUtil.go2BaiduNavi(mContext, source, dest, "driving", null, null, null, null, null, additionalScenario);

        } else if (TextUtils.equals(CommonUtil.getStringRes(R.string.google_map), mapName)) {
            NavigationUtil.go2GoogleNavi(mContext, 0.0, 0.0, lat, lng, strCorpAddress, "China");
        }
    }

    /**
     * Coordinates arrive as strings, so a null or non-numeric value makes parseDouble throw and
     * the catch drops the tap silently. One installed app is used without asking, and two or more
     * bring up the chooser. queryMapApps never adds a Tencent entry, so Tencent is reached only
     * through the empty-list case.
     */
    private void openNavigation(final String lat, final String lng, final String address) {
        try {
            List<MapItem> mapItemList = queryMapApps();
            // When none of the listed map apps is installed, this branch falls back to Tencent.
            if (CommonUtil.isEmptyList(mapItemList)) {
                navigateToMap(null, Double.parseDouble(lat), Double.parseDouble(lng), "我的位置",
                        TextUtils.isEmpty(address) ? "目的地" : address, CommonUtil.getStringRes(R.string.tencen_map));
            } else if (mapItemList.size() == 1) {
                navigateToMap(null, Double.parseDouble(lat), Double.parseDouble(lng), "我的位置",
                        TextUtils.isEmpty(address) ? "目的地" : address, mapItemList.get(0).text);
            } else {
                // The dialog is built only when none is cached, and its app list is fixed at build
                // time.
                if (m2SelectMap == null) {
                    m2SelectMap = new BottomSheetDialog(mContext);
                    m2SelectMap.setCanceledOnTouchOutside(true);
                    View root = LayoutInflater.from(mContext).inflate(R.layout.navi_bottom_sheet_list, null);
                    RecyclerView bottomSheetListView = (RecyclerView) root.findViewById(R.id.bottom_sheet_recycler_view);
                    bottomSheetListView.setLayoutManager(new LinearLayoutManager(mContext));
                    MapAppAdapter adapter = new MapAppAdapter(mContext, mapItemList,
                            new OnMapSelectListener() {
                                @Override
                                public void onSelect(String selectMap) {
                                    // Dismissing fires the dismiss listener, which in turn clears
                                    // the cached dialog.
                                    if (m2SelectMap != null) {
                                        m2SelectMap.dismiss();
                                    }
                                    navigateToMap(null, Double.parseDouble(lat), Double.parseDouble(lng), "我的位置",
                                            TextUtils.isEmpty(address) ? "目的地" : address, selectMap);
                                }
                            });
                    bottomSheetListView.setAdapter(adapter);
                    m2SelectMap.setContentView(root);
                    // Clearing the field here, instead of reusing the dialog, makes a later tap
                    // rebuild the chooser with the apps installed at that time.
                    m2SelectMap.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            m2SelectMap = null;
                        }
                    });
                }

                m2SelectMap.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the row whose item sits at index 0 of the data shows the header. indexOf compares with
     * equals, which NearCompanyItem does not override, so this is an identity match. A null item
     * returns before the header step; a null company returns after it.
     */
    protected void bindCompanyItem(BaseViewHolder helper, NearCompanyItem item) {
        if (item == null) {
            return;
        }

        if (getData().indexOf(item) == 0) {
            helper.setText(R.id.tv_title, buildSumText(mSumText));
            helper.setVisible(R.id.tv_title, true);
        } else {
            helper.setVisible(R.id.tv_title, false);
        }

        final NearCompanyEntity.NearCompany company = item.company;
        if (company == null) {
            return;
        }

        ImageLoader.loadImageResized(mContext, company.getCompanyLogo(), R.drawable.company_img_default, (ImageView) helper.getView(R.id.company_logo), 30);
        helper.setText(R.id.tv_company_name, company.getName());
        helper.setText(R.id.tv_distance, formatDistance(company.getDistance()));

        String regAndTime = formatRegAndTime(company.getRegCapi(), company.getStartDate());
        helper.setText(R.id.tv_reg_and_time, regAndTime);
        // Hides the line when formatRegAndTime returned null.
        helper.setVisible(R.id.tv_reg_and_time, !CommonUtil.isEmptyString(regAndTime));

        // Uses the adapter-wide code, so every row shows the same industry.
        helper.setText(R.id.tv_industry, formatIndustry(IndustryFilterHelper.getDisplayName(mIndustryCode, false)));
        helper.setText(R.id.tv_address, company.getAddress());

        // The listener captures this row's company, so rebinding a recycled view replaces it with
        // the new company's coordinates.
        helper.getView(R.id.tv_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNavigation(company.getLatitude(), company.getLongtitude(), company.getAddress());
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NearCompanyItem companyItem) {
        // Dispatches on the view type registered in the constructor; any other type binds nothing.
        switch (baseViewHolder.getItemViewType()) {
            case NearCompanyItem.TYPE_COMPANY:
                bindCompanyItem(baseViewHolder, companyItem);
                break;
            case NearCompanyItem.TYPE_SHOW_LIMIT_INFO:
                bindLimitItem(baseViewHolder);
                break;
        }
    }

    /**
     * Puts the sum into a string resource and parses the result as HTML, so markup in the resource
     * or in the sum is rendered.
     */
    public Spanned buildSumText(String sumString) {
        return Html.fromHtml(CommonUtil.getStringRes(R.string.near_company_sum, sumString == null ? "" : sumString));
    }

    /**
     * Checks three package names in a fixed order, so the chooser lists the gaode, baidu and
     * google entries in that order. Each label comes from the same resource that navigateToMap
     * compares against.
     */
    public List<MapItem> queryMapApps() {
        List<MapItem> appsList = new ArrayList<MapItem>();

        if (NavigationUtil.isAppInstalled(mContext, "com.autonavi.minimap")) {
            MapItem item = new MapItem();
            item.iconRes = R.drawable.icon_gaode;
            item.text = CommonUtil.getStringRes(R.string.gaode_map);
            appsList.add(item);
        }
        if (NavigationUtil.isAppInstalled(mContext, "com.baidu.BaiduMap")) {
            MapItem item = new MapItem();
            item.iconRes = R.drawable.icon_baidu;
            item.text = CommonUtil.getStringRes(R.string.baidu_map);
            appsList.add(item);
        }
        if (NavigationUtil.isAppInstalled(mContext, "com.google.android.apps.maps")) {
            MapItem item = new MapItem();
            item.iconRes = R.drawable.icon_guge;
            item.text = CommonUtil.getStringRes(R.string.google_map);
            appsList.add(item);
        }
        return appsList;
    }

    /**
     * Neither setter refreshes the list, so rows already bound keep their old text until they are
     * rebound.
     */
    public void setIndustryCode(String code) {
        this.mIndustryCode = code;
    }

    public void setSumText(String sumText) {
        this.mSumText = sumText;
    }

    /**
     * Receives the label of the tapped map app, which navigateToMap matches against string
     * resources.
     */
    public interface OnMapSelectListener {
        void onSelect(String mapName);
    }

    /**
     * Lists installed map apps inside the chooser and passes the tapped label on to the listener.
     */
    public class MapAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<MapItem> apps;
        private Context context;

        private OnMapSelectListener listener;

        public MapAppAdapter(Context context, List<MapItem> apps, OnMapSelectListener listener) {
            this.context = context;
            this.apps = apps;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return CommonUtil.isEmptyList(apps) ? 0 : apps.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MapAppViewHolder) {
                ((MapAppViewHolder) holder).bindApp(apps.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent without attaching, so the RecyclerView adds the view
            // itself; every holder shares the adapter's listener.
            return new MapAppViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_recyclerview, parent, false), listener);
        }

        class MapAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView titleView;
            ImageView iconView;

            private OnMapSelectListener listener;

            public MapAppViewHolder(View itemView, OnMapSelectListener listener) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item_map_text);
                iconView = (ImageView) itemView.findViewById(R.id.item_navigate_icon);
                this.listener = listener;
                itemView.setOnClickListener(this);
            }

            /**
             * Skips binding if the layout lacks either view.
             */
            public void bindApp(MapItem mapItem) {
                if (titleView != null && iconView != null) {
                    titleView.setText(mapItem.text);
                    iconView.setImageResource(mapItem.iconRes);
                }
            }

            @Override
            public void onClick(View v) {
                // Sends the displayed text rather than the MapItem, so the label set in bindApp
                // decides which provider is used.
                if (listener != null && titleView != null) {
                    listener.onSelect(titleView.getText().toString());
                }
            }
        }
    }
}
