/*
 * Turns map actions into calls of the page's message.emit function and runs them in a WebView.
 * Each show method builds its JSON-like argument by hand in a StringBuffer, and evaluateJavascript
 * passes the text to TrackHandlerTask.runOnMainThread; on the main thread, _evaluateJavascript
 * picks the call that fits the API level. The full flows (showRealTimeTrace, showTraceByTaskId,
 * showRealTimePoint) first clear the map, then send routeStart where used, fences and the current
 * point. Finally they fetch data asynchronously from FindTraceHandler and draw it with routeUpdate
 * or showRouter. The current position always comes from the static CurrentLocation fields.
 */
package com.aldelin.appcloud.track.webview;

import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.aldelin.appcloud.track.FindTraceHandler;
import com.aldelin.appcloud.track.fence.FenceEntity;
import com.aldelin.appcloud.track.model.CurrentLocation;
import com.aldelin.appcloud.track.model.TraceEntity;
import com.aldelin.appcloud.track.model.TraceTaskData;
import com.aldelin.appcloud.track.sdk.IErrorCallback;
import com.aldelin.appcloud.track.sdk.IFindTraceCallback;
import com.aldelin.appcloud.track.sdk.IRealTimeTraceCallback;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.util.Check;
import com.aldelin.appcloud.track.util.TimeUtil;
import com.aldelin.appcloud.track.util.TrackHandlerTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对H5操作依赖的 WebviewManager
 */

public class GisWebviewManager {
    /**
     * Created lazily on the first getInstance call and then kept for the life of the process.
     */
    private static GisWebviewManager instance;

    public static GisWebviewManager getInstance() {
        if (instance == null) {
            instance = new GisWebviewManager();
        }
        return instance;
    }

    private GisWebviewManager() {
    }

    //GIS 轨迹展示的地址
    private static final String gisViewUrl = "/tq-gis-h5-view/index.html?toolbar=0";
    private static final String gisViewDefaultParams = "center=116.39123296750768,39.907180309385694&zoom=10";

    /**
     * Uses zoom level 10 and the center chosen by the zoom overload.
     */
    public String getGisViewUrl(String baseUrl) {
        return getGisViewUrl(baseUrl, 10);
    }

    public String getGisViewUrl(String baseUrl, int zoom) {
        /**
         * 显示北京天安门广场
         */
        double longitude = 116.39123296750768;
        double latitude = 39.907180309385694;
        // Each axis is checked on its own, and a stored value replaces the default only if it is
        // greater than zero. Zero, meaning nothing stored yet, keeps the default, and so does any
        // negative longitude or latitude.
        if (CurrentLocation.longitude > 0) {
            longitude = CurrentLocation.longitude;
        }

        if (CurrentLocation.latitude > 0) {
            latitude = CurrentLocation.latitude;
        }
        return getGisViewUrl(baseUrl, longitude, latitude, zoom);
    }

