/*
 * Configures the H5 container SDK from the app's settings and works out which URL a container page
 * should load. initH5ContainerConfig copies several values into H5ContainerConfig: three
 * preference toggles, the app key and secret from API, and four endpoints built on the cloud host
 * URL. It also installs callbacks that log plugin check and install results. getUrl passes web
 * addresses through unchanged and resolves any other string as an installed H5 plugin through
 * H5ContainerManager, falling back to ContainerConstance.DEFAULT_LOAD_URL.
 */
package com.aldelin.pat.uitls;

import android.content.Context;

import com.aldelin.appcloud.h5container.sdk.H5ContainerConfig;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.callback.H5AppCheckCallback;
import com.aldelin.appcloud.h5container.sdk.callback.H5AppDownloadCallback;
import com.aldelin.appcloud.h5container.sdk.model.H5AppData;
import com.aldelin.appcloud.h5container.sdk.model.PluginList;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.pat.common.API;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public final class H5ContainerUtils {
    /**
     * JaCoCo coverage flags for this class; setting them has no effect on behaviour.
     */
    private static transient boolean[] $jacocoData;
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    private static final String TAG = "H5ContainerUtils";

    private H5ContainerUtils() {
        $jacocoInit()[0] = true;
    }

    /**
     * A null context leaves the container unconfigured and returns at once. The preference
     * defaults differ: remote debugging and caching are off unless stored as true, while resource
     * interception is on unless key_toggleStrategy is stored as false.
     */
    public static void initH5ContainerConfig(Context context) {
        boolean[] $jacocoInit = $jacocoInit();
        if (context == null) {
            $jacocoInit[1] = true;
            return;
        }
        H5ContainerConfig.setHostContext(context);
        $jacocoInit[2] = true;
        H5ContainerConfig.setDebuggingEnabled(PreferencesUtils.getBoolean(context, "key_toggle_remote_debug", false));
        $jacocoInit[3] = true;
        H5ContainerConfig.setIsInteceptorResource(PreferencesUtils.getBoolean(context, "key_toggleStrategy", true));
        $jacocoInit[4] = true;
        H5ContainerConfig.setAllowCache(PreferencesUtils.getBoolean(context, "key_toggleCache", false));
        $jacocoInit[5] = true;
        String h5AppKey = API.getH5AppKey();
        $jacocoInit[6] = true;
        String h5AppSecret = API.getH5AppSecret();
        $jacocoInit[7] = true;
        // Each endpoint is the cloud host URL with a fixed path appended. The strings are built
        // once here and then handed to the config, so a later change of host only reaches the SDK
        // if this method runs again.
        String appSecretUrl = API.getCloudHostUrl() + "/api/light-app-third/web/appcloud/api/tqcontainer/getAppSecret";
        $jacocoInit[8] = true;
        String tokenUrl = API.getCloudHostUrl() + "/api/light-app-third/web/appcloud/api/third/platform/tqcontainer/login";
        $jacocoInit[9] = true;
        String dispatchUrl = API.getCloudHostUrl() + "/api/light-app-web/mobile/appcloud/api/h5app/dispatch";
        $jacocoInit[10] = true;
        String reportUrl = API.getCloudHostUrl() + "/api/light-app-web/mobile/appcloud/api/h5app/report";
        String userName = "sample_user";
        $jacocoInit[11] = true;
        H5ContainerConfig.setAppKey(h5AppKey);
        $jacocoInit[12] = true;
        H5ContainerConfig.setDispatchUrl(dispatchUrl, reportUrl);
        $jacocoInit[13] = true;
        H5ContainerConfig.setAuthorTokenConfig(appSecretUrl, tokenUrl, h5AppKey, h5AppSecret, userName);
        $jacocoInit[14] = true;
        H5ContainerConfig.setH5FileProviderAuthorities("com.aldelin.pat.fileprovider");
        $jacocoInit[15] = true;
        // The check callback only logs: an info line when there is no H5 app update, and the error
        // text when a check fails. Start and new-version events do nothing here, so this code
        // takes no action on updates that are found.
        H5ContainerConfig.setPluginCheckCallback(new H5AppCheckCallback() {
            private transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            @Override // com.aldelin.appcloud.h5container.sdk.callback.H5AppCheckCallback
            public void onCheckStart() {
                $jacocoInit()[1] = true;
            }

            @Override // com.aldelin.appcloud.h5container.sdk.callback.H5AppCheckCallback
            public void noUpdate() {
                boolean[] $jacocoInit = $jacocoInit();
                TQLogUtils.i("没有H5应用更新");
                $jacocoInit[2] = true;
            }

            // Uses a fixed text when the throwable carries no message, so the logger is always
            // given a non-null string.
            @Override // com.aldelin.appcloud.h5container.sdk.callback.H5AppCheckCallback
            public void onCheckError(Throwable throwable) {
                String logMessage;
                boolean[] $jacocoInit = $jacocoInit();
                String message = throwable.getMessage();
                $jacocoInit[3] = true;
                if (message == null) {
                    $jacocoInit[4] = true;
                    logMessage = "onCheckError message is null ";
                } else {
                    logMessage = message;
                    $jacocoInit[5] = true;
                }
                TQLogUtils.e(logMessage);
                $jacocoInit[6] = true;
            }

            @Override // com.aldelin.appcloud.h5container.sdk.callback.H5AppCheckCallback
            public void onNewVersionFound(PluginList pluginList) {
                $jacocoInit()[7] = true;
            }

            private boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes != null) {
                    return probes;
                }
                probes = Offline.getProbes(-4127946013566286225L, "com/aldelin/pat/uitls/H5ContainerUtils$1", 8);
                $jacocoData = probes;
                return probes;
            }
        });
        $jacocoInit[16] = true;
        // The download callback ignores start, progress, completion and install-error events. It
        // logs only successful installs, with the package name, and download errors.
        H5ContainerConfig.setPluginDownloadCallback(new H5AppDownloadCallback() {
            private transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            @Override // com.aldelin.appcloud.h5container.sdk.callback.H5AppDownloadCallback
            public void onDownloadStart(H5AppData h5AppData) {
                $jacocoInit()[1] = true;
            }

            @Override // com.aldelin.appcloud.h5container.sdk.callback.H5AppDownloadCallback
            public void onDownloadComplete(H5AppData h5AppData) {
                $jacocoInit()[2] = true;
            }

            // A null h5AppData skips the log, so getPackageX is never called on null.
            @Override // com.aldelin.appcloud.h5container.sdk.callback.H5AppDownloadCallback
            public void onInstallComplete(H5AppData h5AppData) {
                boolean[] $jacocoInit = $jacocoInit();
                if (h5AppData == null) {
                    $jacocoInit[3] = true;
                } else {
                    $jacocoInit[4] = true;
                    TQLogUtils.i(h5AppData.getPackageX() + "安装成功！");
                    $jacocoInit[5] = true;
                }
                $jacocoInit[6] = true;
            }

            @Override // com.aldelin.appcloud.h5container.sdk.callback.H5AppDownloadCallback
            public void onInstallError(String error) {
                $jacocoInit()[7] = true;
            }

            @Override // com.aldelin.appcloud.h5container.sdk.callback.H5AppDownloadCallback
            public void onDownloadProgress(H5AppData h5AppData, long current, long total) {
                $jacocoInit()[8] = true;
            }

            @Override // com.aldelin.appcloud.h5container.sdk.callback.H5AppDownloadCallback
            public void onDownloadError(Throwable throwable) {
                boolean[] $jacocoInit = $jacocoInit();
                TQLogUtils.e(throwable.getMessage());
                $jacocoInit[9] = true;
            }

            private boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes != null) {
                    return probes;
                }
                probes = Offline.getProbes(9175001934691989761L, "com/aldelin/pat/uitls/H5ContainerUtils$2", 10);
                $jacocoData = probes;
                return probes;
            }
        });
        $jacocoInit[17] = true;
    }

    public static String getUrl(String uri) {
        boolean[] $jacocoInit = $jacocoInit();
        if (uri == null) {
            $jacocoInit[18] = true;
            return ContainerConstance.DEFAULT_LOAD_URL;
        }
        if (uri.startsWith(HTTP)) {
            $jacocoInit[19] = true;
        } else if (uri.startsWith(HTTPS)) {
            $jacocoInit[20] = true;
        } else {
            // Not a web address: resolve it as an installed H5 plugin
            $jacocoInit[22] = true;
            String pluginEnterUrl = H5ContainerManager.getInstance().getPluginEnterUrl(uri);
            // Null here means the manager gave no entry URL for uri, so the default page is
            // returned in place of null.
            if (pluginEnterUrl != null) {
                $jacocoInit[23] = true;
            } else {
                pluginEnterUrl = ContainerConstance.DEFAULT_LOAD_URL;
                $jacocoInit[24] = true;
            }
            $jacocoInit[25] = true;
            return pluginEnterUrl;
        }
        $jacocoInit[21] = true;
        return uri;
    }

    /**
     * Loads this class's probe array from JaCoCo on the first call and caches it.
     */
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(-3560970373554791883L, "com/tianque/pat/uitls/H5ContainerUtils", 26);
        $jacocoData = probes;
        return probes;
    }
}
