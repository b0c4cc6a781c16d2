package com.aldelin.pat.uitls;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.aldelin.pat.App;

/**
 * Navigation in an installed map app: Baidu ("bd"), Tencent ("tx") or Amap ("gd"), through each
 * app's public route URI.
 */
public class MapUtil {

    private static final String BAIDU = "com.baidu.BaiduMap";
    private static final String TENCENT = "com.tencent.map";
    private static final String AMAP = "com.autonavi.minimap";

    public static boolean isBaiduMapInstalled() {
        return isInstalled(BAIDU);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(TENCENT);
    }

    public static boolean isGdMapInstalled() {
        return isInstalled(AMAP);
    }

    private static boolean isInstalled(String packageName) {
        try {
            App.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the route from start to end in the map app of mapType. */
    public static void openGuideMap(Activity activity, double startLat, double startLng, String startName,
                                    double endLat, double endLng, String endName, String mapType) {
        String uri;
        startName = Uri.encode(startName);
        endName = Uri.encode(endName);
        if ("bd".equals(mapType)) {
            uri = "baidumap://map/direction?origin=latlng:" + startLat + "," + startLng + "|name:" + startName
                    + "&destination=latlng:" + endLat + "," + endLng + "|name:" + endName + "&coord_type=gcj02&mode=driving";
        } else if ("tx".equals(mapType)) {
            uri = "qqmap://map/routeplan?type=drive&from=" + startName + "&fromcoord=" + startLat + "," + startLng
                    + "&to=" + endName + "&tocoord=" + endLat + "," + endLng;
        } else {
            uri = "amapuri://route/plan/?slat=" + startLat + "&slon=" + startLng + "&sname=" + startName
                    + "&dlat=" + endLat + "&dlon=" + endLng + "&dname=" + endName + "&dev=0&t=0";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        activity.startActivity(intent);
    }
}
