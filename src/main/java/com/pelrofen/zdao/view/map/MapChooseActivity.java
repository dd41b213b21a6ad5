/*
 * Lets the user choose a place on a Tencent map and returns it to the calling activity as intent
 * extras. The "type" extra picks the mode: pick mode returns a saved map snapshot along with the
 * place, and select mode returns only the place. After initView builds the list and listeners,
 * initData gets the map and calls locate. Each location fix, camera stop far enough away, or
 * search result updates selectedLatLng, moves the single marker and reloads the nearby-place list
 * through loadPois and updatePois. selectedLatLng, selectedPoi, selectedIndex and searchedPoi are
 * shared by the map callbacks, the list clicks and the search results, and hold the current
 * choice.
 */
package com.pelrofen.zdao.view.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.map.PoiListResult;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.FileCache;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import location.LocationUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class MapChooseActivity extends BaseActivity implements TencentMap.OnCameraChangeListener, TencentMap.SnapshotReadyCallback {
    /**
     * These two values are the modes stored under the "type" extra and compared throughout to
     * choose between snapshot-and-return and return-only behaviour.
     */
    public static int TYPE_PICK_LOCATION = 0;
    public static int TYPE_SELECT_POI = 1;
    private final String TAG = getClass().getSimpleName();
    private MapView mapView;
    private TencentMap tencentMap;
    /**
     * Adapter position of selectedPoi, used to redraw the old row when the selection moves; a
     * fresh list resets it to 0.
     */
    private int selectedIndex = 0;
    /**
     * Centre that places are queried around; each camera stop is compared against it to decide
     * whether to query again.
     */
    private LatLng selectedLatLng;
    private PoiData selectedPoi;
    /**
     * Place returned by a search screen, held only until the next fresh list puts it in the top
     * row and clears it.
     */
    private PoiData searchedPoi;
    private PoiAdapter poiAdapter;
    private int type = TYPE_PICK_LOCATION;

    private void showMarkerAt(double lat, double lng) {
        showMarker(new LatLng(lat, lng));
    }

    /**
     * tencentMap.clear() removes every earlier overlay, so the map shows at most one marker.
     * tencentMap must already be set by initData.
     */
    private void showMarker(LatLng latLng) {
        tencentMap.clear();
        Marker marker = tencentMap.addMarker(new MarkerOptions().draggable(false).position(latLng));
        if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_location_marker));
            marker.showInfoWindow();
        }
    }

    /**
     * Gives the city of the top row, or null when the list is empty; select mode passes it as the
     * search city.
     */
    private String getFirstCityName() {
        List<PoiData> data = poiAdapter.getData();
        if (!CommonUtils.isEmpty(data)) {
            return data.get(0).cityname;
        }
        return null;
    }

    private void loadPois(boolean loadMore) {
        // The page sent for a load-more is the number of places already loaded, so it acts as an
        // offset rather than a page index. A fresh query always starts at 0.
        int page = loadMore ? poiAdapter.getData().size() : 0;
        // The query is centred on selectedLatLng, so every caller sets that field before calling
        // here.
        YemaiApiClient.getInstance().searchLocation(selectedLatLng, null, -1, null, page,
                new DefaultCallback<PoiListResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        MapChooseActivity.this.showLoading();
                    }

                    @Override
                    public void onSuccess(BaseEntity<PoiListResult> response) {
                        super.onSuccess(response);
                        MapChooseActivity.this.hideLoading();
                        // A missing body is handled as an empty page, so a fresh load still clears
                        // the list and a load-more still completes.
                        if (response != null && response.getData() != null) {
                            updatePois(response.getData().locationList, loadMore);
                        } else {
                            updatePois(new ArrayList<>(), loadMore);
                        }
                        if (loadMore) {
                            poiAdapter.loadMoreComplete();
                            // Paging ends once the adapter holds at least the reported total: with
                            // a total of 25 and 25 rows it stops, but with 20 rows the next
                            // request is sent at offset 20.
                            if (response != null && response.getData() != null
                                    && response.getData().total <= poiAdapter.getItemCount()) {
                                poiAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(int errorCode, ErrorData errorData) {
                        super.onErrorResponse(errorCode, errorData);
                        MapChooseActivity.this.hideLoading();
                        // Only a load-more has a footer state to reset; a failed fresh query
                        // leaves the current list on screen.
                        if (loadMore) {
                            poiAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_choose;
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // initView reads type to relabel the toolbar, so this must run before it for the
        // select-mode text to appear.
        type = bundle.getInt("type", TYPE_PICK_LOCATION);
    }

    @Override
    protected void initData() {
        // Needs mapView, which initView looks up; the first fix from locate then drives the first
        // marker, camera move and query.
        tencentMap = mapView.getMap();
        locate();
    }

    private void initListeners() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtils.setStatusBarStyle(this, false, true);

        TextView tvReferrer = findViewById(R.id.tv_toolbar_right);
        tvReferrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pick mode finishes asynchronously: the snapshot is delivered to onSnapshotReady,
                // which sets the result.
                if (type == TYPE_PICK_LOCATION) {
                    tencentMap.snapshot(MapChooseActivity.this, Bitmap.Config.RGB_565);
                } else {
                    // The launching intent is reused as the result. With no place selected,
                    // RESULT_OK is still returned but carries no place extras.
                    Intent intent = getIntent();
                    if (selectedPoi != null) {
                        intent.putExtra("name", selectedPoi.name);
                        intent.putExtra("address", selectedPoi.address);
                        intent.putExtra("latitude", selectedPoi.lat);
                        intent.putExtra("longitude", selectedPoi.lng);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        findViewById(R.id.ll_map_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pick mode passes the current list and centre to the choose screen (request 121).
                // Select mode opens the search screen for the top row's city (request 1111). Both
                // results return through onActivityResult.
                if (type == TYPE_PICK_LOCATION) {
                    ArrayList<PoiData> datas = (ArrayList<PoiData>) poiAdapter.getData();
                    AddressChooseActivity.startAddressChoose(MapChooseActivity.this, selectedLatLng, datas, 121);
                } else {
                    String cityName = getFirstCityName();
                    AddressSearchActivity.Companion.start(MapChooseActivity.this, cityName, 1111);
                }
            }
        });
    }

    private void moveCameraTo(double lat, double lng) {
        moveCamera(new LatLng(lat, lng));
    }

    private void moveCamera(LatLng latLng) {
        // Zoom 15 with no tilt or rotation. moveCamera jumps straight to it, without animating.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,
                15f,
                0f,
                0f));
        tencentMap.moveCamera(update);
    }

    @Override
    protected void initView() {
        // initListeners runs before mapView is set; its handlers reach tencentMap only when
        // clicked.
        initListeners();
        mapView = findViewById(R.id.map);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        poiAdapter = new PoiAdapter();
        rv.setAdapter(poiAdapter);
        rv.addItemDecoration(new SpaceItemDecoration(CommonUtils.dp2px(15.0F), CommonUtils.dp2px(15.0F),
                CommonUtils.getColor(R.color.color_E9E9E9)));

        poiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selection works by toggling: the old row is flipped off and the clicked row on.
                // Clicking the same row twice flips it off and back on, so it stays selected.
                if (selectedPoi != null) {
                    selectedPoi.selected = !selectedPoi.selected;
                    adapter.notifyItemChanged(selectedIndex);
                }
                PoiData data = poiAdapter.getItem(position);
                selectedIndex = position;
                selectedPoi = data;
                if (data != null) {
                    data.selected = !data.selected;
                    adapter.notifyItemChanged(position);
                    // Setting selectedLatLng before moving the camera makes the camera target
                    // match it, so onCameraChangeFinished sees no move and a click does not reload
                    // the list.
                    selectedLatLng = new LatLng(data.lat, data.lng);
                    showMarkerAt(data.lat, data.lng);
                    moveCameraTo(data.lat, data.lng);
                }
            }
        });
        poiAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPois(true);
            }
        }, rv);
        // Select mode only relabels the right toolbar action and the search hint; the layout is
        // otherwise the same.
        if (type == TYPE_SELECT_POI) {
            ((TextView) findViewById(R.id.tv_toolbar_right)).setText(R.string.complete);
            ((TextView) findViewById(R.id.tv_search)).setText("搜索位置");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both search screens return the same four extras; coordinates that are missing default to
        // 0.
        if (Activity.RESULT_OK == resultCode && data != null
                && (requestCode == 1111 || requestCode == 121)) {
            PoiData poiData = new PoiData();
            poiData.name = data.getStringExtra("name");
            poiData.address = data.getStringExtra("address");
            poiData.lat = data.getDoubleExtra("latitude", 0);
            poiData.lng = data.getDoubleExtra("longitude", 0);
            // The old row's check mark is cleared here because the searched place replaces it as
            // the selection.
            if (selectedPoi != null) {
                selectedPoi.selected = false;
                poiAdapter.notifyItemChanged(selectedIndex);
            }
            selectedPoi = poiData;
            // When loadPois(false) returns, updatePois uses searchedPoi to place this result in
            // the top row of the new list.
            searchedPoi = poiData;
            selectedLatLng = new LatLng(poiData.lat, poiData.lng);
            showMarker(selectedLatLng);
            moveCamera(selectedLatLng);
            loadPois(false);
        } else {
            // Any other outcome, such as a cancelled search or another request code, runs locate
            // again, which re-centres on the device position and reloads the list.
            locate();
        }
    }

    /**
     * Only the finished event is used; the intermediate camera frames do nothing.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        // Re-query only when the camera moved away from the current point
        if (selectedLatLng == null ||
                Math.abs(selectedLatLng.latitude - cameraPosition.target.latitude) > 0.0001
                || Math.abs(selectedLatLng.longitude - cameraPosition.target.longitude)
                > 0.0001) {
            // 0.0001 degrees of latitude is about 11 m. Smaller drifts, such as the stop after
            // moveCamera to selectedLatLng, keep the current list.
            selectedLatLng = cameraPosition.target;
            showMarkerAt(cameraPosition.target.latitude, cameraPosition.target.longitude);
            loadPois(false);
        }
    }


    private void updatePois(List<PoiData> pois, boolean isLoadMore) {
        // For example, a searched place S and a response [A, B] become [S, A, B], with S selected
        // at index 0. A load-more page never merges S.
        if (!isLoadMore && searchedPoi != null) {
            // A place picked in the search screen is kept as the first row of the fresh list.
            List<PoiData> merged = new ArrayList<>();
            merged.add(searchedPoi);
            if (pois != null) {
                merged.addAll(pois);
            }
            pois = merged;
            searchedPoi = null;
        }
        // A fresh non-empty list always selects its top row, which is the searched place when one
        // was merged in. Load-more pages keep the current selection.
        if (!isLoadMore && !CommonUtils.isEmpty(pois)) {
            selectedIndex = 0;
            selectedPoi = pois.get(0);
            selectedPoi.selected = true;
        }
        if (isLoadMore) {
            poiAdapter.addData(pois);
        } else {
            poiAdapter.replaceData(pois);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view gets each lifecycle event after the activity's own handling.
        mapView.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mapView.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSnapshotReady(final Bitmap bitmap) {
        // The loading indicator stays up until the file is saved.
        showLoading();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The bitmap is saved on a pool thread. The string from the callback is returned
                // under "imgLocalId" together with the selected place's extras.
                FileCache.getInstance().saveBitmap(bitmap, new ResultCallback2<String>() {
                    @Override
                    public void onResult(String data) {
                        MainThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Only hiding the loading view is posted to the main thread; the
                                // result and finish follow inside the callback.
                                hideLoading();
                            }
                        });

                        Intent intent = getIntent();
                        intent.putExtra("imgLocalId", data);
                        if (selectedPoi != null) {
                            intent.putExtra("name", selectedPoi.name);
                            intent.putExtra("address", selectedPoi.address);
                            intent.putExtra("latitude", selectedPoi.lat);
                            intent.putExtra("longitude", selectedPoi.lng);
                        }
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    public static void start(Activity context, int type) {
        // Always opens in pick mode; the second argument is used as the request code.
        startForResult(context, TYPE_PICK_LOCATION, type);
    }

    /**
     * pickLocation is the mode value stored under "type", either TYPE_PICK_LOCATION or
     * TYPE_SELECT_POI.
     */
    public static void startForResult(Activity context, int pickLocation, int requestCode) {
        Intent intent = new Intent(context, MapChooseActivity.class);
        intent.putExtra("type", pickLocation);
        context.startActivityForResult(intent, requestCode);
    }

    private void locate() {
        // The camera listener is registered only once a fix arrives, so camera stops before the
        // first position start no queries. Each fix is also stored with CommonUtils.saveLocation.
        LocationUtils.INSTANCE.startLocation(this, new Function2<Double, Double, Unit>() {
            @Override
            public Unit invoke(Double lat, Double lng) {
                tencentMap.setOnCameraChangeListener(MapChooseActivity.this);
                selectedLatLng = new LatLng(lat, lng);
                showMarker(selectedLatLng);
                moveCamera(selectedLatLng);
                CommonUtils.saveLocation(lat, lng);
                loadPois(false);
                // Function2 is declared to return Unit, and null is returned here.
                return null;
            }
        });
    }

}
