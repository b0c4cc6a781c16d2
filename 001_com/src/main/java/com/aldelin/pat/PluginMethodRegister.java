/*
 * Exposes host-app data and actions to plugins by registering named handlers with ServiceManager,
 * all in one call to registerAction. Each handler is an anonymous CommonActionImpl that overrides
 * one hook: getData returns a string right away, getDataAsync hands its result to a listener, and
 * doWork returns nothing. The getters read state from UserRepository, API, ServerConfigManager,
 * PermissionRepository and CommonTraceManager. The launch actions read their arguments from the
 * params map and open scan pages, plugins, plugin services or a web view container with the
 * context given at registration.
 */
package com.aldelin.pat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.aldelin.appcloud.trace.CommonTraceManager;
import com.aldelin.hostlib.providers.dal.repository.PermissionRepository;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.WatermarkConfig;
import com.aldelin.lib.util.JsonUtils;
import com.aldelin.pat.common.API;
import com.aldelin.pat.eventbus.SessionError;
import com.aldelin.pat.publicapi.CommonActionImpl;
import com.aldelin.pat.publicapi.service.ServiceManager;
import com.aldelin.pat.replugin.PluginStarterManager;
import com.aldelin.pat.replugin.PluginUtils;
import com.aldelin.pat.ui.activity.ContainerWebviewActivity;
import com.aldelin.pat.uitls.GsonUtil;
import com.aldelin.pat.uitls.ServerConfigManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 插件方法注册器
 */
class PluginMethodRegister {
    /**
     * Log tag shared by the doWork handlers below, which log at error level even on routine calls.
     */
    static final String TAG = PluginMethodRegister.class.getSimpleName();

    /**
     * Private so the class is used only through its static registerAction method.
     */
    private PluginMethodRegister() {
    }

