/*
 * Gives the H5 container one facade for device and app abilities, built around a single Context.
 * Most methods do one of three things: read or write key-value storage directly, start an in-app
 * Activity through AbilityManager.startActivityForResult with a tag string, or fetch a provider
 * from DependManager and forward the call. When no provider is registered,
 * AbilityNotFoundException is caught and only printed, so in most methods the caller's listener is
 * never called. Results come back asynchronously through OnMessagePostListener.onResult, onFailed
 * and onProgress. Apart from the context, the only mutable state is a SplashDownloadEngine that is
 * created lazily and reused by later splash updates.
 */
package com.aldelin.appcloud.h5container.ability;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.aldelin.appcloud.h5container.ability.ability.ChooseFileActivity;
import com.aldelin.appcloud.h5container.ability.ability.ChooseImageActivity;
import com.aldelin.appcloud.h5container.ability.ability.TakePhotoActivity;
import com.aldelin.appcloud.h5container.ability.auth.MessagePoster;
import com.aldelin.appcloud.h5container.ability.callback.DownloadCallback2;
import com.aldelin.appcloud.h5container.ability.callback.DownloadReportListener;
import com.aldelin.appcloud.h5container.ability.depend.DependManager;
import com.aldelin.appcloud.h5container.ability.depend.exception.AbilityNotFoundException;
import com.aldelin.appcloud.h5container.ability.depend.provider.FileReaderProvider;
import com.aldelin.appcloud.h5container.ability.model.DownloadInfo;
import com.aldelin.appcloud.h5container.ability.model.DownloadReport;
import com.aldelin.appcloud.h5container.ability.model.FileInfo;
import com.aldelin.appcloud.h5container.ability.model.KVData;
import com.aldelin.appcloud.h5container.ability.model.PhotoInfo;
import com.aldelin.appcloud.h5container.ability.model.PlayVideoInfo;
import com.aldelin.appcloud.h5container.ability.model.ScanInfo;
import com.aldelin.appcloud.h5container.ability.model.ShareInfo;
import com.aldelin.appcloud.h5container.ability.model.ShortVideoInfo;
import com.aldelin.appcloud.h5container.ability.model.SplashInfo;
import com.aldelin.appcloud.h5container.ability.model.TraceAbilityConfig;
import com.aldelin.appcloud.h5container.ability.model.UploadInfo;
import com.aldelin.appcloud.h5container.ability.model.UserInfo;
import com.aldelin.appcloud.h5container.ability.model.VoiceInfo;
import com.aldelin.appcloud.h5container.ability.navigation.NavigationManager;
import com.aldelin.appcloud.h5container.ability.navigation.SplashDownloadEngine;
import com.aldelin.appcloud.h5container.ability.utils.ApplicationUtils;
import com.aldelin.appcloud.h5container.ability.utils.ContactsUtils;
import com.aldelin.appcloud.h5container.ability.utils.FingerPrintUtils;
import com.aldelin.appcloud.h5container.ability.utils.LocationHelper;
import com.aldelin.appcloud.h5container.ability.utils.SettingUtils;
import com.aldelin.appcloud.h5container.ability.utils.ShareUtils;
import com.aldelin.appcloud.h5container.ability.utils.ShortCutUtils;
import com.aldelin.appcloud.h5container.ability.utils.UiThreadUtil;
import com.aldelin.appcloud.h5container.ability.utils.callback.FingerPrintCallback;
import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.share.plugin.storage.sp.mmkv.KeyValueManager;
import com.aldelin.appcloud.share.plugin.storage.sp.mmkv.custom.KeyValueStorage;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbilityApi {
    /**
     * Supplied once at construction and used by every ability below that needs a Context, from
     * storage and Intents to providers and utility helpers.
     */
    private Context context;

    /**
     * Stays null until the first updateSplash call creates it; later calls reuse the same engine.
     */
    private SplashDownloadEngine splashDownloadEngine;

    /**
     * The constructor is package-private, so only code in this package can create an instance.
     */
    AbilityApi(Context context) {
        this.context = context;
    }

    /********************************* 用户数据 ***********************************************/
    /**
     * 获取用户信息
     *
     * @return
     */
    public UserInfo getUserInfo() {
        // Reads from the same ashmem storage, with the same false flag, that setUserInfo writes
        // to. Each field comes back null when its key was never stored.
        KeyValueStorage storage = KeyValueManager.getInstance().getAshmemStorage(context, false);
        UserInfo userInfo = new UserInfo();
        userInfo.userName = storage.getString("userName", null);
        userInfo.userId = storage.getString("userId", null);
        userInfo.passWord = storage.getString("passWord", null);
        userInfo.appKey = storage.getString("appKey", null);
        return userInfo;
    }

    /**
     * 设置用户信息
     * 保存到ashmemStorage中
     *
     * @param userInfo userInfo
     */
    public void setUserInfo(UserInfo userInfo) {
        // Writes the four fields under the same keys getUserInfo reads, so a round trip returns
        // the same values. A null userInfo throws NullPointerException before anything is stored.
        KeyValueStorage storage = KeyValueManager.getInstance().getAshmemStorage(context, false);
        storage.putString("userName", userInfo.userName);
        storage.putString("userId", userInfo.userId);
        storage.putString("passWord", userInfo.passWord);
        storage.putString("appKey", userInfo.appKey);
    }


    /************************************** 位置 定位 *********************************************/

    /**
     * 获取位置信息
     *
     * @param isLoop 是否循环获取
     * @param handler handler
     */
    public void getLocation(boolean isLoop, OnMessagePostListener handler) {
        // isLoop is passed through unchanged; the helper decides whether to report once or
        // repeatedly to the handler.
        LocationHelper.getLocation(context, isLoop, handler);
    }

    /**
     * 关闭当前位置信息
     *
     * @param handler handler
     */
    public void stopGetLocation(OnMessagePostListener handler) {
        // Takes the handler, so the helper can stop updates for that listener, unlike
        // stopLocationService, which takes no argument.
        LocationHelper.stopGetLocation(handler);
    }

    /**
     * 关闭位置信息的服务
     */
    public void stopLocationService() {
        // Takes no listener, so it acts on the location service as a whole rather than on one
        // handler.
        LocationHelper.stopLocationService();
    }

    /************************************【音频】************************************/

    public void startRecord(OnMessagePostListener handler) {
        // Records in the default format by passing isAmr as false to the two-argument overload.
        startRecord(false, handler);
    }

    public void startRecord(boolean isAmr, OnMessagePostListener handler) {
        try {
            // If no audio recorder provider is registered, the exception is only printed and the
            // handler receives no callback. The same holds for every audio method below.
            DependManager.getInstance()
                    .getAudioRecorderProvider()
                    .startRecord(context, isAmr, handler);
        } catch (AbilityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void stopRecord(OnMessagePostListener handler) {
        try {
            // Uses the same recorder provider as startRecord and passes the same handler type for
            // the stop result.
            DependManager.getInstance().getAudioRecorderProvider().stopRecord(context, handler);
        } catch (AbilityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onVoiceRecordEnd(OnMessagePostListener handler) {
        try {
            // Registers the handler to be told when a recording ends. The provider decides when
            // that happens.
            DependManager.getInstance().getAudioRecorderProvider().onVoiceRecordEnd(handler);
        } catch (AbilityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void playVoice(VoiceInfo voiceInfo, OnMessagePostListener handler) {
        try {
            // Forwards the VoiceInfo untouched; the provider reads whatever it needs from it.
            DependManager.getInstance()
                    .getAudioRecorderProvider()
                    .playVoice(context, voiceInfo, handler);
        } catch (AbilityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void pauseVoice(OnMessagePostListener handler) {
        try {
            // Passes only the handler, so the provider acts on whatever voice it is currently
            // playing.
            DependManager.getInstance().getAudioRecorderProvider().pauseVoice(handler);
        } catch (AbilityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void stopVoice(OnMessagePostListener handler) {
        try {
            // Passes only the handler, like pauseVoice.
            DependManager.getInstance().getAudioRecorderProvider().stopVoice(handler);
        } catch (AbilityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onVoicePlayEnd(OnMessagePostListener handler) {
        try {
            // Registers the handler to be told when playback ends.
            DependManager.getInstance().getAudioRecorderProvider().onVoicePlayEnd(handler);
        } catch (AbilityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /*************************************************** KV数据读写 ************************************************/

    /**
     * 普通存储
     *
     * @param data data
     */
    public void setKV(KVData data) {
        // kvId selects which storage instance is used. The same kvId in getKV, removeKV and
        // clearKV addresses the same store. For example, kvId "a" with key "k" and value "v" is
        // only visible to later calls that also use kvId "a".
        String kvId = data.kvId;
        String key = data.key;
        String value = data.value;
        KeyValueStorage storage = KeyValueManager.getInstance().getStorage(kvId);
        storage.putString(key, value);
    }

    /**
     * 获取普通存储
     *
     * @param data data
     * @return str
     */
    public String getKV(KVData data) {
        // defValue is returned when key is absent from the store named by kvId. For example, kvId
        // "a" with key "missing" and defValue "x" yields "x".
        String kvId = data.kvId;
        String key = data.key;
        String defValue = data.defValue;
        KeyValueStorage storage = KeyValueManager.getInstance().getStorage(kvId);
        String str = storage.getString(key, defValue);
        return str;
    }

    /**
     * 删除
     */
    public void removeKV(KVData data) {
        // Removes one key from the store named by kvId; other keys and other kvIds are untouched.
        String kvId = data.kvId;
        String key = data.key;
        KeyValueStorage storage = KeyValueManager.getInstance().getStorage(kvId);
        storage.removeValueForKey(key);
    }

    /**
     * 清除
     *
     * @param data data
     */
    public void clearKV(KVData data) {
        // Only kvId is read; key and value in data are ignored, and every entry in that one store
        // is cleared.
        String kvId = data.kvId;
        KeyValueStorage storage = KeyValueManager.getInstance().getStorage(kvId);
        storage.clear();
    }

    /**
     * 获取设备信息
     *
     * @return JSONObject
     */
    public JSONObject getDeviceInfo() {
        // Builds a new JSONObject on every call; nothing is cached between calls.
        return assembleDeviceInfo();
    }

    /**
     * 识别
     */
    public void recognition(OnMessagePostListener handler) {
        try {
            // If no recognition provider is registered, the exception is only printed and the
            // handler is never called.
            DependManager.getInstance().getRecognitionProvider().startRecognition(context,handler);
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * 上传文件
     *
     * @param uploadInfo
     * @param handler
     */
    public void uploadFile(UploadInfo uploadInfo, final OnMessagePostListener handler) {
        try {
            // Adapts the provider's DownloadCallback2 to the handler. If the provider is missing,
            // nothing is reported.
            DependManager.getInstance()
                    .getFileTransferProvider()
                    .startUpload(uploadInfo, new DownloadCallback2() {
                        @Override
                        public void onSuccess(String msg) {
                            // The success message string is handed to the handler unchanged.
                            handler.onResult(msg);
                        }

                        @Override
                        public void onFail(String msg) {
                            // The failure message string is handed to the handler unchanged.
                            handler.onFailed(msg);
                        }

                        @Override
                        public void onProgress(float s, long l) {
                            // Only the float argument is forwarded; the long argument is dropped.
                            handler.onProgress(s);
                        }
                    });
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * 下载文件
     *
     * @param downloadInfo
     * @param handler
     */
    public void downloadFile(DownloadInfo downloadInfo, final OnMessagePostListener handler) {
        try {
            // Adapts the provider's DownloadReportListener to the handler. DownloadReport objects
            // reach the handler as they are, without conversion.
            DependManager.getInstance()
                    .getFileTransferProvider()
                    .startDownload(downloadInfo, new DownloadReportListener() {
                        @Override
                        public void onDownloadStart(DownloadReport result) {
                            // The start report object is handed to onResult unchanged.
                            handler.onResult(result);
                        }

                        @Override
                        public void onDownloadFinish(DownloadReport error) {
                            // The finish report object is handed to onFailed unchanged.
                            handler.onFailed(error);
                        }

                        @Override
                        public void onProgress(float progress, long max, long min,
                                File filePath) {
                            // Each progress tick becomes a JSON object with the progress value,
                            // two counts and the file's name only, not its path. A JSONException
                            // is only printed, so that one tick is lost.
                            try {
                                JSONObject object = new JSONObject();
                                object.put("progress",progress);
                                object.put("current",max);
                                object.put("total",min);
                                object.put("fileName",filePath.getName());
                                handler.onProgress(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * 小视频录制
     *
     * @param shortVideoInfo shortVideoInfo
     * @param handler handler
     */
    public void shortVideo(ShortVideoInfo shortVideoInfo, OnMessagePostListener handler) {
        try {
            // If no short-video provider is registered, the exception is only printed and the
            // handler gets no result.
            DependManager.getInstance()
                    .getSmallVideoProvider()
                    .startShortVideo(context, shortVideoInfo, handler);
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * 播放视频
     *
     * @param playVideoInfo playVideoInfo
     */
    public void playVideo(PlayVideoInfo playVideoInfo) {
        try {
            // Takes no listener, so the caller gets no result or error, and a missing provider is
            // only printed.
            DependManager.getInstance().getSmallVideoProvider().startPlayVideo(context, playVideoInfo);
        } catch (AbilityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照API
     *
     * @param handler handler
     */
    public void takePhoto(final OnMessagePostListener handler) {
        // Passes null PhotoInfo, so TakePhotoActivity receives a "photoInfo" extra with a null
        // value.
        takePhoto(null, handler);
    }

    public void takePhoto(PhotoInfo photoInfo, final OnMessagePostListener handler) {
        // Explicit Intent for the in-app photo screen. The result comes back through
        // AbilityManager, not from this method.
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("photoInfo", photoInfo);
        // The "takePhoto" tag travels with the handler to AbilityManager, which owns the result
        // delivery.
        AbilityManager.getInstance().startActivityForResult(intent, "takePhoto", handler);
    }

    /**
     * 选择图片API
     *
     * @param handler handler
     */
    public void chooseImage(OnMessagePostListener handler) {
        // Defaults to a selection count of 9.
        chooseImage(9, handler);
    }

    public void chooseImage(int count, OnMessagePostListener handler) {
        Intent intent = new Intent(context, ChooseImageActivity.class);
        // The count goes in the "count" extra; no PhotoInfo extra is set on this path.
        intent.putExtra("count", count);
        AbilityManager.getInstance().startActivityForResult(intent, "chooseImage", handler);
    }

    /**
     * This overload sets only "photoInfo" and no "count" extra, so the count is left to
     * ChooseImageActivity.
     */
    public void chooseImage(PhotoInfo photoInfo, OnMessagePostListener handler) {
        Intent intent = new Intent(context, ChooseImageActivity.class);
        intent.putExtra("photoInfo", photoInfo);
        // Uses the same "chooseImage" tag as the count overload, so both variants share one result
        // route.
        AbilityManager.getInstance().startActivityForResult(intent, "chooseImage", handler);
    }

    /**
     * 选择文件
     *
     * @param handler handler
     */
    public void chooseFile(OnMessagePostListener handler) {
        // No extra is attached, so ChooseFileActivity runs with its own defaults.
        Intent intent = new Intent(context, ChooseFileActivity.class);
        AbilityManager.getInstance().startActivityForResult(intent, "chooseFile", handler);
    }

    public void chooseFile(FileInfo fileInfo, OnMessagePostListener handler) {
        Intent intent = new Intent(context, ChooseFileActivity.class);
        // The FileInfo goes in the "fileInfo" extra, and the request uses the same "chooseFile"
        // tag as the no-argument overload.
        intent.putExtra("fileInfo", fileInfo);
        AbilityManager.getInstance().startActivityForResult(intent, "chooseFile", handler);
    }

    /**
     * 扫码API
     *
     * @param handler handler
     */
    public void scanCode(OnMessagePostListener handler) {
        try {
            // If no QR scan provider is registered, the exception is only printed and the handler
            // never hears back.
            DependManager.getInstance().getQRScanProvider().startQRScan(context, handler);
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * 条码扫描
     *
     * @param scanInfo scanInfo
     * @param handler handler
     */
    public void numberScan(ScanInfo scanInfo, OnMessagePostListener handler) {
        try {
            // ScanInfo is forwarded unchanged to the number-scan provider, which is separate from
            // the QR provider used by scanCode.
            DependManager.getInstance()
                    .getNumberScanProvider()
                    .startScanCode(context, scanInfo, handler);
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * 授权码API
     *
     * @param appId 目标App的appid
     */
    public void getAthorToken(String appId, OnMessagePostListener onMessagePostListener) {
        // Uses the context returned by AbilityManager.getAuthorTokenContext rather than this
        // instance's context, along with the target appId.
        MessagePoster.getInstance()
                .post(AbilityManager.getInstance().getAuthorTokenContext(), appId,
                        onMessagePostListener);
    }

    /**
     * 分享API
     *
     * @param shareInfo 分享渠道描述JSON
     */
    public void shareAbility(ShareInfo shareInfo, OnMessagePostListener handler) {
        // Delegates entirely to the ShareUtils singleton, which reports to the handler itself.
        ShareUtils.getInstance().shareAbility(context, shareInfo, handler);
    }

    /**
     * 文件查看API
     * 图片查看器
     *
     * @param filePaths filePaths
     */
    public void viewPhoto(String[] filePaths) {
        try {
            // The path array is passed straight to the provider. There is no listener, so failures
            // are invisible to the caller.
            DependManager.getInstance().getFileReaderProvider().openPhoto(context, filePaths);
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * TXT文件查看API
     * 文本查看器
     *
     * @param filePath 文本文件路径
     */
    public void viewTxt(String filePath) {
        try {
            // Passes one text file path; as with viewPhoto, nothing is reported back.
            DependManager.getInstance().getFileReaderProvider().openTxt(context, filePath);
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * PDF文件查看器
     * 默认第0页
     *
     * @param filePath 文件路径
     */
    public void viewPDF(String filePath) {
        // Opens at page 0 through the two-argument overload.
        viewPDF(filePath, 0);
    }

    /**
     * PDF文件查看器
     * 从第pageNum页开始
     *
     * @param filePath 文件路径
     * @param pageNum 页码
     */
    public void viewPDF(String filePath, int pageNum) {
        try {
            // Without a listener there is no page or close feedback, and a missing provider is
            // only printed.
            DependManager.getInstance().getFileReaderProvider().openPDF(context, filePath, pageNum);
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
    }
    /**
     * PDF文件查看器
     * 从第0页开始
     * 监听是否页码发生了变化的
     * @param filePath 文件路径
     * @param handler handler
     */
    public void viewPDF(String filePath, OnMessagePostListener handler) {
        // Starts at page 0 but keeps the handler, so page events are reported.
        viewPDF(filePath, 0,handler);
    }
    public void viewPDF(String filePath, int pageNum,OnMessagePostListener handler) {
        // Unlike most methods here, a missing provider reaches the handler through onFailed with
        // the exception message.
        try {
            //低于5.0时直接不调用
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                DependManager.getInstance().getFileReaderProvider().openPDF(context, filePath, pageNum,new FileReaderProvider.OnPageChanged() {
                    @Override
                    public void onPageChanged(String filePath, int pageIndex, int pageCount) {
                        JSONObject info = new JSONObject();
                        try {
                            info.put("filePath",filePath);
                            info.put("pageIndex",pageIndex);
                            info.put("pageCount",pageCount);
                            // Page changes use onProgress, so the caller may receive many of them
                            // before the close result.
                            handler.onProgress(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onFileClosed(String filePath, int pageIndex, int pageCount) {
                        JSONObject info = new JSONObject();
                        try {
                            info.put("filePath",filePath);
                            info.put("pageIndex",pageIndex);
                            info.put("pageCount",pageCount);
                            handler.onResult(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.onFailed(e.getMessage());
                        }

                    }

                    // The first-open event is sent as progress with isFirstOpen set to true. Its
                    // three other fields are all the number 0, not the real path or counts.
                    @Override
                    public void onReaderFirstOpen() {
                        JSONObject info = new JSONObject();
                        try {
                            info.put("filePath",0);
                            info.put("pageIndex",0);
                            info.put("pageCount",0);
                            info.put("isFirstOpen",true);
                            handler.onProgress(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.onFailed(e.getMessage());
                        }
                    }

                });
            }


       }catch (AbilityNotFoundException e){
            e.printStackTrace();
            handler.onFailed(e.getMessage());
        }
    }


    /**
     * Same callback mapping as the four-argument viewPDF, with title and toolbar styling values
     * passed through to the provider.
     */
    public void viewPDF(String filePath, int pageNum,String title,boolean needToolBar,String titleColor,int titleSize,String backBtnColor,String bgColor,OnMessagePostListener handler) {
        try {
            //低于5.0时直接不调用
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                DependManager.getInstance().getFileReaderProvider().openPDF(context,title, filePath, pageNum,needToolBar,titleColor
                        ,titleSize,backBtnColor,bgColor,new FileReaderProvider.OnPageChanged() {
                            // Reports page changes as progress, like the simpler overload.
                            @Override
                            public void onPageChanged(String filePath, int pageIndex, int pageCount) {
                                JSONObject info = new JSONObject();
                                try {
                                    info.put("filePath",filePath);
                                    info.put("pageIndex",pageIndex);
                                    info.put("pageCount",pageCount);
                                    handler.onProgress(info);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.onFailed(e.getMessage());
                                }
                            }

                            @Override
                            public void onFileClosed(String filePath, int pageIndex, int pageCount) {
                                JSONObject info = new JSONObject();
                                try {
                                    info.put("filePath",filePath);
                                    info.put("pageIndex",pageIndex);
                                    info.put("pageCount",pageCount);
                                    handler.onResult(info);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.onFailed(e.getMessage());
                                }

                            }

                            @Override
                            public void onReaderFirstOpen() {
                                JSONObject info = new JSONObject();
                                try {
                                    info.put("filePath",0);
                                    info.put("pageIndex",0);
                                    info.put("pageCount",0);
                                    info.put("isFirstOpen",true);
                                    handler.onProgress(info);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.onFailed(e.getMessage());
                                }
                            }

                        });
            }


        }catch (AbilityNotFoundException e){
            // A missing provider is reported to the handler and printed.
            e.printStackTrace();
            handler.onFailed(e.getMessage());
        }
    }
    /**
     * PDF文件查看器
     * 从第pageNum页开始
     *
     * @param filePath 文件路径
     * @param pageNum  页码
     */
    public void viewPDF(String filePath, int pageNum,String title,boolean needToolBar,String titleColor,int titleSize,String backBtnColor,String bgColor,String defReturn,boolean isTitleCenter,String statusBarColor,OnMessagePostListener handler) {
        // Extends the styled overload with defReturn, isTitleCenter and statusBarColor; event
        // handling is identical.
        try {
            //低于5.0时直接不调用
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                // The provider call is still guarded by the API 21 check above, so older devices
                // get no callback.
                DependManager.getInstance().getFileReaderProvider().openPDF(context,title, filePath, pageNum,needToolBar,titleColor
                        ,titleSize,backBtnColor,bgColor,defReturn,isTitleCenter,statusBarColor,new FileReaderProvider.OnPageChanged() {
                            @Override
                            public void onPageChanged(String filePath, int pageIndex, int pageCount) {
                                JSONObject info = new JSONObject();
                                try {
                                    info.put("filePath",filePath);
                                    info.put("pageIndex",pageIndex);
                                    info.put("pageCount",pageCount);
                                    handler.onProgress(info);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.onFailed(e.getMessage());
                                }
                            }

                            @Override
                            public void onFileClosed(String filePath, int pageIndex, int pageCount) {
                                JSONObject info = new JSONObject();
                                try {
                                    info.put("filePath",filePath);
                                    info.put("pageIndex",pageIndex);
                                    info.put("pageCount",pageCount);
                                    handler.onResult(info);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.onFailed(e.getMessage());
                                }

                            }

                            @Override
                            public void onReaderFirstOpen() {
                                JSONObject info = new JSONObject();
                                try {
                                    info.put("filePath",0);
                                    info.put("pageIndex",0);
                                    info.put("pageCount",0);
                                    info.put("isFirstOpen",true);
                                    handler.onProgress(info);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.onFailed(e.getMessage());
                                }
                            }

                        });
            }


        }catch (AbilityNotFoundException e){
            // As in the other listener overloads, a missing provider is reported through onFailed.
            e.printStackTrace();
            handler.onFailed(e.getMessage());
        }
    }

    /***
     * 文档查看器
     *
     * @param url 文件路径
     */
    public void viewDoc(String url) {
        try {
            // Opens a generic document by url. There is no listener, so outcome and errors are not
            // reported.
            DependManager.getInstance().getFileReaderProvider().openFile(context, url);
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
    }

    /************************************ 应用之间相互启动 ************************************/

    /**
     * 退出应用
     */
    public void exitApplication() {
        // Delegates with no context; ApplicationUtils decides how the process ends.
        ApplicationUtils.exitApplication();
    }

    /**
     * 重启应用
     */
    public void restartApplication() {
        // Passes this instance's context to the restart helper.
        ApplicationUtils.restartApplication(context);
    }

    /**
     * 是否有闪图
     * @return boolean
     */
    public boolean haseSplash(){
        // Reads the flag from the NavigationManager singleton, so it reflects global navigation
        // state rather than anything held here.
        return NavigationManager.getInstance().hasSplash();
    }

    /**
     * 更新闪图
     *
     * @param splashInfo splashInfo
     */
    public void updateSplash(SplashInfo splashInfo) {
        String url = splashInfo.getUrl();
        // Creates the engine only on first use; later updates start further downloads on the same
        // instance.
        if (splashDownloadEngine == null) {
            splashDownloadEngine = new SplashDownloadEngine();
        }
        // Only the url from SplashInfo is used, and no listener is attached, so download results
        // are not reported here.
        splashDownloadEngine.startDownload(url);
    }

    /**
     * 关闭闪图
     */
    public void closeSplash() {
        // Acts on the NavigationManager singleton, the same source haseSplash reads.
        NavigationManager.getInstance().closeSplash();
    }

    /**
     * 设置红点
     *
     * @param badgeNumber 数字
     */
    public void setBadgeNumber(int badgeNumber) {
        // The number is passed straight to ApplicationUtils.setBadgerNumber with the context.
        ApplicationUtils.setBadgerNumber(context, badgeNumber);
    }

    public void getApplicationInfoById(String packageName,
            OnMessagePostListener onMessagePostListener) {
        // A null PackageInfo, for example for a package that is not installed, is reported through
        // onFailed with a fixed message.
        PackageInfo packageInfo = ApplicationUtils.getApplicationInfoById(context, packageName);
        if(packageInfo!=null){
            // The result JSON carries only packageName, versionName, versionCode and
            // lastUpdateTime.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("packageName", packageInfo.packageName);
                jsonObject.put("versionName", packageInfo.versionName);
                jsonObject.put("versionCode", packageInfo.versionCode);
                jsonObject.put("lastUpdateTime", packageInfo.lastUpdateTime);
            } catch (JSONException e) {
                e.printStackTrace();
                onMessagePostListener.onFailed("error:" + e.getMessage());
            }
            onMessagePostListener.onResult(jsonObject);
        }else {
            onMessagePostListener.onFailed("Get ApplicationInfo Failed!");
        }
    }

    /**
     * 获取所有APP
     * @param onMessagePostListener
     */
    public void getAllApplicationName(OnMessagePostListener onMessagePostListener) {
        // A null or empty array is reported through onFailed; only a non-empty array is converted.
        String[] applictation = ApplicationUtils.getAllApplictation(context);
        if (applictation != null && applictation.length > 0) {
            try {
                // Arrays.toString turns ["com.a","com.b"] into the text "[com.a, com.b]", which
                // JSONArray then parses. If parsing throws, the exception is only printed and the
                // listener gets no callback.
                onMessagePostListener.onResult(new JSONArray(Arrays.toString(applictation)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            onMessagePostListener.onFailed("Get Applist is null or error");
        }
    }

    /**
     * 启动当前设备里面的其他应用
     * 通过包名
     *
     * @param packageName
     */
    public void launchOtherApp(String packageName, OnMessagePostListener onMessagePostListener) {
        // The boolean from launchApplication selects the outcome: true sends "success", false
        // sends a message naming the package.
        if (ApplicationUtils.launchApplication(context, packageName)) {
            onMessagePostListener.onResult("success");
        } else {
            onMessagePostListener.onFailed("Could not find application " + packageName + "!");
        }
    }

    /**
     * 启动当前设备里面的其他应用
     * 通过包名
     * 附带参数
     *
     * @param packageName
     */
    public void launchOtherApp(String packageName, String paramsJson,
            OnMessagePostListener onMessagePostListener) {
        // The helper takes paramsJson before packageName, the reverse of this method's parameter
        // order.
        if (ApplicationUtils.launchApplication(context, paramsJson, packageName)) {
            onMessagePostListener.onResult("success");
        } else {
            onMessagePostListener.onFailed("Could not find application " + packageName + "!");
        }
    }

    /**
     * 启动当前设备里面的其他应用
     * 通过URL
     *
     * @param url
     */
    public void loadUrlWithOtherApp(String url, OnMessagePostListener onMessagePostListener) {
        // Any false result is reported with the scheme message, whatever made the helper fail.
        if (ApplicationUtils.loadUrlWithOtherApplication(context, url)) {
            onMessagePostListener.onResult("success");
        } else {
            onMessagePostListener.onFailed("url has to start with 'http://' or 'https://!'");
        }
    }

    /**
     * 文件启动当前设备里面的其他应用
     * 通过文件路径
     *
     * @param filePath
     */
    public void openFileWithOtherApp(String filePath, OnMessagePostListener onMessagePostListener) {
        // The helper's boolean decides between "success" and a fixed failure message; no detail
        // about the failure is passed on.
        if (ApplicationUtils.openFileWithOtherApplication(context, filePath)) {
            onMessagePostListener.onResult("success");
        } else {
            onMessagePostListener.onFailed("Open File has Failed!");
        }
    }

    /**
     * 获得自己的包名
     */
    public void getApplicationName(OnMessagePostListener onMessagePostListener) {
        // An empty or null package name is reported through onFailed.
        String packageName = ApplicationUtils.getPackageName(context);
        if (TextUtils.isEmpty(packageName)) {
            onMessagePostListener.onFailed("Can not get AppID!");
        }
        onMessagePostListener.onResult(packageName);
    }

    public boolean isApplicationExist(String packageName) {
        // Returns the helper's answer directly, without a listener.
        return ApplicationUtils.isApplicationExist(context, packageName);
    }

    public void getTopPage(final OnMessagePostListener onMessagePostListener) {
        // The result is the Activity object itself, not a JSON description, so the listener must
        // handle an Activity.
        Activity topWindow = NavigationManager.getInstance().getCurrentPage();
        if (topWindow == null) {
            onMessagePostListener.onFailed("TopWindow is null!");
            return;
        }
        onMessagePostListener.onResult(topWindow);
    }

    public void closePageByName(String url) {
        // A url with no matching page is ignored silently. The isFinishing check avoids calling
        // finish twice on a page already closing.
        Activity page = NavigationManager.getInstance().getAppPage(url);
        if (page != null) {
            if (!page.isFinishing()) {
                page.finish();
            }
        }
    }

    public void getPageByName(String url, final OnMessagePostListener onMessagePostListener) {
        // As with getTopPage, the Activity instance is what onResult receives.
        Activity page = NavigationManager.getInstance().getAppPage(url);
        if (page == null) {
            onMessagePostListener.onFailed(url + " AppWindow is null");
            return;
        }
        onMessagePostListener.onResult(page);
    }

    /*********************************** 设置 ***************************************************/
    //获取是否打开log
    public boolean getIsLog() {
        // SettingUtils is obtained per call with this context. Each getter returns what the
        // matching setter last stored.
        return SettingUtils.getInstance(context).getIsLog();
    }

    /**
     * 设置是否打开log
     */
    public void setIsLog(boolean isLog) {
        // Stores the log flag that getIsLog reads back.
        SettingUtils.getInstance(context).setIsLog(isLog);
    }

    //获取当前页面起是否沉浸式状态栏
    public boolean getIsFullScreen() {
        // Reads the value last written by setIsFullScreen.
        return SettingUtils.getInstance(context).getIsFullScreen();
    }

    /**
     * 设置当前页面起沉浸式状态栏
     */
    public void setIsFullScreen(boolean isFullScreen) {
        // Stores the flag that getIsFullScreen reads back.
        SettingUtils.getInstance(context).setIsFullScreen(isFullScreen);
    }

    /**
     * 获取沉浸式状态栏颜色
     *
     * @return int
     */
    public int getStatusBarColor() {
        // Returns the color int last written by setStatusBarColor.
        return SettingUtils.getInstance(context).getStatusBarColor();
    }

    /**
     * 设置沉浸式状态栏颜色
     *
     * @param statusBarColor statusBarColor
     */
    public void setStatusBarColor(int statusBarColor) {
        // Stores the color that getStatusBarColor reads back.
        SettingUtils.getInstance(context).setStatusBarColor(statusBarColor);
    }

    /**
     * 获取自定义UA
     *
     * @return String
     */
    public String getExtraUserAgent() {
        // The getter on SettingUtils is getUserAgent, paired with setUserAgent in
        // setExtraUserAgent.
        return SettingUtils.getInstance(context).getUserAgent();
    }

    /**
     * 设置自定义UA
     *
     * @param extraUserAgent extraUserAgent
     */
    public void setExtraUserAgent(String extraUserAgent) {
        // Stores the value that getExtraUserAgent reads back.
        SettingUtils.getInstance(context).setUserAgent(extraUserAgent);
    }

    /**
     * 创建快捷键
     *
     * @param name 名称
     * @param icon 图标
     * @param intent 意图
     */
    public void creatShortcut(String name, int icon, Intent intent) {
        // icon is an int resource value; name, icon and intent are passed through to ShortCutUtils
        // unchanged.
        ShortCutUtils.addShortcut(context, name, icon, intent);
    }

    /**
     * 删除快捷键
     *
     * @param name 名称
     * @param intent intent
     */
    public void deleteShortcut(String name, Intent intent) {
        // Pass the same name and intent that were used in creatShortcut, since the helper receives
        // only these to identify the shortcut.
        ShortCutUtils.delShortcut(context, name, intent);
    }
    /**
     * 是否支持指纹
     * @return boolean
     */
    public boolean isSupportFingerPrint() {
        // Delegates to FingerPrintUtils with this context.
        return FingerPrintUtils.isSupport(context);
    }

    public boolean isEnrolledFingerprints(){
        // Delegates to FingerPrintUtils with this context.
        return FingerPrintUtils.isEnrolledFingerprints(context);
    }

    public boolean isKeyguardSecure(){
        // Delegates to FingerPrintUtils with this context.
        return FingerPrintUtils.isKeyguardSecure(context);
    }
    /**
     * 指纹解锁
     */
    public void callFingerPrint(final int maxV, final OnMessagePostListener onMessagePostListener) {
        // The helper shows a dialog, so the whole call is posted to the UI thread. Because of
        // that, callbacks arrive after this method returns.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // maxV is handed to the helper, which reports the remaining count back through
                // lastTime in onFailed.
                FingerPrintUtils.callFingerPrintWithDialog(context, maxV, new FingerPrintCallback() {
                    @Override
                    public void onCheckStart() {
                        // The start is announced as progress with the literal "onStart".
                        onMessagePostListener.onProgress("onStart");
                    }

                    @Override
                    public void onFailed(String reason, int lastTime) {
                        // While lastTime is above 0 a failed match is only progress, so the user
                        // may retry. At 0 the reason becomes the final onFailed.
                        if (lastTime > 0) {
                            onMessagePostListener.onProgress(reason);
                        } else {
                            onMessagePostListener.onFailed(reason);
                        }
                    }

                    @Override
                    public void onSuccess(String msg) {
                        // A successful match ends the flow through onResult.
                        onMessagePostListener.onResult(msg);
                    }

                    @Override
                    public void onHelpMessage(String help) {
                        // Help hints from the sensor are sent as progress.
                        onMessagePostListener.onProgress(help);
                    }

                    @Override
                    public void onError(String msg) {
                        // Errors are sent straight to onFailed, without the lastTime check used
                        // for failed matches.
                        onMessagePostListener.onFailed(msg);
                    }
                });
            }
        });
    }

    /**
     * 获取所有联系人信息
     */

    public void getContactsInfo(final OnMessagePostListener onMessagePostListener) {

        // Like every contacts method below, this adapts ContactsCallBack to the listener: success
        // strings go to onResult and failure strings to onFailed.
        ContactsUtils.getInstance().getContactInfo(new ContactsUtils.ContactsCallBack() {
            @Override
            public void onSuccess(String result) {
                onMessagePostListener.onResult(result);
            }

            @Override
            public void onFailed(String msg) {
                onMessagePostListener.onFailed(msg);
            }
        });
    }

    /**
     * 添加联系人
     *
     * @param name name
     * @param phoneNum phoneNum
     */
    public void addContact(final String name, String phoneNum, final OnMessagePostListener onMessagePostListener) {

        // phoneNum is passed to the helper as given.
        ContactsUtils.getInstance().addContact(name, phoneNum, new ContactsUtils.ContactsCallBack() {
            @Override
            public void onSuccess(String result) {
                onMessagePostListener.onResult(result);
            }

            @Override
            public void onFailed(String msg) {
                onMessagePostListener.onFailed(msg);
            }
        });
    }

    /**
     * 删除联系人
     *
     * @param name name
     */
    public void deleteContact(final String name, final OnMessagePostListener onMessagePostListener) {

        // Deletion is looked up by name only.
        ContactsUtils.getInstance().deleteContactByName(name, new ContactsUtils.ContactsCallBack() {
            @Override
            public void onSuccess(String result) {
                onMessagePostListener.onResult(result);
            }

            @Override
            public void onFailed(String msg) {
                onMessagePostListener.onFailed(msg);
            }
        });
    }

    /**
     * 修改联系人
     *
     * @param name name
     * @param phoneNum phoneNum
     */
    public void updateContact(final String name, final String phoneNum,
            final OnMessagePostListener onMessagePostListener) {

        // Updates the phone number of the contact with the given name.
        ContactsUtils.getInstance().updateContactPhoneNumber(name, phoneNum, new ContactsUtils.ContactsCallBack() {
            @Override
            public void onSuccess(String result) {
                onMessagePostListener.onResult(result);
            }

            @Override
            public void onFailed(String msg) {
                onMessagePostListener.onFailed(msg);
            }
        });
    }

    /**
     * 通过电话查找联系人名字
     *
     * @param phoneNum phoneNum
     */
    public void searchContactByPhone(final String phoneNum, final OnMessagePostListener onMessagePostListener) {

        // Looks up a contact's name from a phone number.
        ContactsUtils.getInstance().searchNameByPhone(phoneNum, new ContactsUtils.ContactsCallBack() {
            @Override
            public void onSuccess(String result) {
                onMessagePostListener.onResult(result);
            }

            @Override
            public void onFailed(String msg) {
                onMessagePostListener.onFailed(msg);
            }
        });
    }

    public void searchContactByName(final String name, final OnMessagePostListener onMessagePostListener) {

        // Searches by name through searchNameByName.
        ContactsUtils.getInstance().searchNameByName(name, new ContactsUtils.ContactsCallBack() {
            @Override
            public void onSuccess(String result) {
                onMessagePostListener.onResult(result);
            }

            @Override
            public void onFailed(String msg) {
                onMessagePostListener.onFailed(msg);
            }
        });
    }

    public void startTrace(int startMode, OnMessagePostListener onMessagePostListener) {
        try {
            // Besides a missing provider, any other Exception from the provider is caught and only
            // printed, so the listener may never hear of it.
            DependManager.getInstance().getTraceProvider().startTrace(startMode, onMessagePostListener);
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopTrace() {
        try {
            // Any Exception, not only a missing provider, is swallowed here.
            DependManager.getInstance().getTraceProvider().stopTrace();
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


     public boolean isTraceStart(){
        try {
            // Returns false when no trace provider is registered, the same answer as when tracing
            // is stopped.
            return DependManager.getInstance().getTraceProvider().isTraceStart();
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
         return false;
    }

    public void startTraceLocation(OnMessagePostListener onMessagePostListener){
        try {
            // A missing provider is only printed and the listener is not called.
            DependManager.getInstance().getTraceProvider().startTraceLocation(onMessagePostListener);
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
    }
    public void stopTraceLocation( ){
        try {
            // Only a missing provider is caught here; other exceptions propagate to the caller.
            DependManager.getInstance().getTraceProvider().stopTraceLocation();
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
    }

    public void initTraceService(TraceAbilityConfig config,OnMessagePostListener  listener){
        try {
            // Passes this instance's context together with the config and listener to the
            // provider.
            DependManager.getInstance().getTraceProvider().init(context,config,listener);
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }

    }

    public void destroyTraceService(){
        try {
            // Only a missing provider is caught; other exceptions propagate.
            DependManager.getInstance().getTraceProvider().destroyTraceService();
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
    }

    public void getAllTracePoints(OnMessagePostListener listener){
        try {
            // The provider delivers the points to the listener; a missing provider leaves the
            // listener uncalled.
            DependManager.getInstance().getTraceProvider().getAllTracePoints(listener);
        }catch (AbilityNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * 组装设备信息
     *
     * @return JSONObject
     */
    private JSONObject assembleDeviceInfo() {
        JSONObject deviceIfo = new JSONObject();
        // DeviceCommonUtil is initialised with the context on every call, before any of its
        // getters run.
        DeviceCommonUtil.init(context);
        String wifiIpAddress = DeviceCommonUtil.getWIFILocalIpAddress(context, false);
        String simOperator = DeviceCommonUtil.getSimOperator(context);
        // Build.MODEL is read directly; every other value comes from DeviceCommonUtil.
        String model = Build.MODEL; // 手机型号
        String deviceId = DeviceCommonUtil.getDeviceId();
        String detailNetworkType = DeviceCommonUtil.getDetailNetworkType(context);
        String macAddress = DeviceCommonUtil.getLocalMacAddress();
        String language = DeviceCommonUtil.getLanguage();
        String deviceName = DeviceCommonUtil.getDeviceName();
        String latitude = DeviceCommonUtil.getLatitude();
        String longitude = DeviceCommonUtil.getLongitude();
        String phoneNum = DeviceCommonUtil.getPhoneNum();
        // The screen size comes back as float values and is stored as numbers rather than strings.
        float screenHeight = DeviceCommonUtil.getScreenHeight(context);
        float screenWidth = DeviceCommonUtil.getScreenWidth(context);
        // With org.json, putting a null value removes the key, so values the device cannot supply
        // are missing from the result rather than null.
        try {
            deviceIfo.put("wifiIpAddress", wifiIpAddress);
            deviceIfo.put("simOperator", simOperator);
            deviceIfo.put("model", model);
            deviceIfo.put("deviceId", deviceId);
            deviceIfo.put("detailNetworkType", detailNetworkType);
            deviceIfo.put("macAddress", macAddress);
            deviceIfo.put("language", language);
            deviceIfo.put("deviceName", deviceName);
            deviceIfo.put("latitude", latitude);
            deviceIfo.put("longitude", longitude);
            deviceIfo.put("phoneNum", phoneNum);
            deviceIfo.put("screenHeight", screenHeight);
            deviceIfo.put("screenWidth", screenWidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceIfo;
    }
}
