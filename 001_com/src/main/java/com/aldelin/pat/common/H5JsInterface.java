/*
 * Exposes native features to web pages in a WebView: pages can close or leave the hosting
 * activity, open RePlugin plugin activities or other H5 container pages, read location and server
 * settings, download files, start audio or video calls and trigger logout. Methods marked
 * @JavascriptInterface are called on the WebView's JavaScript bridge thread rather than the UI
 * thread, so UI work is handed to the activity, posted through EventBus or moved with
 * runOnUiThread. Launch failures and missing plugins go back through the OnNativeActivityListener
 * that the host sets with setOnNativeActivityListener. The page writes the needBack flag, and the
 * host reads it through isNeedBack.
 */
package com.aldelin.pat.common;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.qihoo360.replugin.RePlugin;
import com.aldelin.appcloud.h5container.ability.utils.UiThreadUtil;
import com.aldelin.appcloud.lib.common.utils.ToastUtils;
import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.appcloud.trace.CommonTraceManager;
import com.aldelin.appcloud.track.model.TQLocation;
import com.aldelin.appcloud.track.util.GPSUtil;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.eventbus.EventShowWorkbench;
import com.aldelin.pat.eventbus.SessionError;
import com.aldelin.pat.ui.activity.ContainerWebviewActivity;
import com.aldelin.pat.uitls.CommonUtils;
import com.aldelin.pat.uitls.DownloadUtil;
import com.aldelin.pat.uitls.MapUtil;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.uitls.VideoCompatUtils;
import com.aldelin.pat.uitls.WordFilsUtils;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class H5JsInterface {

  private static final String TAG = "h5JsInterface";
  private SharedPreferences mSp;

  public static final String NAMESPACE = "jsCallJava";
  /**
   * Stays null until setOnNativeActivityListener is called; every use checks for null first, so
   * failures are silently dropped when it is unset.
   */
  private OnNativeActivityListener onNativeActivityListener;
  private Activity mActivity;
  /**
   * Starts false; written only by the page via setNeedBack and read by the host via isNeedBack.
   */
  private boolean needBack;
  /**
   * Request codes 1001 and 1002 let the host's onActivityResult tell results from
   * toNativeActivityForResult apart from results of toNativeRiverActivity.
   */
  public static final int KEY_REQUEST_NATIVE_ACTIVITY = 1001; //h5请求原生界面的请求码
  public static final int RIVER_REQUEST_CODE = 1002; //河长请求码

  /**
   * Preferences come from the host context, not from the given activity; the activity is used for
   * every launch and resource lookup.
   */
  public H5JsInterface(Activity activity) {
    mSp = PreferenceManager.getDefaultSharedPreferences(Utils.getHostContext());
    mActivity = activity;
  }

  @JavascriptInterface
  public String getComprehensiveEvn() {
    return "pat4.0";
  }

  @JavascriptInterface
  public void close() {
    // These guards let a page call close repeatedly, or after the activity is gone, without
    // calling finish again.
    if (mActivity == null) {
      return;
    }
    if (mActivity.isFinishing()) {
      return;
    }
    mActivity.finish();
  }

  /**
   * 启动地图导航
   */
  @JavascriptInterface
  public String goMapGuide(double startlat, double startlng, String startName, double endlat,
      double endlng, String endName, String mapType) {
    boolean isInstallMap = false;
    // Only these three codes run an install check; any other code leaves isInstallMap false, so
    // the result is "uninstalled". A null mapType throws NullPointerException from the switch.
    switch (mapType) {
      case "bd":
        isInstallMap = MapUtil.isBaiduMapInstalled();
        break;
      case "tx":
        isInstallMap = MapUtil.isTencentMapInstalled();
        break;
      case "gd":
        isInstallMap = MapUtil.isGdMapInstalled();
        break;
    }
    if (!isInstallMap) {
      return "uninstalled";
    } else {
      // "success" is returned as soon as openGuideMap returns.
      MapUtil.openGuideMap(mActivity, startlat, startlng, startName, endlat, endlng, endName,
          mapType);
      return "success";
    }
  }

  /**
   * 获取经纬度
   */
  @JavascriptInterface
  public String getGlobaleLoc() {
    JSONObject jsonObject = new JSONObject();
    try {
      TQLocation location = CommonTraceManager.getInstance().getCurrentLocation();
      // 无有效定位时返回空对象
      if (location == null) {
      } else if (!(location.latitude > 0)) {
      } else if (!(location.longitude > 0)) {
      } else {
        // The puts below treat index 0 of the converted array as longitude and index 1 as
        // latitude; "BD09" is the target coordinate system passed to the converter.
        double[] loc = GPSUtil
            .systemToOther(location.longitude, location.latitude, "BD09");
        jsonObject.put("latitude", loc[1]);
        jsonObject.put("longitude", loc[0]);
        jsonObject.put("address", location.address);
      }
      Log.d("getLoc", jsonObject.toString());
      return jsonObject.toString();
    } catch (Exception e) {
      TQLogUtils.e(TAG, e);
      return jsonObject.toString();
    }
  }

  @JavascriptInterface
  public void toNativeActivity(String alias, String className, String data) {
    try {
      // The plugin alias must be installed. Otherwise the listener gets status 500 and the
      // not-installed message; any exception during launch gives status 404 and the install-error
      // message. The param argument is always null here.
      if (isInstalled(alias)) {
        Intent i = RePlugin.createIntent(alias, className);
        Bundle bundle = new Bundle();
        // The page's string travels under the "data" key; the activity is started without
        // expecting a result.
        bundle.putString("data", data);
        i.putExtras(bundle);
        RePlugin.startActivity(mActivity, i);
      } else {
        if (onNativeActivityListener == null) {
          return;
        }
        onNativeActivityListener.onResult(500,
            mActivity.getResources().getString(R.string.plugin_not_install_error_tip), null);
      }
    } catch (Exception e) {
      if (onNativeActivityListener != null) {
        onNativeActivityListener.onResult(404,
            mActivity.getResources().getString(R.string.plugin_install_error_tip), null);
      }
      TQLogUtils.e(e);
    }
  }

  @JavascriptInterface
  public void toNativeRiverActivity(String alias, String className, String data) {
    try {
      if (isInstalled(alias)) {
        Intent i = RePlugin.createIntent(alias, className);
        // Unlike toNativeActivity, "data" is put straight on the intent, but it still ends up in
        // the same extras map. The result returns with RIVER_REQUEST_CODE.
        i.putExtra("data", data);
        RePlugin.startActivityForResult(mActivity, i, RIVER_REQUEST_CODE);
      } else {
        if (onNativeActivityListener == null) {
          return;
        }
        onNativeActivityListener.onResult(500,
            mActivity.getResources().getString(R.string.plugin_not_install_error_tip), null);
      }
    } catch (Exception e) {
      if (onNativeActivityListener != null) {
        onNativeActivityListener.onResult(404,
            mActivity.getResources().getString(R.string.plugin_install_error_tip), null);
      }
      TQLogUtils.e(e);
    }
  }

  @JavascriptInterface
  public void toNativeRiverMapActivity(String alias, String className, String data) {
    try {
      if (isInstalled(alias)) {
        Intent i = RePlugin.createIntent(alias, className);
        // This plugin receives an int "type" of 1 and the page data under "riverdata" instead of
        // "data".
        i.putExtra("type", 1);
        i.putExtra("riverdata", data);
        RePlugin.startActivity(mActivity, i);
      } else {
        if (onNativeActivityListener == null) {
          return;
        }
        onNativeActivityListener.onResult(500,
            mActivity.getResources().getString(R.string.plugin_not_install_error_tip), null);
      }
    } catch (Exception e) {
      if (onNativeActivityListener != null) {
        onNativeActivityListener.onResult(404,
            mActivity.getResources().getString(R.string.plugin_install_error_tip), null);
      }
      TQLogUtils.e(e);
    }
  }

  @JavascriptInterface
  public void toNativeWorkbenchActivity() {
    // The event is posted from the bridge thread, so a subscriber that touches views needs a
    // main-thread delivery mode.
    EventBus.getDefault().post(new EventShowWorkbench());
  }

  /**
   * 前端跳转到容器页面
   *
   * @param url url可以为动态的，也可以为静态的，若url为以http打头的链接则直接跳转，否则拼接上h5动态的服务root地址
   */
  @JavascriptInterface
  public void toH5Activity(String url) {
    toH5Activity(url, false);
  }

  /**
   * 前端跳转到容器页面
   *
   * @param url         url可以为动态的，也可以为静态的，若url为以http打头的链接则直接跳转，否则拼接上h5动态的服务root地址
   * @param webViewMode 是否隐藏title
   */
  @JavascriptInterface
  public void toH5ActivityWithUseTitle(String url, boolean webViewMode) {
    toH5Activity(url, webViewMode);
  }

  /**
   * 前端跳转到容器页面
   *
   * @param url         url可以为动态的，也可以为静态的，若url为以http打头的链接则直接跳转，否则拼接上h5动态的服务root地址
   * @param webViewMode 是否隐藏title
   */
  @JavascriptInterface
  public void toH5Activity(String url, boolean webViewMode) {
    try {
      // A relative path is prefixed with the H5 server host, for example "page/list.html" becomes
      // getH5ServerHost() + "page/list.html". Anything starting with "http", including "https",
      // passes unchanged. A null url throws here and is reported as 404 below.
      if (!url.startsWith("http")) {
        url = API.getH5ServerHost() + url;
      }
      CommonUtils.gotoH5Activity(mActivity, url, webViewMode, false);
    } catch (Exception e) {
      if (onNativeActivityListener != null) {
        onNativeActivityListener.onResult(404,
            mActivity.getResources().getString(R.string.plugin_install_error_tip), null);
      }
      TQLogUtils.e(e);
    }
  }

  @JavascriptInterface
  public void toNativeActivityForResult(String alias, String className, String data) {
    try {
      if (isInstalled(alias)) {
        Intent i = RePlugin.createIntent(alias, className);
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        i.putExtras(bundle);
        // The plugin's result arrives in mActivity's onActivityResult with request code 1001.
        RePlugin.startActivityForResult(mActivity, i, KEY_REQUEST_NATIVE_ACTIVITY);
      } else {
        if (onNativeActivityListener == null) {
          return;
        }
        onNativeActivityListener.onResult(500,
            mActivity.getResources().getString(R.string.plugin_not_install_error_tip), null);
      }
    } catch (Exception e) {
      if (onNativeActivityListener != null) {
        onNativeActivityListener.onResult(404,
            mActivity.getResources().getString(R.string.plugin_install_error_tip), null);
      }
      TQLogUtils.e(e);
    }
  }

  @JavascriptInterface
  public void goBack() {
    if (onNativeActivityListener == null) {
      return;
    }
    onNativeActivityListener.goBack();
  }

  @JavascriptInterface
  public void redirectTo(final String url, boolean showTitle) {
    // Opens a new ContainerWebviewActivity with the url exactly as given, without the host prefix
    // that toH5Activity adds; the current activity stays open.
    Intent intent = new Intent(mActivity, ContainerWebviewActivity.class);
    intent.putExtra("url", url);
    mActivity.startActivity(intent);
  }

  @JavascriptInterface
  public void downLoadImage(final String url) {
    // A null or empty url is ignored without feedback.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // mkdirs returns false when the folder already exists; the download proceeds either way.
    File saveDir = new File(Environment.getExternalStorageDirectory(), "tq_storage" + File.separator + "qrcode");
    saveDir.mkdirs();
    // The file name includes the current time in milliseconds, so repeated saves do not overwrite
    // each other.
    DownloadUtil.get().download(url,
        saveDir.getPath(),
        "AI网格员二维码" + System.currentTimeMillis() + ".jpg",
        new DownloadUtil.OnDownloadListener() {
          @Override
          public void onDownloadSuccess() {
            // The success toast is moved to the UI thread because the download callback need not
            // arrive on it.
            UiThreadUtil.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ToastUtils.showShortToast(R.string.save_img_suc_tip);
              }
            });
          }

          @Override
          public void onDownloading(int progress) {
          }

          @Override
          public void onDownloadFailed() {
            ToastUtils.showShortToast(R.string.download_img_faile_tip);
          }
        });
  }

  /**
   * 下载文件
   */
  @JavascriptInterface
  public void downLoadFile(final String file, final String fileName) {

    // This toast is shown before any check, so even an empty file url shows it before returning.
    ToastUtils.showShortToast(R.string.downloading_info_tip);
    if (TextUtils.isEmpty(file)) {
      return;
    }
    // A non-null fileName must resolve inside the fileword folder, so "../x.pdf" is rejected with
    // the failure toast. A null fileName skips this check.
    if (fileName != null && !isInsideDir(
        new File(Environment.getExternalStorageDirectory(),
            "tq_storage" + File.separator + "fileword"), fileName)) {
      ToastUtils.showShortToast(R.string.download_img_faile_tip);
      return;
    }
    // The type is the text after the url's last dot, for example ".../report.pdf" gives "pdf".
    // With no dot, lastIndexOf returns -1, site + 1 is 0, and the whole url becomes the type. A
    // query such as "report.pdf?x=1" gives "pdf?x=1". Both fall to the default case.
    final int site = file.lastIndexOf(".");
    final String fileType = file.substring((site + 1), file.length());
    // saved where the success path opens it
    File saveDir = new File(Environment.getExternalStorageDirectory(), "tq_storage" + File.separator + "fileword");
    saveDir.mkdirs();
    DownloadUtil.get().download(file,
        saveDir.getPath(),
        fileName,
        new DownloadUtil.OnDownloadListener() {
          @Override
          public void onDownloadSuccess() {
            UiThreadUtil.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ToastUtils.showShortToast(R.string.save_img_suc_tip);
                // Matching is case-sensitive and exact, so "PDF" or "pptx" reach the
                // unsupported-file toast.
                switch (fileType) {
                  case "docx":
                  case "xlsx":
                  case "xls":
                    // This path is rebuilt by string joining and must keep the same folder names
                    // as saveDir, or the opener points at a different file from the one saved.
                    Intent wordFileIntent = WordFilsUtils.getWordFileIntent(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/tq_storage/fileword/"
                            + fileName);
                    mActivity.startActivity(wordFileIntent);
                    break;
                  case "pdf":
                    mActivity.startActivity(WordFilsUtils.getPdfFileIntent(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/tq_storage/fileword/"
                            + fileName));
                    break;
                  case "ppt":
                    mActivity.startActivity(WordFilsUtils.getPptFileIntent(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/tq_storage/fileword/"
                            + fileName));
                    break;
                  default:
                    ToastUtils.showShortToast(R.string.nosupport_open_file_tip);
                    break;
                }
              }
            });
          }

          @Override
          public void onDownloading(int progress) {
          }

          @Override
          public void onDownloadFailed() {
            ToastUtils.showShortToast(R.string.download_img_faile_tip);
          }
        });
  }

  @JavascriptInterface
  public void logout(final String message) {
    // On the main thread the event is posted directly; otherwise it is moved there through the
    // activity. If the activity is null or finishing, the logout event is dropped. A null message
    // is sent as "".
    if (Looper.getMainLooper() == Looper.myLooper()) {
      EventBus.getDefault().post(
          new SessionError(true, message == null ? "" : message));
    } else {
      if (mActivity == null) {
        return;
      }
      if (mActivity.isFinishing()) {
        return;
      }
      mActivity.runOnUiThread(() -> EventBus.getDefault().post(
          new SessionError(true, message == null ? "" : message)));
    }
  }

  @JavascriptInterface
  public void logout() {
    // Delegates with an empty message, matching what a null message becomes.
    logout("");
  }

  /**
   * 重新登录
   */
  @JavascriptInterface
  public synchronized void reLogin() {
    // Same as logout but with the localized login-failure message. synchronized serializes
    // concurrent calls on this instance only, and mActivity must be non-null here.
    String message = mActivity.getResources().getString(R.string.account_login_faile_tip);
    logout(message);
  }

  @JavascriptInterface
  public void setNeedBack(boolean needBack) {
    this.needBack = needBack;
  }

  @JavascriptInterface
  public void startAudio(String accid) {
    // Audio and video calls differ only in the final flag, true here and false in startVideo; the
    // two empty strings are passed unchanged.
    VideoCompatUtils.startVideo(mActivity, accid, "", "", true);
  }

  @JavascriptInterface
  public void startVideo(String accid) {
    VideoCompatUtils.startVideo(mActivity, accid, "", "", false);
  }

  @JavascriptInterface
  public void setTitle(String title) {
    // Forwarded as-is from the bridge thread; the listener must move to the UI thread itself if it
    // updates views.
    if (onNativeActivityListener == null) {
      return;
    }
    onNativeActivityListener.setTitle(title);
  }

  /**
   * 获取地理信息系统基础地址
   */
  @JavascriptInterface
  public String getGISCloudHost() {
    String gisUrl;
    // Read from ServerConfigManager on every call, so a changed configuration is seen on the next
    // call; the same holds for getCloudHost and getGISAppKey.
    gisUrl = ServerConfigManager.getServerConfig().getGisUrl();
    return gisUrl;
  }

  /**
   * 获取服务基础地址
   */
  @JavascriptInterface
  public String getCloudHost() {
    String host;
    host = ServerConfigManager.getServerConfig().getCloudHost();
    return host;
  }

  /**
   * 获取Gis服务APPkey
   */
  @JavascriptInterface
  public String getGISAppKey() {
    String gisAPPKey;
    gisAPPKey = ServerConfigManager.getServerConfig().getGisAPPKey();
    return gisAPPKey;
  }

  public boolean isNeedBack() {
    return needBack;
  }

  public static interface OnNativeActivityListener {

    /**
     * In this class pstat is 500 for a plugin that is not installed and 404 for a failed launch,
     * and param is always null.
     */
    public void onResult(int pstat, String pmsg, JSONObject param);

    public void saveImage(String base64Img);

    public void goBack();

    public void setTitle(String title);
  }

  private static boolean isInstalled(String alias) {
    return RePlugin.isPluginInstalled(alias);
  }

  private static boolean isInsideDir(File dir, String name) {
    try {
      // The trailing separator keeps a sibling folder that shares the prefix, such as "fileword2",
      // from passing the startsWith test.
      String base = dir.getCanonicalPath() + File.separator;
      return new File(dir, name).getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      // A name whose canonical path cannot be resolved counts as outside the folder.
      return false;
    }
  }

  private static boolean checkPermission(String langType) {
    return true;
  }

  public void setOnNativeActivityListener(
      OnNativeActivityListener onNativeActivityListener) {
    // Replaces any earlier listener; passing null turns off all listener callbacks.
    this.onNativeActivityListener = onNativeActivityListener;
  }

}