    /**
     * The context is captured by the scan and launch handlers and reused on every later plugin
     * call, so it stays referenced after this method returns, for as long as ServiceManager holds
     * the handlers.
     */
    static void registerAction(final Context context) {
        ServiceManager.register("getComprehensiveSid", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                String accessToken = UserRepository.getAccessToken();
                return accessToken;
            }
        });
        ServiceManager.register("getBaseUrl", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                String baseUrl = API.getBaseUrl();
                return baseUrl;
            }
        });
        ServiceManager.register("getCloudHostUrl", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                String cloudHostUrl = API.getCloudHostUrl();
                return cloudHostUrl;
            }
        });
        ServiceManager.register("getH5ServerHost", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                String h5ServerHost = API.getH5ServerHost();
                return h5ServerHost;
            }
        });
        ServiceManager.register("getWorkBenchAPPKey", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                String workBenchAppKey = API.getWorkBenchAppKey();
                return workBenchAppKey;
            }
        });
        ServiceManager.register("getComprehensiveUser", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                // The user info bean is serialized to JSON by GsonUtil, so plugins receive a JSON
                // string rather than the object.
                String userJson = GsonUtil.beanToJson(UserRepository.getUserInfo());
                return userJson;
            }
        });
        ServiceManager.register("getComprehensiveOrg", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                String orgJson = GsonUtil.beanToJson(UserRepository.getUserOrg());
                return orgJson;
            }
        });
        ServiceManager.register("getCurrentLocation", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                // The trace manager's location object is turned into a string with toString,
                // giving the plugin its JSON text.
                String location = CommonTraceManager.getInstance().getCurrentLocationByJSON().toString();
                return location;
            }
        });
        ServiceManager.register("launchQRCodeScanPage", new CommonActionImpl() {
            @Override
            public void getDataAsync(Map params, AsyncDataListener asyncDataListener) {
                // Nothing is returned here; the scan result reaches the plugin later through the
                // listener passed to PluginStarterManager.
                PluginStarterManager.getInstance().startQrCodeScanPage(context, asyncDataListener);
            }
        });
        ServiceManager.register("launchIDScanPage", new CommonActionImpl() {
            @Override
            public void getDataAsync(Map params, AsyncDataListener asyncDataListener) {
                // Boolean.parseBoolean gives false for a missing (null) "head" and for any text
                // other than "true" in any letter case. "TRUE" gives true, "yes" gives false. A
                // non-String value would make the cast throw ClassCastException.
                boolean head = Boolean.parseBoolean((String) params.get("head"));
                PluginStarterManager.getInstance().startIdCodeScanPage(context, head, asyncDataListener);
            }
        });
        ServiceManager.register("launchAndroidPluginPage", new CommonActionImpl() {
            @Override
            public void doWork(Map params) {
                String packageName = (String) params.get("packageName");
                String launchUrl = (String) params.get("launchUrl");
                Log.e(PluginMethodRegister.TAG, "宿主doWork:params=" + packageName + " " + launchUrl);
                String launchBundle = (String) params.get("launchBundle");
                Bundle bundle = new Bundle();
                // A null or empty launchBundle is left out, but an empty Bundle is still passed,
                // so launchPlugin always receives a non-null bundle.
                if (!TextUtils.isEmpty(launchBundle)) {
                    bundle.putString("launchBundle", launchBundle);
                }
                PluginUtils.launchPlugin(context, packageName, launchUrl, bundle);
            }
        });
        ServiceManager.register("launchAndroidPluginService", new CommonActionImpl() {
            @Override
            public void doWork(Map params) {
                String packageName = (String) params.get("packageName");
                String launchUrl = (String) params.get("launchUrl");
                Log.e(PluginMethodRegister.TAG, "宿主doWork:params=" + packageName + " " + launchUrl);
                String launchBundle = (String) params.get("launchBundle");
                Bundle bundle = new Bundle();
                // Same rule as the page launch: the key is only added when launchBundle has text,
                // and the bundle itself is always passed.
                if (!TextUtils.isEmpty(launchBundle)) {
                    bundle.putString("launchBundle", launchBundle);
                }
                PluginUtils.launchPluginService(context, packageName, launchUrl, bundle);
            }
        });
        ServiceManager.register("launchH5Page", new CommonActionImpl() {
            @Override
            public void doWork(Map params) {
                String url = (String) params.get("url");
                // Only the exact String "true" enables hiddenTitle. A Boolean true or "True"
                // leaves the title shown, because String.equals needs an equal String.
                boolean hiddenTitle = "true".equals(params.get("hiddenTitle"));
                // Removing url and hiddenTitle changes the caller's map, and it keeps both keys
                // out of the JSON built below. With {url:"u", hiddenTitle:"true", id:"7"}, only id
                // and IS_PLUGIN are forwarded.
                params.remove("url");
                params.remove("hiddenTitle");
                // Remaining entries are forwarded to the page as JSON, flagged as coming from a plugin
                ArrayMap tempParams = new ArrayMap();
                // The entries are copied into a new map, so IS_PLUGIN is added to the copy and not
                // to the map the plugin passed in.
                tempParams.putAll(params);
                tempParams.put("IS_PLUGIN", true);
                String paramsString = JsonUtils.objectToJson(tempParams);
                Log.e(PluginMethodRegister.TAG, "宿主doWork:params=" + url + " 参数：" + paramsString);
                ContainerWebviewActivity.show(context, url, hiddenTitle, paramsString);
            }
        });
        ServiceManager.register("getHostFlavor", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                // Returns the build flavor name that the server config reports, as a plain string.
                String flavorNameString = ServerConfigManager.getServerConfig().getFlavorNameString();
                return flavorNameString;
            }
        });
        ServiceManager.register("getTokenType", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                String accessTokenType = UserRepository.getAccessTokenType();
                return accessTokenType;
            }
        });
        ServiceManager.register("getAppTheme", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                // "2" for the government red theme, "1" otherwise
                String theme;
                if (ServerConfigManager.getServerConfig().isUseGovRedTheme()) {
                    theme = "2";
                } else {
                    theme = "1";
                }
                return theme;
            }
        });
        ServiceManager.register("getWaterMark", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                WatermarkConfig waterMark = ServerConfigManager.getServerConfig().getWaterMark();
                // A missing watermark config yields an empty string rather than a null, so plugins
                // can treat "no watermark" as empty text.
                if (waterMark == null) {
                    return "";
                }
                String watermarkText = waterMark.makeWatermarkText();
                return watermarkText;
            }
        });
        ServiceManager.register("launchYinYanSdk", new CommonActionImpl() {
            @Override
            public void doWork(Map params) {
                // Only starts the location service; plugins read positions afterwards through
                // getCurrentLocation.
                CommonTraceManager.getInstance().startLocationService();
            }
        });
        ServiceManager.register("goOut", new CommonActionImpl() {
            @Override
            public void doWork(Map params) {
                // Reports the expired session on the main thread, whichever thread the plugin calls from
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    EventBus.getDefault().post(new SessionError(true, "登录失效，请重新登录"));
                } else {
                    // Off the main thread, the post is queued on a main-looper Handler, so it runs
                    // later and this call returns before subscribers see the event.
                    new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(
                            new SessionError(true, "登录失效，请重新登录")));
                }
            }
        });
        ServiceManager.register("getGateWayHostUrl", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                String gateWayHostUrl = ServerConfigManager.getServerConfig().getGateWayHostUrl();
                return gateWayHostUrl;
            }
        });
        ServiceManager.register("appOssConfig", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                // The path is appended with no separator check, so the OSS host must not end in
                // "/". A host H gives H + "/tqOssManager/getObjectByUri".
                String ossUrl = ServerConfigManager.getServerConfig().getOssHost() + "/tqOssManager/getObjectByUri";
                return ossUrl;
            }
        });
        ServiceManager.register("getWorkBenchData", new CommonActionImpl() {
            @Override
            public String getData(Map params) {
                // Returns the permission data stored under the fixed key "ROOT_PERMISSION",
                // whatever params the plugin passes.
                String permission = PermissionRepository.getInstance().getPermission("ROOT_PERMISSION");
                return permission;
            }
        });
    }
}
