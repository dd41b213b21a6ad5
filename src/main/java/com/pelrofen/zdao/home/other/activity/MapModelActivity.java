/*
 * Shows companies near the map centre on a map, with a bottom sheet panel that lists them. When
 * the camera stops, shouldRefreshOnCamera stores the centre and half the distance it is given as
 * searchRadius, then asks the shared CompanyLoader to load. Results return through
 * interceptPanelData, which fills the panel and sets its title. On the first load it also zooms
 * the map to fit the results and sets ignoreNextMove, so the camera move this causes does not
 * start another load. The industry and advanced filter popups set industryName and searchOptions
 * and then call reloadData. A tap on a cluster item queries the loader on a pool thread and posts
 * the result back to the UI through the handler.
 */
package com.pelrofen.zdao.home.other.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.camcard.lbs.BottomSheetPanel;
import com.pelrofen.camcard.lbs.ContactData;
import com.pelrofen.camcard.lbs.ContactProvider;
import com.pelrofen.camcard.lbs.MapModeActivity;
import com.pelrofen.camcard.lbs.MyCustomBottomBehavior;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.api.retrofit.entity.map.CompanyClusterData;
import com.pelrofen.zdao.api.retrofit.entity.map.CompanyItem;
import com.pelrofen.zdao.api.retrofit.entity.map.CompanyItemData;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.home.other.map.CompanyLoader;
import com.pelrofen.zdao.search.filter.AdvanceFilterView;
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.util.WrapLinearLayoutManager;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends the base map screen and supplies its hooks: the loader returned by createContactLoader,
 * the panel adapter and view holder, and the intercept callbacks that decide the panel contents
 * and title.
 */
public class MapModelActivity extends MapModeActivity {

    private static final String TAG = "MapModelActivity";
    /**
     * The handler is passed to CompanyLoader in onCreate and is also used to post UI work from
     * callbacks. Message 101 resets the panel to the empty title, and message 201 shows a toast
     * chosen by arg1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    // The zd_1_5_0 empty text is used only while neither an industry nor advanced
                    // options have been set. Any filter switches to the zd_2_2_0 text, including
                    // an empty options list from the advanced popup.
                    setPanelTitle(getString(industryName == null && searchOptions == null ? R.string.zd_1_5_0_vip_map_bottom_empty_title : R.string.zd_2_2_0_vip_map_bottom_empty_title));
                    break;
                case 201:
                    // When arg1 is 371 the zd_1_5_0_vip_map_api_catch_max_hour toast is shown; any
                    // other value shows the _max_day toast.
                    if (msg.arg1 == 371) {
                        CommonUtils.showToast(R.string.zd_1_5_0_vip_map_api_catch_max_hour);
                    } else {
                        CommonUtils.showToast(R.string.zd_1_5_0_vip_map_api_catch_max_day);
                    }
                    break;
            }
        }
    };
    /**
     * Assigned in onCreate and also returned from createContactLoader, so this class and the base
     * screen drive the same loader instance.
     */
    private CompanyLoader mapPresenter = null;
    /**
     * Half of the last accepted camera distance, starting at 5000. It is compared against 2500 for
     * the nearby title, 10000 for the industry filter and 25000 for refusing a load.
     */
    private int searchRadius = 5000;
    private boolean isVip = true;
    /**
     * A value of -1 means no count has been seen yet. It takes the first cluster sum and is not
     * reset in this class.
     */
    private int totalCount = -1;
    private android.widget.TextView unlimitedIndustryText;
    private android.widget.TextView advancedFilterText;
    private View unlimitedIndustryView;
    private View advancedFilterView;
    private DoubleSectionFilterPopup industryPopup;
    private AdvanceFilterView advancedFilterPopup;
    /**
     * Holds the last camera position that passed the checks in shouldRefreshOnCamera. While it is
     * null, reloadData and refreshData start no load.
     */
    private CameraPosition cameraPosition;
    /**
     * Set on every camera callback so that the one-second fallback posted in onCreate does nothing
     * once a real camera event has arrived.
     */
    private boolean cameraMoveFinished = false;
    /**
     * Holds the code chosen in the industry popup; null means no industry filter.
     */
    private String industryName;
    /**
     * Stays null until the advanced filter is first confirmed; after that it is never null.
     */
    private List<SearchOption> searchOptions;
    private IndustryFilterHelper industryFilterPopup;

