/*
 * Exposes native actions to H5 pages as a JavaScript bridge registered under the name in
 * NAMESPACE. Each bridge method parses the argument's toString with org.json and reports back
 * through the SupportHandler callbacks onSucees, onFail or onCancel. Most methods need the
 * Activity given to the one-argument constructor, and they cancel or return silently when it is
 * null or finishing. Results come from shared stores such as UserRepository and preferences, or
 * arrive later from scanner pages, the location listener, the IM connection request or a download
 * listener. Media methods either open a player or viewer directly, or first download the file into
 * the external cache.
 */
package com.aldelin.pat.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.lzy.okgo.utils.HttpUtils;
import com.aldelin.android.mvp.library.viewer.ViewerDelegateDefault;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.expand.SupportHandler;
import com.aldelin.appcloud.reader.ReaderManager;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.eventbus.SessionError;
import com.aldelin.pat.im.event.EventMsg;
import com.aldelin.pat.im.provider.TQimUserProvider;
import com.aldelin.pat.im.session.SessionHelper;
import com.aldelin.pat.replugin.PluginStarterManager;
import com.aldelin.pat.ui.activity.ContainerWebviewActivity;
import com.aldelin.pat.ui.activity.DownloadFilesActivity;
import com.aldelin.pat.uitls.CommonUtils;
import com.aldelin.pat.uitls.DialogUtils;
import com.aldelin.pat.uitls.FileUtils;
import com.aldelin.pat.uitls.GsonUtil;
import com.aldelin.pat.uitls.LocaleHelper;
import com.aldelin.pat.uitls.OkHttpDownloadUtil;
import com.aldelin.pat.uitls.PreferencesUtils;
import com.aldelin.pat.uitls.location.LocationProvider;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;
import com.calvimex.android.audio.recorder.view.TQAudioRecorder;
import com.calvimex.android.video.player.TQVideoPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JsApi {
  /** Web端接口名称 */
  public static final String NAMESPACE = "basicInfoInterface";

  /**
   * Host screen used for dialogs, intents, resources and finish; it is null after the no-argument
   * constructor, which is why most entry points check it first.
   */
  private Activity mActivity;
  private ViewerDelegateDefault mDelegateDefault;

  public JsApi(Activity activity) {
    this.mActivity = activity;
    this.mDelegateDefault = new ViewerDelegateDefault(mActivity);
  }

  /**
   * Leaves mActivity null, so entry points that check it will call onCancel or return without
   * acting.
   */
  public JsApi() {
  }

  /**
   * 关闭当前h5页面
   *
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void closeWebView(Object json, SupportHandler<String> supportHandler) {

    // With no Activity, or one already finishing, nothing is closed; the handler is never notified
    // on any path of this method.
    if(null == mActivity){
      return;
    }

    if(mActivity.isFinishing()){
      return;
    }

    mActivity.finish();
  }

  /**
   * H5页面图片保存到本地相册
   *
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void saveH5Image(Object json, SupportHandler<String> supportHandler) {
    // A null argument returns with no callback.
    if(json == null){
      return;
    }

    // The cast requires the host to be a ContainerWebviewActivity, which supplies
    // savePictureToAlbum and downLoadFile; any other Activity type throws ClassCastException here.
    ContainerWebviewActivity activity = (ContainerWebviewActivity) mActivity;

    try {
      JSONObject jsonObject = new JSONObject(json.toString());
      String url = jsonObject.optString("url");

      //判断是否为base64编码的图片
      if (!TextUtils.isEmpty(url) && url.startsWith("data:image/") && url.contains(",")) {
        // Only a data URL such as data:image/png;base64,AAAA is decoded, and only after the user
        // confirms the dialog; any other url, including an empty one, goes straight to the
        // activity's download path without asking.
        DialogUtils.showConfirmDialog(mActivity,mActivity.getResources().getString(R.string.save_img_dialog_title),
                view -> {
                  // Index 1 is the text after the first comma, so data:image/png;base64,AAAA
                  // yields AAAA for decoding.
                  String base64Img = url.split(",")[1];
                  Bitmap bitmap = FileUtils.base64ToPicture(base64Img);
                  activity.savePictureToAlbum(bitmap);
                });
      }else {
        // guessFileName takes the name from the URL's last path segment, given an empty content
        // disposition and MIME type.
        String fileName = URLUtil.guessFileName(url, "", "");
        activity.downLoadFile(url, fileName);
      }
    } catch (JSONException e) {
      // Malformed JSON is only printed; the handler is not called.
      e.printStackTrace();
    }
  }

  /**
   * 退出登录，web调用
   *
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void loginSessionError(Object json, SupportHandler<String> supportHandler){
    // EventBus delivers to default-mode subscribers on the posting thread, so a call already on
    // the main thread posts directly, while a call from another thread is moved to the UI thread,
    // which needs a live Activity.
    if(Looper.getMainLooper() == Looper.myLooper()){
      EventBus.getDefault().post(new SessionError(true, ""));
    }else{
      if(null == mActivity){
        return;
      }

      if(mActivity.isFinishing()){
        return;
      }

      mActivity.runOnUiThread(() -> EventBus.getDefault().post(new SessionError(true, "")));
    }
  }

  /**
   * 获取token
   *
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void getToken(Object json, SupportHandler<String> supportHandler) {
    // Returns the stored access token as is; the json argument is ignored.
    supportHandler.onSucees(UserRepository.getAccessToken());
  }

  /**
   * 获取token的类型
   *
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void getTokenType(Object json ,SupportHandler<String> supportHandler){
    supportHandler.onSucees(UserRepository.getAccessTokenType());
  }

  /**
   * 获得user对象
   *
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void getComprehensiveUser(Object json, SupportHandler<String> supportHandler) {

    // The user bean is serialised with GsonUtil, so the page receives a JSON string rather than an
    // object.
    supportHandler.onSucees(GsonUtil.beanToJson(UserRepository.getUserInfo()));
  }

  /**
   * 获得userOrg对象
   *
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void getComprehensiveOrg(Object json, SupportHandler<String> supportHandler) {

    // Same as the user call, but for the organisation bean.
    supportHandler.onSucees(GsonUtil.beanToJson(UserRepository.getUserOrg()));
  }

  /**
   * 将数据复制到剪贴板
   *
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void copyClip(Object json, SupportHandler<String> supportHandler) {
    // A missing or finishing Activity gives onCancel, while a null or unparsable argument gives
    // onFail with the parameter error text.
    if(null == mActivity){
      supportHandler.onCancel();
      return;
    }

    if(mActivity.isFinishing()){
      supportHandler.onCancel();
      return;
    }

    if(null == json){
      supportHandler.onFail(mActivity.getResources().getString(R.string.parameter_error_tip));
      return;
    }

    try {
      JSONObject jsonObject = new JSONObject(json.toString());
      // optString returns an empty string when message is absent, so an empty clip is copied and
      // still reported as success.
      String message = jsonObject.optString("message");

      CommonUtils.copy(mActivity, message);
      supportHandler.onSucees("");
    } catch (JSONException e) {
      TQLogUtils.e(e);
      supportHandler.onFail(mActivity.getResources().getString(R.string.parameter_error_tip));
    }
  }

  /**
   * 跳转并在新的页面获取二维码扫描的结果
   *
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void launchQRCodeScanPage(Object json, SupportHandler<String> supportHandler) {
    if(null == mActivity){
      supportHandler.onCancel();
      return;
    }

    if(mActivity.isFinishing()){
      supportHandler.onCancel();
      return;
    }

    // The handler is passed on, so the scanned result is reported from the scan page rather than
    // from this method.
    PluginStarterManager.getInstance()
            .startQrCodeScanH5Page(mActivity, supportHandler);
  }

  /**
   * Opens the ID-card scan page and passes the handler on for the result.
   */
  @JavascriptInterface
  public void launchIDScanPage(Object json, SupportHandler<String> supportHandler) {
    if(null == mActivity){
      supportHandler.onCancel();
      return;
    }

    if(mActivity.isFinishing()){
      supportHandler.onCancel();
      return;
    }

    //身份证扫描页是否显示标题
    boolean showTitle = false;

    try {
      if(json != null){
        JSONObject jsonObject = new JSONObject(json.toString());
        // The title flag is read from the key message, and optBoolean is false when the key is
        // absent or not boolean-like, so {} shows no title and {"message":true} shows one.
        showTitle = jsonObject.optBoolean("message");
      }
    } catch (JSONException e) {
      // On a parse failure the page still opens, with showTitle left false because the assignment
      // never ran.
      TQLogUtils.e(e);
      PluginStarterManager.getInstance().startIdCodeScanH5Page(mActivity, showTitle,supportHandler);
      return;
    }

    PluginStarterManager.getInstance().startIdCodeScanH5Page(mActivity, showTitle ,supportHandler);
  }

  /**
   * 获取参数
   *
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void getParams(Object json, SupportHandler<String> supportHandler) {
    if(null == mActivity){
      supportHandler.onCancel();
      return;
    }

    if(mActivity.isFinishing()){
      supportHandler.onCancel();
      return;
    }

    // The raw EXTRA_PARAMS string from the starting intent is passed back; if that extra was never
    // set, onSucees receives null.
    if(mActivity.getIntent() != null){

      String params = mActivity.getIntent().getStringExtra("EXTRA_PARAMS");

      supportHandler.onSucees(params);
    }else{
      supportHandler.onFail(mActivity.getResources().getString(R.string.get_parameter_error_tip));
    }
  }

  /**
   * 获取当前所在位置地址
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void getCurrentLocation(Object json, SupportHandler<String> supportHandler){
    if(null == mActivity){
      supportHandler.onCancel();
      return;
    }

    if(mActivity.isFinishing()){
      supportHandler.onCancel();
      return;
    }

    //是否简化地址
    boolean isSimple = false;

    try {
      if(json != null){
        JSONObject jsonObject = new JSONObject(json.toString());
        // Reads the key simple, which defaults to false; a parse error is only logged and the
        // request still runs with the default.
        isSimple = jsonObject.optBoolean("simple");
      }
    } catch (JSONException e) {
      TQLogUtils.e(e);
    }

    // useOnce(true) asks for a single fix; the listener checks the Activity again because it fires
    // after this method has returned.
    LocationProvider.get(mActivity)
            .useOnce(true)
            .useSimple(isSimple)
            .setListener((status, city, district, simpleAddress, baiduLngLat, wgsLngLat) -> {
      if(null == mActivity){
        return;
      }

      if(mActivity.isFinishing()){
        return;
      }

      // On success the page gets city, district, address and two coordinate pairs; index 0 of each
      // array is longitude and index 1 latitude, and the _system keys come from wgsLngLat.
      JSONObject jsonObject = new JSONObject();

      if(status) {     //定位成功
        try {
          jsonObject.put("city", city);
          jsonObject.put("district", district);
          jsonObject.put("address", simpleAddress);
          jsonObject.put("longitude", baiduLngLat[0]);
          jsonObject.put("latitude", baiduLngLat[1]);
          jsonObject.put("longitude_system", wgsLngLat[0]);
          jsonObject.put("latitude_system", wgsLngLat[1]);

          supportHandler.onSucees(jsonObject.toString());
        } catch (JSONException e) {
          TQLogUtils.e(e);
          supportHandler.onFail(jsonObject.toString());
        }

        return;
      }

      // A failed fix reports the empty object {} through onFail.
      supportHandler.onFail(jsonObject.toString());
    }).requestLocation();
  }

  /**
   * 发起与服务号单聊
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void startSession(Object json, SupportHandler<String> supportHandler) {
    if(null == mActivity){
      supportHandler.onCancel();
      return;
    }

    if(mActivity.isFinishing()){
      supportHandler.onCancel();
      return;
    }

    // Every field defaults to an empty string, so a null or malformed argument still starts the
    // flow with blank values.
    String userId = "";
    String userName = "";
    String userAvatar = "";
    //发起单聊的服务号ID
    String serviceNumber = "";
    //发送文本消息时的标题
    String textTitle = "";
    //发送文本消息时的说明
    String textContent = "";
    //发送文本消息时的地址
    String textAddress = "";
    //发送文本消息时的时间
    String textTime = "";

    try {
      if(null != json){
        JSONObject jsonObject = new JSONObject(json.toString());
        userId = jsonObject.optString("userId");
        userName = jsonObject.optString("userName");
        userAvatar = jsonObject.optString("avatarUrl");
        serviceNumber = jsonObject.optString("serviceNumber");
        textTitle = jsonObject.optString("title");
        textContent = jsonObject.optString("briefDescription");
        textTime = jsonObject.optString("createDate");
        textAddress = jsonObject.optString("address");
      }
    } catch (JSONException e) {
      TQLogUtils.e(e);
    }

    // The EventMsg carries the service number and message text into the session, and the contact
    // carries the peer's id, avatar and name.
    EventMsg eventMsg = new EventMsg(serviceNumber, textTitle, textContent, textTime, textAddress);

    TQimContacts contacts = new TQimContacts(userId, userAvatar, userName);
    ArrayList<TQimContacts> imContactsList = new ArrayList<>();
    imContactsList.add(contacts);

    // The P2P session opens only after the connection request succeeds; on failure nothing
    // happens, and supportHandler is never called on any path here.
    new TQimUserProvider().requestUserConnection(imContactsList,
            (success, result, code) -> {
              if(!success){
                return;
              }
              SessionHelper.startP2PSession(mActivity, contacts.getId(), eventMsg);
            });
  }

  /**
   * 下载文件
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void downLoadFiles(Object json, SupportHandler<String> supportHandler) {
    // fileUrl and fileName go unchecked into DownloadFilesActivity as the url and name extras; a
    // null argument or bad JSON returns without starting it.
    String url;
    String name;
    try {
      if (null != json) {
        JSONObject jsonObject = new JSONObject(json.toString());
        url = jsonObject.optString("fileUrl");
        name = jsonObject.optString("fileName");
      } else {
        return;
      }
    } catch (JSONException e) {
      TQLogUtils.e(e);
      return;
    }
    Log.d("file", url + "--->" + name);
    Intent intent = new Intent(mActivity, DownloadFilesActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("name", name);
    mActivity.startActivity(intent);
  }

  /**
   * 用X5内核读取文档
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void readFiles(Object json, SupportHandler<String> supportHandler) {
    String fileUrl;
    String fileName;
    try {
      if (null != json) {
        JSONObject jsonObject = new JSONObject(json.toString());
        fileUrl = jsonObject.optString("fileUrl");
        fileName = jsonObject.optString("fileName");
      } else {
        return;
      }
    } catch (JSONException e) {
      TQLogUtils.e(e);
      return;
    }
    Log.d("file", fileUrl + "--->" + fileName);
    // When the container reports its document engine initialised, the file is viewed in place from
    // its URL; otherwise a confirm dialog leads to the same download screen that downLoadFiles
    // opens.
    if (H5ContainerManager.getInstance().isX5Initialized()) {
      ReaderManager.getInstance().startViewDocs(mActivity, fileUrl);
    } else {
      DialogUtils.showConfirmDialog(mActivity, mActivity.getResources().getString(R.string.download_file_tip), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(mActivity, DownloadFilesActivity.class);
          intent.putExtra("url", fileUrl);
          intent.putExtra("name", fileName);
          mActivity.startActivity(intent);
        }
      });
    }
  }

  /**
   * Scans every installed package linearly and returns false when the list is null or has no
   * match.
   */
  public boolean isInstallApp(Context context, String packageName) {
    PackageManager pckManager = context.getPackageManager();
    List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);
    if (packageInfo != null) {
      for (int i = 0; i < packageInfo.size(); i++) {
        String pn = packageInfo.get(i).packageName;
        if (pn.equals(packageName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 播放视频
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void playVideo(Object json, SupportHandler<String> supportHandler) {
    String fileUrl;
    String fileName;
    try {
      if (null != json) {
        JSONObject jsonObject = new JSONObject(json.toString());
        fileUrl = jsonObject.optString("fileUrl");
        fileName = jsonObject.optString("fileName");
      } else {
        return;
      }
    } catch (JSONException e) {
      TQLogUtils.e(e);
      return;
    }
    Log.d("file", fileUrl + "--->" + fileName);
    // The test uses contains rather than endsWith, so a name like a.mp4x also counts and is
    // downloaded first; other names stream straight from the URL.
    if (fileName.contains(".mp4")){
      downVideo(fileUrl, fileName);
    } else {
      gotoPlayVideo(fileUrl,fileName);
    }
  }

  private void gotoPlayVideo(String vidoUrl, String fileName){
    //跳转到视频播放界面
    TQVideoPlayer.newInstance(mActivity)
            .videoUrl(vidoUrl)
            .title(fileName)
            .play();
  }

  //下载视频
  private void  downVideo (String fileUrl, String fileName){
    // The target folder sits under the external storage root, and fileName is appended to it to
    // form the saved file's path.
    String fileDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.aldelin.pat/cache/video-cache/";
    // getCanonicalPath resolves .. segments, so a name like ../x.mp4 lands outside fileDir and the
    // download is refused before any dialog appears.
    if (!isInsideDir(new File(fileDir), new File(fileDir, fileName))) {
      return;
    }
    // The non-cancelable dialog stays up until a listener callback dismisses it, which is why both
    // the success and the failure paths call dismiss.
    final ProgressDialog progressDialog = new ProgressDialog(mActivity);
    progressDialog.setCancelable(false);
    progressDialog.setMessage(mActivity.getResources().getString(R.string.video_loading_tip));
    progressDialog.show();
    OkHttpDownloadUtil.get().download(fileUrl, fileDir, fileName, new OkHttpDownloadUtil.OnDownloadListener() {
      @Override
      public void onDownloadSuccess() {
        // Dialog and UI work are posted to the UI thread from the download callback.
        HttpUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            progressDialog.dismiss();
            // The local path is saved under video_path in the lockKey preferences, then playback
            // starts from that local copy.
            SharedPreferences info = mActivity.getSharedPreferences("lockKey", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = info.edit();
            editor.putString("video_path", fileDir + fileName);
            editor.apply();
            gotoPlayVideo(fileDir + fileName, fileName);
          }
        });
      }

      @Override
      public void onDownloading(int progress) {

      }

      @Override
      public void onDownloadFailed() {
        // On failure the dialog closes and nothing plays; the page gets no callback.
        HttpUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            progressDialog.dismiss();
          }
        });
      }
    });


  }

  /**
   * Appending the separator keeps a sibling such as video-cache2 from passing as inside
   * video-cache; an IOException counts as outside.
   */
  private static boolean isInsideDir(File dir, File file) {
    try {
      String base = dir.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * 播放音频
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void playAudio(Object json, SupportHandler<String> supportHandler) {
    String fileUrl;
    String fileName;
    try {
      if (null != json) {
        JSONObject jsonObject = new JSONObject(json.toString());
        fileUrl = jsonObject.optString("fileUrl");
        fileName = jsonObject.optString("fileName");
      } else {
        return;
      }
    } catch (JSONException e) {
      TQLogUtils.e(e);
      return;
    }
    Log.d("file", fileUrl + "--->" + fileName);
    // Only the URL is used; fileName is only logged.
    gotoPlayAudio(fileUrl);
  }

  private void gotoPlayAudio(String url) {
    new TQAudioRecorder.Builder(mActivity)
            .sourceFile(url)
            .build()
            .play();
  }

  /**
   * 获取app多语言
   *
   * @param json
   * @param supportHandler
   */
  @JavascriptInterface
  public void getAppLanguage(Object json, SupportHandler<String> supportHandler) {
    // Returns the saved language preference, or else the system locale as a language tag such as
    // zh-CN.
    supportHandler.onSucees(PreferencesUtils.getString(mActivity, "language", LocaleHelper.getSysLocal(mActivity).toLanguageTag()));
  }

}
