/*
 * Keeps one process-wide preloaded web view of each kind, a standard H5ContainerWebview and an
 * H5ContainerWebviewx5, in static fields so a page can load before it is shown. A caller creates a
 * view, starts loading a URL or the entry URL of an unpacked local H5 package, then attaches it to
 * a container with show, detaches it with detach, or tears it down with destroy. Each view is
 * built on a MutableContextWrapper, so show points its base context at the current page and detach
 * points it back at the application context. Both kinds share one callback and the preloadFinished
 * and preloadTimeout flags, which the timeout runnable and setOnPreLoadCallBack read to deliver
 * finish or timeout events even to a listener set late.
 */
package com.aldelin.appcloud.h5container.sdk.preload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aldelin.appcloud.h5container.sdk.H5ContainerConfig;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.containerview.H5ContainerWebview;
import com.aldelin.appcloud.h5container.sdk.containerview.H5ContainerWebviewx5;
import com.aldelin.appcloud.h5container.sdk.model.H5AppData;
import com.aldelin.appcloud.h5container.sdk.utils.H5ZipUtil;

/**
 * 功能描述：预加载工具类
 */

public class H5PreLoadHelper {

    /**
     * Listener for one preload; the single stored instance is shared by standard and X5 preloads,
     * so starting either kind replaces it.
     */
    public interface OnPreLoadCallBack {

        void onPreLoadFinish();//预加载完成回调

        void onTimeOut();//预加载超时

        void onProgressChanged(int progress);//预加载进度回调

        /**
         * For a local package that is missing or incomplete, this is called with 404 and the
         * package name as failingUrl.
         */
        void onPreLoadError(int errorCode, String description, String failingUrl);//预加载失败
    }

    /**
     * Held until a destroy method nulls it; a later create call overwrites the field. The view
     * stored here is built on a MutableContextWrapper by createPreloadWebview, which the show and
     * detach casts depend on.
     */
    private static H5ContainerWebview PRELOAD_WEBVIEW;
    /**
     * Same rules as the standard view, built by createPreloadX5Webview.
     */
    private static H5ContainerWebviewx5 PRELOAD_X5WEBVIEW;

    private static H5PreLoadHelper.OnPreLoadCallBack callBack = null;
    /**
     * Reset to false whenever a preload starts; within this class it is never set true, but it is
     * public and both the timeout runnable and setOnPreLoadCallBack read it.
     */
    public static boolean preloadFinished = false;
    /**
     * Set when a timeout fires before finish; setOnPreLoadCallBack clears it after replaying
     * onTimeOut to a non-null listener, so that replay happens once.
     */
    public static boolean preloadTimeout = false;
    public static boolean clearHistory = false;//标记是否需要清理预加载webview的history


    /**
     * 简便版:销毁普通webview，
     */
    public static void destoryPreLoadWebview(ViewGroup vg) {

        // The view is taken out of its container before it is destroyed, so the container no
        // longer holds it.
        if (vg != null) {
            vg.removeView(PRELOAD_WEBVIEW);
        }
        if (PRELOAD_WEBVIEW != null) {
            PRELOAD_WEBVIEW.clearHistory();
            PRELOAD_WEBVIEW.removeAllViews();
            PRELOAD_WEBVIEW.destroy();
            // Nulling the field makes isPreLoad, the show methods and startPreLoadUrl treat the
            // standard preload as gone.
            PRELOAD_WEBVIEW = null;
        }
    }


    /**
     * 简便版:销毁x5webview，
     */
    public static void destoryPreLoadX5Webview(ViewGroup vg) {
        if (vg != null) {
            vg.removeView(PRELOAD_X5WEBVIEW);
        }
        if (PRELOAD_X5WEBVIEW != null) {
            PRELOAD_X5WEBVIEW.clearHistory();
            PRELOAD_X5WEBVIEW.removeAllViews();
            PRELOAD_X5WEBVIEW.destroy();
            PRELOAD_X5WEBVIEW = null;
        }
    }

    /**
     * 简便方法:销毁普通WebView
     */
    public static void destoryPreLoadWebview() {
        // With null, no container removal happens and the view is destroyed wherever it is
        // attached.
        destoryPreLoadWebview(null);
    }/**销毁x5Webview
     */
    public static void destoryPreLoadX5Webview() {
        destoryPreLoadX5Webview(null);
    }

    /**
     * 简便版：脱离普通预加载页面的WebView,并清空当前页面和历史，不销毁WebView，如果需要要销毁请用{@link H5PreLoadHelper#destoryPreLoadWebview(ViewGroup)}销毁掉
     */
    public static void detachPreloadWebview(ViewGroup vg) {
        detachPreloadWebview(vg, false);
    }


