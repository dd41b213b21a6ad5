/*
 * Opens route planning in Baidu, Amap, Google or Tencent maps by building a URI and starting an
 * activity. Each method checks with isAppInstalled whether the native app exists: if so it uses
 * the app's URI scheme or package, otherwise a web URL. Two converters move coordinates between
 * the BD-09 and GCJ-02 systems; the Amap web fallback uses bd09ToGcj. Names and values are
 * concatenated into URLs without encoding.
 */
package com.pelrofen.camcard.lbs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class NavigationUtil {

    /**
     * 百度 bd09 坐标转换为 gcj02 坐标，返回 {纬度, 经度}
     */
    public static double[] bd09ToGcj(double b_lat, double b_lon) {
        // convert to Gcj coordinate
        double x = b_lon - 0.0065;
        double y = b_lat - 0.006;
        // Works in polar form: the radius and angle of the shifted point each get a small sine or
        // cosine correction, then are turned back into Cartesian longitude and latitude.
        double bd_r = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double bd_theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        double g_lon = bd_r * Math.cos(bd_theta);
        double g_lat = bd_r * Math.sin(bd_theta);
        double[] result = new double[]{g_lat, g_lon};
        return result;
    }

    /**
     * 腾讯地图（gcj02）坐标转百度地图（bd09）坐标，返回 {经度, 纬度}
     */
    public static double[] gcjToBd09(double lng, double lat) {
        double[] result = new double[2];
        double x = lng;
        double y = lat;
        // 52.35987755982988 = PI * 3000 / 180
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        // Mirrors bd09ToGcj: the correction is added in polar form first and the fixed offsets are
        // added afterwards.
        result[0] = z * Math.cos(theta) + 0.0065;
        result[1] = z * Math.sin(theta) + 0.006;
        return result;
    }

    /**
     * 百度地图导航
     *
     * @param originInfo 起点
     * @param destInfo   终点
     * @param coordType  坐标系
     */
    public static void go2BaiduNavi(Context context, String originInfo, String destInfo, String mode, String region,
                                    String originRegion, String destinationRegion, String coordType, String zoom,String src) {
        StringBuffer baiduUrl = null;
        if (isAppInstalled(context, "com.baidu.BaiduMap")) {
            baiduUrl = new StringBuffer("intent://map/direction?origin=");
        } else {
            baiduUrl = new StringBuffer("http://api.map.baidu.com/direction?origin=");
        }
        // originInfo and destInfo are appended verbatim with no URL encoding, so callers must pass
        // them already formatted and encoded.
        baiduUrl.append(originInfo);
        baiduUrl.append("&destination=");
        baiduUrl.append(destInfo);
        baiduUrl.append("&mode=").append(mode);
        // Optional parameters are skipped when null or empty. mode and src are appended
        // unconditionally, and a null among them becomes the text "null".
        if (!TextUtils.isEmpty(region)) {
            baiduUrl.append("&region=").append(region);
        }

        if (!TextUtils.isEmpty(originRegion)) {
            baiduUrl.append("&origin_region=").append(originRegion);
        }

        if (!TextUtils.isEmpty(destinationRegion)) {
            baiduUrl.append("&destination_region=").append(destinationRegion);
        }
        if (!TextUtils.isEmpty(coordType)) {
            baiduUrl.append("&coord_type=").append(coordType);
        }

        if(!TextUtils.isEmpty(zoom)) {
            baiduUrl.append("&zoom=").append(zoom);
        }

        if (!isAppInstalled(context, "com.baidu.BaiduMap")) {
            baiduUrl.append("&output=html");
        }

        baiduUrl.append("&src=").append(src);
        try {
            if (isAppInstalled(context, "com.baidu.BaiduMap")) {
                // Intent.getIntent parses the whole intent: URI, fragment included, into an
                // explicit intent. Only its URISyntaxException is caught; startActivity failures
                // propagate to the caller.
                baiduUrl.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                Intent intent = Intent.getIntent(baiduUrl.toString());
                context.startActivity(intent);
            } else {
                String url = baiduUrl.toString();
                Log.e("NavigationUtil", " go2BaiDuNaviMap  url=" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                context.startActivity(intent);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 高德地图，未安装客户端时打开 H5 页面
     *
     * @param referer
     * @param destName
     * @param dev
     */
    public static void go2AmapNavi(Context context, String referer, String destName, double lat,
                                   double lng, double destLat, double destLng, String dev,String ErDian) {
        try {
            // The URI is filled positionally: &slat= takes the lng parameter, &slon= takes lat,
            // &dlat= takes destLng and &dlon= takes destLat, so callers must pass values in the
            // order this URI expects. The intent is pinned to the Amap package.
            if (isAppInstalled(context, "com.autonavi.minimap")) {
                StringBuilder builder = new StringBuilder();
                builder.append("androidamap://route?sourceApplication=");
                builder.append(referer);
                builder.append("&slat=");
                builder.append(lng);
                builder.append("&slon=");
                builder.append(lat);
                builder.append("&sname=我的位置");
                builder.append("&dlat=");
                builder.append(destLng);
                builder.append("&dlon=");
                builder.append(destLat);
                if(!TextUtils.isEmpty(destName)) {
                    builder.append("&dname=").append(destName);
                }
                builder.append("&dev=").append(dev).append("&t=0").append("&showType=1");
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse(builder.toString()));
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);
                Log.e("GasStation", "高德地图客户端已经安装");
            } else {
                // Without the app, a toast is shown, both points go through bd09ToGcj, and a
                // mobile web URL is opened. The catch-all around this method prints any failure,
                // including no activity able to handle the URL, instead of throwing.
                Toast.makeText(context, "您尚未安装" + "高德地图", Toast.LENGTH_LONG).show();
                double[] gers = bd09ToGcj(lng, lat);
                double [] gerd = bd09ToGcj(destLng, destLat);
                String url =  "http://m.amap.com/?from=" + gers[0] + "," + gers[1] + "(我的位置)&" +
                        "to=" + gerd[0] + "," + gerd[1] + "(" + destName + ")&" +
                        "mode=car&policy=1&src="+referer+"&coordinate=gaode" + "&callnative=0";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                Log.e("GasStation", "没有安装高德地图客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 谷歌地图
     */
    public static void go2GoogleNavi(Context context, double lat, double lng, double destLng,
                                     double destLat, String startName, String destName) {
        // saddr is written as lng,lat and daddr as destLat,destLng, following the parameter names
        // in this signature.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        StringBuilder uriBuilder = new StringBuilder("http://maps.google.com/maps");
        uriBuilder.append("?saddr=");
        uriBuilder.append(lng);
        uriBuilder.append(",");
        uriBuilder.append(lat);
        uriBuilder.append("&daddr=");
        uriBuilder.append(destLat);
        uriBuilder.append(",");
        uriBuilder.append(destLng);
        uriBuilder.append("&hl=zh");

        String url = uriBuilder.toString();
        Log.e("NavigationUtil", "  go2GoogleNaviMap  url = " + url);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // When Google Maps is absent the intent stays implicit, so any ACTION_VIEW handler such as
        // a browser receives it; startActivity is not guarded here.
        if (isAppInstalled(context, "com.google.android.apps.maps")) {
            intent.setPackage("com.google.android.apps.maps");
        } else {
            Toast.makeText(context, "您尚未安装" + "谷歌地图", Toast.LENGTH_LONG).show();
        }

        context.startActivity(intent);
    }

    /**
     * 腾讯地图
     *
     * @param referer
     * @param startName
     * @param destName
     */
    public static void go2TencentNavi(Context context, String referer, double lat, double lng,
                                      double destLng, double destLat, String startName, String destName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // With the app, the intent is pinned to its package and given the routeplan tool URL.
        // Without it, the public v1 routeplan URL is used with a fixed referer, so the referer
        // argument applies only to the app branch.
        if (isAppInstalled(context, "com.tencent.map")) {
            intent.setPackage("com.tencent.map");
            final String url = "http://apis.map.qq.com/tools/routeplan/sword=" + startName+"&spointx="+lat+
                    "&spointy="+lng+"&epointx="+destLng+"&epointy="+destLat+"&eword="+destName+"?referer="+referer+
                    "&key=YOUR_TENCENT_MAP_KEY";
            Log.e("NavigationUtil","go2WebNavigationIntent    uri="+url);
            uri = Uri.parse(url);
        } else {
            uri = Uri.parse("http://apis.map.qq.com/uri/v1/routeplan?type=drive&" +
                    "from="+startName+"&fromcoord="+lng+","+lat +
                    "&to="+destName +"&tocoord="+destLat+","+destLng +
                    "&policy=1&referer=myapp");
        }
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Collects the name of every package returned by getInstalledPackages and checks membership,
     * so each call walks the full list; go2BaiduNavi calls this three times. A null list yields
     * false.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packagename);
    }
}
