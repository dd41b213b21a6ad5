/*
 * Launches driving navigation in one of four external map apps, each known by a MAP_ID_* integer
 * and a package name. The constructor scans the installed packages once and records in
 * installedMaps which of the four are present. navigate() consults that record and dispatches to a
 * per-app method, which builds that app's URI and starts an activity. An unknown id, or an id
 * whose app was not found, does nothing. The MAP_ID_TENCENT route also needs a key from this app's
 * manifest metadata and is skipped when the key is absent.
 */
package com.pelrofen.zdao.view.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public class MapAppChooser {
  private static final int MAP_ID_BAIDU = 2001;
  private static final int MAP_ID_AMAP = 2002;
  private static final int MAP_ID_TENCENT = 2003;
  private static final int MAP_ID_GOOGLE = 2004;

  private static final String BAIDU_MAP_PN = "com.baidu.BaiduMap";
  private static final String AMAP_MAP_PN = "com.autonavi.minimap";
  private static final String TENCENT_MAP_PN = "com.tencent.map";
  private static final String GOOGLE_MAP_PN = "com.google.android.apps.maps";

  /**
   * Keyed by MAP_ID_*; MAP_ID_GOOGLE gets no initial entry, but the false default in
   * isMapAvailable covers that case.
   */
  private SparseBooleanArray installedMaps = new SparseBooleanArray();
  private Context context;

  public MapAppChooser(Context context) {
    installedMaps.put(MAP_ID_BAIDU, false);
    installedMaps.put(MAP_ID_AMAP, false);
    installedMaps.put(MAP_ID_TENCENT, false);
    this.context = context;
    detectInstalledMaps();
  }

  /**
   * Install state is captured only at construction, so an app installed or removed later is not
   * seen until a new chooser is created.
   */
  private void detectInstalledMaps() {
    PackageManager packageManager = context.getPackageManager();
    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
    List<String> packageNames = new ArrayList<>();
    if (pinfo != null) {
      for (int i = 0; i < pinfo.size(); i++) {
        String packageName = pinfo.get(i).packageName;
        packageNames.add(packageName);
      }
    }
    if (packageNames.contains(BAIDU_MAP_PN)) {
      installedMaps.put(MAP_ID_BAIDU, true);
    }
    if (packageNames.contains(AMAP_MAP_PN)) {
      installedMaps.put(MAP_ID_AMAP, true);
    }
    if (packageNames.contains(TENCENT_MAP_PN)) {
      installedMaps.put(MAP_ID_TENCENT, true);
    }
    if (packageNames.contains(GOOGLE_MAP_PN)) {
      installedMaps.put(MAP_ID_GOOGLE, true);
    }
  }

  /**
   * Returns the manifest metadata string under TencentMapSDK, or null for any other id, a missing
   * package manager, application info or bundle, or any exception.
   */
  private String getTencentMapKey(int id) {
    if (id != MAP_ID_TENCENT) return null;
    try {
      PackageManager pm = context.getPackageManager();
      if (pm == null) return null;

      ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);
      if (ai == null) return null;

      Bundle bundle = ai.metaData;
      if (bundle == null) return null;

      return bundle.getString("TencentMapSDK");
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * For destination "A B" at 31.2, 121.5 this yields a URI containing
   * name:A%20B|latlng:31.2,121.5&coord_type=gcj02. No package is set, so the system picks the
   * handler from the URI scheme alone.
   */
  private void navigateWithBaidu(String destination, double lat, double lng) {
    StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?");
    stringBuffer.append("destination=");
    stringBuffer.append("name:");
    stringBuffer.append(Uri.encode(destination));
    stringBuffer.append("|latlng:");
    stringBuffer.append(lat);
    stringBuffer.append(",");
    stringBuffer.append(lng);
    stringBuffer.append("&coord_type=");
    stringBuffer.append("gcj02");
    stringBuffer.append("&src=");
    stringBuffer.append("com.pelrofen.zdao");
    Intent intent = new Intent();
    intent.setData(Uri.parse(stringBuffer.toString()));
    context.startActivity(intent);
  }

  /**
   * The intent is pinned to AMAP_MAP_PN so that only that package can handle it; dev and t are
   * sent as fixed zeros.
   */
  private void navigateWithAmap(String destination, double lat, double lng) {
    StringBuffer stringBuffer = new StringBuffer("amapuri://route/plan/?")
        .append("sourceApplication=").append("ZDao")
        .append("&dname=").append(Uri.encode(destination))
        .append("&dlat=").append(lat)
        .append("&dlon=").append(lng)
        .append("&dev=").append(0)
        .append("&t=").append(0);

    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setPackage(AMAP_MAP_PN);
    intent.setData(Uri.parse(stringBuffer.toString()));
    context.startActivity(intent);
  }

  /**
   * The URI carries only the coordinates; for example, 31.2, 121.5 gives
   * google.navigation:q=31.2,121.5.
   */
  private void navigateWithGoogle(String destination, double lat, double lng) {
    StringBuffer sb = new StringBuffer("google.navigation:q=").append(lat).append(",").append(lng);
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(sb.toString()));
    intent.setPackage(GOOGLE_MAP_PN);
    context.startActivity(intent);
  }

  /**
   * Returns without launching when no key is found. Otherwise the route starts at the current
   * location, and the key is appended unencoded as referer.
   */
  private void navigateWithTencent(String destination, double lat, double lng) {
    String referer = getTencentMapKey(MAP_ID_TENCENT);
    if (referer == null) return;

    StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive");
    stringBuffer.append("&fromcoord=CurrentLocation");
    stringBuffer.append("&to=" + Uri.encode(destination));
    stringBuffer.append("&tocoord=");
    stringBuffer.append(lat);
    stringBuffer.append(",");
    stringBuffer.append(lng);
    stringBuffer.append("&referer=" + referer);

    Intent intent = new Intent();
    intent.setData(Uri.parse(stringBuffer.toString()));
    context.startActivity(intent);
  }

  /**
   * Any id that has no true entry in installedMaps yields false.
   */
  public boolean isMapAvailable(int id) {
    return installedMaps.get(id, false);
  }

  /**
   * Each case checks availability before launching; startActivity failures are not caught and
   * reach the caller.
   */
  public void navigate(String destination, double lat, double lng, int mapID) {
    switch (mapID) {
      case MAP_ID_BAIDU:
        if (isMapAvailable(MAP_ID_BAIDU)) {
          navigateWithBaidu(destination, lat, lng);
        }
        break;
      case MAP_ID_AMAP:
        if (isMapAvailable(MAP_ID_AMAP)) {
          navigateWithAmap(destination, lat, lng);
        }
        break;
      case MAP_ID_TENCENT:
        if (isMapAvailable(MAP_ID_TENCENT)) {
          navigateWithTencent(destination, lat, lng);
        }
        break;
      case MAP_ID_GOOGLE:
        if (isMapAvailable(MAP_ID_GOOGLE)) {
          navigateWithGoogle(destination, lat, lng);
        }
        break;
    }
  }

}