    /**
     * 简便版：脱离普通预加载WebView .此方法无法销毁Webview可以用{@link H5PreLoadHelper#destoryPreLoadWebview(ViewGroup)}
     *
     * @param vg          要脱离的wwebview的容器
     * @param keepContent detach的时候是否保留当前页面，false时清空sessionStorage并加载空白页
     */
    public static void detachPreloadWebview(ViewGroup vg, boolean keepContent) {

        if (vg != null) {
            vg.removeView(PRELOAD_WEBVIEW);
        }
        if (PRELOAD_WEBVIEW != null) {
            // Example: detach(vg, true) keeps the loaded page so it can be shown again as is;
            // detach(vg, false) first clears sessionStorage and loads about:blank.
            if (!keepContent) {
                PRELOAD_WEBVIEW.loadUrl("javascript:sessionStorage.clear()");//脱离容器的时候清空当前的js页面相关数据
                PRELOAD_WEBVIEW.loadUrl("about:blank");//脱离容器的时候清空当前的页面
            }
            PRELOAD_WEBVIEW.clearHistory();//脱离容器的时候清空历史，因为可能有记录跳转或者重定向，所以有必要清除
            PRELOAD_WEBVIEW.removeAllViews();
            // The cast holds because the view was built on a MutableContextWrapper; swapping in
            // the application context stops the detached view from referring to the page context
            // it was shown with.
            Context context = PRELOAD_WEBVIEW.getContext();
            MutableContextWrapper mutableContext = (MutableContextWrapper) context;
            mutableContext.setBaseContext(context.getApplicationContext());
        }
    }


    /**
     * 简便版：脱离X5预加载WebView,并清空当前页面和历史，不销毁WebView，如果要销毁要用{@link H5PreLoadHelper#destoryPreLoadX5Webview(ViewGroup)} 销毁掉
     */
    public static void detachPreloadX5Webview(ViewGroup vg) {
        detachPreloadX5Webview(vg, false);
    }


    /**
     * 简便版：脱离X5预加载WebView .此方法无法销毁Webview可以用{@link H5PreLoadHelper#destoryPreLoadX5Webview(ViewGroup)}
     *
     * @param vg          要脱离的wwebview的容器
     * @param keepContent detach的时候是否保留当前页面，false时清空sessionStorage并加载空白页
     */
    public static void detachPreloadX5Webview(ViewGroup vg, boolean keepContent) {

        if (vg != null) {
            vg.removeView(PRELOAD_X5WEBVIEW);
        }
        if (PRELOAD_X5WEBVIEW != null) {
            if (!keepContent) {
                PRELOAD_X5WEBVIEW.loadUrl("javascript:sessionStorage.clear()");//脱离容器的时候清空当前的js页面相关数据
                PRELOAD_X5WEBVIEW.loadUrl("about:blank");//脱离容器的时候清空当前的页面
            }
            PRELOAD_X5WEBVIEW.clearHistory();//脱离容器的时候清空历史，因为可能有记录跳转或者重定向，所以有必要清除
            PRELOAD_X5WEBVIEW.removeAllViews();
            // Same steps as the standard detach; the cast depends on the wrapper created in
            // createPreloadX5Webview.
            Context context = PRELOAD_X5WEBVIEW.getContext();
            MutableContextWrapper mutableContext = (MutableContextWrapper) context;
            mutableContext.setBaseContext(context.getApplicationContext());
        }
    }

    /**显示预加载Webview
     * @param presentContext 当前页
     * @param vg 要显示预加载WebView的父容器
     * @param params webview的LayoutParams参数。用于控制显示大小和位置
     */
    public static void showPreLoadWebview(Context presentContext, ViewGroup vg, ViewGroup.LayoutParams params) {
        // A missing container, missing layout params or uncreated view each make this a no-op with
        // no error reported.
        if (vg == null) {
            return;
        }

        if (params == null) {
            return;
        }

        if (PRELOAD_WEBVIEW == null) {
            return;
        }

        //已有父容器时先从原父容器中移除
        if (PRELOAD_WEBVIEW.getParent() != null) {
            ((ViewGroup) PRELOAD_WEBVIEW.getParent()).removeView(PRELOAD_WEBVIEW);
        }
        ((MutableContextWrapper) PRELOAD_WEBVIEW.getContext()).setBaseContext(presentContext);
        // The base context was switched to presentContext before adding, so the view works in the
        // current page's context while attached; the given params decide its size and position.
        vg.addView(PRELOAD_WEBVIEW, params);
    }


