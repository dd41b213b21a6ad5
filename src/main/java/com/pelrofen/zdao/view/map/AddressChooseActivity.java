/*
 * Lets the user pick a place from a paged list of nearby points of interest and hands the choice
 * back to the caller as name, address, latitude and longitude result extras. The caller starts it
 * through the static launchers, which pack the location, a ready list, a previously chosen point
 * and the request code into intent extras that parseArguments reads back. The list comes from the
 * passed-in rows or from searchLocation around currentLatLng; when no location was passed, a
 * single location fix supplies it first. Search text, load-more paging and the result-code choice
 * all feed requestPois, and showPoiList plus the item click handler keep selectedPoi,
 * selectedIndex and the rows' selected flags in step.
 */
package com.pelrofen.zdao.view.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.map.PoiListResult;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AddressChooseActivity extends BaseActivity implements TencentLocationListener {
    /**
     * Centre of every search; set from extras or from the location fix, and requestPois does
     * nothing while it is null.
     */
    private LatLng currentLatLng;
    /**
     * Point picked earlier; a listed row whose coordinates equal it exactly is preselected after a
     * fresh load.
     */
    private LatLng lastLatLng;

    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;

    private RecyclerView recyclerView;
    private SearchView searchView;
    /**
     * Rows passed in by the caller; when present they are shown instead of making the first
     * request.
     */
    private List<PoiData> poiList;
    private PoiAdapter poiAdapter;

    /**
     * The row currently marked and its position; the click handler uses selectedIndex to redraw
     * the old row when the selection moves.
     */
    private PoiData selectedPoi;
    private int selectedIndex = 0;
    /**
     * True only when the caller used request code 120; it adds a "no position" row at the top of
     * fresh results.
     */
    private boolean noPositionChoiceShown;
    private boolean keyFromGroup;

    /**
     * A blank or all-whitespace query becomes null, so searchLocation gets no keyword rather than
     * an empty one.
     */
    private String getSearchQuery() {
        String query = searchView.getQuery().toString().trim();
        return CommonUtils.isEmptyText(query) ? null : query;
    }

    private void requestPois(final boolean loadMore) {
        // When loading more, the offset is the number of places already listed (not the load-more
        // footer or the "no position" row), so the next page continues after them; a fresh search
        // restarts at 0.
        int offset = loadMore ? getPlaceCount() : 0;

        // Reached when a query change or load-more happens before the location fix has arrived.
        if (currentLatLng == null) {
            LogUtil.error("AddressChooseActivity", "Map-Location-Fail!");
            return;
        }

        YemaiApiClient.getInstance().searchLocation(currentLatLng, getSearchQuery(), -1, null, offset, new DefaultCallback<PoiListResult>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(final BaseEntity<PoiListResult> data) {
                super.onSuccess(data);
                // A missing payload is shown as an empty page, so a fresh search clears the list
                // and shows the empty view.
                if (data == null || data.getData() == null) {
                    showPoiList(new ArrayList<>(), loadMore);
                } else {
                    showPoiList(data.getData().locationList, loadMore);
                }

                if (loadMore) {
                    poiAdapter.loadMoreComplete();
                    // Paging stops once the server's total is reached by the places listed.
                    if (data != null && data.getData() != null && data.getData().total <= getPlaceCount()) {
                        poiAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorData errorData) {
                super.onErrorResponse(errorCode, errorData);
                // A failed fresh search leaves the current rows in place.
                if (loadMore) poiAdapter.loadMoreFail();
            }
        });
    }

    /**
     * For example, 21 adapter rows with the no-position row shown gives 20 places, so the next
     * page requests offset 20.
     */
    private int getPlaceCount() {
        return poiAdapter.getData().size() - (noPositionChoiceShown ? 1 : 0);
    }

    /**
     * Returns 0, the first row, when there is no earlier point or no match.
     */
    private int findLastPositionIndex() {
        if (lastLatLng == null) return 0;
        List<PoiData> list = poiAdapter != null ? poiAdapter.getData() : null;
        if (CommonUtils.isEmptyList(list)) return 0;
        for (int i = 0; i < list.size(); i++) {
            PoiData data = list.get(i);
            if (data == null) continue;
            // Matching is by exact double equality, so a point that was rounded or converted will
            // not be found.
            if (data.lat == lastLatLng.latitude && data.lng == lastLatLng.longitude) {
                return i + poiAdapter.getHeaderLayoutCount();
            }
        }
        return 0;
    }

    private void initSearchView() {
        searchView = findViewById(R.id.search_view);
        // A caller-supplied list opens the search field expanded.
        if (!CommonUtils.isEmptyList(poiList)) {
            searchView.setIconified(false);
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submit and every text change restart the search at offset 0.
                requestPois(false);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                requestPois(false);
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Clearing the text on close brings back an unfiltered search.
                searchView.setQuery("", false);
                return false;
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(getCurrentFocus());
                finish();
            }
        });
        StatusBarUtils.setStatusBarStyle(this, false, true);
        TextView textRight = findViewById(R.id.tv_toolbar_right);
        textRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused as the result, so the caller also gets its own
                // extras back.
                Intent data = getIntent();
                if (selectedPoi != null) {
                    data.putExtra("name", selectedPoi.name);
                    data.putExtra("address", selectedPoi.address);
                    data.putExtra("latitude", selectedPoi.lat);
                    data.putExtra("longitude", selectedPoi.lng);
                    // The no-position row also counts as a choice here; only its name is set in
                    // this class.
                    setResult(RESULT_OK, data);
                } else {
                    setResult(RESULT_CANCELED, data);
                }
                CommonUtils.hideKeyboard(getCurrentFocus());
                finish();
            }
        });
        // Group mode only changes the toolbar title and the label of the confirm button.
        if (keyFromGroup) {
            toolbar.setTitle("群位置");
            textRight.setText("保存");
        }
    }

    /**
     * On a fresh load it replaces the rows and recomputes the selection; on load-more it only
     * appends and leaves the selection alone.
     */
    private void showPoiList(List<PoiData> list, boolean loadMore) {
        if (!loadMore && !CommonUtils.isEmptyList(list)) {
            // The extra row is prepended only to a non-empty first page, so an empty result still
            // shows the empty view.
            if (noPositionChoiceShown) {
                PoiData poiData = new PoiData();
                poiData.selected = true;
                poiData.name = "不显示位置";
                list.add(0, poiData);
                selectedPoi = poiData;
                selectedIndex = 0;
            }
        }
        if (loadMore) {
            poiAdapter.addData(list);
        } else {
            poiAdapter.replaceData(list);
            poiAdapter.disableLoadMoreIfNotFullPage();

            // Every flag is cleared first, including those on reused passed-in rows and the new
            // no-position row, so that only one row ends up marked.
            for (PoiData poi : poiAdapter.getData()) {
                if (poi != null) poi.selected = false;
            }
            // When no earlier point matches, index 0 wins: the no-position row if it was added,
            // otherwise the first place.
            selectedIndex = findLastPositionIndex();
            selectedPoi = poiAdapter.getItem(selectedIndex);
            if (selectedPoi != null) {
                selectedPoi.selected = true;
            }
        }
    }

    public static void startAddressChoose(Activity activity, LatLng location, ArrayList<PoiData> poiList, Integer code) {
        startAddressChooseWithExtras(activity, location, poiList, code, false, null);
    }

    /**
     * Request code 121 sends the no-position flag as false and 120 sends it as true; other codes
     * omit it, which parseArguments reads as false, and a null code starts the screen without
     * expecting a result.
     */
    public static void startAddressChooseWithExtras(Activity activity, LatLng location, ArrayList<PoiData> poiList, Integer code, boolean keyFromGroup, LatLng lastLatLng) {
        Intent intent = new Intent(activity, AddressChooseActivity.class);
        if (location != null) {
            intent.putExtra("latitude", location.latitude);
            intent.putExtra("longitude", location.longitude);
        }
        if (lastLatLng != null) {
            intent.putExtra("last_latitude", lastLatLng.latitude);
            intent.putExtra("last_longitude", lastLatLng.longitude);
        }
        if (!CommonUtils.isEmptyList(poiList)) {
            intent.putParcelableArrayListExtra("poidata_list", poiList);
        }
        intent.putExtra("key_from_group", keyFromGroup);
        if (code != null) {
            if (121 == code.intValue()) {
                intent.putExtra("no_position_choice_shown", false);
            } else if (120 == code.intValue()) {
                intent.putExtra("no_position_choice_shown", true);
            }
            activity.startActivityForResult(intent, code.intValue());
        } else {
            activity.startActivity(intent);
        }
    }

    private void requestLocation() {
        locationManager = TencentLocationManager.getInstance(this);
        // 1: GCJ-02 coordinates
        locationManager.setCoordinateType(1);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setAllowGPS(true);
        // Asks for one fresh fix delivered to onLocationChanged on this thread's looper.
        locationManager.requestSingleFreshLocation(null, this, Looper.myLooper());
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        if (bundle.containsKey("latitude") && bundle.containsKey("longitude")) {
            currentLatLng = new LatLng(bundle.getDouble("latitude"), bundle.getDouble("longitude"));
        }
        if (bundle.containsKey("last_latitude") && bundle.containsKey("last_longitude")) {
            lastLatLng = new LatLng(bundle.getDouble("last_latitude"), bundle.getDouble("last_longitude"));
        }
        if (bundle.containsKey("poidata_list")) {
            poiList = bundle.getParcelableArrayList("poidata_list");
            // Marks the first passed-in row; showPoiList recomputes the marks when the rows are
            // shown.
            if (!CommonUtils.isEmptyList(poiList)) poiList.get(0).selected = true;
        }
        noPositionChoiceShown = bundle.getBoolean("no_position_choice_shown", false);
        keyFromGroup = bundle.getBoolean("key_from_group", false);
    }

    @Override
    protected void loadData() {
        // Order of sources: a location fix first if no location was given, then a server request,
        // then the caller's rows.
        if (currentLatLng == null) {
            requestLocation();
        } else if (CommonUtils.isEmptyList(poiList)) {
            requestPois(false);
        } else {
            showPoiList(poiList, false);
        }
    }

    @Override
    protected void initViews() {
        initToolbar();
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        poiAdapter = new PoiAdapter();
        poiAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(poiAdapter);
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {

            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Flinging the list takes focus away from the search field.
                if (searchView != null) searchView.clearFocus();
                return false;
            }
        });
        poiAdapter.setEmptyView(R.layout.layout_no_address);
        poiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The old row's flag is flipped off before the new one is flipped on; clicking the
                // selected row again flips it off and then on, so it stays selected.
                if (selectedPoi != null) {
                    selectedPoi.selected = !selectedPoi.selected;
                    adapter.notifyItemChanged(selectedIndex);
                }
                PoiData item = (PoiData) poiAdapter.getItem(position);
                selectedIndex = position;
                selectedPoi = item;
                if (item == null) return;

                item.selected = !item.selected;
                adapter.notifyItemChanged(position);
            }
        });
        poiAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestPois(true);
            }
        }, recyclerView);
        initSearchView();

    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        // Any fix replaces the search centre and restarts the list from offset 0.
        currentLatLng = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
        requestPois(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_choose;
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
    }
}
