/*
 * Shows nearby companies on a map with a bottom-sheet list, on top of a map-mode base activity.
 * Each camera move reaches onMoveFinish, which derives a search radius from the visible range and
 * asks CompanyMapLoader to load companies around the map center. The loader reports back through
 * handler messages, onUpdateBottomList and the cluster callback, which fill the sheet and its
 * title. The industry and advanced filter popups store industryCode and searchOptions, and every
 * load passes both along. The isFirst and skipNextMove flags link the first automatic zoom to the
 * results with the camera move that zoom causes.
 */
package com.pelrofen.zdao.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.camcard.lbs.BottomSheetPanel;
import com.pelrofen.camcard.lbs.ContactData;
import com.pelrofen.camcard.lbs.MapDataLoader;
import com.pelrofen.camcard.lbs.MapModeActivity;
import com.pelrofen.camcard.lbs.MyCustomBottomBehavior;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.company.CompanyDetailActivity;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.retrofit.entity.map.CompanyClusterData;
import com.pelrofen.zdao.api.retrofit.entity.map.CompanyItem;
import com.pelrofen.zdao.api.retrofit.entity.map.CompanyItemData;
import com.pelrofen.zdao.search.filter.AdvancedFilterPopup;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.search.filter.IndustryFilterPopup;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtil2;
import com.pelrofen.zdao.util.WrapLinearLayoutManager;
import com.pelrofen.zdao.vip.map.CompanyMapLoader;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class MapModelActivity extends MapModeActivity {

    /**
     * Created in onCreate, recreated in onMoveFinish if it is null, and released in onDestroy. The
     * base class also reaches it through getDataLoader.
     */
    private com.pelrofen.zdao.vip.map.CompanyMapLoader companyLoader = null;
    /**
     * Half of the visible range handed to onMoveFinish, kept in the same units. It starts at 5000
     * until the first accepted camera move. It is compared with maxFilterRadius for filtering and
     * with 25 * 1000 for loading.
     */
    private int searchRadius = 5000;
    /**
     * Passed to every load, makes the sheet head draggable in onResume, and picks the title set in
     * showCardsCount.
     */
    private boolean vipMode = true;
    /**
     * Message codes the loader sends to handler: msgEmpty means no results, and msgMaxRequests
     * means a request-limit reply, with the kind of limit in arg1.
     */
    private final int msgEmpty = 101;
    private final int msgMaxRequests = 102;

    private View industryFilterView;
    private TextView industryFilterText;
    private IndustryFilterHelper industryFilter;
    private IndustryFilterPopup industryPopup;

    private View advancedFilterView;
    private TextView advancedFilterText;
    private AdvancedFilterPopup advancedFilterPopup;

    /**
     * A null value means no industry filter; the industry popup sets it. searchOptions stays null
     * until the advanced popup first reports. Empty-result titles test both for null to choose the
     * unfiltered or the filtered wording.
     */
    private String industryCode;
    private List<SearchOption> searchOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.nearby_company);
        // This check only shows a toast and creation continues. onMoveFinish checks the network
        // again on every move.
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.c_global_toast_network_error, Toast.LENGTH_SHORT).show();
        }
        PermissionUtil2.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 123, true,
                getString(R.string.open_location_permission_warning));
        // handler is an instance field, so it already exists when onCreate runs and the loader can
        // post msgEmpty or msgMaxRequests from its first load.
        companyLoader = new com.pelrofen.zdao.vip.map.CompanyMapLoader(this, handler);
        // While cameraPosition is still null, reload only resets the progress and the panel. The
        // first real load then comes from onMoveFinish.
        reload();
        getBottomSheetPanel().setBottomSheetCallback(new MyCustomBottomBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    // Only state 4 records the list-show trace; every other state is ignored.
                    case 4:
                        LogAgent.trace("NearbyCompany", "company_list_show", null);
                        break;
                }
            }
        });

        getBottomSheetPanel().setOnBottomSheetHeadTextClickListener(new BottomSheetPanel.OnHeadTextClickListener() {
            @Override
            public boolean onHeadTextClick() {
                return false;
            }

        });

        getBottomSheetPanel().setOnScrollToBottomListener(new BottomSheetPanel.OnScrollToBottomListener() {
                                            @Override
                                            public void onScrollToBottom(RecyclerView.Adapter adapter) {
                                                // hasMore reports the flag of the row the adapter
                                                // bound most recently, so the tip appears when the
                                                // user scrolls to a bottom row whose data says more
                                                // results exist.
                                                if (adapter instanceof CompanyAdapter2) {
                                                    CompanyAdapter2 companyAdapter = (CompanyAdapter2) adapter;
                                                    if (companyAdapter.hasMore()) {
                                                        LogAgent.trace("NearbyCompany",
                                                                "max_search_scope", null);
                                                        Toast.makeText(MapModelActivity.this,
                                                                getString(R.string.zd_1_5_0_vip_map_load_more_tip),
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        }

        );


        getBottomSheetPanel().setLayoutManager(new WrapLinearLayoutManager(this, WrapLinearLayoutManager.VERTICAL, false));

        industryFilterView = findViewById(R.id.filter_unlimited_industry);
        industryFilterText = (TextView) findViewById(R.id.filter_unlimited_industry_tv);

        advancedFilterView = findViewById(R.id.filter_advanced);
        advancedFilterText = (TextView) findViewById(R.id.filter_advanced_tv);

        // The popup is not built here. It is created on the first click of the industry row and
        // reused after that.
        industryFilter = new IndustryFilterHelper(this, industryFilterText, null);

        industryFilterView.setOnClickListener(this);
        advancedFilterView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_unlimited_industry:
                LogAgent.action("NearbyCompany", "click_filter_industry");
                // The industry filter is refused once the radius reaches maxFilterRadius. For
                // example, a visible range of 20000 gives a radius of 10000, which equals the
                // limit, so can_not_filter is shown.
                if (searchRadius >= maxFilterRadius) {
                    Toast.makeText(this, R.string.can_not_filter, Toast.LENGTH_SHORT).show();
                } else {
                    if (industryPopup == null) {
                        // The popup is built once. Its listener stores the chosen code, logs it,
                        // and starts a fresh load through loadCompanies.
                        industryPopup = industryFilter.createPopup(new IndustryFilterHelper.OnIndustrySelectListener() {
                            @Override
                            public void onIndustrySelect(String industry) {
                                industryCode = industry;
                                LogAgent.action("NearbyCompany", "select_filter_industry",
                                        LogAgent.json().add("code", industry).get());
                                loadCompanies();
                            }
                        });
                    }
                    industryPopup.show(industryFilterView.getRootView());
                }
                break;
            case R.id.filter_advanced:
                if (advancedFilterPopup == null) {
                    advancedFilterPopup = new AdvancedFilterPopup(this, advancedFilterText,
                            new AdvancedFilterPopup.OnAdvancedFilterListener() {

                                @Override
                                public void onFilter(List<SearchOption> searchOptionList) {
                                    // A null list is replaced by an empty one. After any advanced
                                    // filter, searchOptions is therefore non-null, and
                                    // empty-result titles use the filtered wording even when no
                                    // option is chosen.
                                    if (searchOptionList == null) {
                                        searchOptionList = new ArrayList<>(0);
                                    }
                                    searchOptions = searchOptionList;
                                    loadCompanies();
                                }
                            });
                    // Seeds the new popup with the options chosen so far; this happens only when
                    // the popup is first created.
                    advancedFilterPopup.setSearchOptions(searchOptions);
                }
                advancedFilterPopup.show(advancedFilterView.getRootView());
                // falls through: the base class also handles this click
            default:
                super.onClick(view);
        }
    }

    private void loadCompanies() {
        // Cancels the loader's pending request before the new filter values go out, then shows the
        // loading title.
        companyLoader.cancel();
        setBottomTitle(getString(R.string.loading));
        // With no camera position there is no center to search from. The title stays on loading
        // until a camera move triggers a load.
        if (cameraPosition == null) {
            return;
        }
        companyLoader.load(industryCode, searchOptions, cameraPosition.target.latitude,
                cameraPosition.target.longitude, vipMode, searchRadius, isFirst);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // getSupportActionBar can return null. The NullPointerException is caught and printed, so
        // the action bar setup does not stop the activity.
        try {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Radius at or above which the industry filter is refused.
     */
    final int maxFilterRadius = 10000;

    /**
     * Built during field initialization on the UI thread, so it runs on the main looper. Loader
     * messages and the runnables posted to it can therefore touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // With no industry and no advanced options set, the plain empty title is shown. If
                // either one is set, the filtered empty title is shown.
                case msgEmpty:
                    setBottomTitle(getString(
                            (industryCode == null && searchOptions == null)
                                    ? R.string.zd_1_5_0_vip_map_bottom_empty_title
                                    : R.string.zd_2_2_0_vip_map_bottom_empty_title));
                    break;
                case msgMaxRequests:
                    // An arg1 equal to 371 selects the hourly-limit trace and toast. Any other
                    // value takes the daily-limit branch.
                    if (msg.arg1 == 371) {
                        //小时内已达最大次数
                        LogAgent.trace("NearbyCompany", "max_requests_hour", null);
                        Toast.makeText(MapModelActivity.this, R.string.zd_1_5_0_vip_map_api_catch_max_hour,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        //当日已达最大次数
                        LogAgent.trace("NearbyCompany", "max_requests_day", null);
                        Toast.makeText(MapModelActivity.this, R.string.zd_1_5_0_vip_map_api_catch_max_day,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:

                    break;

            }
        }
    };

    public void reload() {
        // Clears the list panel first. A load starts only once a camera position is known.
        showProgress(false);
        getBottomSheetPanel().reset();
        if (cameraPosition != null) {
            companyLoader.load(industryCode, searchOptions, cameraPosition.target.latitude,
                    cameraPosition.target.longitude, vipMode, searchRadius, isFirst);
        }
    }

    @Override
    public MapDataLoader getDataLoader() {
        return companyLoader;
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("NearbyCompany", null);
        // The sheet head can be dragged only in vipMode.
        getBottomSheetPanel().setBottomHeadDraggable(vipMode);
    }

    /**
     * The last camera accepted by onMoveFinish; every load searches around its target.
     */
    CameraPosition cameraPosition;
    /**
     * True until onUpdateBottomList handles results while a camera position exists. It is set back
     * to true whenever onMoveFinish finds no location fix.
     */
    boolean isFirst = true;
    /**
     * Set after the automatic zoom in onUpdateBottomList, so the next accepted move updates state
     * without loading.
     */
    boolean skipNextMove = false;


    @Override
    public boolean onMoveFinish(CameraPosition arg0, double range) {
        // The same target and a radius equal to (int) range / 2 count as no change, so nothing
        // reloads. The cast applies before the division: a range of 9001.8 becomes 9001 / 2 =
        // 4500.
        if (this.cameraPosition != null && arg0 != null && this.cameraPosition.target != null && this.cameraPosition.target.equals(arg0.target) && searchRadius == (int) range / 2) {

        } else {
            // With no network, a toast is posted and msgEmpty is sent so the title shows the empty
            // text. cameraPosition and searchRadius are left unchanged.
            if (!CommonUtils.isNetworkAvailable(this)) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(MapModelActivity.this, R.string.c_global_toast_network_error, Toast
                                .LENGTH_SHORT).show();
                    }
                });
                handler.sendEmptyMessage(msgEmpty);
            } else if (getMyLocation() == null) {
                // With no location fix nothing is loaded. isFirst is re-armed so that the first
                // results after a fix fit the camera to them.
                isFirst = true;
            } else if (arg0 != null) {
                // The camera and the radius are stored before the skip check. A move that is
                // skipped still becomes the baseline for the no-change test above.
                this.cameraPosition = arg0;
                searchRadius = (int) range / 2;
                if (skipNextMove) {
                    // Consumes the flag set after moveToBounds, so the move caused by that zoom
                    // ends here once without a new request.
                    skipNextMove = false;
                } else {
                    companyLoader.cancel();
                    LogUtil.debug("MapModelActivity", "onMoveFinish " + searchRadius + " center pos： " + cameraPosition
                            .target.longitude + " " + cameraPosition.target.latitude);

                    // A radius of 25000 or more, meaning a visible range of at least 50000, shows
                    // the too-big title instead of loading.
                    if (searchRadius >= 25 * 1000) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                setBottomTitle(getString(R.string.zd_1_5_0_vip_map_range_too_big));
                            }
                        });
                    } else {
                        LogUtil.debug("MapModelActivity", "onMoveFinish start loaddata");
                        if (companyLoader == null) {
                            companyLoader = new com.pelrofen.zdao.vip.map.CompanyMapLoader(MapModelActivity.this,
                                    handler);
                        }
                        // The industry filter row becomes visible once a load actually starts.
                        industryFilterView.setVisibility(View.VISIBLE);
                        companyLoader.load(industryCode, searchOptions, arg0.target.latitude, arg0.target.longitude,
                                vipMode, searchRadius, isFirst);
                    }
                }
            }
        }

        return true;
    }

    @Override
    public boolean onClusterItemClick(final ContactData contact) {
        Log.d("MapModelActivity", "onClusterItemClick");
        LogAgent.action("NearbyCompany", "click_company_point", null);

        // Runs on a worker thread. Every view update goes through runOnUiThread or handler. A null
        // contact only sets the empty-result title.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final com.pelrofen.zdao.retrofit.entity.map.CompanyClusterData data =
                        (com.pelrofen.zdao.retrofit.entity.map.CompanyClusterData) contact;
                if (data == null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setBottomTitle(Html.fromHtml(getString(
                                    (industryCode == null && searchOptions == null)
                                            ? R.string.zd_1_5_0_vip_map_bottom_empty_title
                                            : R.string.zd_2_2_0_vip_map_bottom_empty_title)));
                        }
                    });

                    return;
                }

                // Loads the clicked cluster's members by their cluster id, then fills the sheet
                // from the listener.
                companyLoader.loadCluster(data.clusterId, new com.pelrofen.zdao.vip.map.CompanyMapLoader.OnClusterLoadListener() {

                    @Override
                    public void onLoaded(final ArrayList<ContactData> list) {
                        // removeAll with a one-element list holding null removes every null entry.
                        // Each remaining item then gets its distance updated.
                        if (list != null) {
                            ArrayList<ContactData> rams = new ArrayList<>(2);
                            rams.add(null);
                            list.removeAll(rams);
                            for (ContactData item : list) {
                                updateDistance(item);
                            }
                        }
                        // Counts above 10000 are shown as "10000+". For example, 12345 gives
                        // "10000+" and 10000 gives "10000".
                        String sum = (data.count > 10000) ? "10000+" : (data.count + "");
                        final String finalSum = sum;
                        // postAtFrontOfQueue runs the list update ahead of other pending handler
                        // work. The title here chooses its wording from industryCode alone.
                        handler.postAtFrontOfQueue(new Runnable() {

                            @Override
                            public void run() {
                                MapModelActivity.this.setBottomListData(list);
                                getBottomSheetPanel().refresh();
                                setBottomTitle(Html.fromHtml(getString(
                                        industryCode == null
                                                ? R.string.zd_1_5_0_map_bottom_company_list_title
                                                : R.string.zd_2_2_0_map_bottom_company_list_title, finalSum)));
                                getBottomSheetPanel().show();
                            }
                        });
                    }
                });
            }
        }).start();

        return true;
    }

    @Override
    public void onMapClick(LatLng arg0) {
        super.onMapClick(arg0);
    }


    @Override
    public boolean onClusterClick(ArrayList<ContactData> cluster) {
        Log.d("MapModelActivity", "onClusterClick");
        return false;
    }

    @Override
    public boolean onUpdateBottomList(final ArrayList<ContactData> list) {
        // Only the first element is read. When it is a CompanyClusterData, its data field supplies
        // the list rows. A null or empty list gets the empty title.
        if (list != null && list.size() > 0) {
            ContactData obj = list.get(0);
            if (obj instanceof com.pelrofen.zdao.retrofit.entity.map.CompanyClusterData) {
                ArrayList<ContactData> data = ((com.pelrofen.zdao.retrofit.entity.map
                        .CompanyClusterData) obj).data;
                ArrayList<ContactData> rams = new ArrayList<>(2);
                rams.add(null);
                data.removeAll(rams);
                // On the first results, the camera is fitted around the position of every entry in
                // list, the box is widened, and the next move's load is skipped.
                if (isFirst) {
                    LogUtil.debug("MapModelActivity", "onUpdateBottomList isFirst = " + isFirst);
                    // isFirst is cleared only when a camera position exists, so results that
                    // arrive before any camera move trigger the fit again next time.
                    if (cameraPosition != null) {
                        isFirst = false;
                    }
                    LatLngBounds.Builder builds = LatLngBounds.builder();
                    for (ContactData data1 : list) {
                        if (data1 instanceof ContactData) {
                            ContactData data2 = data1;
                            builds.include(new LatLng(data2.getLat(), data2.getLng()));
                        }
                    }
                    LatLngBounds llb = builds.build();
                    // Each side grows by a quarter of the span. For example, latitudes 30.00 to
                    // 30.04 become 29.99 to 30.05, which is 1.5 times the original height.
                    double latDis = Math.abs(llb.northeast.latitude - llb.southwest.latitude) / 4;
                    double lgnDis = Math.abs(llb.northeast.longitude - llb.southwest.longitude) / 4;
                    llb.southwest.latitude -= latDis;
                    llb.southwest.longitude -= lgnDis;
                    llb.northeast.latitude += latDis;
                    llb.northeast.longitude += lgnDis;
                    moveToBounds(llb);
                    // Makes the next camera move accepted by onMoveFinish update cameraPosition
                    // and searchRadius without starting another load.
                    skipNextMove = true;
                }
                for (ContactData data1 : data) {
                    updateDistance(data1);
                }
                setBottomListData(data);
                int item_sum = ((com.pelrofen.zdao.retrofit.entity.map
                        .CompanyClusterData) obj).getSum();
                // Same capping as the cluster title: a sum above 10000 is shown as "10000+".
                final String item_sum2 = (item_sum > 10000) ? "10000+" : (item_sum + "");

                // The nearby wording is used only when the radius is under 2500 and isFirstEnter
                // holds; otherwise the standard list title is used. In both cases a set
                // industryCode picks the filtered variant.
                if (searchRadius < 2500 && isFirstEnter()) {
                    setBottomTitle(Html.fromHtml(getString(
                            industryCode == null
                                    ? R.string.zd_1_5_0_map_bottom_company_list_title_neayby
                                    : R.string.zd_2_2_0_map_bottom_company_list_title_neayby, item_sum2)));
                } else {
                    setBottomTitle(Html.fromHtml(getString(
                            industryCode == null
                                    ? R.string.zd_1_5_0_map_bottom_company_list_title
                                    : R.string.zd_2_2_0_map_bottom_company_list_title, item_sum2)));
                }
            }
        } else {
            setBottomTitle(getString(
                    (industryCode == null && searchOptions == null)
                            ? R.string.zd_1_5_0_vip_map_bottom_empty_title
                            : R.string.zd_2_2_0_vip_map_bottom_empty_title));
        }
        return true;
    }

    @Override
    public RecyclerView.Adapter createAdapter(Context context) {
        // The base class gets the list adapter from here, and the adapter gets its holders back
        // through createItemViewHolder.
        return new CompanyAdapter2(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(View itemView) {
        return new CompanyViewHolder(itemView);
    }

    /**
     * Caches the row views. navigateView and addressView share the same navigation listener.
     */
    private class CompanyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView addressView;
        TextView distanceView;
        TextView descriptionView;
        ImageView headImage;
        View navigateView;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            descriptionView = (TextView) itemView.findViewById(R.id.company_description);
            distanceView = (TextView) itemView.findViewById(R.id.distance);
            navigateView = itemView.findViewById(R.id.container_navigate);
            headImage = (ImageView) itemView.findViewById(R.id.head_img);
            addressView = (TextView) itemView.findViewById(R.id.company_address);
        }
    }

    @Override
    public void bindItem(Context context, ContactData data, RecyclerView.ViewHolder viewHolder) {
        // Holders of another type, and null data, are left untouched.
        if (viewHolder instanceof CompanyViewHolder) {
            CompanyViewHolder holder = (CompanyViewHolder) viewHolder;
            if (data != null) {
                double distance = data.getDistance();
                // Distance is shown only when it is non-negative; a negative value leaves the old
                // text in place. Below 1 it is shown as whole meters (0.3456 gives "345m"),
                // otherwise as truncated kilometers (2.7 gives "2km").
                if (distance >= 0) {
                    String distanceText;
                    if (distance < 1) {
                        distanceText = ((int) (distance * 1000)) + "m";
                    } else {
                        distanceText = ((int) distance) + "km";
                    }
                    holder.distanceView.setText(distanceText);
                }
                if (!TextUtils.isEmpty(data.getName())) {
                    holder.nameView.setText(data.getName());
                } else {
                    holder.nameView.setText(R.string.no_name_label);
                }
                CompanyItem company;
                // If data is not a CompanyItemData, the cast fails, the exception is printed, and
                // the description and address keep their previous content.
                try {
                    company = ((CompanyItemData) data).getCompany();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                String description = company.generateCompanyDescription(this);
                if (!TextUtils.isEmpty(description)) {
                    holder.descriptionView.setText(description);
                    holder.descriptionView.setVisibility(View.VISIBLE);
                } else {
                    holder.descriptionView.setVisibility(View.GONE);
                }
                holder.addressView.setText(company.getAddress());
            }
        }
    }

    private class CompanyAdapter2 extends RecyclerView.Adapter {
        private Context context = null;
        /**
         * Overwritten on every bind with the bound row's flag, so it reflects the most recently
         * bound row. The scroll-to-bottom listener reads it through hasMore.
         */
        private boolean hasMoreData;
        private View.OnClickListener companyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogAgent.action("NearbyCompany", "view_company_detail", null);
                // The tag is the corp id set in onBindViewHolder, and it opens that company's
                // detail page.
                String corpId = (String) v.getTag();

                CompanyDetailActivity.start(MapModelActivity.this,
                        corpId);
            }
        };
        private View.OnClickListener navigateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogAgent.action("NearbyCompany", "navigation", null);
                // The tag holds the row's ContactData. Navigation runs from the user's location to
                // it, and the address falls back to a fixed label when it is empty.
                ContactData data = (ContactData) v.getTag();
                MapModelActivity.this.navigate(MapModelActivity.this.getMyLocation(), data, "我的位置",
                        TextUtils.isEmpty(data.getAddress()) ? "目的地" : data.getAddress());
            }
        };

        public CompanyAdapter2(Context context) {
            this.context = context;
        }

        public boolean hasMore() {
            return hasMoreData;
        }

        @Override
        public int getItemCount() {
            // The rows come from the base class's data list, which setBottomListData fills.
            return getDataList().size();
        }

        @Override
        public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.list_company_item, parent, false);
            // Goes through createItemViewHolder so that the adapter and the base class share one
            // holder factory. viewType is ignored, so every row uses list_company_item.
            CompanyViewHolder holder = (CompanyViewHolder) MapModelActivity.this.createItemViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Bridges the generic callback to the typed overload below by casting the holder to
            // CompanyViewHolder.
            onBindViewHolder((CompanyViewHolder) holder, position);
        }

        public void onBindViewHolder(CompanyViewHolder holder, int position) {
            ContactData data = (ContactData) getDataList().get(position);
            MapModelActivity.this.bindItem(context, data, holder);
            // Records this row's more-data flag, then wires navigation on both the navigate view
            // and the address.
            hasMoreData = ((CompanyItemData) data).hasMoreData;

            holder.navigateView.setTag(data);
            holder.navigateView.setOnClickListener(navigateClickListener);

            holder.addressView.setTag(data);
            holder.addressView.setOnClickListener(navigateClickListener);
            CompanyItem company;
            try {
                company = ((CompanyItemData) data).getCompany();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The click target is set only when the company resolves; the click listener reads
            // this tag as the corp id.
            holder.itemView.setTag(company.getCorpId());
            holder.itemView.setOnClickListener(companyClickListener);
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 for company rows and 1 for anything else. Both types are inflated from the
            // same layout.
            return (((ContactData) getDataList().get(position)) instanceof CompanyItemData) ? 0 : 1;
        }
    }


    @Override
    public void showCardsCount(int cards) {
        // Picks one of six titles from isFirstEnter, vipMode and whether cards is above zero. Only
        // the branches with a positive count format the number into an HTML string.
        if (!isFirstEnter()) {
            if (vipMode) {
                if (cards > 0) {
                    setBottomTitle(Html.fromHtml(getString(R.string.cc_map_vip_cards, cards + "")));
                } else {
                    setBottomTitle(getString(R.string.cc_map_vip_no_cards));
                }
            } else {
                setBottomTitle(getString(R.string.cc_map_not_vip_no_cards));
            }
        } else {
            if (vipMode) {
                if (cards > 0) {
                    setBottomTitle(Html.fromHtml(getString(R.string.cc_map_vip_first_enter_cards, cards + "")));
                } else {
                    setBottomTitle(getString(R.string.cc_map_vip_first_enter_no_cards));
                }
            } else {
                setBottomTitle(getString(R.string.cc_map_not_vip_first_enter_no_cards));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader only if one was created.
        if (companyLoader != null) {
            companyLoader.release();
        }
    }

    @Override
    public boolean isDefaultMode() {
        return false;
    }

}