    /**
     * 显示预加载的x5WebView
     * @param presentContext 当前页
     * @param vg             要显示预加载的webview的父容器
     * @param params         LayoutParams对象，用于控制显示webview的位置跟大小
     */
    public static void showPreLoadX5Webview(Context presentContext, ViewGroup vg, ViewGroup.LayoutParams params) {
        if (vg == null) {
            return;
        }

        if (params == null) {
            return;
        }

        if (PRELOAD_X5WEBVIEW == null) {
            return;
        }

        //已有父容器时先从原父容器中移除
        if (PRELOAD_X5WEBVIEW.getParent() != null) {
            ((ViewGroup) PRELOAD_X5WEBVIEW.getParent()).removeView(PRELOAD_X5WEBVIEW);
        }
        ((MutableContextWrapper) PRELOAD_X5WEBVIEW.getContext()).setBaseContext(presentContext);
        // Same order as the standard version: remove from any old parent, swap the base context,
        // then add with the given params.
        vg.addView(PRELOAD_X5WEBVIEW, params);
    }


    /**
     * 显示预加载的普通WebView，宽高填满父容器。
     * @param vg 要显示预加载WebView的父容器
     * @param presentContext  当前页面的上下文
     */
    public static void showPreLoadWebview(Context presentContext, ViewGroup vg) {
        if (vg == null) {
            return;
        }

        if (PRELOAD_WEBVIEW == null) {
            return;
        }

        //已有父容器时先从原父容器中移除
        if (PRELOAD_WEBVIEW.getParent() != null) {
            ((ViewGroup) PRELOAD_WEBVIEW.getParent()).removeView(PRELOAD_WEBVIEW);
        }
        ((MutableContextWrapper) PRELOAD_WEBVIEW.getContext()).setBaseContext(presentContext);
        // addView without params lets the container supply default layout params, so
        // getLayoutParams on the next line returns a value, which is then widened to MATCH_PARENT
        // in both directions.
        vg.addView(PRELOAD_WEBVIEW);
        ViewGroup.LayoutParams params = PRELOAD_WEBVIEW.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        PRELOAD_WEBVIEW.setLayoutParams(params);
    }



    /**
     * 同{@link H5PreLoadHelper#showPreLoadWebview(Context, ViewGroup)}
     * @param presentContext 当前页
     * @param vg 要显示预加载WebView的父容器
     */
    public static void showPreLoadX5Webview(Context presentContext, ViewGroup vg) {
        if (vg == null) {
            return;
        }

        if (PRELOAD_X5WEBVIEW == null) {
            return;
        }

        //已有父容器时先从原父容器中移除
        if (PRELOAD_X5WEBVIEW.getParent() != null) {
            ((ViewGroup) PRELOAD_X5WEBVIEW.getParent()).removeView(PRELOAD_X5WEBVIEW);
        }
        ((MutableContextWrapper) PRELOAD_X5WEBVIEW.getContext()).setBaseContext(presentContext);
        // Same as the standard version: default params from the container, then set to fill it.
        vg.addView(PRELOAD_X5WEBVIEW);
        ViewGroup.LayoutParams params = PRELOAD_X5WEBVIEW.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        PRELOAD_X5WEBVIEW.setLayoutParams(params);
    }




    /**
     * 创建预加载的普通webview
     */
    public static void createPreloadWebview(Context context) {
        // The MutableContextWrapper lets show and detach change the view's base context later
        // without rebuilding the view.
        PRELOAD_WEBVIEW = new H5ContainerWebview(new MutableContextWrapper(context));
    }

    /**
     * 创建预加载的x5webview
     */
    public static void createPreloadX5Webview(Context context) {
        PRELOAD_X5WEBVIEW = new H5ContainerWebviewx5(new MutableContextWrapper(context));
    }


    /**
     * 进行普通WebView的预加载行为
     *
     * @param url 预加载的地址
     */
    public static void startPreLoadUrl(String url) {
        // No callback and a timeout of 0, so no timeout runnable is posted.
        startPreLoadUrl(url, null);
    }

    /**
     * 进行普通WebView的预加载行为
     *
     * @param url      预加载的地址
     * @param callback 预加载的回调接口
     */
    public static void startPreLoadUrl(String url, H5PreLoadHelper.OnPreLoadCallBack callback) {
        startPreLoadUrl(url, 0, callback);
    }