    /**
     * Cancels any pending load before starting one with the current filters and stored camera. The
     * title shows the loading text even when there is no camera yet; in that case nothing is
     * started and the title stays as it is.
     */
    private void reloadData() {
        mapPresenter.cancelLoad();
        setPanelTitle(getString(R.string.loading));
        if (cameraPosition != null) {
            mapPresenter.startLoading(industryName, searchOptions,
                    cameraPosition.target.latitude, cameraPosition.target.longitude, isVip, searchRadius, isFirstLoad);
            if (isFirstLoad)
                CommonUtils.recordLocation(cameraPosition.target.latitude, cameraPosition.target.longitude);
        }
    }

    @Override
    public boolean shouldRefreshOnCamera(CameraPosition cameraPosition, double distance) {
        // Set before any early return, so even a rejected move stops the onCreate fallback from
        // creating its own move.
        cameraMoveFinished = true;
        // The cast applies before the division, which is done in integers. For example, a distance
        // of 10001.0 gives 10001 / 2 = 5000, which equals the starting radius, so an unchanged
        // centre at that zoom is skipped.
        if (this.cameraPosition != null && cameraPosition != null
                && (this.cameraPosition.target != null && this.cameraPosition.target.equals(cameraPosition.target))
                && searchRadius == (int) distance / 2)
            return true;
        // When offline, nothing is stored, so the next camera stop tries again with a fresh
        // comparison.
        if (!CommonUtils.isNetworkConnected()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showToast(R.string.c_global_toast_network_error);
                }
            });
            handler.sendEmptyMessage(101);
            return true;
        }
        // Until a location fix exists, isFirstLoad stays true so that the first real result still
        // fits the map to the companies.
        if (getMyLatLng() == null) {
            //还未定位成功
            isFirstLoad = true;
            return true;
        }
        if (cameraPosition == null)
            return true;
        // The position and radius are stored before the ignoreNextMove check, so the move caused
        // by zoomToBounds still updates them even though it loads nothing.
        this.cameraPosition = cameraPosition;
        searchRadius = (int) distance / 2;
        if (ignoreNextMove) {
            ignoreNextMove = false;
            return true;
        }
        // Any pending load is cancelled before the range check, so a view that is too wide also
        // drops results still on their way.
        mapPresenter.cancelLoad();
        LogUtil.info(TAG, "onMoveFinish " + searchRadius + " center pos： " + cameraPosition.target.longitude + " " + cameraPosition.target.latitude);
        // For example, a distance of 50000 gives a radius of 25000; no load starts and only the
        // range-too-big title is posted.
        if (searchRadius >= 25000) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setPanelTitle(getString(R.string.zd_1_5_0_vip_map_range_too_big));
                }
            });
            return true;
        }
        LogUtil.info(TAG, "onMoveFinish start loaddata");
        // The industry filter entry is made visible each time a load is about to start.
        unlimitedIndustryView.setVisibility(View.VISIBLE);
        mapPresenter.startLoading(industryName, searchOptions,
                cameraPosition.target.latitude, cameraPosition.target.longitude, isVip, searchRadius, isFirstLoad);
        return true;
    }

    /**
     * Passed to every startLoading call. It is cleared only in interceptPanelData, and only when a
     * camera position is known.
     */
    boolean isFirstLoad = true;
    //跳过 zoomToBounds 引起的下一次地图移动刷新
    boolean ignoreNextMove = false;

    @Override
    public boolean interceptPanelData(ArrayList<ContactData> contacts) {
        if (contacts != null && contacts.size() > 0) { // 加载出的名片
            ContactData contact = contacts.get(0);
            if (contact instanceof CompanyClusterData) {
                CompanyClusterData clusterData = (CompanyClusterData) contact;
                final ArrayList<ContactData> realContacts = clusterData.data;
                if (isFirstLoad) {
                    LogUtil.info(TAG, "onUpdateBottomList isFirst = " + isFirstLoad);
                    if (cameraPosition != null) {
                        // With no stored camera yet the flag stays set, so the next result fits
                        // the map again.
                        isFirstLoad = false;
                    }
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    // With a single result the builder receives the same point twice instead of
                    // looping.
                    if (contacts.size() < 2) {
                        builder.include(new LatLng(contact.getLat(), contact.getLng()));
                        builder.include(new LatLng(contact.getLat(), contact.getLng()));
                    } else {
                        for (ContactData item : contacts) {
                            builder.include(new LatLng(item.getLat(), item.getLng()));
                        }
                    }
                    final LatLngBounds latLngBounds = builder.build();
                    // Each side is padded by a quarter of its span. For latitudes 30.0 to 30.4 the
                    // quarter is 0.1, so the bounds widen to 29.9 to 30.5.
                    double width = Math.abs(latLngBounds.northeast.latitude - latLngBounds.southwest.latitude) / 4f;
                    double height = Math.abs(latLngBounds.northeast.longitude - latLngBounds.southwest.longitude) / 4f;
                    latLngBounds.southwest.latitude -= width;
                    latLngBounds.southwest.longitude -= height;
                    latLngBounds.northeast.latitude += width;
                    latLngBounds.northeast.longitude += height;
                    zoomToBounds(latLngBounds); // 地图自适应
                    // This is set after zoomToBounds so that the camera stop it causes is consumed
                    // by the ignoreNextMove branch in shouldRefreshOnCamera.
                    ignoreNextMove = true;
                }


                // 过滤位置
                Iterator<ContactData> iterator = realContacts.iterator();

                // Null entries are removed from the cluster's list in place, and each remaining
                // item gets its distance updated before the list reaches the panel.
                while (iterator != null && iterator.hasNext()) {
                    ContactData item = iterator.next();
                    if (item == null) {
                        iterator.remove();
                        continue;
                    }
                    updateDistance(item);
                }
                setPanelContacts(realContacts);
                int sum = clusterData.getSum();
                if (totalCount == -1)
                    totalCount = sum;
                // A sum of 10001 becomes "10000+", while exactly 10000 is shown as the number
                // itself.
                final String countText =
                        sum > 10000 ?
                                "10000+" : sum + "";
                // 底部标题
                if (searchRadius < 2500 && isMyLocationVisible()) {
                    setPanelTitle(Html.fromHtml(getString(industryName == null ? R.string.zd_1_5_0_map_bottom_company_list_title_neayby
                            : R.string.zd_2_2_0_map_bottom_company_list_title_neayby, countText)));
                } else {
                    setPanelTitle(Html.fromHtml(getString(industryName == null ? R.string.zd_1_5_0_map_bottom_company_list_title
                            : R.string.zd_2_2_0_map_bottom_company_list_title, countText)));
                }
            }
        } else {// 无卡片时提示
            setPanelTitle(getString(industryName == null && searchOptions == null ? R.string.zd_1_5_0_vip_map_bottom_empty_title : R.string.zd_2_2_0_vip_map_bottom_empty_title));
        }
        return true;
    }

    @Override
    public void setVipCardCount(int count) {
        if (!isMyLocationVisible()) {
            if (isVip) {
                if (count > 0) {
                    setPanelTitle(Html.fromHtml(getString(R.string.cc_map_vip_cards, count + "")));
                } else {
                    setPanelTitle(getString(R.string.cc_map_vip_no_cards));
                }
            } else {
                setPanelTitle(getString(R.string.cc_map_not_vip_no_cards));
            }
        } else {
            if (isVip) {
                if (count > 0) {
                    setPanelTitle(Html.fromHtml(getString(R.string.cc_map_vip_first_enter_cards, count + "")));
                } else {
                    setPanelTitle(getString(R.string.cc_map_vip_first_enter_no_cards));
                }
            } else {
                setPanelTitle(getString(R.string.cc_map_not_vip_first_enter_no_cards));
            }
        }
    }

    @Override
    public void bindContactItem(Context context, ContactData contact, RecyclerView.ViewHolder holder) {
        if (holder instanceof CompanyViewHolder) {
            final CompanyViewHolder item = (CompanyViewHolder) holder;
            if (contact == null) {
                return;
            }
            double distance = contact.getDistance();
            // 距离
            if (distance >= 0) {
                String distanceText = distance < 1 ? ((int) (distance * 1000)) + "m" : ((int) distance) + "km";
                item.distanceView.setText(distanceText);
            }
            // 人名/公司
            if (!TextUtils.isEmpty(contact.getName())) {
                item.nameView.setText(contact.getName());
            } else {
                item.nameView.setText(R.string.no_name_label);
            }
            CompanyItem company;
            // A contact that is not a CompanyItemData stops here, after its name and distance, so
            // its description and address are not set.
            try {
                company = ((CompanyItemData) contact).getCompany();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // An empty description hides the view instead of showing blank text.
            String description = company.generateCompanyDescription(this);
            if (!TextUtils.isEmpty(description)) {
                item.descriptionView.setText(description);
                item.descriptionView.setVisibility(View.VISIBLE);
            } else {
                item.descriptionView.setVisibility(View.GONE);
            }
            item.addressView.setText(company.getAddress());
        }
    }

    public void refreshData() {
        // Turns clustering off and collapses the panel before loading. The load only starts when a
        // camera position is already stored.
        setClusterEnabled(false);
        getBottomSheetPanel().collapse();
        if (cameraPosition != null)
            mapPresenter.startLoading(industryName, searchOptions,
                    cameraPosition.target.latitude, cameraPosition.target.longitude, isVip, searchRadius, isFirstLoad);
    }

    @Override
    public RecyclerView.Adapter createPanelAdapter(Context context) {
        return new CompanyAdapter(context);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View view) {
        return new CompanyViewHolder(view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.filter_unlimited_industry) {
            if (searchRadius >= 10000) {
                CommonUtils.showToast(R.string.can_not_filter);
                return;
            }
            if (industryPopup == null) {
                industryPopup = industryFilterPopup.createIndustryPopup(new IndustryFilterHelper.OnIndustryCodeListener() {
                    @Override
                    public void onSelected(String code) {
                        MapModelActivity.this.industryName = code;
                        reloadData();
                    }
                });
            }
            industryPopup.showAtBottom(unlimitedIndustryView.getRootView());
            return;
        } else if (id == R.id.filter_advanced) {
            if (advancedFilterPopup == null) {
                advancedFilterPopup = new AdvanceFilterView(this, advancedFilterText, new AdvanceFilterView.OnConfirmListener() {
                    @Override
                    public void onConfirm(List<SearchOption> options) {
                        // A null from the popup becomes an empty list, so searchOptions is
                        // non-null from then on and the empty title switches to the zd_2_2_0 text.
                        if (options == null)
                            options = new ArrayList<>(0);
                        searchOptions = options;
                        reloadData();
                    }
                });

                // The popup is seeded with the current options only when it is created.
                advancedFilterPopup.updateSelection(this.searchOptions);
            }
            advancedFilterPopup.showAtBottom(advancedFilterView.getRootView());
        }
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.nearby_company);
        if (!CommonUtils.isNetworkConnected()) {
            CommonUtils.showToast(R.string.c_global_toast_network_error);
        }
        // The loader must exist before refreshData, which uses it and cancels nothing.
        mapPresenter = new CompanyLoader(this, handler);
        refreshData();

        getBottomSheetPanel().setBottomSheetCallback(new MyCustomBottomBehavior.StateCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        getBottomSheetPanel().setOnBottomSheetHeadTextClickListener(
                new BottomSheetPanel.OnHeadTextClickListener() {
                    @Override
                    public boolean onHeadTextClick() {
                        return false;
                    }
                });
        getBottomSheetPanel().setOnScrollToBottomListener(new BottomSheetPanel.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom(RecyclerView.Adapter adapter) {
                // The load-more tip appears only when the last bound row reported more data.
                if (adapter instanceof CompanyAdapter && ((CompanyAdapter) adapter).hasMore()) {
                    CommonUtils.showToastMessage(getString(R.string.zd_1_5_0_vip_map_load_more_tip));
                }
            }
        });
        getBottomSheetPanel().setLayoutManager(new WrapLinearLayoutManager(this, WrapLinearLayoutManager.VERTICAL, false));

        // 搜索栏
        unlimitedIndustryView = findViewById(R.id.filter_unlimited_industry);
        unlimitedIndustryText = findViewById(R.id.filter_unlimited_industry_tv);
        advancedFilterView = findViewById(R.id.filter_advanced);
        advancedFilterText = findViewById(R.id.filter_advanced_tv);
        industryFilterPopup = new IndustryFilterHelper(this, unlimitedIndustryText, null, true, true);
        unlimitedIndustryView.setOnClickListener(this);
        advancedFilterView.setOnClickListener(this);

        StatusBarUtils.setStatusBarStyle(this, false, true);

        // After 1000 ms, if no camera callback has arrived and a location is known, a camera
        // change at the user's location is created to start the first load.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.info(TAG, "run: isCameraMoveFinish " + cameraMoveFinished);
                if (!cameraMoveFinished) {
                    if (getMyLatLng() == null)
                        return;
                    onCameraChangeFinished(new CameraPosition.Builder().target(getMyLatLng()).build());
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapPresenter != null) {
            // Stops the loader when the screen is destroyed; mapPresenter is null only if onCreate
            // did not reach its creation.
            mapPresenter.stop();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded to the base class only when grantResults is non-empty; Android
        // delivers empty arrays when the permission request is interrupted.
        if (grantResults != null && grantResults.length > 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("alike_company");
        // Dragging of the panel head follows the isVip flag on each resume.
        getBottomSheetPanel().setBottomHeadDraggable(isVip);
    }

    @Override
    public ContactProvider createContactLoader() {
        return mapPresenter;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The up arrow is hidden; a NullPointerException from a missing action bar is caught and
        // logged.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    @Override
    public boolean interceptClusterClick(ArrayList<ContactData> contacts) {
        LogUtil.info(TAG, "onClusterClick");
        // Returning false leaves cluster taps to the base screen.
        return false;
    }

    @Override
    public boolean interceptItemClick(final ContactData contact) {
        LogUtil.info(TAG, "onClusterItemClick");
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final CompanyClusterData clusterData = (CompanyClusterData) contact;
                if (clusterData == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPanelTitle(Html.fromHtml(getString(industryName == null && searchOptions == null ? R.string.zd_1_5_0_vip_map_bottom_empty_title : R.string.zd_2_2_0_vip_map_bottom_empty_title)));
                        }
                    });
                    return;
                }
                mapPresenter.queryCompanies(clusterData.clusterId, new CompanyLoader.LoadCallback() {
                    @Override
                    public void onLoaded(final ArrayList<ContactData> contacts) {
                        if (contacts != null) {
                            // 去掉空元素
                            ArrayList<ContactData> nullItems = new ArrayList<>(2);
                            nullItems.add(null);
                            contacts.removeAll(nullItems);
                            for (ContactData item : contacts) {
                                updateDistance(item);
                            }
                        }
                        // The count text comes from the cluster's own count, not from the size of
                        // the loaded list, and uses the same "10000+" limit.
                        final String countText = clusterData.count > 10000 ? "10000+" : clusterData.count + "";
                        // Posting at the front of the queue runs this ahead of other pending
                        // handler work. The list is set before scrolling to the top and expanding
                        // the panel.
                        handler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                setPanelContacts(contacts);
                                getBottomSheetPanel().scrollToTop();
                                setPanelTitle(Html.fromHtml(getString(industryName == null ? R.string.zd_1_5_0_map_bottom_company_list_title
                                        : R.string.zd_2_2_0_map_bottom_company_list_title, countText)));
                                getBottomSheetPanel().expand();
                            }
                        });
                    }
                });
            }
        });
        return true;
    }

    public boolean shouldShowSearchBar() {
        return false;
    }

    /**
     * Each row is bound from getPanelContacts. Tapping a row opens the company detail for the corp
     * id stored in its tag. Tapping the address or the navigate container starts navigation from
     * the user's location to the contact stored in that view's tag.
     */
    private class CompanyAdapter extends RecyclerView.Adapter<CompanyViewHolder> {

        private Context context = null;
        private View.OnClickListener companyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String cid = (String) v.getTag();
                CompanyDetailActivity.start(MapModelActivity.this, cid);
            }
        };
        private View.OnClickListener navigateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactData item = (ContactData) v.getTag();
                // The address is used as the destination label, with the literal fallback when it
                // is empty.
                navigateTo(getMyLatLng(), item, "我的位置", TextUtils.isEmpty(item.getAddress()) ? "目的地" : item.getAddress());
            }
        };
        /**
         * Read by the scroll-to-bottom listener in onCreate.
         */
        private boolean hasMoreData;

        public boolean hasMore() {
            return hasMoreData;
        }

        public CompanyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(CompanyViewHolder holder, final int positon) {
            final ContactData contactData = (ContactData) getPanelContacts().get(positon);
            bindContactItem(context, contactData, holder);
            // This is assigned on every bind, so it holds the flag of the row bound most recently,
            // not of the last row in the list.
            hasMoreData = ((CompanyItemData) contactData).hasMoreData;

            holder.navigateContainer.setTag(contactData);
            holder.navigateContainer.setOnClickListener(navigateClickListener);
            holder.addressView.setTag(contactData);
            holder.addressView.setOnClickListener(navigateClickListener);

            CompanyItem company;
            try {
                company = ((CompanyItemData) contactData).getCompany();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The click listener and tag are set only for CompanyItemData rows; other rows return
            // early above.
            holder.itemView.setTag(company.getCorpId());
            holder.itemView.setOnClickListener(companyClickListener);
        }

        @Override
        public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(context).inflate(R.layout.list_company_item, parent, false);

            // The holder is built through the activity's createViewHolder, so both always produce
            // a CompanyViewHolder.
            return (CompanyViewHolder) MapModelActivity.this.createViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return getPanelContacts().size();
        }

        @Override
        public int getItemViewType(int position) {
            ContactData item = (ContactData) getPanelContacts().get(position);
            // A row that is not a CompanyItemData gets type 1 and any other row gets type 0.
            // onCreateViewHolder ignores the type, so both inflate list_company_item.
            return !(item instanceof CompanyItemData) ? 1 : 0;
        }
    }

    private class CompanyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView descriptionView;
        TextView distanceView;
        TextView addressView;
        View navigateContainer;

        /**
         * Looks up the row views of list_company_item once, so that bindContactItem and
         * onBindViewHolder can fill them without searching again.
         */
        public CompanyViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            descriptionView = itemView.findViewById(R.id.company_description);
            distanceView = itemView.findViewById(R.id.distance);
            navigateContainer = itemView.findViewById(R.id.container_navigate);
            ImageView headImageView = itemView.findViewById(R.id.head_img);
            addressView = itemView.findViewById(R.id.company_address);
        }
    }
}
