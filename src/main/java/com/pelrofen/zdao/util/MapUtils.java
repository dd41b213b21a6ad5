/*
 * Opens a place or a coordinate in a map app or a map web page. showMapWithApp decides by
 * isChinaRegion. Inside China it uses pickMapApp to order Baidu Map and Amap, tries the first app
 * and then the other through the open* methods, and falls back to a Baidu web page when neither
 * opened. The open* methods return false when the launch throws. Elsewhere it opens a Google Maps
 * search URL. A non-empty coordinate takes precedence over the address, and all methods are static
 * and keep no state.
 */
package com.pelrofen.zdao.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapUtils {
    //分配地图app
    public static final int pickMapApp(Context context, int preferApp) {
        final List<PackageInfo> pInfoList = context.getPackageManager()
                .getInstalledPackages(0);
        List<String> packages = new ArrayList<>();
        if (null != pInfoList) {
            for (int i = 0; i < pInfoList.size(); i++) {
                final PackageInfo pInfo = pInfoList.get(i);
                packages.add(pInfo.packageName);
            }
        }
        int app = -1;
        if (preferApp == 0) {
            if (packages.contains("com.baidu.BaiduMap")) {
                app = 0; // 优先使用百度地图
            } else if (packages.contains("com.autonavi.minimap")) {
                app = 1; // 然后是高德
            }
        } else {
            if (packages.contains("com.autonavi.minimap")) {
                app = 1; // 优先使用高德
            } else if (packages.contains("com.baidu.BaiduMap")) {
                app = 0; // 然后是百度地图
            }
        }
        return app;
    }

    /**
     * The country comes from the SIM, then the network, then the default locale, and is compared
     * to "cn" ignoring case; one specific device model counts as outside China even then.
     */
    private static Boolean isChinaRegion(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(context.TELEPHONY_SERVICE);
        String simCountry = tm.getSimCountryIso();
        if (TextUtils.isEmpty(simCountry)) {// sim卡为空
            simCountry = tm.getNetworkCountryIso();
            if (TextUtils.isEmpty(simCountry)) {// 无sim卡的CDMA网络
                simCountry = Locale.getDefault().getCountry();
            }
        }
        // 优先使用baidu map
        boolean isCN = !TextUtils.isEmpty(simCountry) && simCountry.toLowerCase().equals("cn");
        return isCN && !"GT-P7510".equals(Build.MODEL);
    }


    /**
     * 通过地址打开百度地图
     */
    public static boolean openBaiduGeocode(final Context context, final String address) {
        try {
            // The intent: URI names the Baidu package, so startActivity throws when that app is
            // missing. Each exception is caught and turned into false, which is how showMapWithApp
            // knows to try the next app.
            final Intent intent = Intent.getIntent(
                    "intent://map/geocoder?address=" + URLEncoder.encode(address, "UTF-8") +
                            "&src=" + URLEncoder.encode("GeoCoderDemo", "UTF-8") +
                            "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            context.startActivity(intent);
            return true;
        } catch (URISyntaxException e) {
            Log.e("intent", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 参数:
     * location 坐标
     * coord_type 坐标类型 (常用gcj02,wgs84,bd09)
     */
    public static boolean openBaiduGeocodeGcj(final Context context, final String gcjLngLat) {
        return openBaiduGeocodeWithCoord(context, gcjLngLat, "gcj02");
    }

    public static boolean openBaiduGeocodeWithCoord(final Context context, final String location, String coord) {
        try {
            // location and coord go into the URI without URL encoding, so they are expected to
            // hold only query-safe text such as "lat,lng" digits.
            final Intent intent = Intent.getIntent("intent://map/geocoder?location=" + location + "&coord_type=" + coord + "&src=GeoCoderDemo#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            context.startActivity(intent);
            return true;
        } catch (URISyntaxException e) {
            Log.e("intent", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 无法用百度地图app打开时，直接跳转到百度地图的网页
     */
    public static final void openBaiduWebGeocode(final android.content.Context context, final String address) {
        try {
            // Every part is URL-encoded; this web variant returns nothing, so a failed launch is
            // only printed.
            String url = "https://api.map.baidu.com/geocoder?address=" + URLEncoder.encode(address, "UTF-8") +
                    "&output=" + URLEncoder.encode("html", "UTF-8") +
                    "&src=" + URLEncoder.encode("GeoCoderDemo", "UTF-8");
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在百度地图网页上标注位置
     *
     * @param context
     * @param gcjLatLng
     * @param title
     */
    public static final void openBaiduMarkerGcj(final Context context, final String gcjLatLng, final String title) {
        openBaiduMarker(context, gcjLatLng, title, "gcj02");
    }

    public static final void openBaiduMarker(final android.content.Context context, final String location,
                                             final String title, final String coordtype) {
        try {
            // showMapWithApp passes the address as the title, and the coordinate text is encoded
            // like the other parts.
            String url = "https://api.map.baidu.com/marker?location=" + URLEncoder.encode(location, "UTF-8") +
                    "&title=" + URLEncoder.encode(title, "UTF-8") +
                    "&coord_type=" + URLEncoder.encode(coordtype, "UTF-8") +
                    "&output=" + URLEncoder.encode("html", "UTF-8") +
                    "&src=" + URLEncoder.encode("GeoCoderDemo", "UTF-8");
            Log.e("MapUtils", "url:" + url + "  \n,Uri.parse(url):" + Uri.parse(url));
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用高德地图搜索POI
     *
     * @param context
     * @param keywords POI搜索关键字
     */
    public static boolean openAmapPoi(final android.content.Context context, final String keywords) {
        try {
            Intent intent = new Intent();
            // No action is set; the androidamap scheme in the data is what picks the handler, and
            // any launch failure gives false.
            intent.setData(Uri.parse("androidamap://poi?sourceApplication=GeoCoderDemo&keywords="
                    + URLEncoder.encode(keywords, "UTF-8")));
            context.startActivity(intent);
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 用高德地图打开坐标，gcjLatLng 格式为 "lat,lon"
     *
     * @param context
     * @param gcjLatLng
     */
    public static boolean openAmapRegeo(final android.content.Context context, final String gcjLatLng) {
        // gcjLatLng needs a comma: "1.5,2.5" gives lat "1.5" and lon "2.5", while a text with no
        // comma leaves tmps with one element, so tmps[1] throws here outside any catch.
        String tmps[] = gcjLatLng.split(",");
        // dev=0 表示传入的是GPS坐标
        return openAmapRegeoWithDev(context, tmps[0], tmps[1], 0);
    }

    public static boolean openAmapRegeoWithDev(final android.content.Context context, final String lat,
                                               final String lon, final int dev) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("androidamap://viewReGeo?sourceApplication=GeoCoderDemo&lat="
                    + URLEncoder.encode(lat, "UTF-8")
                    + "&lon=" + URLEncoder.encode(lon, "UTF-8") + "&dev=" + dev));
            context.startActivity(intent);
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Uses preferApp 0, so Baidu Map is tried before Amap.
     */
    public static final void showMap(android.content.Context context, String address, String gcjLatlng) {
        showMapWithApp(context, address, gcjLatlng, 0);
    }


    public static final void showMapWithApp(android.content.Context context, String address, String gcjLatlng, int preferApp) {
        // Only the case where both are null returns early. Empty strings go on: inside China they
        // end with nothing launched, while outside China an empty query is still opened.
        if (address == null && gcjLatlng == null) {
            return;
        }

        if (isChinaRegion(context)) {
            // A result of -1 takes the Amap-first branches below, since only 0 selects Baidu
            // first; both attempts then fail and the web fallback runs.
            int app = pickMapApp(context, preferApp);
            boolean done = false;
            boolean dialog = false;
            // When a coordinate is present the address is not used to open an app; it only becomes
            // the marker title in the web fallback.
            if (!TextUtils.isEmpty(gcjLatlng)) {
                if (app == 0) {
                    done = openBaiduGeocodeGcj(context, gcjLatlng);
                    if (!done) {
                        done = openAmapRegeo(context, gcjLatlng);
                    }
                } else {
                    done = openAmapRegeo(context, gcjLatlng);
                    if (!done) {
                        done = openBaiduGeocodeGcj(context, gcjLatlng);
                    }
                }
            } else if (TextUtils.isEmpty(address)) {
                // address empty
            } else if (app == 0) {
                done = openBaiduGeocode(context, address);
                if (!done) {
                    done = openAmapPoi(context, address);
                }
            } else {
                done = openAmapPoi(context, address);
                if (!done) {
                    done = openBaiduGeocode(context, address);
                }
            }
            // Reached when both apps failed or are missing; the web pages below need only a
            // browser.
            if (!done && !dialog) {
                if (!TextUtils.isEmpty(gcjLatlng)) {
                    // 高德坐标
                    openBaiduMarkerGcj(context, gcjLatlng, address);
                } else if (!TextUtils.isEmpty(address)) {
                    openBaiduWebGeocode(context, address);
                }
            }
        } else {
            // Outside China the address is used, or gcjLatlng when the address is empty.
            try {
                // The query is URL-encoded, so a "lat,lng" text arrives with its comma as %2C;
                // exceptions such as having no browser are only printed.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?q=" + URLEncoder.encode
                        (TextUtils.isEmpty(address) ? gcjLatlng : address, "UTF-8"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
