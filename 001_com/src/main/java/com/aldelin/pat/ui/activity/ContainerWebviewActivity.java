/*
 * Hosts a single preloaded H5 container webview inside a native activity. The static show() entry
 * points optionally check the VPN first, then build an intent whose url, title-hiding flag and
 * extra JSON fields are read back in onCreate and onNewIntent. onCreate borrows the webview from
 * H5PreLoadHelper and attaches the download listener and JS bridges. preLoadPage then either
 * reveals a page that is already loaded or starts loading the URL, and initTitleBar styles the
 * bar. Results from the JS bridge listener and onActivityResult are pushed back into the page as
 * javascript: URLs, and back navigation asks the page before falling back to webview history or
 * finish().
 */
package com.aldelin.pat.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.aldelin.android.mvp.library.viewer.ViewerDelegateDefault;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.base.BaseActivity;
import com.aldelin.appcloud.h5container.sdk.containerview.H5ContainerWebview;
import com.aldelin.appcloud.h5container.sdk.permission.H5AbilityPermissionHelper;
import com.aldelin.appcloud.h5container.sdk.preload.H5PreLoadHelper;
import com.aldelin.appcloud.h5container.sdk.utils.AndroidBug5497Workaround;
import com.aldelin.appcloud.lib.common.utils.ActivityDynamicAccumulator;
import com.aldelin.appcloud.lib.common.utils.ToastUtils;
import com.aldelin.appcloud.trace.CommonTraceManager;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.lib.util.JsonUtils;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.common.API;
import com.aldelin.pat.common.H5JsInterface;
import com.aldelin.pat.common.JsApi;
import com.aldelin.pat.h5.preload.H5PreLoadTitleInfoCache;
import com.aldelin.pat.h5.preload.TitleBarInfo;
import com.aldelin.pat.nim.login.LogoutHelper;
import com.aldelin.pat.uitls.CommonUtils;
import com.aldelin.pat.uitls.DialogUtils;
import com.aldelin.pat.uitls.FileUtils;
import com.aldelin.pat.uitls.GlobalActivityManager;
import com.aldelin.pat.uitls.LogSaveAndUploadUtil;
import com.aldelin.pat.uitls.OkHttpDownloadUtil;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.uitls.StatusBar2Util;
import com.aldelin.pat.uitls.vpn.OnVpnConnectResultInHost;
import com.aldelin.pat.uitls.vpn.VpnFactory;
import com.aldelin.pat.uitls.vpn.VpnKit;
import com.aldelin.pat.voip.VoipSDKInitManager;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ContainerWebviewActivity extends BaseActivity {
    private static final String TAG = "containerWebviewActivty";
    /**
     * Intent extra keys. IS_PLUGIN, TITLE_STRING and EXTRA_PARAMS are copied out of the extraJson
     * map in startToActivity, where the JSON key for EXTRA_PARAMS is "params".
     */
    public static final String HIDDEN_TITLE = "HIDDEN_TITLE";
    public static final String IS_PLUGIN = "IS_PLUGIN";
    public static final String TITLE_STRING = "TITLE_STRING";
    public static final String EXTRA_PARAMS = "EXTRA_PARAMS";

    public static final String IS_HOME = "IS_HOME";
    /**
     * Borrowed from H5PreLoadHelper rather than created here. It stays null when none was
     * available and onCreate finished early, which is why later callbacks check it for null.
     */
    private H5ContainerWebview mContainerWebview;
    private FrameLayout mWebFragmentLayout;

    private H5JsInterface h5JsInterface;
    /**
     * Shows and cancels the loading dialog around downLoadFile.
     */
    ViewerDelegateDefault mDelegateDefault = new ViewerDelegateDefault(this);
    /**
     * When true, preLoadPage reloads even if the webview already shows the requested URL, and
     * onDestroy passes false to detachPreloadWebview.
     */
    private boolean mIsPlugin = false;
    //标题栏title
    private String mTitle = "";
    private boolean isHome;

    /**
     * Shows the title bar and passes no extra JSON.
     */
    public static void show(final Context context, final String url) {
        show(context, url, false);
    }

    /**
     * With a null extraJson, startToActivity adds no IS_PLUGIN, TITLE_STRING or EXTRA_PARAMS
     * extras, so onCreate falls back to false and null.
     */
    public static void show(final Context context, final String url, final boolean hiddenTitle) {
        show(context, url, hiddenTitle, null);
    }

    /**
     * extraJson 字段：
     * 1. IS_PLUGIN: boolean
     * 2. TITLE_STRING: String
     * 3. params: String
     */
    public static void show(final Context context, final String url, final boolean hiddenTitle, String extraJson) {
        // When the server config requires the VPN, the activity opens only after queryVpn reports
        // success; otherwise it opens straight away.
        if (ServerConfigManager.getServerConfig().isUseVpn()) {
            VpnKit kit = VpnFactory.create();
            kit.queryVpn(new OnVpnConnectResultInHost() {
                @Override
                public void success() {
                    startToActivity(context, url, hiddenTitle, extraJson);
                }

                @Override
                public void fail(String msg) {
                    // On VPN failure the user is signed out locally: the account is cleared,
                    // tracing, location and VoIP are stopped, and login is restarted.
                    ToastUtils.showLongToast(R.string.vop_conn_faile_tip);
                    UserRepository.clearLocalAccount();
                    try {
                        // Both branches stop tracing, but only the non-useTqVoip branch also calls
                        // LogoutHelper.logout. Exceptions are logged so that the cleanup below
                        // still runs.
                        if (ServerConfigManager.getServerConfig().useTqVoip()) {
                            CommonTraceManager.getInstance().stopTrace();
                        } else {
                            LogoutHelper.logout();
                            CommonTraceManager.getInstance().stopTrace();
                        }
                    } catch (Exception e) {
                        TQLogUtils.e(e);
                    }

                    CommonTraceManager.getInstance().stopLocationService();

                    VoipSDKInitManager.destroyVoIP();
                    final Activity activity = GlobalActivityManager.getInstance().foregroundActivity();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // CLEAR_TASK with NEW_TASK replaces the whole back stack, so Back from
                    // LoginActivity cannot return to earlier screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }

                @Override
                public void onStartService() {

                }
            });
        } else {
            startToActivity(context, url, hiddenTitle, extraJson);
        }
    }

    /**
     * Builds the launch intent. NEW_TASK lets callers pass a non-Activity context such as the
     * application context.
     */
    private static void startToActivity(Context context, String url, boolean hiddenTitle, String extraInfo) {
        final Intent openActivityIntent = new Intent(context, ContainerWebviewActivity.class);

        openActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A relative path is prefixed with the H5 host, so "/page/index.html" becomes
        // API.getH5ServerHost() + "/page/index.html". Anything starting with "http" (https
        // included) is kept as is, and null passes through unchanged.
        if (url != null && !url.startsWith("http")) {
            final String fullUrl = API.getH5ServerHost() + url;
            url = fullUrl;
        }
        openActivityIntent.putExtra("url", url);
        openActivityIntent.putExtra(HIDDEN_TITLE, hiddenTitle);

        if (!TextUtils.isEmpty(extraInfo)) {
            final Map<String, Object> extraInfoJo = JsonUtils.jsonToObject(extraInfo, Map.class);
            // Boolean.TRUE.equals turns a missing or non-boolean IS_PLUGIN into false.
            // TITLE_STRING and params must be strings in the JSON for the casts below to succeed.
            openActivityIntent.putExtra(IS_PLUGIN, Boolean.TRUE.equals(extraInfoJo.get(IS_PLUGIN)));
            openActivityIntent.putExtra(TITLE_STRING, (String) extraInfoJo.get(TITLE_STRING));
            openActivityIntent.putExtra(EXTRA_PARAMS, (String) extraInfoJo.get("params"));
        }

        context.startActivity(openActivityIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views created there and to
        // the colorPrimary lookup further down.
        if (ServerConfigManager.getServerConfig().isUseGovRedTheme()) {
            setTheme(R.style.AppTheme_GovRed);
        }
        super.onCreate(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(this);
        ActivityDynamicAccumulator.get().onActivityCreated(this, savedInstanceState);
        AndroidBug5497Workaround.assistActivity(this);

        // Defaults to true, so an intent without HIDDEN_TITLE hides the bar, although
        // startToActivity always sets it explicitly.
        boolean hiddenTitle = getIntent().getBooleanExtra(HIDDEN_TITLE, true);
        isHome = getIntent().getBooleanExtra(IS_HOME, false);
        //是否插件配置
        mIsPlugin = getIntent().getBooleanExtra(IS_PLUGIN, false);
        //标题栏title
        mTitle = getIntent().getStringExtra(TITLE_STRING);
        if (hiddenTitle) {
            hideTitle();
        }
        mWebFragmentLayout = findViewById(R.id.rlay_webContainer);

        // If no preloaded webview is available, the activity closes at once without attaching
        // anything.
        mContainerWebview = H5PreLoadHelper.getPreLoadWebview();
        if (mContainerWebview == null) {
            finish();
            return;
        }

        mContainerWebview.setDownloadListener(new MyWebViewDownLoadListener());
        // An initial scale of 100 means the page starts at 100 percent zoom.
        mContainerWebview.setInitialScale(100);
        // The bridges are registered before preLoadPage loads the URL, so the page can reach them
        // from its first load.
        addJsInterface();

        preLoadPage(getIntent());
        // Only index 0 (colorPrimary) is read, falling back to R.color.colorPrimary when the theme
        // lacks it. The TypedArray must be recycled after use.
        int[] attribute = new int[]{R.attr.colorPrimary, R.attr.colorPrimaryDark, R.attr.colorAccent};
        TypedArray typedArray = getTheme().obtainStyledAttributes(attribute);
        final int defaultColor = typedArray.getColor(0, getResources().getColor(R.color.colorPrimary));
        mTitleBar.setBackgroundColor(CommonUtils.castResColorToHexStr(defaultColor));
        typedArray.recycle();
        // Called after preLoadPage because it looks up cached title info by the webview's current
        // URL.
        initTitleBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats onCreate's extra parsing for a reused instance but keeps the existing webview
        // and ignores HIDDEN_TITLE.
        isHome = intent.getBooleanExtra(IS_HOME, false);
        //是否插件配置
        mIsPlugin = intent.getBooleanExtra(IS_PLUGIN, false);
        //标题栏title
        mTitle = intent.getStringExtra(TITLE_STRING);
        preLoadPage(intent);
        int[] attribute = new int[]{R.attr.colorPrimary, R.attr.colorPrimaryDark, R.attr.colorAccent};
        TypedArray typedArray = getTheme().obtainStyledAttributes(attribute);
        final int defaultColor = typedArray.getColor(0, getResources().getColor(R.color.colorPrimary));
        mTitleBar.setBackgroundColor(CommonUtils.castResColorToHexStr(defaultColor));
        typedArray.recycle();
        initTitleBar();
    }

    /**
     * With the bar gone, the status bar turns translucent over the content. If dark status-bar
     * icons cannot be set, a semi-transparent black (alpha 0x55) tint keeps the light icons
     * readable.
     */
    private void hideTitle() {
        mTitleBar.setVisibility(View.GONE);
        StatusBar2Util.setRootViewFitsSystemWindows(this, true);
        StatusBar2Util.setTranslucentStatus(this);
        if (!StatusBar2Util.setStatusBarDarkTheme(this, true)) {
            StatusBar2Util.setStatusBarColor(this, 0x55000000);
        }
    }

    private void initTitleBar() {
        final String currentUrl = mContainerWebview.getUrl();
        // Cached TitleBarInfo for the current URL takes precedence. A navigationStyle of "custom"
        // makes the title non-native; without cached info, only the plain title text from the
        // intent is applied, and only when it is non-empty.
        TitleBarInfo titleBarInfo = H5PreLoadTitleInfoCache.getInstance().getTitleBarInfo(currentUrl);
        if (titleBarInfo != null) {
            boolean isNativeTitle = true;
            if ("custom".equals(titleBarInfo.navigationStyle)) {
                isNativeTitle = false;
            }

            setTitleBar(true,
                    isNativeTitle, titleBarInfo.showNavigationBackButton,
                    titleBarInfo.title,
                    titleBarInfo.textColor, titleBarInfo.backgroundColor);
        } else if (!TextUtils.isEmpty(mTitle)) {
            //NavigationBar title
            mTitleBar.setTitle(mTitle);
        }
    }

    private void setConfig() {
        WebSettings webSettings = mContainerWebview.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
    }

    private void addJsInterface() {
        // Two bridges are registered: JsApi under "basicInfoInterface" via addJavascriptObject,
        // and H5JsInterface under "jsCallJava" via the standard addJavascriptInterface. The
        // listener routes H5 requests back into this activity.
        mContainerWebview.addJavascriptObject(new JsApi(this), "basicInfoInterface");
        h5JsInterface = new H5JsInterface(this);
        h5JsInterface.setOnNativeActivityListener(nativeActivityListener);
        mContainerWebview.addJavascriptInterface(h5JsInterface, "jsCallJava");
    }

    /**
     * Receives requests from H5JsInterface and answers the page by running JavaScript in the
     * webview.
     */
    private H5JsInterface.OnNativeActivityListener nativeActivityListener = new H5JsInterface.OnNativeActivityListener() {
        @Override
        public void onResult(int code, String msg, JSONObject extra) {
            try {
                JSONObject jb = new JSONObject();
                jb.put("code", code);
                jb.put("msg", msg);
                if (extra != null) {
                    jb.put("data", extra);
                }
                if (mContainerWebview == null) {
                    return;
                }
                String url = "javascript:onNativeActivityResult(" + jb.toString() + ")";
                mContainerWebview.loadUrl(url);
            } catch (JSONException e) {
                TQLogUtils.e(TAG, e);
            }
        }

        @Override
        public void goBack() {
            ContainerWebviewActivity.this.onBackPressed();
        }

        @Override
        public void setTitle(String title) {
            // Methods on a JavaScript interface are called off the UI thread, so the view update
            // is posted to it.
            runOnUiThread(() -> mTitleBar.setTitle(title));
        }

        @Override
        public void saveImage(String url) {
            // A base64 data URL is saved to the album after the user confirms. Any other URL is
            // downloaded, with a name guessed from the URL alone.
            if (!TextUtils.isEmpty(url) && url.startsWith("data:image/") && url.contains(",")) {
                DialogUtils.showConfirmDialog(
                        ContainerWebviewActivity.this,
                        getResources().getString(R.string.save_img_dialog_title),
                        (v) -> {
                            // The part after the first comma is the base64 payload, because the
                            // "data:image/...;base64" header ends at that comma.
                            String base64Img = url.split(",")[1];
                            Bitmap bitmap = FileUtils.base64ToPicture(base64Img);
                            savePictureToAlbum(bitmap);
                        });
                return;
            }

            //保存到手机
            String fileName = URLUtil.guessFileName(url, "", "");
            downLoadFile(url, fileName);
        }
    };

    /**
     * Shows the waiting view and attaches the shared webview to the layout. When the webview
     * already shows this exact URL and the page is not a plugin, the waiting view is hidden and
     * nothing reloads. An empty URL, a different URL or a plugin page always starts a fresh load.
     */
    private void preLoadPage(Intent intent) {
        String url = intent.getStringExtra("url");
        LogSaveAndUploadUtil.saveContentWithTime("打开页面" + url);
        H5ContainerManager.getInstance().showWaiting(this);
        H5PreLoadHelper.showPreLoadWebview(this, mWebFragmentLayout);
        String currentUrl = mContainerWebview.getUrl();
        if (TextUtils.isEmpty(currentUrl)) {
        } else if (currentUrl.equals(url)) {
            if (!mIsPlugin) {
                showPreloadPage();
                return;
            }
        }
        H5PreLoadHelper.startPreLoadUrl(url, new H5PreLoadHelper.OnPreLoadCallBack() {
            @Override
            public void onPreLoadFinish() {
                // The callback is cleared first so later preload events no longer call into this
                // activity.
                H5PreLoadHelper.setOnPreLoadCallBack(null);
                Log.d(TAG, "点击H5模块，执行预加载操作成功");
                LogSaveAndUploadUtil.saveContentWithTime("宿主端加载页面结束" + url);
                // The waiting view is hidden 500 ms after the load finishes rather than
                // immediately.
                mWebFragmentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPreloadPage();
                    }
                }, 500);
            }

            @Override
            public void onPreLoadError(int errorCode, String description, String failingUrl) {
                Log.d(TAG, "点击H5模块，执行预加载操作失败");
                // The toast shows the error code, failing URL and description separated by a line
                // break.
                ToastUtils.showShortToast("errorCode" + errorCode + "\r\n" + failingUrl + ":" + description);
            }

            @Override
            public void onTimeOut() {
                Log.d(TAG, "加载超时：onTimeOut");
            }

            @Override
            public void onProgressChanged(int progress) {
                Log.d(TAG, "加载进度：" + progress);
            }
        });
    }

    private void showPreloadPage() {
        // The waiting view is hidden using this class's name as the key.
        H5ContainerManager.getInstance().hideWaiting(ContainerWebviewActivity.class.getName());
    }

    /**
     * Saves into tq_storage/files under external storage with the given file name. The success
     * callback posts its UI work to the main thread before cancelling the loading dialog.
     */
    public void downLoadFile(String url, String fileName) {
        Log.d("file", url + "--->" + fileName);
        mDelegateDefault.showLoadingDialog(getString(R.string.downloading_file_tip));
        String fileDir = Environment.getExternalStorageDirectory().getPath() + "/tq_storage/files/";
        if (TextUtils.isEmpty(url)) {
            return;
        }
        OkHttpDownloadUtil.get().download(url, fileDir, fileName, new OkHttpDownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDelegateDefault.cancelLoadingDialog();
                        ToastUtils.showShortToast(R.string.save_suc_info_tip);
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {
                mDelegateDefault.cancelLoadingDialog();
                ToastUtils.showShortToast(R.string.download_img_faile_tip);
            }
        });
    }

    /**
     * Handles downloads started by the page. Base64 image data URLs go to the confirm-and-save
     * path; other URLs are downloaded with a name guessed from the URL, Content-Disposition and
     * MIME type.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String disposition,
                                    String mimetype, long contentLength) {
            Log.d("url", url + "" + userAgent + "" + disposition + "" + mimetype);
            //如果是一个base64格式的图片，询问是否保存
            if (!TextUtils.isEmpty(url) && url.startsWith("data:image/") && url.contains(",")) {
                DialogUtils.showConfirmDialog(
                        ContainerWebviewActivity.this,
                        getString(R.string.save_img_dialog_title),
                        (v) -> {
                            String base64Img = url.split(",")[1];
                            Bitmap bitmap = FileUtils.base64ToPicture(base64Img);
                            savePictureToAlbum(bitmap);
                        });
                return;
            }
            //保存到手机
            String fileName = URLUtil.guessFileName(url, disposition, mimetype);
            downLoadFile(url, fileName);
        }
    }

    /**
     * Inserts the bitmap into MediaStore. A null result means the insert failed, and the method
     * returns without a toast. Otherwise it broadcasts a media scan for the returned URI and
     * confirms with a toast.
     */
    public void savePictureToAlbum(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        String insertImage = MediaStore.Images.Media
                .insertImage(getContentResolver(), bitmap, null, null);
        if (insertImage == null) {
            return;
        }
        Uri uri = Uri.parse(insertImage);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);
        Toast.makeText(this, getResources().getString(R.string.save_img_success_tip), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "销毁containerWebviewActivity  ondestroy");
        // The shared webview is handed back to H5PreLoadHelper, passing whether the page was not a
        // plugin.
        H5PreLoadHelper.detachPreloadWebview(mWebFragmentLayout, !mIsPlugin);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mContainerWebview == null) {
            return;
        }
        mContainerWebview.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mContainerWebview != null) {
            mContainerWebview.onResume();
        }

        // On every resume, the file named by "video_path" in the "lockKey" preferences is deleted,
        // but only if it exists and is a regular file; an empty path is skipped.
        SharedPreferences info = getSharedPreferences("lockKey", Context.MODE_PRIVATE);
        String path = info.getString("video_path", "");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File videoFile = new File(path);
        if (!videoFile.exists()) {
            return;
        }
        if (!videoFile.isFile()) {
            return;
        }
        videoFile.delete();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Permission results are forwarded to H5AbilityPermissionHelper, which tracks the requests
        // made for H5 abilities.
        H5AbilityPermissionHelper.getInstance().onRequestResult(requestCode, permissions,
                grantResults);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With RESULT_OK, request code 1001 sends the result intent's extras to the page as a code
        // 200 result, and request code 1002 calls onRiverNativeActivityResult() in the page. Any
        // other result only reaches super.
        if (resultCode == Activity.RESULT_OK) {
            if (1001 == requestCode) {
                JSONObject extra = fillExtraData(data);
                nativeActivityListener.onResult(200, getResources().getString(R.string.return_suc_tip), extra);
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }


        if (resultCode == Activity.RESULT_OK) {
            if (1002 == requestCode) {
                if (mContainerWebview != null) {
                    String url = "javascript:onRiverNativeActivityResult()";
                    mContainerWebview.loadUrl(url);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Copies every extra into a JSON object. It returns null for a null intent, missing extras or
     * any exception, in which case onResult omits "data".
     */
    private JSONObject fillExtraData(Intent mIntent) {
        try {
            if (mIntent == null) {
                return null;
            }
            Bundle bundle = mIntent.getExtras();
            if (bundle == null) {
                return null;
            }
            Set<String> keySet = bundle.keySet();
            JSONObject json = new JSONObject();
            for (String key : keySet) {
                json.put(key, bundle.get(key));
            }
            return json;
        } catch (Exception e) {
            TQLogUtils.e(TAG, e);
            return null;
        }
    }


    @Override
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (h5JsInterface.isNeedBack()) {
            final String script = "javascript:onBackPressed()";
            if (Build.VERSION.SDK_INT >= 19) {
                mContainerWebview.evaluateJavascript(script, value ->
                {
                    TQLogUtils.d("qql onReceiveValue: " + value);
                    if ("true".equals(value)) {
                        return;
                    } else {
                        //前端未处理返回，由原生执行返回
                        goBack();
                    }
                });
            } else {
                // Before API 19, loadUrl cannot return a value, so the page's handler runs without
                // any native fallback.
                mContainerWebview.loadUrl(script);
            }
        } else {
            //走到这里是前端不关注
            goBack();
        }
    }

    /**
     * Steps back through webview history when possible, otherwise finishes the activity. It is
     * posted to the UI thread because it can also be reached from the JS bridge's goBack callback.
     */
    private void goBack() {
        runOnUiThread(() -> {
            if (mContainerWebview == null) {
                finish();
            } else {
                if (mContainerWebview.canGoBack()) {
                    mContainerWebview.goBack();
                } else {
                    finish();
                }
            }
        });
    }
}