    /**
     * 进行普通WebView预加载的行为
     *
     * @param url        预加载的地址
     * @param timeOutMil 超时时间，传小于1的值则认为不启用超时
     * @param callback   预加载的回调接口
     */
    public static void startPreLoadUrl(String url, int timeOutMil, final H5PreLoadHelper.OnPreLoadCallBack callback) {
        // If no standard view has been created, the call does nothing and the callback is never
        // stored or called.
        if (PRELOAD_WEBVIEW != null) {
            // Flags are reset and the callback replaced before loading, so a previous preload's
            // finish or timeout state does not carry into this one.
            preloadFinished = false;
            preloadTimeout = false;
            clearHistory = true;
            callBack = callback;
            PRELOAD_WEBVIEW.loadUrl(url);
            if (timeOutMil > 0) {
                // Reads the static callBack when it fires, not the callback passed in. A listener
                // set later through setOnPreLoadCallBack still gets the timeout. If no listener is
                // set at that moment, preloadTimeout is still set so a later listener hears it.
                PRELOAD_WEBVIEW.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: timeOutMil 3000 posts this run 3 s later; if preloadFinished is
                        // still false then, the current listener gets onTimeOut and preloadTimeout
                        // is set, and if it became true the run does nothing.
                        if (!preloadFinished) {
                            if (callBack != null) {
                                callBack.onTimeOut();
                            }
                            preloadTimeout = true;
                        }
                    }
                }, timeOutMil);
            }
        }
    }

    /**
     * 进行X5 WebView的预加载行为
     *
     * @param url 预加载的地址
     */
    public static void startX5PreLoadUrl(String url) {
        startX5PreLoadUrl(url, null);
    }

    /**
     * 进行X5 WebView的预加载行为
     *
     * @param url      预加载的地址
     * @param callback 预加载的回调接口
     */
    public static void startX5PreLoadUrl(String url, H5PreLoadHelper.OnPreLoadCallBack callback) {
        startX5PreLoadUrl(url, 0, callback);
    }

    /**
     * 进行X5 WebView预加载的行为
     *
     * @param url        预加载的地址
     * @param timeOutMil 超时时间，传小于1的值则认为不启用超时
     * @param callback   预加载的回调接口
     */
    public static void startX5PreLoadUrl(String url, int timeOutMil, final H5PreLoadHelper.OnPreLoadCallBack callback) {
        // Does nothing when no X5 view exists; otherwise it resets the same shared flags the
        // standard path uses, so a standard and an X5 preload are not tracked separately.
        if (PRELOAD_X5WEBVIEW != null) {
            preloadFinished = false;
            preloadTimeout = false;
            clearHistory = true;
            PRELOAD_X5WEBVIEW.loadUrl(url);
            callBack = callback;
            if (timeOutMil > 0) {
                // The runnable reads the shared static callBack when it fires, as in the standard
                // version.
                PRELOAD_X5WEBVIEW.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!preloadFinished) {
                            if (callBack != null) {
                                callBack.onTimeOut();
                            }
                            preloadTimeout = true;
                        }
                    }
                }, timeOutMil);
            }
        }
    }

    /**
     * 预加载本地H5包
     *
     * @param pkgName 本地包名
     */
    public static void startPreloadLocalH5(String pkgName) {
        // Defaults to no timeout and no callback.
        startPreloadLocalH5(pkgName, 0, null);
    }

    /**
     * 预加载本地H5包
     *
     * @param timeOutMil 超时时间，传小于1的值则认为不启用超时
     */
    public static void startPreloadLocalH5(String pkgName, int timeOutMil) {
        startPreloadLocalH5(pkgName, timeOutMil, null);
    }

    /**
     * 预加载本地H5包
     *
     * @param callback 预加载的回调接口
     */
    public static void startPreloadLocalH5(String pkgName, OnPreLoadCallBack callback) {
        startPreloadLocalH5(pkgName, 0, callback);
    }

    /**
     * 预加载本地H5包
     *
     * @param timeOutMil 超时时间，传小于1的值则认为不启用超时
     * @param callback   预加载的回调接口
     */
    public static void startPreloadLocalH5(String pkgName, int timeOutMil, OnPreLoadCallBack callback) {
        // The unpack folder is the cache root with the package name appended; checkUnZipFiles is
        // given that folder and the package's H5AppData, and only when it returns true is the
        // entry URL loaded into the standard view.
        String unzipFolderPath = H5ContainerConfig.H5APP_APPS_CACHE_PATH + pkgName;
        H5AppData h5Info = (H5AppData) H5ContainerManager.getInstance().getH5Info(pkgName);
        if (H5ZipUtil.checkUnZipFiles(unzipFolderPath, h5Info)) {
            String mUrl = H5ContainerManager.getInstance().getPluginEnterUrl(pkgName);
            startPreLoadUrl(mUrl, timeOutMil, callback);
        } else {
            // Failure is reported only through the callback; with none, nothing signals it and the
            // view keeps whatever page it had.
            if (callback != null) {
                callback.onPreLoadError(404, "H5App is non-existent or incomplete", pkgName);
            }
        }
    }


    /**
     * 预加载本地H5包
     *
     * @param pkgName 本地包名
     */
    public static void startX5PreloadLocalH5(String pkgName) {
        startX5PreloadLocalH5(pkgName, 0, null);
    }

    /**
     * 预加载本地H5包
     *
     * @param timeOutMil 超时时间，传小于1的值则认为不启用超时
     */
    public static void startX5PreloadLocalH5(String pkgName, int timeOutMil) {
        startX5PreloadLocalH5(pkgName, timeOutMil, null);
    }

    /**
     * 预加载本地H5包
     *
     * @param callback 预加载的回调接口
     */
    public static void startX5PreloadLocalH5(String pkgName, OnPreLoadCallBack callback) {
        startX5PreloadLocalH5(pkgName, 0, callback);
    }

    /**
     * 预加载本地H5包
     *
     * @param timeOutMil 超时时间，传小于1的值则认为不启用超时
     * @param callback   预加载的回调接口
     */
    public static void startX5PreloadLocalH5(String pkgName, int timeOutMil, OnPreLoadCallBack callback) {
        String unzipFolderPath = H5ContainerConfig.H5APP_APPS_CACHE_PATH + pkgName;
        H5AppData h5Info = (H5AppData) H5ContainerManager.getInstance().getH5Info(pkgName);
        // Same check as the standard version, but the entry URL goes to the X5 view through
        // startX5PreLoadUrl.
        if (H5ZipUtil.checkUnZipFiles(unzipFolderPath, h5Info)) {
            String mUrl = H5ContainerManager.getInstance().getPluginEnterUrl(pkgName);
            startX5PreLoadUrl(mUrl, timeOutMil, callback);
        } else {
            if (callback != null) {
                callback.onPreLoadError(404, "H5App is non-existent or incomplete", pkgName);
            }
        }
    }


    /**
     * 是否启用了预加载任务
     *
     * @return true代表已经预加载了 false代表尚未进行预加载或者已经被销毁
     */
    public static boolean isPreLoad() {
        // True as soon as either view is created, even before any URL is loaded; false only when
        // neither has been created or both were destroyed.
        return (PRELOAD_WEBVIEW != null || PRELOAD_X5WEBVIEW != null);
    }


    /**
     * 获取初始化后的PRELOAD_WEBVIEW
     *
     * @return PRELOAD_WEBVIEW对象
     */
    public static H5ContainerWebview getPreLoadWebview() {
        // Null before createPreloadWebview or after destoryPreLoadWebview.
        return PRELOAD_WEBVIEW;
    }

    /**
     * 获取初始化后的X5PRELOAD_WEBVIEW
     *
     * @return X5PRELOAD_WEBVIEW
     */
    public static H5ContainerWebviewx5 getPreloadX5webview() {
        return PRELOAD_X5WEBVIEW;
    }


    /**
     * 获取预加载的状态监听接口
     *
     * @return OnPreLoadCallBack接口
     */
    public static H5PreLoadHelper.OnPreLoadCallBack getOnPreLoadCallBack() {
        // Returns the listener shared by both view kinds, which may be null.
        return callBack;
    }


    /**
     * 给预加载设置监听事件回调，若预加载已完成或已超时则立即回调
     */
    public static void setOnPreLoadCallBack(H5PreLoadHelper.OnPreLoadCallBack listener) {
        // The listener replaces the current one even when null. Example: a preload times out with
        // no listener, so preloadTimeout stays true; a listener set afterward gets onTimeOut once
        // and the flag is cleared. When preloadFinished is true, onPreLoadFinish goes to every
        // listener set, since that flag is not reset here.
        callBack = listener;
        if (preloadFinished) {//设置监听时预加载已经完成
            if (callBack != null) {
                callBack.onPreLoadFinish();
            }
        } else {
            if (preloadTimeout) {//设置监听时预加载已经超时
                if (callBack != null) {
                    callBack.onTimeOut();
                    preloadTimeout = false;
                }
            }
        }
    }

    /**
     * 动态权限申请
     */
    public static void checkPromission(Activity context) {
        // When the condition holds, external storage write, camera and fine location are requested
        // together; the result is delivered to the Activity's onRequestPermissionsResult with
        // request code 11.
        if (Build.VERSION.SDK_INT >= 23
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    11);
        }
    }
}
