/*
 * Shows one fixed place on a Tencent map and offers turn-by-turn navigation to it in an installed
 * map app. handleIntentExtras reads the coordinates and address that start puts in the intent.
 * initData then needs the latLng built there to place the marker and animate the camera. The guide
 * button builds a bottom dialog of the installed apps found by MapAppChooser and passes the place
 * to the chosen app's navigate call.
 */
package com.pelrofen.zdao.view.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.dialog.BottomSelectDialog;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapPreviewActivity extends BaseActivity implements View.OnClickListener {
    private MapView mapView;
    private String address;
    private LatLng latLng;
    private TencentMap tencentMap;

    /**
     * Places the marker at latLng; initData calls it once, after tencentMap is obtained.
     */
    private void showMarker() {
        Marker marker = tencentMap.addMarker(new MarkerOptions().draggable(false).position(latLng));
        marker.setIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_location_marker));
        marker.showInfoWindow();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtils.setStatusBarStyle(this, false, true);
        ((TextView) findViewById(R.id.tv_toolbar_center)).setText("位置");
        // INVISIBLE hides the right action but keeps its space in the toolbar, unlike GONE.
        findViewById(R.id.tv_toolbar_right).setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_preview;
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // Missing coordinates read as 0.0. latLng must be set here, since initData, the refresh
        // button and navigation all use it.
        double lat = bundle.getDouble("latitude");
        double lng = bundle.getDouble("longitude");
        address = bundle.getString("address");
        latLng = new LatLng(lat, lng);
    }

    @Override
    protected void initData() {
        // mapView comes from initView, and latLng from handleIntentExtras; both must be ready
        // before this runs.
        tencentMap = mapView.getMap();
        showMarker();
        moveCameraToPosition();
    }

    private void moveCameraToPosition() {
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,
                15f,
                0f,
                0f));
        // This animates, unlike the jump in the choose screen; the refresh button reuses it to
        // return to the place after the user pans.
        tencentMap.animateCamera(update);
    }

    @Override
    protected void initView() {
        initToolbar();
        mapView = findViewById(R.id.map);
        setTextById(R.id.tv_location, address);
        setClickListener(R.id.iv_refresh_location, this);
        setClickListener(R.id.iv_guide, this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_refresh_location:
                moveCameraToPosition();
                break;
            case R.id.iv_guide:
                final MapAppChooser appChooser =
                        new MapAppChooser(MapPreviewActivity.this);
                ArrayList<String> apps = new ArrayList<>();
                // Labels are added in a fixed order, one for each installed app, using the same
                // code that navigate later receives.
                if (appChooser.isMapAvailable(2003)) {
                    apps.add(CommonUtils.getString(R.string.map_choose_tencent));
                }
                if (appChooser.isMapAvailable(2001)) {
                    apps.add(CommonUtils.getString(R.string.map_choose_baidu));
                }
                if (appChooser.isMapAvailable(2002)) {
                    apps.add(CommonUtils.getString(R.string.map_choose_gaode));
                }
                if (appChooser.isMapAvailable(2004)) {
                    apps.add(CommonUtils.getString(R.string.map_choose_google));
                }
                // With no map app installed, only a toast is shown and no dialog opens.
                if (apps.size() == 0) {
                    CommonUtils.showToast("请先安装手机地图客户端");
                } else {
                    // Returns without a dialog if the activity is no longer alive, so no fragment
                    // is shown for it.
                    if (!CommonUtils.isActivityAlive(MapPreviewActivity.this)) {
                        return;
                    }
                    final BottomSelectDialog dialog = BottomSelectDialog.newInstance(apps);
                    dialog.setListener(new BottomSelectDialog.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(String itemName) {
                            // The chosen label is matched against fixed text to recover the app
                            // code. A label that matches none of them does nothing and leaves the
                            // dialog open.
                            switch (itemName) {
                            case "百度地图":
                                appChooser.navigate(address, latLng.latitude, latLng.longitude,
                                        2001);
                                dialog.dismiss();
                                break;
                            case "高德地图":
                                appChooser.navigate(address, latLng.latitude, latLng.longitude,
                                        2002);
                                dialog.dismiss();
                                break;
                            case "腾讯地图":
                                appChooser.navigate(address, latLng.latitude, latLng.longitude,
                                        2003);
                                dialog.dismiss();
                                break;
                            case "谷歌地图":
                                appChooser.navigate(address, latLng.latitude, latLng.longitude,
                                        2004);
                                dialog.dismiss();
                                break;
                            default:

                            }
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "select_mapApp");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The extra keys must match the ones handleIntentExtras reads.
     */
    public static void start(Context context, double latitude, double longitude, String address) {
        Intent intent = new Intent(context, MapPreviewActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle event is forwarded to the map view after the activity's own handling.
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
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }
}