    public String getGisViewUrl(String baseUrl, double longitude, double latitude, int zoom) {
        // Example: with longitude 120.1, latitude 30.2 and zoom 10, a base "B/" is first cut to
        // "B", giving "B/tq-gis-h5-view/index.html?toolbar=0&center=120.1,30.2&zoom=10". Removing
        // the trailing slash keeps it from doubling with the path's leading slash.
        String afterUrl = gisViewUrl + "&center=" + longitude + "," + latitude + "&zoom=" + zoom;
        if (baseUrl != null && baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        // With a null base, the result is only the relative path and query.
        if (baseUrl != null) {
            afterUrl = baseUrl + afterUrl;
        }
        return afterUrl;
    }


    /**
     * H5 中显示多个围栏
     *
     * @param webView
     * @param fenceEntities
     */
    public void showFences(WebView webView, List<FenceEntity> fenceEntities) {
        // Entries whose fences string is null are skipped, and each remaining fence is sent as its
        // own showFeature call.
        if (webView == null || fenceEntities == null || fenceEntities.size() == 0) {
            return;
        }
        for (FenceEntity fenceEntity : fenceEntities) {
            if (fenceEntity.fences == null) {
                continue;
            }

            String javascript = getFenceJsForWebview(fenceEntity.type, fenceEntity.fences);
            evaluateJavascript(webView, javascript);
        }
    }


    /**
     * Parses the stored fence JSON and rebuilds it as the showFeature argument, matching on type.
     * Circle reads center[0], center[1] and radius. Polygon and Square both read the first
     * coordinate ring and are sent as type Polygon. For any other type, nothing is appended
     * between the prefix and the closing parenthesis.
     */
    private String getFenceJsForWebview(String type, String fences) {
        JSONArray centerJa;
        JSONArray coordinatesJa;
        JSONArray coordinatesJa2;
        StringBuffer buf = new StringBuffer();
        buf.append("javascript:message.emit('showFeature',");
        try {
            JSONObject fenceObj = new JSONObject(fences);
            if ("Circle".equals(type)) {
                centerJa = fenceObj.getJSONArray("center");
                buf.append("{");
                buf.append("\"type\": \"Circle\",");
                buf.append("\"center\": [");
                // Example: {"center":[1,2],"radius":50} yields {"type": "Circle","center":
                // [1.0,2.0],"radius":50.0}, because getDouble turns every number into a double.
                buf.append(centerJa.getDouble(0) + "," + centerJa.getDouble(1));
                buf.append("],");
                buf.append("\"radius\":" + (fenceObj.getDouble("radius")));
                buf.append("}");

            } else if ("Polygon".equals(type) || "Square".equals(type)) {
                coordinatesJa = fenceObj.getJSONArray("coordinates");
                coordinatesJa2 = coordinatesJa.getJSONArray(0);
                buf.append("{");
                buf.append("\"type\":\"Polygon\",");
                buf.append("\"coordinates\":[[");
                // Only the first ring is copied, and each vertex keeps its first two numbers.
                // Example: {"coordinates":[[[1,2],[3,4]]]} gives
                // "coordinates":[[[1.0,2.0],[3.0,4.0]]], with commas between vertices but none
                // after the last.
                for (int j = 0; j < coordinatesJa2.length(); j++) {
                    JSONArray coordinatesJa3 = coordinatesJa2.getJSONArray(j);
                    buf.append("[" + coordinatesJa3.getDouble(0) + "," + coordinatesJa3.getDouble(1) + "]");
                    if (j < coordinatesJa2.length() - 1) {
                        buf.append(",");
                    }
                }
                buf.append("]]");
                buf.append("}");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buf.append(")");
        return buf.toString();
    }


    /**
     * H5 中显示圆形围栏
     *
     * @param webView
     * @param center  圆心坐标
     * @param radius  圆的半径（米）
     */
    public void showCircle(WebView webView, GisPoint center, double radius) {
        showCircle(webView, center, radius, true);
    }

    public void showCircle(WebView webView, GisPoint center, double radius, boolean fitToFeatures) {
        // A radius of zero is still drawn; only negative radii stop the call.
        if (webView == null || center == null || radius < 0) {
            return;
        }

        StringBuffer buf = new StringBuffer();
        buf.append("javascript:message.emit('showFeature',");
        buf.append("{");
        buf.append("\"type\": \"Circle\",");
        buf.append("\"center\": ");
        buf.append(center.toString());
        buf.append(",");
        buf.append("\"radius\":" + radius);
        buf.append("}");
        buf.append(")");
        evaluateJavascript(webView, buf.toString());
    }


    /**
     * 地图中显示多边形区域
     *
     * @param webView
     * @param points  用来描绘多边形的点
     */
    public void showPolygon(WebView webView, List<GisPoint> points) {
        showPolygon(webView, points, true);
    }

    public void showPolygon(WebView webView, List<GisPoint> points, boolean fitToFeatures) {
        if (webView == null || points == null || points.size() == 0) {
            return;
        }

        if (points == null || points.size() == 0) {
            return;
        }

        StringBuffer buf = new StringBuffer();
        buf.append("javascript:message.emit('showFeature',");
        buf.append("{");
        buf.append("\"type\":\"Polygon\",");
        // The fit key is written only when it is false; when it is true the key is left out.
        if (!fitToFeatures) {
            buf.append("\"fit\":" + fitToFeatures + ",");
        }
        // The points are wrapped in two levels of brackets and form one ring, with commas between
        // points.
        buf.append("\"coordinates\":[[");
        for (int j = 0; j < points.size(); j++) {
            GisPoint mGisPoint = points.get(j);
            buf.append(mGisPoint.toString());
            if (j < points.size() - 1) {
                buf.append(",");
            }
        }
        buf.append("]]");
        buf.append("}");
        buf.append(")");
        evaluateJavascript(webView, buf.toString());
    }

    /**
     * 地图中显示实线
     *
     * @param webView
     * @param points  用来描绘实线的点
     */
    public void showLine(WebView webView, List<GisPoint> points) {
        showLine(webView, points, true);
    }

    public void showLine(WebView webView, List<GisPoint> points, boolean fitToFeatures) {
        if (webView == null || points == null || points.size() == 0) {
            return;
        }

        if (points == null || points.size() == 0) {
            return;
        }
        StringBuffer buf = new StringBuffer();
        buf.append("javascript:message.emit('showFeature',");
        buf.append("{");
        buf.append("\"type\":\"LineString\",");
        if (!fitToFeatures) {
            buf.append("\"fit\":" + fitToFeatures + ",");
        }
        // A line uses a single level of brackets, unlike the ring used by showPolygon.
        buf.append("\"coordinates\":[");
        for (int j = 0; j < points.size(); j++) {
            GisPoint mGisPoint = points.get(j);
            buf.append(mGisPoint.toString());
            if (j < points.size() - 1) {
                buf.append(",");
            }
        }
        buf.append("]");
        buf.append("}");
        buf.append(")");
        evaluateJavascript(webView, buf.toString());
    }


    /**
     * 地图中显示行走路线
     *
     * @param webView
     * @param points
     * @param useKalman 是否进行卡尔曼滤波
     */
    public void showRouter(WebView webView, TraceTaskData traceTaskData, List<GisPoint> points, boolean useKalman) {
        showRouter(webView, traceTaskData, points, useKalman, true);
    }

    public void showRouter(WebView webView, TraceTaskData traceTaskData, List<GisPoint> points, boolean useKalman, boolean fitToFeatures) {
        if (webView == null || points == null || points.size() == 0) {
            return;
        }
        if (points == null || points.size() == 0) {
            return;
        }

        List<GisPoint> attachPoints = new ArrayList<>();
        StringBuffer buf = new StringBuffer();
        buf.append("javascript:message.emit('showFeature',");
        buf.append("{");
        buf.append("\"type\":\"Route\",");
        if (!fitToFeatures) {
            buf.append("\"fit\":" + fitToFeatures + ",");
        }
        //useKalman
        if (useKalman) {
            buf.append("\"useKalman\":true,");
        }
        //summary
        if (traceTaskData != null) {
            // The start value is wrapped in a Date, so it is read as epoch milliseconds and
            // formatted as local date and time text.
            String startTime = TimeUtil.formatDate(new Date(traceTaskData.getStartTime()), "yyyy-MM-dd HH:mm:ss");
            String endTime;
            // A null end time marks an unfinished task, and the summary then carries the fixed
            // unfinished text in place of a date.
            if (traceTaskData.getEndTime() == null) {
                endTime = "未结束";
            } else {
                endTime = TimeUtil.formatDate(new Date(traceTaskData.getEndTime()), "yyyy-MM-dd HH:mm:ss");
            }
            buf.append("\"summary\":{");
            buf.append("\"startTime\": \"" + startTime + "\",");
            buf.append("\"endTime\": \"" + endTime + "\",");
            // stepNum and distance are written without quotes, so the page receives numbers.
            buf.append("\"stepNum\": " + traceTaskData.getStepNum() + ",");
            buf.append("\"distance\": " + traceTaskData.getDistance());
            buf.append("},");
        }
        //坐标
        buf.append("\"coordinates\":[");
        for (int j = 0; j < points.size(); j++) {
            GisPoint mGisPoint = points.get(j);
            buf.append(mGisPoint.toString());
            if (j < points.size() - 1) {
                buf.append(",");
            }
            // Points whose attach value is non-empty are collected in the same loop and drawn as
            // separate markers after the route call.
            if (Check.isNull(mGisPoint.getAttachValue()) == false && mGisPoint.getAttachValue().length() > 0) {
                attachPoints.add(mGisPoint);
            }
        }
        buf.append("]");
        buf.append("}");
        buf.append(")");
        evaluateJavascript(webView, buf.toString());

        showAttachValuePoints(webView, attachPoints);
    }


    /**
     * 点位上报到H5地图中
     *
     * @param webView
     * @param point
     */
    public void showPoint(WebView webView, GisPoint point) {
        if (webView == null || point == null) {
            return;
        }
        // Passes null content and null label, so neither key appears in the script.
        showPoint(webView, point, null, null);
    }

    /**
     * 点位上报到H5地图中
     *
     * @param webView
     * @param point
     * @param content 点位对应的附加信息（Json，为点位打标id,不可与label一起使用）
     */
    public void showPoint(WebView webView, GisPoint point, String content) {
        if (webView == null || point == null) {
            return;
        }
        showPoint(webView, point, content, null);
    }

    /**
     * 点位上报到H5地图中
     *
     * @param webView
     * @param point
     * @param content 点位对应的附加信息（Json，为点位打标id,不可与label一起使用）
     * @param label   点位展示文本标签（可显示点位的文本标签,支持html语法,不可与content一起使用）
     */
    public void showPoint(WebView webView, GisPoint point, String content, String label) {
        // Defaults fitToFeatures to false, whereas the short forms of the line, polygon and route
        // methods pass true.
        showPoint(webView, point, content, label, false);
    }

    /**
     * 点位上报到H5地图中
     *
     * @param webView
     * @param point
     * @param content         点位对应的附加信息（Json，为点位打标id,不可与label一起使用）
     * @param label           点位展示文本标签（可显示点位的文本标签,支持html语法,不可与content一起使用）
     * @param fitToFeatures 渲染要素后，地图的视野是否按照要素集合重新调整
     *                        （true：重新调整视野；false：默认视野不变）
     */
    public void showPoint(WebView webView, GisPoint point, String content, String label, boolean fitToFeatures) {
        if (webView == null || point == null) {
            return;
        }
        StringBuffer buf = new StringBuffer();
        buf.append("javascript:message.emit('showFeature',");
        buf.append("{");
        buf.append("\"type\": \"Point\",");
        // Unlike the other builders, fit is always written here, whether true or false.
        buf.append("\"fit\": " + fitToFeatures + ",");
        if (label != null) {
            // JSONObject.quote wraps the label in a JSON string literal with its quotes and
            // backslashes escaped, so they do not end the string early.
            buf.append("\"label\":" + JSONObject.quote(label) + ",");
        }
        buf.append("\"coordinates\": ");
        buf.append(point.toString());
        // Content, when given, goes after the coordinates and is quoted the same way.
        if (content != null) {
            buf.append(",");
            buf.append("\"content\":" + JSONObject.quote(content));
        }
        buf.append("}");
        buf.append(")");
        evaluateJavascript(webView, buf.toString());
    }

    /**
     * H5 展现实时轨迹  Begin
     * 实时显示记录到的轨迹，从开始到现在，持续显示
     *
     * @param webView
     */
    public void routeStart(WebView webView) {
        if (webView == null) {
            return;
        }

        // The real-time and task flows send this before their route data; routeUpdate never sends
        // it itself.
        String javascript = "javascript:message.emit('routeStart')";
        evaluateJavascript(webView, javascript);
    }

    public void routeUpdate(WebView webView, List<GisPoint> points) {
        if (webView == null || points == null || points.size() == 0) {
            return;
        }
        if (points == null || points.size() == 0) {
            return;
        }

        List<GisPoint> attachPoints = new ArrayList<>();
        // 取最后一个点作为地图中心点
        GisPoint lastPoint = points.get(points.size() - 1);
        // The map is re-centered on the newest point before the coordinates are sent.
        if (lastPoint != null) {
            setCenterPoint(webView, lastPoint.longitude, lastPoint.latitude);
        }

        StringBuffer buf = new StringBuffer();
        buf.append("javascript:message.emit('routeUpdate',");
        buf.append("{");
        // The RealTimeRoute type on the routeUpdate event sets this apart from the one-time Route
        // feature that showRouter sends.
        buf.append("\"type\": \"RealTimeRoute\",");

        buf.append("\"coordinates\":[");
        for (int j = 0; j < points.size(); j++) {
            GisPoint mGisPoint = points.get(j);
            buf.append(mGisPoint.toString());
            if (j < points.size() - 1) {
                buf.append(",");
            }
            if (Check.isNull(mGisPoint.getAttachValue()) == false && mGisPoint.getAttachValue().length() > 0) {
                attachPoints.add(mGisPoint);
            }
        }
        buf.append("]");
        buf.append("}");
        buf.append(")");
        evaluateJavascript(webView, buf.toString());

        /** 自定义封装点位校验，封装成点位 */
        showAttachValuePoints(webView, attachPoints);
    }

    /**
     * An attach value must parse as a JSON object with a non-empty tqtracker_attachType and a
     * non-empty tqtracker_attachContent. When both are present, the content is drawn as a marker
     * at that point through the three-argument showPoint, so fit stays false. Example:
     * {"tqtracker_attachType":"x","tqtracker_attachContent":"c"} shows a point with content "c".
     * Values that fail to parse are skipped without any report.
     */
    private void showAttachValuePoints(WebView webView, List<GisPoint> attachPoints) {
        if (attachPoints != null && attachPoints.size() > 0) {
            for (GisPoint point : attachPoints) {
                String attachValue = point.getAttachValue();
                try {
                    JSONObject jsonObject = new JSONObject(attachValue);
                    String tqtracker_attachType = jsonObject.optString("tqtracker_attachType");
                    if (tqtracker_attachType != null && tqtracker_attachType.length() > 0) {
                        String tqtracker_attachContent = jsonObject.optString("tqtracker_attachContent");
                        if (tqtracker_attachContent != null && tqtracker_attachContent.length() > 0) {
                            showPoint(webView, point, tqtracker_attachContent);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }
    /* H5 展现实时轨迹  End */


    /**
     * 清空地图上所有的覆盖物
     *
     * @param webView
     */
    public void clearFeatures(WebView webView) {
        if (webView == null) {
            return;
        }

        String javascript = "javascript:message.emit('clearFeatures')";
        evaluateJavascript(webView, javascript);
    }

    /**
     * 移动地图中心点
     *
     * @param webView
     * @param longitude 中心点的经度
     * @param latitude  中心点的纬度
     */
    public void setCenterPoint(WebView webView, double longitude, double latitude) {
        if (webView == null) {
            return;
        }
        // Example: 120.5 and 30.25 give message.emit('setCenter',{center:[120.5,30.25]}). The key
        // center is unquoted, which a JavaScript object literal accepts.
        String javascript = "javascript:message.emit('setCenter',{center:[" + longitude + "," + latitude + "]})";
        evaluateJavascript(webView, javascript);
    }

    /**
     * 实时显示到达的点
     *
     * @param webView
     * @param errorCallback
     */
    public void showRealTimePoint(final WebView webView, IErrorCallback errorCallback) {
        if (webView == null) {
            return;
        }
        // On API 19 and later, a web view that is not attached to a window is reported through
        // errorCallback and nothing is drawn. Earlier API levels skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!webView.isAttachedToWindow()) {
                errorCallback.onError("AttachedToWindow failed!");
                return;
            }
        }

        //*1、清空，之前的点
        clearFeatures(webView);
        /** 显示当前地区的围栏 */
        if (TraceManagerImpl.getInstance().getAlarmDetect() != null) {
            List<FenceEntity> fenceEntities = TraceManagerImpl.getInstance().getAlarmDetect().getEnableFences();
            if (fenceEntities != null && fenceEntities.size() > 0) {
                showFences(webView, fenceEntities);
            }
        }
        //* 显示单个点，到达的点 */
        GisPoint point = new GisPoint(CurrentLocation.longitude, CurrentLocation.latitude);
        showPoint(webView, point, null, null, false);
    }

    /**
     * 实时显示轨迹
     *
     * @param webView
     * @param errorCallback
     */
    public void showRealTimeTrace(final WebView webView, final IErrorCallback errorCallback) {
        if (webView == null) {
            errorCallback.onError("webView is null!");
            return;
        }
        // Refuses to start unless trace gathering is running, and reports this through
        // errorCallback.
        if (!TraceManagerImpl.getInstance().isStartTrace()) {
            errorCallback.onError("trace gather  not start");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!webView.isAttachedToWindow()) {
                errorCallback.onError("AttachedToWindow failed!");
                return;
            }
        }

        //*1、清空，之前的点
        clearFeatures(webView);
        /** 路线开始 */
        routeStart(webView);
        /** 显示单个点，到达的点 */
        if (CurrentLocation.longitude > 0) {
            // Reached only when a longitude greater than zero is stored, so no point is drawn
            // before the first position arrives.
            GisPoint point = new GisPoint(CurrentLocation.longitude, CurrentLocation.latitude);
            showPoint(webView, point);
        }
        /** 显示当前地区的围栏 */
        if (TraceManagerImpl.getInstance().getAlarmDetect() != null) {
            List<FenceEntity> fenceEntities = TraceManagerImpl.getInstance().getAlarmDetect().getEnableFences();
            if (fenceEntities != null && fenceEntities.size() > 0) {
                showFences(webView, fenceEntities);
            }
        }

        // The same callback serves the immediate fetch from FindTraceHandler and, while tracing is
        // on, later deliveries through TraceManagerImpl. Each delivery re-checks that the view is
        // attached and appends its points through routeUpdate.
        IRealTimeTraceCallback callback = new IRealTimeTraceCallback() {
            @Override
            public void onSucceed(List<GisPoint> entities) {
                // Empty deliveries return quietly, without calling errorCallback.
                if (webView == null || Check.isEmpty(entities)) {
                    return;
                }
                if (entities.size() == 0) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (!webView.isAttachedToWindow()) {
                        errorCallback.onError("AttachedToWindow failed!");
                        return;
                    }
                }
                routeUpdate(webView, entities);
            }

            @Override
            public void onFailed(Throwable throwable) {
                // String.valueOf turns a missing message into the text "null", so the log and
                // errorCallback always receive a string.
                Log.e("throwable", String.valueOf(throwable.getMessage()));
                errorCallback.onError(String.valueOf(throwable.getMessage()));
            }
        };
        FindTraceHandler.getInstance().showRealTimeTrace(callback);
        // The callback is registered with TraceManagerImpl only if tracing is still running when
        // the fetch call returns.
        if (TraceManagerImpl.getInstance().isStartTrace()) {
            TraceManagerImpl.getInstance().setRealTimeTraceCallback(callback);
        }

    }


    /**
     * 停止实时显示轨迹
     */
    public void stopShowRealTimeTrace() {
        // Passes nulls to TraceManagerImpl. No clearFeatures is sent, so features already drawn
        // stay on the map.
        TraceManagerImpl.getInstance().showRealTimeTrace(null, null);
    }


    /**
     * 展示某条任务的轨迹
     */
    public void showTraceByTaskId(final WebView webView, String taskId, boolean isCorrect, final IErrorCallback errorCallback) {
        if (webView == null) {
            errorCallback.onError("webView be null!");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!webView.isAttachedToWindow()) {
                errorCallback.onError("AttachedToWindow failed!");
                return;
            }
        }

        //*1、清空，之前的点
        clearFeatures(webView);
        /** 路线开始 */
        routeStart(webView);
        /** 显示当前地区的围栏 */
        if (TraceManagerImpl.getInstance().getAlarmDetect() != null) {
            List<FenceEntity> fenceEntities = TraceManagerImpl.getInstance().getAlarmDetect().getEnableFences();
            if (fenceEntities != null && fenceEntities.size() > 0) {
                showFences(webView, fenceEntities);
            }
        }

        // isCorrect and taskId are passed on unchanged. On success, each TraceEntity becomes a
        // GisPoint from its center longitude and latitude and keeps its attach value. The route is
        // then drawn with Kalman filtering on and fit true.
        FindTraceHandler.getInstance().findTraceByTaskId(isCorrect, taskId, new IFindTraceCallback() {
            @Override
            public void onSucceed(TraceTaskData traceTaskData) {
                // A null task is reported as an error, but an empty point list below returns
                // without any report.
                if (webView == null || traceTaskData == null) {
                    errorCallback.onError("data be null!");
                    return;
                }

                List<TraceEntity> entities = traceTaskData.getTracePoints();
                if (Check.isEmpty(entities)) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (!webView.isAttachedToWindow()) {
                        errorCallback.onError("AttachedToWindow failed!");
                        return;
                    }
                }

                List<GisPoint> gisPointList = new ArrayList<>();
                for (TraceEntity entity : entities) {
                    GisPoint mGisPoint = new GisPoint(entity.centerLon, entity.centerLat);
                    mGisPoint.setAttachValue(entity.attachValue);
                    gisPointList.add(mGisPoint);
                }
                showRouter(webView, traceTaskData, gisPointList, true);

            }

            @Override
            public void onFailed(Throwable throwable) {
                errorCallback.onError(String.valueOf(throwable.getMessage()));
                Log.e("throwable", String.valueOf(throwable.getMessage()));
            }
        });

    }


    /**
     * 调取H5 方法
     *
     * @param webView
     * @param javaScript
     */
    public void evaluateJavascript(final WebView webView, final String javaScript) {
        // Every script in this class goes through here, because WebView methods must be called on
        // the UI thread.
        TrackHandlerTask.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                _evaluateJavascript(webView, javaScript);
            }
        });

    }

    /**
     * 调取H5 方法
     */
    private void _evaluateJavascript(WebView webView, String javaScript) {
        // evaluateJavascript exists from API 19 (KitKat); older versions fall back to loading a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(javaScript, null/*不需要回调*/);
        } else {
            webView.loadUrl("javascript:" + javaScript);
        }
    }


    public void onDestroy(WebView mWebView) {
        if (mWebView != null) {
            try {
                // The view is removed from its parent before it is stopped and destroyed. Any
                // exception ends the sequence at that step with no report.
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }

                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearView();
                mWebView.removeAllViews();
                mWebView.destroy();
            } catch (Exception e) {
            }
        }
    }


}
