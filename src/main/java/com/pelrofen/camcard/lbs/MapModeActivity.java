/*
 * Shows contacts on an interactive map as clustered avatar markers, with a bottom sheet list of
 * the contacts in view, sorted by distance from the user's location fix. Contacts come from a
 * ContactProvider or a single intent extra and are handed to a worker thread
 * (ClusterRenderHandler). That thread keeps them in allItems, filters them by the visible map
 * bounds into visibleContacts and the ClusterManager, then posts to uiHandler. On the main thread
 * uiHandler runs clustering and copies the result into panelContacts for the panel adapter. Marker
 * and map clicks track the highlighted marker in selectedMarker/selectedItem, and clearSelection
 * must run before a new highlight so the old icon is redrawn. Public hooks such as
 * interceptPanelData, shouldRefreshOnCamera and createContactLoader let subclasses change these
 * steps.
 */
package com.pelrofen.camcard.lbs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.Projection;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.Cluster;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;

import location.LocationUtils;
import app.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The activity is its own listener for map clicks, camera moves, marker clicks and the three map
 * buttons; initViews registers these.
 */
public class MapModeActivity extends AppCompatActivity implements
        TencentMap.OnMapClickListener, TencentMap.OnCameraChangeListener, TencentMap.OnMarkerClickListener,
        View.OnClickListener {

    private static final String TAG = "MapModeActivity";
    /**
     * Message codes shared by uiHandler and workerHandler; MSG_UPDATE_MARKER is the only code the
     * worker handles, and the others go to uiHandler.
     */
    private static final int MSG_UPDATE_MARKER = 102;
    private static final int MSG_UPDATE_MARKER_FINISHED = 103;
    private static final int MSG_UPDATE_PANEL = 104;
    private static final int MSG_COLLAPSE_PANEL = 105;
    private static final int MSG_SCROLL_TO_TOP = 106;
    private static final int MSG_NOTIFY_ADAPTER = 107;
    /**
     * Created lazily in initContactLoader and started at most once per activity instance, because
     * of the null check there.
     */
    protected ContactProvider contactLoader = null;
    public View rootView;
    /**
     * Placeholder pixel size, overwritten from resources in onCreate before the worker thread can
     * build any ContactClusterItem with it.
     */
    private int markerSize = 40;
    private Marker myLocationMarker = null;  //我的位置图标
    private MapView mapView = null;
    private ClusterManager<ContactClusterItem> clusterManager = null;
    private ContactClusterRenderer clusterRenderer = null;
    private ContactClusterItem selectedItem = null;
    private Marker selectedMarker = null;
    /**
     * Every loaded contact as a cluster item, rebuilt only when a new contact list reaches the
     * worker; displayContacts re-filters this list whenever the camera settles.
     */
    private ArrayList<ContactClusterItem> allItems = new ArrayList<>(); // 所有联系人
    /**
     * Subset of allItems inside the current bounds, or marked alwaysShow. The worker passes this
     * same list object as the message payload, so receivers copy it before use.
     */
    private ArrayList<ContactData> visibleContacts = new ArrayList<>(); // 可见区域
    //当前bottomSheetPanel展示的联系人数据
    private ArrayList<ContactData> panelContacts = new ArrayList<>();
    //当前bottomSheetPanel
    BottomSheetPanel bottomSheetPanel;
    private TencentMap tencentMap = null;
    //我的当前位置经纬度
    private LatLng myLatLng = null;
    //marker 绘制线程Handler
    private Handler workerHandler = null;
    //是否需要显示panel
    private boolean pendingPanelShow = false;
    /**
     * Created on the main thread with the activity, so it runs on the main looper. The worker
     * posts here to get clustering and panel updates back onto the UI thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COLLAPSE_PANEL:
                    tryCollapsePanel();
                    break;
                case MSG_UPDATE_MARKER_FINISHED: //刷新marker
                    // Clustering is requested on the main thread after the worker changed the
                    // manager's items. It is skipped once the map is destroyed, and any exception
                    // is only logged so the panel update below still runs.
                    try {
                        if (!tencentMap.isDestroyed()) {
                            clusterManager.cluster();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 刷新marker后继续刷新bottomSheet
                case MSG_UPDATE_PANEL: //刷新bottomSheet
                    // The payload is copied into a fresh list, so panelContacts never shares a
                    // list object with visibleContacts or a click's data list that the worker or
                    // later clicks may clear.
                    ArrayList<ContactData> panelData = new ArrayList<>();
                    if (msg.obj != null) {
                        ArrayList<ContactData> contacts = (ArrayList<ContactData>) msg.obj;
                        panelData.addAll(contacts);
                    }
                    // A subclass returning true from interceptPanelData keeps the current panel
                    // contents and can set its own through setPanelContacts.
                    boolean intercept = interceptPanelData(panelData);
                    if (!intercept) {
                        setPanelContacts(panelData);
                    }
                    break;
                case MSG_NOTIFY_ADAPTER://通知panel刷新adapter
                    bottomSheetPanel.refreshAdapter();
                    break;
                case MSG_SCROLL_TO_TOP:
                    bottomSheetPanel.scrollToTop();
                    break;
            }
        }
    };
    /**
     * Bridges the ContactProvider to the map: loaded lists go to the worker thread, and the
     * completion callback resets all contact state.
     */
    private ContactCallback contactLoadCallback = new ContactCallback() {
        @Override
        public void onComplete() {
            // Empties all three contact lists and the cluster manager, then re-clusters so the
            // markers disappear. The adapter refresh is posted so it runs on the main looper.
            Logger.log(TAG, " =========onClear=");
            allItems.clear();
            panelContacts.clear();
            visibleContacts.clear();
            clusterManager.clearItems();
            try {
                if (!tencentMap.isDestroyed()) {
                    clusterManager.cluster();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            uiHandler.sendEmptyMessage(MSG_NOTIFY_ADAPTER);
        }

        @Override
        public void onContactsLoaded(ArrayList<ContactData> contacts) {
            // A non-empty list replaces allItems on the worker. A null or empty list sends no
            // payload, which makes the worker only re-filter the contacts it already has.
            if (contacts != null && !contacts.isEmpty()) {
                workerHandler.sendMessage(workerHandler.obtainMessage(MSG_UPDATE_MARKER, contacts));
            } else {
                workerHandler.sendMessage(workerHandler.obtainMessage(MSG_UPDATE_MARKER));
            }
        }
    };
    BottomSheetDialog navDialog = null;

    /**
     * Highlights a tapped cluster: its first item is marked selected and the marker redrawn with
     * that item's avatar plus a badge of the cluster size, e.g. 4 for a cluster of four contacts.
     */
    private void updateClusterIcon(Marker marker, Cluster<ContactClusterItem> cluster) {
        if (marker == null) {
            return;
        }
        ContactClusterItem firstItem = null;
        // Stops at the first non-null item, so the cluster's icon always shows the avatar of the
        // first contact in its iteration order.
        for (ContactClusterItem item : cluster.getItems()) {
            firstItem = item;
            if (firstItem != null) {
                break;
            }
        }
        firstItem.setSelected(true);
        Bitmap bitmap = firstItem.getBitmap();
        bitmap = MapBitmapUtil.drawBadge(this, bitmap, cluster.getSize());
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        // Recorded so clearSelection can restore this marker's normal icon on the next click or
        // camera move.
        selectedMarker = marker;
    }

    /**
     * Swaps a single contact's marker to its selected bitmap and remembers it for clearSelection;
     * a null marker leaves the selection unchanged.
     */
    private void updateSingleIcon(Marker marker, ContactClusterItem item) {
        if (marker != null) {
            Bitmap bitmap = item.getSelectedBitmap(true);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            selectedMarker = marker;
        }
    }

    /**
     * Starts the background looper named ClusterRender that owns marker filtering; onDestroy quits
     * it through workerHandler's looper.
     */
    private void startRenderThread() {
        HandlerThread handlerThread = new HandlerThread("ClusterRender");
        handlerThread.start();
        workerHandler = new ClusterRenderHandler(handlerThread.getLooper());
    }

    private void startLocation() {
        Logger.log(TAG, "beginLocation");
        // Each fix updates myLatLng and the location marker. Because this runs from onStart, a new
        // location request starts every time the activity becomes visible.
        LocationUtils.INSTANCE.startLocation(this, new Function2<Double, Double, Unit>() {
            @Override
            public Unit invoke(Double latitude, Double longitude) {
                myLatLng = new LatLng(latitude, longitude);
                updateMyLocation(myLatLng);
                Logger.log(TAG, "startLocation--" + myLatLng.latitude + "-" + myLatLng.longitude);
                return null;
            }
        });
    }

    /**
     * 清除所有的点击选中效果
     */
    private void clearSelection() {
        // 1. 恢复上一个单个item选中状态
        if (selectedItem != null) {
            selectedItem.setSelected(false);
            selectedItem = null;
        }

        // 2. 恢复上一个 cluster 选中状态
        if (selectedMarker == null) {
            return;
        }
        // The renderer maps the marker back to its single item first; if it is not a single-item
        // marker, it is looked up as a cluster.
        ContactClusterItem item = clusterRenderer.getClusterItem(selectedMarker);
        if (item != null) {
            // Drawing the unselected bitmap undoes updateSingleIcon. selectedItem is left pointing
            // at this item, so step 1 of the next call clears its flag again.
            Bitmap bitmap = item.getSelectedBitmap(false);
            selectedItem = item;
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        } else {
            // For a cluster, the badge icon is rebuilt exactly as in updateClusterIcon, but with
            // the first item's selected flag turned off.
            Cluster<ContactClusterItem> cluster = clusterRenderer.getCluster(selectedMarker);
            if (cluster != null) {
                Bitmap bitmap;
                ContactClusterItem firstItem = null;
                for (ContactClusterItem ite : cluster.getItems()) {
                    firstItem = ite;
                    if (firstItem != null) {
                        break;
                    }
                }
                selectedItem = firstItem;
                selectedItem.setSelected(false);
                bitmap = firstItem.getBitmap();
                bitmap = MapBitmapUtil.drawBadge(this, bitmap, cluster.getSize());
                selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        }
        // Clearing this ends the selection, so a repeated call only resets selectedItem and
        // returns early.
        selectedMarker = null;
    }

    /**
     * 如果bottomSheet 是展开状态则，折叠bottomSheetPanel
     */
    private boolean tryCollapsePanel() {
        return bottomSheetPanel.collapse();
    }

    /**
     * 根据当前View Bounds筛选需要展示的位置
     */

    private void displayContacts() {
        // Runs on the worker thread for a payload-free MSG_UPDATE_MARKER. It rebuilds
        // visibleContacts and the cluster manager's items from allItems using the current visible
        // bounds; without a projection nothing changes.
        Logger.log(TAG, "displayContact: ------------> data size =" + allItems.size());
        Projection projection = tencentMap.getProjection();
        if (projection == null) {
            return;
        }
        VisibleRegion visibleRegion = projection.getVisibleRegion();
        LatLngBounds bounds = visibleRegion.latLngBounds;
        ArrayList<ContactData> contacts = new ArrayList<>();
        ArrayList<ContactClusterItem> visibleClusterItems = new ArrayList<>();
        // Distances are recomputed only for contacts in view, so list entries carry the distance
        // from the latest fix at the moment they were filtered.
        for (ContactClusterItem clusterItem : allItems) {
            if (bounds.contains(clusterItem.getPosition())) {
                Logger.log(TAG, "displayContact: ------------> bounds.contains");
                updateDistance(clusterItem.getContactData());
                contacts.add(clusterItem.getContactData());
                visibleClusterItems.add(clusterItem);
            }
        }
        visibleContacts.clear();
        visibleContacts.addAll(contacts);
        // The manager is refilled with just the visible items; clustering itself happens later on
        // the main thread when MSG_UPDATE_MARKER_FINISHED arrives.
        clusterManager.clearItems();
        clusterManager.addItems(visibleClusterItems);
    }

    /**
     * 调用地图App，跳转导航功能
     *
     * @param start      起始点经纬度
     * @param end        终点地址的经纬度
     * @param startName  起始点的名称
     * @param endName    终点的名称
     * @param targetName 选中的地图应用名称
     */
    private void openMapApp(LatLng start, ContactData end, String startName, String endName, String targetName) {
        // targetName is compared against localized app-name strings. A name that matches none of
        // the four branches opens nothing.
        if (TextUtils.equals(getString(StringResources.gaode_map), targetName)) {
            NavigationUtil.go2AmapNavi(this, "CamCard", endName, start.longitude, start.latitude, end.getLng(), end.getLat(), "0", "0");
        } else if (TextUtils.equals(getString(StringResources.tencen_map), targetName)) {
            NavigationUtil.go2TencentNavi(this, "CamCard", start.longitude, start.latitude, end.getLng(), end.getLat(), startName, endName);
        } else if (TextUtils.equals(getString(StringResources.baidu_map), targetName)) {
            // This branch converts both points with gcjToBd09 first, then writes element 1 before
            // element 0 of each returned pair into the latlng text.
            double[] startBD = NavigationUtil.gcjToBd09(start.longitude, start.latitude);
            double[] endBD = NavigationUtil.gcjToBd09(end.getLng(), end.getLat());
            String from = "latlng:" + startBD[1] + "," + startBD[0] + "|name:" + startName;
            String to = "latlng:" + endBD[1] + "," + endBD[0] + "|name:" + endName;
            NavigationUtil.go2BaiduNavi(this, from, to, "driving", null, null, null, null, null, "companyName|appName");
        } else if (TextUtils.equals(getString(StringResources.google_map), targetName)) {
            NavigationUtil.go2GoogleNavi(this, start.longitude, start.latitude, end.getLng(), end.getLat(), endName, "China");
        }
    }

    /**
     * Highlights the cluster and fills the panel with all of its contacts. It returns true in
     * every case, so the map performs no default marker handling for clusters.
     */
    private boolean handleClusterClick(Marker marker, Cluster<ContactClusterItem> cluster) {
        ArrayList<ContactData> data = new ArrayList<>();
        for (ContactClusterItem item : cluster.getItems()) {
            data.add(item.getContactData());
        }
        updateClusterIcon(marker, cluster);
        boolean intercept = interceptClusterClick(data);
        if (intercept) {
            return true;
        }
        // hidePanel expands the sheet. Pending panel updates are dropped so an earlier map-click
        // or camera refresh cannot overwrite this cluster's list.
        hidePanel();
        this.uiHandler.removeMessages(MSG_UPDATE_PANEL);
        // Read and cleared by setPanelContacts, which then scrolls the refreshed list back to the
        // top.
        pendingPanelShow = true;
        this.uiHandler.sendMessage(uiHandler.obtainMessage(MSG_UPDATE_PANEL, data));
        return true;
    }

    /**
     * Same flow as a cluster click, but for one contact. The panel lists just that contact, and no
     * scroll-to-top is requested.
     */
    private boolean handleItemClick(Marker marker, ContactClusterItem item) {
        updateSingleIcon(marker, item);
        ContactData data = item.getContactData();
        // A marker whose item has no contact data stays highlighted but returns false, so the
        // map's default click handling runs.
        if (data == null) {
            return false;
        }
        boolean intercept = interceptItemClick(data);
        if (intercept) {
            return true;
        }
        ArrayList<ContactData> dataList = new ArrayList<>();
        dataList.add(data);
        hidePanel();
        this.uiHandler.removeMessages(MSG_UPDATE_PANEL);
        this.uiHandler.sendMessage(uiHandler.obtainMessage(MSG_UPDATE_PANEL, dataList));
        return true;
    }

    private boolean isPanelExpanded() {
        return bottomSheetPanel.isExpanded();
    }

    /**
     * Returns false when there is no position, no map view or no projection yet, rather than
     * guessing visibility.
     */
    private boolean isInVisibleRegion(LatLng latLng) {
        if (latLng != null && mapView != null) {
            Projection projection = tencentMap.getProjection();
            if (projection != null) {
                VisibleRegion visibleRegion = projection.getVisibleRegion();
                LatLngBounds bounds = visibleRegion.latLngBounds;
                return bounds.contains(latLng);
            }
        }
        return false;
    }

    private void zoomMap(boolean zoomIn) {
        if (tencentMap != null) {
            if (zoomIn) {
                tencentMap.moveCamera(CameraUpdateFactory.zoomIn());
            } else {
                tencentMap.moveCamera(CameraUpdateFactory.zoomOut());
            }
        }

    }

    /**
     * Called for every location fix. Only the first fix creates the marker, moves the camera and
     * triggers the initial filter; later fixes just move the marker.
     */
    private void updateMyLocation(LatLng latLng) {
        if (latLng != null) {
            Logger.log(TAG, " onLocationChanged " +
                    "=========lat=" + latLng.latitude
                    + " lon=" + latLng.longitude);
        } else {
            Logger.log(TAG, " onLocationChanged ");
        }
        if (myLocationMarker == null) {
            Logger.log(TAG, " onLocationChanged " + "mMyLocationMarker == null");
            MarkerOptions option = new MarkerOptions(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(AppResourceIds.mapvip_icon_me))
                    .infoWindowEnable(false);
            myLocationMarker = tencentMap.addMarker(option);
            // Zooms to level 18.5 around the first fix, the same level initViews sets before any
            // fix arrives.
            tencentMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                    18.5f));
            //开始显示联系人
            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_UPDATE_MARKER));
            //需要根据当前定位结果判断是否需要展开bottomSheetPanel，
            if (shouldShowPanelOnLocate()) {
                //定位完成后需要延时展开panel
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the 800 ms delay ends, not when it is scheduled, so the
                        // panel opens only if contacts have arrived in the meantime.
                        if (panelContacts == null || panelContacts.size() <= 0) { //没有数据不用展示
                            return;
                        }
                        bottomSheetPanel.expand();
                    }
                }, 800);
            }
        }
        // The marker is positioned on every call, including the first, where it was just created
        // at the same point.
        myLocationMarker.setPosition(latLng);
    }

    /**
     * bottomSheetPanel才展示的名片数据发生改变后刷新vipCard的显示
     */
    public void setVipCardCount(int count) {
        // For example, a count of 3 gives the cards title with "3" filled in, while 0 or a
        // negative count uses the no-cards title.
        if (count > 0) {
            bottomSheetPanel.setTitle(getString(StringResources.cc_map_vip_cards, "" + count));
        } else {
            bottomSheetPanel.setTitle(getString(StringResources.cc_map_vip_no_cards));
        }
    }

    /**
     * 设置bottomSheetPanel title
     */
    public void setPanelTitle(CharSequence title) {
        bottomSheetPanel.setTitle(title);
    }

    /**
     * 是否开始cluster 逻辑，如果false，不进行marker聚合，所有名片都是一个marker展示
     */
    public void setClusterEnabled(boolean clusterEnabled) {
        clusterManager.setClusterEnabled(clusterEnabled);
    }

    /**
     * 设置bottomSheetPanel展示item数据以及点击操作等
     *
     * @param context     Context
     * @param contactData ContactData
     * @param holder      ViewHolder
     */
    protected void bindContactItem(Context context, final ContactData contactData, RecyclerView.ViewHolder holder) {
        // Only ContactViewHolder instances are bound, so a subclass returning another holder type
        // must override this method too.
        if (holder instanceof ContactViewHolder) {
            ContactViewHolder viewHolder = (ContactViewHolder) holder;
            viewHolder.nameView.setText(contactData.getName());
            viewHolder.distanceView.setText(contactData.getDisplayDistance());
            viewHolder.navigateContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address is used as the destination label when present, otherwise a fixed
                    // fallback label.
                    String endAddress = "目的地";
                    if (!TextUtils.isEmpty(contactData.getAddress())) {
                        endAddress = contactData.getAddress();
                    }
                    navigateTo(myLatLng, contactData, "我的位置", endAddress);
                }
            });
        }
    }

    /**
     * 展开bottomSheetPanel
     */
    public void hidePanel() {
        bottomSheetPanel.expand();
    }

    /**
     * 跳转显示到导航应用上
     *
     * @param startLatLng 起点的经纬度
     * @param endContact  终点的经纬度
     * @param startAddr   起点的地址
     * @param endAddr     终点的地址
     */
    protected void navigateTo(final LatLng startLatLng, final ContactData endContact, final String startAddr, final String endAddr) {
        // No start point before the first location fix, so there is nothing to navigate from yet.
        if (startLatLng == null) {
            return;
        }
        /**
         * 获取列表数据
         */
        List<MapItem> mapList = new ArrayList<MapItem>();
        // The list holds only the installed apps from the three package checks in collectNavApps;
        // the built-in fallback target is not added to it.
        mapList = collectNavApps(mapList);
        // With 0 apps found, the Tencent map string is used as the target. With exactly 1 app,
        // that app opens directly. With 2 or more, the chooser sheet is shown.
        if (mapList.size() == 0) {
            openMapApp(startLatLng, endContact, startAddr, endAddr, getString(StringResources.tencen_map));
            return;
        } else if (mapList.size() == 1) {
            openMapApp(startLatLng, endContact, startAddr, endAddr, mapList.get(0).text);
            return;
        }
        // The sheet is built only when none exists. Its listener captures this call's start and
        // end points.
        if (navDialog == null) {
            navDialog = new BottomSheetDialog(MapModeActivity.this);
            /**
             * 设置内容
             */
            final View contentView = LayoutInflater.from(MapModeActivity.this).inflate(LayoutResources.navi_bottom_sheet_list, null);

            /**
             * 设置RecyclerView
             */
            RecyclerView mRecyclerView = (RecyclerView) contentView.findViewById(IdResources.bottom_sheet_recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(MapModeActivity.this));
            // Choosing a row dismisses the sheet and opens the chosen app with the row's text,
            // which openMapApp matches against the app-name strings.
            mRecyclerView.setAdapter(new MapItemAdapter(MapModeActivity.this, mapList, new ViewActionHandler() {
                @Override
                void onClick(View v, int position, String data) {
                    navDialog.dismiss();
                    openMapApp(startLatLng, endContact, startAddr, endAddr, data);
                }
            }));
            navDialog.setContentView(contentView);
            // Clearing the field on dismiss makes the next navigateTo build a new sheet bound to
            // that call's contact.
            navDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    navDialog = null;
                }
            });
        }
        navDialog.show();
    }

    /**
     * 子类按需更新显示列表
     */
    public void setPanelContacts(ArrayList<ContactData> s) {
        // Replaces the panel contents. A null list leaves the panel empty, but it is still sorted,
        // refreshed and titled.
        panelContacts.clear();
        if (s != null) { //添加数据集
            panelContacts.addAll(s);
        }
        // Nearest first; e.g. distances 2.5 and 0.8 are shown as 0.8 then 2.5.
        Collections.sort(panelContacts, new ContactDistanceComparator());
        bottomSheetPanel.refreshAdapter();
        //需要显示bottomSheetPanel，隔段时间才能滚动
        if (pendingPanelShow) {
            pendingPanelShow = false;
            //滚动到顶部
            uiHandler.removeMessages(MSG_SCROLL_TO_TOP);
            // The scroll is delayed 50 ms so it runs after the adapter refresh. Earlier pending
            // scrolls are removed so only one runs.
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_SCROLL_TO_TOP, true), 50);
        }
        setVipCardCount(panelContacts.size());
    }

    public void updateDistance(ContactData contactData) {
        // Leaves the stored distance untouched until there is a location fix.
        contactData.getDistance();
        if (myLatLng != null && contactData != null) {
            double meters = TencentLocationUtils.distanceBetween(myLatLng.latitude,
                    myLatLng.longitude, contactData.getLat(), contactData.getLng());
            // The SDK returns meters and the stored value is in kilometers, e.g. 2500 m becomes
            // 2.5.
            contactData.setDistance(meters / 1000);
        }
    }

    protected ArrayList<ContactData> getPanelContacts() {
        return panelContacts;
    }

    public BottomSheetPanel getBottomSheetPanel() {
        return bottomSheetPanel;
    }

    public LatLng getMyLatLng() {
        return myLatLng;
    }

    /**
     * 子类创建adapter
     * 如果需要自定义样式，需要重写此方法
     */
    public RecyclerView.Adapter createPanelAdapter(Context context) {
        return new MapModeActivity.ContactListAdapter();
    }

    /**
     * 收集可以用来导航的应用
     */
    public List<MapItem> collectNavApps(List<MapItem> mapList) {
        // Each installed package adds one entry whose text is the same string openMapApp compares
        // against, so choosing that entry maps back to its branch.
        boolean isInstalled = NavigationUtil.isAppInstalled(this, "com.autonavi.minimap");
        if (isInstalled) {
            MapItem menu_camcard = new MapItem();
            menu_camcard.iconRes = AppResourceIds.icon_gaode;
            menu_camcard.text = getString(StringResources.gaode_map);
            mapList.add(menu_camcard);
        }

        isInstalled = NavigationUtil.isAppInstalled(this, "com.baidu.BaiduMap");
        if (isInstalled) {
            MapItem menu_weixin = new MapItem();
            menu_weixin.iconRes = AppResourceIds.icon_baidu;
            menu_weixin.text = getString(StringResources.baidu_map);
            mapList.add(menu_weixin);
        }

        isInstalled = NavigationUtil.isAppInstalled(this, "com.google.android.apps.maps");
        if (isInstalled) {
            MapItem menu_qq = new MapItem();
            menu_qq.iconRes = AppResourceIds.icon_guge;
            menu_qq.text = getString(StringResources.google_map);
            mapList.add(menu_qq);
        }

        return mapList;
    }

    /**
     * ContactListAdapter casts the result to ContactViewHolder, so an override must return that
     * type or a subclass, or onCreateViewHolder throws ClassCastException.
     */
    protected RecyclerView.ViewHolder createViewHolder(View view) {
        return new MapModeActivity.ContactViewHolder(view);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded panel and leaves the activity only when there was
        // nothing to collapse.
        if (tryCollapsePanel()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any camera movement folds an expanded panel. The collapse is posted and earlier ones
        // removed, so a stream of camera events queues at most one.
        if (isPanelExpanded()) {
            uiHandler.removeMessages(MSG_COLLAPSE_PANEL);
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_COLLAPSE_PANEL));
        }
    }

    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        Logger.log(TAG, "onCameraChangeFinished: " + cameraPosition.zoom + ", " + cameraPosition.toString());
        Projection projection = tencentMap.getProjection();
        if (projection != null) {
            VisibleRegion visibleRegion = projection.getVisibleRegion();
            // Width of the visible map in meters, measured between the near-left and near-right
            // corners, given to shouldRefreshOnCamera to decide on a refresh.
            double width = TencentLocationUtils.distanceBetween(
                    visibleRegion.nearLeft.latitude, visibleRegion.nearLeft.longitude,
                    visibleRegion.nearRight.latitude, visibleRegion.nearRight.longitude);
            clearSelection();
            // The hook returns true to skip the refresh; the default false re-filters contacts for
            // the new view on the worker.
            boolean intercept = shouldRefreshOnCamera(cameraPosition, width);
            if (!intercept) {
                workerHandler.sendMessage(workerHandler.obtainMessage(MSG_UPDATE_MARKER));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Centers the map on the last fix; the button does nothing before the first fix.
        if (id == IdResources.btn_my_location) {
            if (myLatLng != null) {
                tencentMap.animateCamera(CameraUpdateFactory.newLatLng(myLatLng));
            }
        } else if (id == IdResources.btn_zoom_out) {
            zoomMap(false);
        } else if (id == IdResources.btn_zoom_in) {
            zoomMap(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_map_mode);
        // Marker sizes are read and handed to MapBitmapUtil before any bitmaps are drawn. The
        // worker is started before initViews and before onStart/onPostCreate, which send messages
        // to it.
        int selectedWidth = getResources().getDimensionPixelSize(DimenResources.avatar_marke_size_selected);
        markerSize = getResources().getDimensionPixelSize(DimenResources.avatar_marke_size);
        int borderSize = getResources().getDimensionPixelSize(DimenResources.avatar_border_size);
        MapBitmapUtil.setSizes(markerSize, selectedWidth, borderSize);
        MapBitmapUtil.setScale(getResources().getDisplayMetrics().density);
        startRenderThread();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuResources.tool_bar_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // mapView is destroyed before clustering is cancelled; the ClusterRender thread is quit
        // here.
        mapView.onDestroy();
        super.onDestroy();
        if (clusterManager != null) {
            // Stops any clustering still in progress in the manager; the worker looper is quit
            // after it.
            clusterManager.cancel();
        }
        if (workerHandler != null) {
            workerHandler.getLooper().quit();
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        // A tap on empty map clears any highlight and puts the full visible list back into the
        // panel.
        tryCollapsePanel();
        clearSelection();
        uiHandler.removeMessages(MSG_UPDATE_PANEL);
        // visibleContacts itself is sent, and the UI handler copies it into a new list before
        // setting the panel.
        uiHandler.sendMessage(uiHandler.obtainMessage(MSG_UPDATE_PANEL, visibleContacts));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        clearSelection();
        // Any previous highlight is restored before the tapped marker is examined, so at most one
        // marker is drawn as selected.
        ContactClusterItem item = clusterRenderer.getClusterItem(marker);
        // A click the selection work handled is consumed; otherwise returning false lets the map
        // SDK go on with its default marker-click handling.
        marker.setZIndex(0);
        if (item != null) {
            return handleItemClick(marker, item);
        } else {
            Cluster<ContactClusterItem> cluster = clusterRenderer.getCluster(marker);
            if (cluster != null) {
                return handleClusterClick(marker, cluster);
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar's up arrow behaves like back: it collapses the panel if it can, and
        // otherwise finishes.
        if (i == android.R.id.home) {
            if (tryCollapsePanel()) {
                return true;
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initContactLoader();
    }

    @Override
    protected void onRestart() {
        mapView.onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart--");
        mapView.onStart();
        // Location starts here, after the map view is started, so the first fix can place its
        // marker and move the camera.
        startLocation();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    /**
     * 创建Contact Provider，并开始加载过程
     */
    protected void initContactLoader() {
        Intent mIntent = getIntent();
        // A contact passed in the EXTRA_ONE_POSITION extra is shown on its own and no provider is
        // created.
        if (mIntent != null && null != mIntent.getSerializableExtra("EXTRA_ONE_POSITION")) {
            ContactData mPosition =
                    (ContactData) getIntent().getSerializableExtra("EXTRA_ONE_POSITION");
            ArrayList<ContactData> tmpList = new ArrayList<ContactData>();
            tmpList.add(mPosition);
            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_UPDATE_MARKER, tmpList));
        } else {
            // Guards against starting a second provider if this runs again while one already
            // exists.
            if (contactLoader == null) {
                contactLoader = createContactLoader();
                contactLoader.start(contactLoadCallback);
            }
        }
    }

    /**
     * 子类覆盖此函数，创建ContactProvider
     */
    public ContactProvider createContactLoader() {
        // Subclasses override this to supply real data; the base class returns a
        // MockContactSource.
        return new MockContactSource(this);
    }

    /**
     * 初始化Views：
     * 1. BottomSheetPanel 初始化
     * 2. Marker 绑定相应事件
     * 3. Map 初始化
     */
    protected void initViews() {
        rootView = findViewById(IdResources.activity_map_mode);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Any default action bar is hidden and the layout's toolbar takes its place, with an up
        // arrow handled in onOptionsItemSelected.
        setSupportActionBar((Toolbar) findViewById(IdResources.tool_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(StringResources.cc_base_2_0_vip_map_mode_title);
        //my location
        findViewById(IdResources.btn_my_location).setOnClickListener(this);
        //zoom out
        findViewById(IdResources.btn_zoom_out).setOnClickListener(this);
        //zoom in
        findViewById(IdResources.btn_zoom_in).setOnClickListener(this);

        mapView = (MapView) findViewById(IdResources.mapview);
        //初始化TencentMap,为UI上的 地图
        tencentMap = mapView.getMap();
        // Zoom buttons and rotate and tilt gestures are turned off; zooming is left to pinch
        // gestures and the layout's own buttons.
        UiSettings mapSettings = tencentMap.getUiSettings();
        mapSettings.setZoomControlsEnabled(false);
        mapSettings.setRotateGesturesEnabled(false);
        mapSettings.setTiltGesturesEnabled(false);

        //设置地图相关的监听
        tencentMap.setOnCameraChangeListener(this);
        tencentMap.setOnMapClickListener(this);
        tencentMap.moveCamera(CameraUpdateFactory.zoomTo(18.5f));
        tencentMap.setOnMarkerClickListener(this);
        tencentMap.setOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Logger.log(TAG, "   onMapLoaded");
            }
        });

        // 初始化ClusterManager：
        // 1. 数据容器
        // 2. ContactClusterItem->Marker 绘制器
        clusterManager = new ClusterManager<>(this, tencentMap);
        NonHierarchicalDistanceBasedAlgorithm<ContactClusterItem> algorithm = new
                NonHierarchicalDistanceBasedAlgorithm<>(this);
        // 45 is the distance the algorithm uses to decide how close markers must be on screen to
        // merge into one cluster.
        algorithm.setMaxDistanceAtZoom(45);
        clusterManager.setAlgorithm(algorithm);
        clusterRenderer = new ContactClusterRenderer(this, tencentMap, clusterManager);
        // The renderer gets its minimum cluster size before being attached to the manager.
        clusterRenderer.setMinClusterSize(1);
        clusterManager.setRenderer(clusterRenderer);
        bottomSheetPanel = (BottomSheetPanel) findViewById(IdResources.bottom_sheet_panel);
        // The panel's adapter comes from the overridable createPanelAdapter, which reads
        // panelContacts.
        bottomSheetPanel.setAdapter(createPanelAdapter(MapModeActivity.this));
    }

    /**
     * False until the first location fix, since isInVisibleRegion rejects a null position.
     */
    public boolean isMyLocationVisible() {
        return isInVisibleRegion(getMyLatLng());
    }

    public void zoomToBounds(LatLngBounds bounds) {
        // Fits the camera to the bounds with 30 pixels of padding.
        tencentMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));
    }

    public boolean shouldRefreshOnCamera(CameraPosition cameraPosition, double width) {
        // Default never skips the camera refresh; subclasses may use the zoom or the meter width
        // to return true.
        return false;
    }

    /**
     * 是否拦截panel 数据,并让外部重新设定panel数据
     * @param s : 筛选后的panel数据
     * @return true：拦截，false: 不拦截
     */
    public boolean interceptPanelData(ArrayList<ContactData> s) {
        // Default keeps the filtered data, so the panel always shows what the worker or click
        // produced.
        return false;
    }

    /**
     * 定位结束后是否弹出panel
     * @return  true:弹出panel
     */
    public boolean shouldShowPanelOnLocate() {
        // Default asks updateMyLocation to open the panel 800 ms after the first fix.
        return true;
    }

    /**
     * 是否拦截点击事件
     * @return true：拦截
     */
    public boolean interceptClusterClick(ArrayList<ContactData> contactData) {
        // Default lets the cluster's contacts replace the panel list; returning true keeps the
        // highlight but skips the panel update.
        return false;
    }

    public boolean interceptItemClick(ContactData data) {
        // Same contract as interceptClusterClick, for a single-contact marker.
        return false;
    }

    /**
     * Orders by the stored distance in kilometers, ascending. Equal distances compare as 0, so
     * their order after sorting is left to the sort.
     */
    private class ContactDistanceComparator implements Comparator<ContactData> {
        @Override
        public int compare(ContactData o1, ContactData o2) {
            if (o1.getDistance() > o2.getDistance()) {
                return 1;
            } else if (o1.getDistance() < o2.getDistance()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public class ContactListAdapter extends RecyclerView.Adapter<MapModeActivity.ContactViewHolder> {
        @Override
        public void onBindViewHolder(MapModeActivity.ContactViewHolder holder, int position) {
            // Reads panelContacts live, so the list reflects the latest setPanelContacts after
            // refreshAdapter is called.
            final ContactData contactData = getPanelContacts().get(position);
            bindContactItem(getApplicationContext(), contactData, holder);
            final String name = contactData.getName();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(MapModeActivity.this, "点击了名片:" + name, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public MapModeActivity.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MapModeActivity.this).inflate(LayoutResources.list_item, parent, false);
            // The holder comes from the overridable factory, and the cast requires that factory to
            // return a ContactViewHolder.
            return (MapModeActivity.ContactViewHolder) MapModeActivity.this.createViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return getPanelContacts().size();
        }
    }

    /**
     * Keeps references only to the name, distance and navigate views that bindContactItem fills
     * in.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView distanceView;
        View navigateContainer;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(IdResources.name);
            TextView jobView = (TextView) itemView.findViewById(IdResources.job);
            TextView companyView = (TextView) itemView.findViewById(IdResources.company);
            distanceView = (TextView) itemView.findViewById(IdResources.distance);
            navigateContainer = itemView.findViewById(IdResources.container_navigate);
            ImageView headImageView = (ImageView) itemView.findViewById(IdResources.head_img);
        }
    }

    /**
     * Runs on the ClusterRender thread. It rebuilds or re-filters the contact collections, then
     * reports back through uiHandler.
     */
    private class ClusterRenderHandler extends Handler {

        public ClusterRenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_MARKER) {
                // A missing payload means "re-filter the current contacts for the new bounds",
                // which is sent by camera moves, the first fix and empty loads.
                if (msg.obj == null) {
                    displayContacts();
                    clearSelection();
                    // Any unprocessed finish message is replaced, so the UI clusters once with the
                    // newest visible list.
                    uiHandler.removeMessages(MSG_UPDATE_MARKER_FINISHED);
                    uiHandler.sendMessage(uiHandler.obtainMessage(MSG_UPDATE_MARKER_FINISHED, visibleContacts));
                } else {
                    // A new contact list replaces allItems entirely. An empty one leaves
                    // everything as it was and just triggers a UI refresh.
                    ArrayList<ContactData> contacts = (ArrayList<ContactData>) msg.obj;
                    if (contacts == null || contacts.size() == 0) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(MSG_UPDATE_MARKER_FINISHED, visibleContacts));
                        return;
                    }
                    // Without a projection the bounds stay null, and only contacts flagged
                    // alwaysShow become visible.
                    Projection projection = tencentMap.getProjection();
                    LatLngBounds bounds = null;
                    if (projection != null) {
                        VisibleRegion visibleRegion = projection.getVisibleRegion();
                        bounds = visibleRegion.latLngBounds;
                    }
                    // The old items are dropped before rebuilding, so contacts missing from this
                    // list disappear from the map.
                    allItems.clear();
                    visibleContacts.clear();
                    clusterManager.clearItems();
                    boolean needUpdate = false;
                    for (ContactData data : contacts) {
                        // Every contact gets a cluster item at its coordinates and the current
                        // marker size, whether visible or not, so later re-filters can find it.
                        ContactClusterItem item = new ContactClusterItem(data.getLat(), data.getLng(), data, markerSize);
                        allItems.add(item);
                        // A contact is shown when alwaysShow is set or its position lies inside
                        // the visible bounds.
                        if (data != null && (data.alwaysShow() || (bounds != null && bounds.contains(data.getLatLng())))) {
                            updateDistance(data);
                            visibleContacts.add(data);
                            clusterManager.addItem(item);
                            // With no highlighted marker, each visible contact re-posts the finish
                            // message, removing the earlier pending one, so normally one refresh
                            // remains queued.
                            if (selectedMarker == null) {
                                needUpdate = true;
                                uiHandler.removeMessages(MSG_UPDATE_MARKER_FINISHED);
                                uiHandler.sendMessage(uiHandler.obtainMessage(MSG_UPDATE_MARKER_FINISHED, visibleContacts));
                            }
                        }
                    }
                    // Guarantees one finish message when no visible contact posted it, e.g. none
                    // were in view or a marker was still highlighted.
                    if (!needUpdate) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(MSG_UPDATE_MARKER_FINISHED, visibleContacts));
                    }
                }
            }
        }
    }
}
