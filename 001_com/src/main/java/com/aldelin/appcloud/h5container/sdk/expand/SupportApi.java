/*
 * Bridges WebView pages to native abilities: each @JavascriptInterface method takes a data
 * argument, usually a JSONObject, and either returns a value directly or replies later through a
 * SupportHandler's onSucees, onFail, onCancel or setProgressData. Most asynchronous methods parse
 * data into a model, ask H5AbilityPermissionHelper for a runtime permission, call the AbilityApi
 * and map its OnMessagePostListener callbacks onto the handler. Filesystem paths in results become
 * resource URLs through H5LocalResourceHelper when the file exists, and resource URLs sent in are
 * turned back into paths. The only state kept between calls is the latest location listener, which
 * stopGetLocation reuses.
 */
package com.aldelin.appcloud.h5container.sdk.expand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.aldelin.appcloud.h5container.ability.AbilityApi;
import com.aldelin.appcloud.h5container.ability.AbilityManager;
import com.aldelin.appcloud.h5container.ability.OnMessagePostListener;
import com.aldelin.appcloud.h5container.ability.model.DownloadInfo;
import com.aldelin.appcloud.h5container.ability.model.DownloadReport;
import com.aldelin.appcloud.h5container.ability.model.FileInfo;
import com.aldelin.appcloud.h5container.ability.model.KVData;
import com.aldelin.appcloud.h5container.ability.model.PhotoInfo;
import com.aldelin.appcloud.h5container.ability.model.ScanInfo;
import com.aldelin.appcloud.h5container.ability.model.ShareInfo;
import com.aldelin.appcloud.h5container.ability.model.ShortVideoInfo;
import com.aldelin.appcloud.h5container.ability.model.SplashInfo;
import com.aldelin.appcloud.h5container.ability.model.TraceAbilityConfig;
import com.aldelin.appcloud.h5container.ability.model.UploadInfo;
import com.aldelin.appcloud.h5container.ability.model.UserInfo;
import com.aldelin.appcloud.h5container.ability.model.VoiceInfo;
import com.aldelin.appcloud.h5container.ability.utils.ShortCutUtils;
import com.aldelin.appcloud.h5container.ability.utils.UiThreadUtil;
import com.aldelin.appcloud.h5container.sdk.H5ContainerConfig;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.base.BaseActivity;
import com.aldelin.appcloud.h5container.sdk.helper.H5PageLauncher;
import com.aldelin.appcloud.h5container.sdk.model.H5AppBaseData;
import com.aldelin.appcloud.h5container.sdk.permission.H5AbilityPermissionHelper;
import com.aldelin.appcloud.h5container.sdk.permission.OnPermissionRequestCallback;
import com.aldelin.appcloud.h5container.sdk.utils.ColorUtil;
import com.aldelin.appcloud.h5container.sdk.utils.H5LocalResourceHelper;
import com.aldelin.appcloud.h5container.sdk.utils.H5Util;
import com.aldelin.appcloud.lib.common.utils.ToastUtils;
import com.aldelin.appcloud.library.deviceutils.ThreadUtil;
import com.aldelin.appcloud.sdk.h5container.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportApi {

    /*base component*/
    public static final String SUPPORT_NAME = "TqH5Container";
    public static final String SUPPORT_VERSION = "1.0";

    /**
     * Read once from the AbilityManager singleton when this object is built. The voice, user,
     * location, storage, camera, file, scan, share, upload, download and auth methods use this
     * copy, while most later methods fetch the api afresh from the singleton on every call.
     */
    private AbilityApi abilityApi;
    /**
     * Used for every permission check, resource-URL conversion, shortcut intent and resource
     * lookup, so all of them are built against this one context.
     */
    private Context context;

    /**
     * Holds the listener created by the latest getLocation call so stopGetLocation can hand the
     * same instance back to the api. It is null until getLocation first runs, and each new
     * getLocation replaces it, after which the earlier listener can no longer be stopped from
     * here.
     */
    private OnMessagePostListener locationMsgPostListener;

    /**
     * The api reference is read here and never assigned again, so AbilityManager must already hold
     * its api when this object is created.
     */
    public SupportApi(Context context) {
        this.context = context;
        this.abilityApi = AbilityManager.getInstance().getApi();
    }

    /**
     * 语音 开始录音
     *
     * @param data
     * @param handler
     */
    @JavascriptInterface
    public void startRecord(Object data, final SupportHandler handler) {
        // Recording starts only after the record permission is granted; a denial shows a toast and
        // fails the handler with that same text, and the api is never called. The useAmr flag is
        // read inside the grant callback, so a missing key makes getBoolean throw a JSONException
        // that is only logged, and recording proceeds with useAmr false.
        H5AbilityPermissionHelper.getInstance().checkRecordPermissions(context, new OnPermissionRequestCallback() {
            @Override
            public void onSuccess() {
                JSONObject tmpData = ((JSONObject) data);
                boolean useAmr = false;
                try {
                    useAmr = tmpData.getBoolean("useAmr");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                abilityApi.startRecord(useAmr, new OnMessagePostListener() {
                    @Override
                    public void onResult(Object data) {
                        try {
                            JSONObject returnData = ((JSONObject) data);

                            // The api reports a filesystem path; when that file exists it is
                            // replaced by a resource URL from H5LocalResourceHelper so the page
                            // can load it, and when it does not exist the raw path is sent
                            // unchanged. Example: a result whose file_path names an existing file
                            // reaches the page with file_path set to the matching resource URL,
                            // every other key untouched.
                            if (returnData.has("file_path")) {
                                String path = returnData.getString("file_path");
                                File file = new File(path);
                                if (file.exists()) {
                                    String url = H5LocalResourceHelper.uri2ResourceUrl(context, Uri.fromFile(file));
                                    returnData.put("file_path", url);
                                }
                            }

                            handler.onSucees(returnData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        handler.onFail(data);
                    }

                    @Override
                    public void onCancel() {
                        handler.onCancel();
                    }
                });
            }

            @Override
            public void onFailed() {
                ToastUtils.showShortToast("录音权限被拒绝");
                handler.onFail("录音权限被拒绝");
            }
        });
    }

    /**
     * 语音 停止录音
     *
     * @param data
     * @param handler
     */
    @JavascriptInterface
    public void stopRecord(Object data, final SupportHandler handler) {
        // Stopping goes through the same record-permission check as starting, so a page whose
        // permission is gone receives the permission-denied failure instead of a stop result. Data
        // is not read at all, and the result gets the same file_path rewrite as in startRecord.
        H5AbilityPermissionHelper.getInstance().checkRecordPermissions(context, new OnPermissionRequestCallback() {
            @Override
            public void onSuccess() {
                abilityApi.stopRecord(new OnMessagePostListener() {
                    @Override
                    public void onResult(Object data) {
                        try {
                            JSONObject returnData = ((JSONObject) data);

                            if (returnData.has("file_path")) {
                                String path = returnData.getString("file_path");
                                File file = new File(path);
                                if (file.exists()) {
                                    String url = H5LocalResourceHelper.uri2ResourceUrl(context, Uri.fromFile(file));
                                    returnData.put("file_path", url);
                                }
                            }

                            handler.onSucees(returnData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        handler.onFail(data);
                    }

                    @Override
                    public void onCancel() {
                        handler.onCancel();
                    }
                });
            }

            @Override
            public void onFailed() {
                ToastUtils.showShortToast("录音权限被拒绝");
                handler.onFail("录音权限被拒绝");
            }
        });

    }

    /**
     * 语音 录音结束监听
     *
     * @param data
     * @param handler
     */
    @JavascriptInterface
    public void onVoiceRecordEnd(Object data, final SupportHandler handler) {
        // Registers a listener rather than acting: final results pass to onSucees unchanged,
        // intermediate events arrive through onProgress where file_path is rewritten before
        // setProgressData, and failure and cancel events are dropped, so the page hears nothing
        // about them through this handler. No permission is checked here.
        abilityApi.onVoiceRecordEnd(new OnMessagePostListener() {
            @Override
            public void onResult(Object data) {
                handler.onSucees(data);
            }

            @Override
            public void onProgress(Object data) {
                try {
                    JSONObject returnData = ((JSONObject) data);

                    if (returnData.has("file_path")) {
                        String path = returnData.getString("file_path");
                        File file = new File(path);
                        if (file.exists()) {
                            String url = H5LocalResourceHelper.uri2ResourceUrl(context, Uri.fromFile(file));
                            returnData.put("file_path", url);
                        }
                    }

                    handler.setProgressData(returnData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Object data) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 语音 播放音频文件
     */
    @JavascriptInterface
    public void playVoice(Object data, final SupportHandler handler) {
        try {
            // filePath is required; without it getString throws and the catch at the bottom fails
            // the handler before any permission prompt. A resource URL earlier handed to the page
            // is turned back into a filesystem path, so a page can replay a recording by passing
            // back the URL it got from startRecord or stopRecord.
            final VoiceInfo voiceInfo = new VoiceInfo();
            JSONObject object = ((JSONObject) data);
            voiceInfo.filePath = object.getString("filePath");
            if (H5LocalResourceHelper.isResourceUrl(voiceInfo.filePath)) {
                voiceInfo.filePath = H5LocalResourceHelper.resourceUrl2Path(voiceInfo.filePath);
            }
            // Playback is gated by the storage permission rather than the record one; a denial
            // shows a toast and fails the handler with the same text.
            H5AbilityPermissionHelper.getInstance().checkSDCardPermissions(context, new OnPermissionRequestCallback() {
                @Override
                public void onSuccess() {
                    abilityApi.playVoice(voiceInfo, new OnMessagePostListener() {
                        @Override
                        public void onResult(Object data) {
                            handler.onSucees(data);
                        }

                        @Override
                        public void onFailed(Object data) {
                            handler.onFail(data);
                        }

                        @Override
                        public void onCancel() {
                            handler.onCancel();
                        }
                    });
                }

                @Override
                public void onFailed() {
                    ToastUtils.showShortToast("读写存储卡权限被拒绝");
                    handler.onFail("读写存储卡权限被拒绝");
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while parsing or while starting the permission check land
            // here; failures the api reports later arrive through the listener's onFailed instead.
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 语音 暂停播放
     */
    @JavascriptInterface
    public void pauseVoice(Object data, final SupportHandler handler) {
        // Ignores data and uses the same storage-permission gate as playVoice, so a denial
        // produces the same toast and failure text. Each call creates its own listener, so replies
        // belong to this handler alone.
        H5AbilityPermissionHelper.getInstance().checkSDCardPermissions(context, new OnPermissionRequestCallback() {
            @Override
            public void onSuccess() {
                abilityApi.pauseVoice(new OnMessagePostListener() {
                    @Override
                    public void onResult(Object data) {
                        handler.onSucees(data);
                    }

                    @Override
                    public void onFailed(Object data) {
                        handler.onFail(data);
                    }

                    @Override
                    public void onCancel() {
                        handler.onCancel();
                    }
                });
            }

            @Override
            public void onFailed() {
                ToastUtils.showShortToast("读写存储卡权限被拒绝");
                handler.onFail("读写存储卡权限被拒绝");
            }
        });
    }

    /**
     * 语音 停止播放
     */
    @JavascriptInterface
    public void stopVoice(Object data, final SupportHandler handler) {
        // Same flow as pauseVoice but calls stopVoice on the api; data is ignored and a fresh
        // listener carries the replies to this handler.
        H5AbilityPermissionHelper.getInstance().checkSDCardPermissions(context, new OnPermissionRequestCallback() {
            @Override
            public void onSuccess() {
                abilityApi.stopVoice(new OnMessagePostListener() {
                    @Override
                    public void onResult(Object data) {
                        handler.onSucees(data);
                    }

                    @Override
                    public void onFailed(Object data) {
                        handler.onFail(data);
                    }

                    @Override
                    public void onCancel() {
                        handler.onCancel();
                    }
                });
            }

            @Override
            public void onFailed() {
                ToastUtils.showShortToast("读写存储卡权限被拒绝");
                handler.onFail("读写存储卡权限被拒绝");
            }
        });
    }

    /**
     * 语音 播放停止监听
     */
    @JavascriptInterface
    public void onVoicePlayEnd(Object data, final SupportHandler handler) {
        // Like onVoiceRecordEnd, this only registers a listener: final results are forwarded as
        // is, progress events get their file_path rewritten to a resource URL when the file
        // exists, and failure and cancel events are not forwarded.
        abilityApi.onVoicePlayEnd(new OnMessagePostListener() {
            @Override
            public void onResult(Object data) {
                handler.onSucees(data);
            }

            @Override
            public void onProgress(Object data) {
                try {
                    JSONObject returnData = ((JSONObject) data);
                    if (returnData.has("file_path")) {
                        String path = returnData.getString("file_path");
                        File file = new File(path);
                        if (file.exists()) {
                            String url = H5LocalResourceHelper.uri2ResourceUrl(context, Uri.fromFile(file));
                            returnData.put("file_path", url);
                        }
                    }
                    handler.setProgressData(returnData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Object data) {
                //暂不处理
            }

            @Override
            public void onCancel() {
                //暂不处理
            }
        });
    }


    /**
     * 基础 获取用户信息
     *
     * @param data
     * @return
     */
    @JavascriptInterface
    public JSONObject getUserInfo(Object data) {
        String userName, userId, passWorld, appKey;

        // Answers synchronously through the return value instead of a handler; data is ignored and
        // the four fields are copied from the api's UserInfo. A null field goes through
        // JSONObject.put, which removes the key, so the page sees that key missing rather than
        // holding null.
        UserInfo userInfo = abilityApi.getUserInfo();
        userName = userInfo.userName;
        userId = userInfo.userId;
        passWorld = userInfo.passWord;
        appKey = userInfo.appKey;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userName", userName);
            jsonObject.put("passWord", passWorld);
            jsonObject.put("userId", userId);
            jsonObject.put("appKey", appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 基础 设置用户信息
     *
     * @param data
     */
    @JavascriptInterface
    public void setUserInfo(Object data) {
        // Only keys present in data are set on a brand-new UserInfo, so absent fields keep
        // whatever the UserInfo constructor gives them, not previously stored values, and the api
        // receives the whole object. Values are read with getString, which turns numbers and
        // booleans into their string form; non-JSON data is logged and the api is not called.
        UserInfo userInfo = new com.aldelin.appcloud.h5container.ability.model.UserInfo();

        try {
            JSONObject object = (JSONObject) data;
            if (object.has("userName")) {
                userInfo.userName = object.getString("userName");
            }
            if (object.has("passWord")) {
                userInfo.passWord = object.getString("passWord");
            }
            if (object.has("userId")) {
                userInfo.userId = object.getString("userId");
            }
            if (object.has("appKey")) {
                userInfo.appKey = object.getString("appKey");
            }

            abilityApi.setUserInfo(userInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * 基础地理位置 获取定位 type:true-持续定位 fasle-单次定位
     *
     * @param data
     */
    @JavascriptInterface
    public void getLocation(Object data, final SupportHandler handler) {
        // isLoop picks continuous (true) or one-shot (false) location. It stays false when data is
        // not a JSONObject, lacks the key, or holds a value getBoolean cannot read; in the last
        // case the JSONException is logged and the request still goes ahead as one-shot.
        boolean isLoop = false;
        try {
            if (data instanceof JSONObject) {
                JSONObject obj = ((JSONObject) data);
                if (obj.has("isLoop")) {
                    isLoop = obj.getBoolean("isLoop");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener is stored in the field before the request so stopGetLocation can pass the
        // very same instance back. In continuous mode each new fix arrives through onProgress and
        // reaches the page as progress data, while onResult carries the final reply.
        locationMsgPostListener = new OnMessagePostListener() {
            @Override
            public void onResult(Object data) {
                handler.onSucees(data);
            }

            @Override
            public void onFailed(Object data) {
                handler.onFail(data);
            }

            @Override
            public void onCancel() {
                handler.onCancel();
            }

            @Override
            public void onProgress(Object data) {
                //持续定位时推送位置
                handler.setProgressData(data);
            }
        };

        abilityApi.getLocation(isLoop, locationMsgPostListener);
    }

    /**
     * 基础 停止持续获取定位
     *
     * @param data
     */
    @JavascriptInterface
    public void stopGetLocation(Object data) {
        // Passes whatever listener the latest getLocation stored, or null if getLocation never
        // ran. The field is not cleared afterwards, so a second stop passes the same listener
        // again; data is ignored.
        abilityApi.stopGetLocation(locationMsgPostListener);
    }


    /**
     * 多媒体 摄像录制
     *
     * @param data
     * @param handler
     */
    @JavascriptInterface
    public void smallVideo(Object data, final SupportHandler handler) {
        // maxTime, minTime and captureTime are all required; if any is missing or not an int, the
        // catch discards the partly filled object and the api receives null instead of settings.
        // needCompress is optional and defaults to false. Example:
        // {maxTime:15,minTime:3,captureTime:10} yields a ShortVideoInfo with needCompress false,
        // while {maxTime:15} yields null.
        ShortVideoInfo smallVideoInfo = null;
        try {
            JSONObject temp = (JSONObject) data;
            smallVideoInfo = new ShortVideoInfo();
            smallVideoInfo.maxTime = temp.getInt("maxTime");
            smallVideoInfo.minTime = temp.getInt("minTime");
            smallVideoInfo.captureTime = temp.getInt("captureTime");
            if (temp.has("needCompress")) {
                smallVideoInfo.needCompress = temp.getBoolean("needCompress");
            } else {
                smallVideoInfo.needCompress = false;
            }
        } catch (Exception ee) {
            smallVideoInfo = null;
        }
        // The result is copied into a final local because the anonymous permission callback can
        // only capture effectively final variables.
        final ShortVideoInfo finalSmallVideoInfo = smallVideoInfo;
        H5AbilityPermissionHelper.getInstance().checkShortVideoPermissions(context, new OnPermissionRequestCallback() {
            @Override
            public void onSuccess() {
                abilityApi.shortVideo(finalSmallVideoInfo, new OnMessagePostListener() {
                    @Override
                    public void onResult(Object data) {
                        try {
                            JSONObject returnData = ((JSONObject) data);

                            // The video and its screenshot are rewritten independently, so one may
                            // become a resource URL while the other stays a raw path when only its
                            // file is missing.
                            if (returnData.has("video_path")) {
                                String path = returnData.getString("video_path");
                                File file = new File(path);

                                if (file.exists()) {
                                    String url = H5LocalResourceHelper.uri2ResourceUrl(context, Uri.fromFile(file));
                                    returnData.put("video_path", url);
                                }
                            }

                            if (returnData.has("video_screenshot")) {
                                String path = returnData.getString("video_screenshot");
                                File file = new File(path);
                                if (file.exists()) {
                                    String url = H5LocalResourceHelper.uri2ResourceUrl(context, Uri.fromFile(file));
                                    returnData.put("video_screenshot", url);
                                }
                            }

                            handler.onSucees(returnData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        handler.onFail(data);
                    }

                    @Override
                    public void onCancel() {
                        handler.onCancel();
                    }
                });
            }

            @Override
            public void onFailed() {
                ToastUtils.showShortToast("拍照权限被拒绝");
                handler.onFail("拍照权限被拒绝");
            }
        });

    }

    /**
     * 存储 本地存储 {"kvId":"H5","key":"version","value":"1.0"}
     *
     * @param data
     */
    @JavascriptInterface
    public void setKV(Object data) {
        // kvId defaults to h5Container and is replaced only when data carries its own kvId,
        // grouping the key under that id. key and value are both required; if either is missing,
        // or data is not a JSONObject, the exception is logged and nothing is stored. Number or
        // boolean values are stored in their string form because getString converts them.
        try {
            KVData kvData = new KVData();
            JSONObject obj = (JSONObject) data;
            kvData.kvId = "h5Container";
            if (obj.has("kvId")) {
                kvData.kvId = obj.getString("kvId");
            }
            kvData.key = obj.getString("key");
            kvData.value = obj.getString("value");
            abilityApi.setKV(kvData);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储 获取本地存储{"kvId":"H5","key":"version","defValue"：""}
     *
     * @param data
     */
    @JavascriptInterface
    public String getKV(Object data) {
        // Returns the api's answer for kvId and key directly to the page. defValue stays null
        // unless data provides one, and it travels to the api with the lookup. A missing key or
        // non-JSON data is logged and the method returns null without calling the api.
        try {
            KVData kvData = new KVData();
            JSONObject obj = (JSONObject) data;
            kvData.kvId = "h5Container";
            kvData.defValue = null;
            if (obj.has("kvId")) {
                kvData.kvId = obj.getString("kvId");
            }
            if (obj.has("defValue")) {
                kvData.defValue = obj.getString("defValue");
            }
            kvData.key = obj.getString("key");
            return abilityApi.getKV(kvData);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 存储 删除本地存储{"kvId":"H5","key":"version"}
     *
     * @param data
     */
    @JavascriptInterface
    public void removeKV(Object data) {
        // Uses the same kvId default as setKV, so a removal without kvId targets the h5Container
        // group. key is required; when it is absent the exception is logged and storage is left
        // untouched.
        try {
            KVData kvData = new KVData();
            JSONObject obj = (JSONObject) data;
            kvData.kvId = "h5Container";
            if (obj.has("kvId")) {
                kvData.kvId = obj.getString("kvId");
            }
            kvData.key = obj.getString("key");
            abilityApi.removeKV(kvData);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储 清空本地存储{"kvId":"H5"}
     *
     * @param data
     */
    @JavascriptInterface
    public void clearKV(Object data) {
        // Unlike the other KV methods, data may be null or not a JSONObject here, and then the
        // h5Container group is cleared. Passing a kvId clears that group instead.
        try {
            KVData kvData = new KVData();
            kvData.kvId = "h5Container";
            if (data instanceof JSONObject) {
                JSONObject obj = ((JSONObject) data);
                if (obj.has("kvId")) {
                    kvData.kvId = obj.getString("kvId");
                }
            }
            abilityApi.clearKV(kvData);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    /**
     * 设备 获取设备信息 no need data
     *
     * @param data
     * @return
     */
    @JavascriptInterface
    public JSONObject getDeviceInfo(Object data) {
        // data is ignored; the api's JSONObject is returned to the page as it comes, with no file
        // or URL rewriting.
        return abilityApi.getDeviceInfo();
    }


    /*图像识别*/

    /**
     * 图像识别 拍照并识别 no need data
     *
     * @param data
     * @param handler
     */
    @JavascriptInterface
    public void recognition(Object data, final SupportHandler handler) {
        // The camera permission gates the call and data is not read. A denial shows a toast and
        // fails the handler with that text.
        H5AbilityPermissionHelper.getInstance().checkCameraPermissions(context, new OnPermissionRequestCallback() {
            @Override
            public void onSuccess() {
                abilityApi.recognition(new OnMessagePostListener() {
                    @Override
                    public void onResult(Object data) {
                        try {
                            JSONObject jsonObject = (JSONObject) data;
                            // Unlike the other camera results, idPhotoPath is left in place and
                            // the resource URL is added under a new key, idPhotoUrl, only when the
                            // file exists. If reading or writing the JSON throws, the unmodified
                            // result is still delivered as a success.
                            if (jsonObject.has("idPhotoPath")) {
                                String path = jsonObject.getString("idPhotoPath");
                                File file = new File(path);
                                if (file.exists()) {
                                    String url = H5LocalResourceHelper.uri2ResourceUrl(context, Uri.fromFile(file));
                                    jsonObject.put("idPhotoUrl", url);
                                }
                            }
                            handler.onSucees(jsonObject);
                        } catch (JSONException e) {
                            handler.onSucees(data);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        handler.onFail(data);
                    }

                    @Override
                    public void onCancel() {
                        handler.onCancel();
                    }
                });
            }

            @Override
            public void onFailed() {
                ToastUtils.showShortToast("拍照权限被拒绝");
                handler.onFail("拍照权限被拒绝");
            }
        });
    }


    /*摄像拍照*/

    /**
     * 基础功能 摄像头拍照
     *
     * @param data
     * @param handler
     */
    @JavascriptInterface
    public void takePhoto(Object data, final SupportHandler handler) {
        // aspectX, aspectY, outputX and outputY must all be ints; any missing or unreadable value
        // makes the api receive null instead of a partial PhotoInfo. Unlike chooseImage, no
        // defaults from PhotoInfo.getDefault are used here.
        PhotoInfo photoInfo = null;
        try {
            JSONObject jsonObject = (JSONObject) data;
            photoInfo = new PhotoInfo();

            photoInfo.aspectX = jsonObject.getInt("aspectX");
            photoInfo.aspectY = jsonObject.getInt("aspectY");
            photoInfo.outputX = jsonObject.getInt("outputX");
            photoInfo.outputY = jsonObject.getInt("outputY");
        } catch (Exception ee) {
            photoInfo = null;
        }
        final PhotoInfo finalPhotoInfo = photoInfo;
        H5AbilityPermissionHelper.getInstance().checkCameraPermissions(context, new OnPermissionRequestCallback() {
            @Override
            public void onSuccess() {
                abilityApi.takePhoto(finalPhotoInfo, new OnMessagePostListener() {
                    @Override
                    public void onResult(Object data) {
                        try {
                            JSONObject jsonObject = (JSONObject) data;
                            // The path key is overwritten in place with the resource URL when the
                            // file exists, so the page never receives the filesystem path for an
                            // existing photo.
                            if (jsonObject.has("path")) {
                                String path = jsonObject.getString("path");
                                File file = new File(path);
                                if (file.exists()) {
                                    String url = H5LocalResourceHelper.uri2ResourceUrl(context, Uri.fromFile(file));
                                    jsonObject.put("path", url);
                                }
                            }
                            handler.onSucees(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        handler.onFail(data);
                    }

                    @Override
                    public void onCancel() {
                        handler.onCancel();
                    }
                });
            }

            @Override
            public void onFailed() {
                ToastUtils.showShortToast("拍照权限被拒绝");
                handler.onFail("拍照权限被拒绝");
            }
        });
    }


    /*解析处理 uri2ResourceUrl*/

    /**
     * 基础功能 选图/拍照
     *
     * @param data    参数
     * @param handler 操作结果
     */
    @JavascriptInterface
    public void chooseImage(Object data, final SupportHandler handler) {
        // Starts from PhotoInfo.getDefault and overlays data; count and needCrop are read first
        // and are required. If any read fails, the catch forces count 9, needCrop false and
        // skipMenu false, but fields filled before the failure, such as sourceType when a later
        // crop value is unreadable, are kept.
        PhotoInfo photoInfo = PhotoInfo.getDefault();

        try {
            JSONObject jsonObject = (JSONObject) data;

            photoInfo.count = jsonObject.getInt("count");
            photoInfo.needCrop = jsonObject.getBoolean("needCrop");

            // sourceType entries are copied in order into a String array that replaces the
            // default; an empty JSON array therefore replaces it with an empty String array.
            if (jsonObject.has("sourceType")) {
                JSONArray jsonArray = jsonObject.getJSONArray("sourceType");
                if (jsonArray != null) {
                    int len = jsonArray.length();
                    String[] sourceType = new String[len];
                    for (int i = 0; i < len; i++) {
                        sourceType[i] = jsonArray.getString(i);
                    }
                    photoInfo.sourceType = sourceType;
                }
            }

            if (jsonObject.has("skipMenu")) {
                photoInfo.skipMenu = jsonObject.getBoolean("skipMenu");
            }

            // With needCrop true the requested count is overridden, so {count:5,needCrop:true}
            // ends with count 1. The crop keys are read only in this branch and each one overrides
            // its getDefault value only when present; a cropOption sent without needCrop is
            // ignored.
            if (photoInfo.needCrop) {
                photoInfo.count = 1; //裁切就一张
                if (jsonObject.has("cropOption")) {
                    JSONObject cropObj = jsonObject.getJSONObject("cropOption");
                    if (cropObj.has("aspectX")) {
                        photoInfo.aspectX = cropObj.getInt("aspectX");
                    }
                    if (cropObj.has("aspectY")) {
                        photoInfo.aspectY = cropObj.getInt("aspectY");
                    }
                    if (cropObj.has("outputX")) {
                        photoInfo.outputX = cropObj.getInt("outputX");
                    }
                    if (cropObj.has("outputY")) {
                        photoInfo.outputY = cropObj.getInt("outputY");
                    }
                }
            }

        } catch (Exception ee) {
            photoInfo.count = 9;
            photoInfo.needCrop = false;
            photoInfo.skipMenu = false;
        }

        //检测权限
        final PhotoInfo finalPhotoInfo = photoInfo;
        // The camera permission gates the call whatever sourceType asks for; a denial shows a
        // toast and fails the handler.
        H5AbilityPermissionHelper.getInstance().checkCameraPermissions(context, new OnPermissionRequestCallback() {
            @Override
            public void onSuccess() {
                abilityApi.chooseImage(finalPhotoInfo, new OnMessagePostListener() {
                    @Override
                    public void onResult(Object data) {
                        try {
                            JSONObject jsonObject = (JSONObject) data;
                            // paths and tempFilePaths are arrays of strings rewritten entry by
                            // entry in place, so an existing file becomes a resource URL while a
                            // missing one keeps its raw path at the same index.
                            if (jsonObject.has("paths")) {
                                JSONArray arr = jsonObject.getJSONArray("paths");
                                for (int i = 0; i < arr.length(); i++) {
                                    String imgPath = arr.getString(i);
                                    File imgFile = new File(imgPath);
                                    if (imgFile.exists()) {
                                        String url = H5LocalResourceHelper.uri2ResourceUrl(context, Uri.fromFile(imgFile));
                                        arr.put(i, url);
                                    }
                                }
                                jsonObject.put("paths", arr);
                            }

                            if (jsonObject.has("tempFilePaths")) {
                                JSONArray arr = jsonObject.getJSONArray("tempFilePaths");
                                for (int i = 0; i < arr.length(); i++) {
                                    String imgPath = arr.getString(i);
                                    File imgFile = new File(imgPath);
                                    if (imgFile.exists()) {
                                        String url = H5LocalResourceHelper.uri2ResourceUrl(context, Uri.fromFile(imgFile));
                                        arr.put(i, url);
                                    }
                                }
                                jsonObject.put("tempFilePaths", arr);
                            }

                            if (jsonObject.has("tempFiles")) {
                                JSONArray arr = jsonObject.getJSONArray("tempFiles");
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject imgObject = arr.getJSONObject(i);
                                    String imgPath = imgObject.getString("path");

                                    // Each tempFiles entry is an object; _path is written for
                                    // every entry, but file and path receive the resource URL only
                                    // when the file exists, so an entry for a missing file has no
                                    // file key and path stays a filesystem path.
                                    File imgFile = new File(imgPath);

                                    //记录原来的path
                                    imgObject.put("_path", imgPath);

                                    if (imgFile.exists()) {
                                        String url = H5LocalResourceHelper.uri2ResourceUrl(context, Uri.fromFile(imgFile));
                                        imgObject.put("file", url);
                                        imgObject.put("path", url);
                                        arr.put(i, imgObject);
                                    }
                                }

                                jsonObject.put("tempFiles", arr);
                            }

                            handler.onSucees(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        handler.onFail(data);
                    }

                    @Override
                    public void onCancel() {
                        handler.onCancel();
                    }
                });
            }

            @Override
            public void onFailed() {
                ToastUtils.showShortToast("拍照权限被拒绝");
                handler.onFail("拍照权限被拒绝");
            }
        });
    }


    /**
     * 基础功能 选择文件
     *
     * @param data    参数
     * @param handler 操作结果
     */
    @JavascriptInterface
    public void chooseFile(Object data, final SupportHandler handler) {
        // FileInfo.getDefault supplies the base, and rootPath, mode, emptyHint and height override
        // it only when present. Since every key is optional, fileInfo turns null only for non-JSON
        // data or an unreadable value, e.g. mode:"abc", which makes getInt throw and the api
        // receive null.
        FileInfo fileInfo = null;
        try {
            JSONObject json = (JSONObject) data;
            fileInfo = FileInfo.getDefault();
            if (json.has("rootPath"))
                fileInfo.rootPath = json.getString("rootPath");
            if (json.has("mode"))
                fileInfo.mode = json.getInt("mode");
            if (json.has("emptyHint"))
                fileInfo.emptyHint = json.getString("emptyHint");
            if (json.has("height"))
                fileInfo.height = json.getInt("height");

        } catch (Exception ee) {
            fileInfo = null;
        }

        final FileInfo mFileInfo = fileInfo;
        // Gated by the storage permission; a denial shows its own file-read message as both toast
        // and failure text.
        H5AbilityPermissionHelper.getInstance().checkSDCardPermissions(context, new OnPermissionRequestCallback() {
            @Override
            public void onSuccess() {
                abilityApi.chooseFile(mFileInfo, new OnMessagePostListener() {
                    @Override
                    public void onResult(Object data) {
                        try {
                            JSONObject jsonObject = (JSONObject) data;
                            // tempPath is rewritten in place to a resource URL when the file
                            // exists; any other keys in the result pass through untouched.
                            if (jsonObject.has("tempPath")) {
                                String tempPath = jsonObject.getString("tempPath");
                                File file = new File(tempPath);
                                if (file.exists()) {
                                    String url = H5LocalResourceHelper.uri2ResourceUrl(context, Uri.fromFile(file));
                                    jsonObject.put("tempPath", url);
                                }
                            }
                            handler.onSucees(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        handler.onFail(data);
                    }

                    @Override
                    public void onCancel() {
                        handler.onCancel();
                    }
                });
            }

            @Override
            public void onFailed() {
                ToastUtils.showShortToast("读取文件权限被拒绝");
                handler.onFail("读取文件权限被拒绝");
            }
        });
    }


    /**
     * 基础功能 二维码扫码识别 no need data
     */
    @JavascriptInterface
    public void scanCode(Object data, final SupportHandler handler) {
        // data is ignored and the scan result is forwarded unchanged, without any path rewriting.
        H5AbilityPermissionHelper.getInstance().checkCameraPermissions(context, new OnPermissionRequestCallback() {
            @Override
            public void onSuccess() {
                abilityApi.scanCode(new OnMessagePostListener() {
                    @Override
                    public void onResult(Object data) {
                        handler.onSucees(data);
                    }

                    @Override
                    public void onFailed(Object data) {
                        handler.onFail(data);
                    }

                    @Override
                    public void onCancel() {
                        handler.onCancel();
                    }
                });
            }

            @Override
            public void onFailed() {
                ToastUtils.showShortToast("拍照权限被拒绝");
                handler.onFail("拍照权限被拒绝");
            }
        });

    }


    /**
     * 基础功能 扫描识别，data可指定scanType和autoClose
     */
    @JavascriptInterface
    public void numberScan(Object data, final SupportHandler handler) {
        // ScanInfo starts with its own defaults. scanType is applied before autoClose is read, so
        // data with scanType but no autoClose keeps the new scanType and the default autoClose,
        // while a missing scanType leaves both defaults; the exception is swallowed without
        // logging.
        ScanInfo scanInfo = new ScanInfo();
        try {
            JSONObject jsonObject = (JSONObject) data;
            scanInfo.setScanType(jsonObject.getInt("scanType"));
            scanInfo.setAutoClose(jsonObject.getBoolean("autoClose"));
        } catch (Exception e) {
        }

        H5AbilityPermissionHelper.getInstance().checkCameraPermissions(context, new OnPermissionRequestCallback() {
            @Override
            public void onSuccess() {
                abilityApi.numberScan(scanInfo, new OnMessagePostListener() {
                    @Override
                    public void onResult(Object data) {
                        handler.onSucees(data);
                    }

                    // Intermediate results are forwarded as progress, so the page can receive
                    // progress data before the final result arrives through onSucees.
                    @Override
                    public void onProgress(Object data) {
                        handler.setProgressData(data);
                    }

                    @Override
                    public void onFailed(Object data) {
                        handler.onFail(data);
                    }

                    @Override
                    public void onCancel() {
                        handler.onCancel();
                    }
                });
            }

            @Override
            public void onFailed() {
                ToastUtils.showShortToast("拍照权限被拒绝");
                handler.onFail("拍照权限被拒绝");
            }
        });
    }


    /**
     * No permission is checked. text maps onto ShareInfo.content while shareType, contentType and
     * path keep their names, and absent keys leave the ShareInfo defaults. Any exception during
     * parsing or the api call fails the handler with its message.
     */
    @JavascriptInterface
    public void share(Object data, final SupportHandler handler) {
        try {
            JSONObject obj = (JSONObject) data;
            ShareInfo shareInfo = new ShareInfo();
            if (obj.has("shareType")) {
                shareInfo.shareType = obj.getString("shareType");
            }
            if (obj.has("contentType")) {
                shareInfo.contentType = obj.getString("contentType");
            }
            if (obj.has("text")) {
                shareInfo.content = obj.getString("text");
            }
            if (obj.has("path")) {
                shareInfo.path = obj.getString("path");

            }
            abilityApi.shareAbility(shareInfo, new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    handler.onSucees(data);
                }

                @Override
                public void onFailed(Object data) {
                    handler.onFail(data);
                }

                @Override
                public void onCancel() {
                    handler.onCancel();
                }
            });

        } catch (Exception ee) {
            handler.onFail(ee.getMessage());
        }
    }

    /**
     * 存储 文件上传
     *
     * @param data
     * @param handler
     */

    @JavascriptInterface
    public void uploadFile(Object data, final SupportHandler handler) {
        // Everything is parsed before the storage permission is requested, so malformed input
        // fails the handler without a prompt. filePaths always starts as an empty list and gains
        // one entry per file.
        try {
            JSONObject obj = (JSONObject) data;

            final UploadInfo uploadInfo = new UploadInfo();

            uploadInfo.filePaths = new ArrayList<>();

            // headers and params are flattened into string maps, a nested value being stored as
            // its string form because getString converts it. When a key is absent its map stays
            // unset rather than empty.
            if (obj.has("headers")) {
                JSONObject headersObj = obj.getJSONObject("headers");
                uploadInfo.headers = new HashMap<>();
                Iterator<String> keys = headersObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = headersObj.getString(key);
                    uploadInfo.headers.put(key, value);
                }
            }

            if (obj.has("params")) {
                JSONObject paramsObj = obj.getJSONObject("params");
                uploadInfo.params = new HashMap<>();
                Iterator<String> keys = paramsObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = paramsObj.getString(key);
                    uploadInfo.params.put(key, value);
                }
            }

            // A files array takes precedence, and then filePath is not read. Each entry that is a
            // resource URL is turned back into a path while others pass unchanged: files
            // [resource-url-A, plainPath] gives filePaths [path-of-A, plainPath].
            if (obj.has("files")) {
                JSONArray arr = obj.getJSONArray("files");
                for (int i = 0; i < arr.length(); i++) {
                    String path = arr.getString(i);
                    if (H5LocalResourceHelper.isResourceUrl(path)) {
                        //资源地址转换为本地路径
                        path = H5LocalResourceHelper.resourceUrl2Path(path);
                    }
                    uploadInfo.filePaths.add(path);
                }
            } else {
                String path = obj.getString("filePath");
                if (H5LocalResourceHelper.isResourceUrl(path)) {
                    path = H5LocalResourceHelper.resourceUrl2Path(path);
                }
                uploadInfo.filePaths.add(path);
            }
            // url is read after the files, and a missing url throws here, failing the handler
            // before any permission prompt.
            uploadInfo.url = obj.getString("url");

            H5AbilityPermissionHelper.getInstance().checkSDCardPermissions(context, new OnPermissionRequestCallback() {
                @Override
                public void onSuccess() {
                    abilityApi.uploadFile(uploadInfo, new OnMessagePostListener() {
                        @Override
                        public void onResult(Object data) {
                            handler.onSucees(data);
                        }

                        @Override
                        public void onFailed(Object data) {
                            handler.onFail(data);
                        }

                        @Override
                        public void onCancel() {
                            handler.onCancel();
                        }
                    });
                }

                @Override
                public void onFailed() {
                    ToastUtils.showShortToast("读写存储卡权限被拒绝");
                    handler.onFail("读写存储卡权限被拒绝");
                }
            });

        } catch (Exception ee) {
            handler.onFail(ee.getMessage());
        }
    }


    /**
     * 存储 文件下载
     *
     * @param data
     * @param handler
     */
    @JavascriptInterface
    public void downloadFile(final Object data, final SupportHandler handler) {
        // Parsing and the permission request run on a worker thread from ThreadUtil, so the method
        // returns to the page at once and even a parse failure reaches the handler from that
        // thread.
        ThreadUtil.executThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = (JSONObject) data;

                    //需要下载的文件map
                    final DownloadInfo downloadInfo = new DownloadInfo();
                    // Files are keyed by fileName, so entries sharing a name collapse and the
                    // later url wins: [{fileName:a,url:u1},{fileName:a,url:u2}] downloads only u2
                    // as a. A missing fileName or url in any entry fails the whole request.
                    downloadInfo.fileInfos = new HashMap<>();

                    //多个下载文件
                    if (obj.has("files")) {
                        JSONArray arr = obj.getJSONArray("files");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject fileObject = arr.getJSONObject(i);
                            String fileName = fileObject.getString("fileName");
                            String url = fileObject.getString("url");
                            downloadInfo.fileInfos.put(fileName, url);
                        }
                    } else {
                        String fileName = obj.getString("fileName");
                        String url = obj.getString("url");
                        downloadInfo.fileInfos.put(fileName, url);
                    }

                    H5AbilityPermissionHelper.getInstance().checkSDCardPermissions(context, new OnPermissionRequestCallback() {
                        @Override
                        public void onSuccess() {
                            // Result shaping, including resource-URL rewriting and the single-file
                            // shortcut, happens in downloadAbility.
                            downloadAbility(downloadInfo, handler);
                        }

                        @Override
                        public void onFailed() {
                            ToastUtils.showShortToast("读写存储卡权限被拒绝");
                            handler.onFail("读写存储卡权限被拒绝");
                        }
                    });

                } catch (Exception ee) {
                    handler.onFail(ee.getMessage());
                }

            }
        });
    }


    /**
     * 获取授权码
     *
     * @param data
     * @param handler
     */
    @JavascriptInterface
    public void getAuthCode(Object data, final SupportHandler handler) {

        //未使用平台授权时直接返回本地生成的授权信息
        if (!H5ContainerConfig.isUsePlatformAuthor()) {
            // The authCode is a fresh random UUID on every call, so no two calls return the same
            // code, and data is not examined at all in this branch.
            JSONObject result = new JSONObject();
            try {
                result.put("appId", "0");
                result.put("authCode", UUID.randomUUID().toString());
                result.put("serviceType", "tqcontainer");
                result.put("userId", H5ContainerConfig.AUTHORTOKEN_NAME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.onSucees(result);
            return;
        }

        // With platform authorization on, data must be the appKey itself as a plain String; null
        // and non-String values each fail with their own message and no request is made.
        if (data == null) {
            handler.onFail("请输入appKey");
            return;
        }

        if (!(data instanceof String)) {
            handler.onFail("请输入字符串类型");
            return;
        }

        String appKey = (String) data;

        abilityApi.getAthorToken(appKey, new OnMessagePostListener() {
            @Override
            public void onResult(Object data) {
                handler.onSucees(data);
            }

            @Override
            public void onFailed(Object data) {
                handler.onFail(data);
            }

            @Override
            public void onCancel() {
                handler.onCancel();
            }
        });

    }


    @JavascriptInterface
    public void getAppList(Object data, final SupportHandler handler) {
        try {
            JSONArray result = new JSONArray();

            // Each installed app becomes an object with title, package, entryFile, description,
            // version and versioncode, appended in list order; an empty list yields an empty array
            // as success. Any exception, including a null list in the loop, fails the handler with
            // its message.
            List<H5AppBaseData> datalist = H5ContainerManager.getInstance().listInstalledAppBaseInfo();

            for (H5AppBaseData appData : datalist) {
                JSONObject object = new JSONObject();
                object.put("title", appData.getTitle());
                object.put("package", appData.getPackageX());
                object.put("entryFile", appData.getEntryFile());
                object.put("description", appData.getDescription());
                object.put("version", appData.getVersion());
                object.put("versioncode", appData.getVersionCode());
                result.put(object);
            }
            handler.onSucees(result);
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    @JavascriptInterface
    public void readDoc(Object data, final SupportHandler handler) {
        // Accepts either {path:...} or a bare path string. The handler is never called, so the
        // page gets no reply on success or failure; errors are only logged.
        try {
            String path;
            if (data instanceof JSONObject) {
                path = ((JSONObject) data).getString("path");
            } else {
                path = (String) data;
            }
            AbilityManager.getInstance().getApi().viewDoc(path);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @JavascriptInterface
    public void readTxt(Object data, final SupportHandler handler) {
        // Only a bare String is accepted; a JSONObject fails the cast and is only logged, and the
        // handler is never called.
        try {
            String path = (String) data;
            AbilityManager.getInstance().getApi().viewTxt(path);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @JavascriptInterface
    public void readPhoto(Object data, final SupportHandler handler) {
        try {
            // A page hands its paths as a JSON array
            JSONArray arr = (JSONArray) data;
            // Paths are copied in array order; an empty array passes an empty String array to
            // viewPhoto, and the handler is never called.
            String[] paths = new String[arr.length()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = arr.getString(i);
            }
            AbilityManager.getInstance().getApi().viewPhoto(paths);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @JavascriptInterface
    public void readPDF(Object data, final SupportHandler handler) {

        // filePath stays empty when data is neither a String nor a JSONObject with filePath or
        // path, and that empty value still goes to the viewer.
        String filePath = "";
        int lastReadPage = 0;   //从第几页开始显示

        //标题栏相关
        boolean needToolbar = false;
        String titleName = "";
        String fontColor = null;
        String leftButtonColor = null;
        String backgroundColor = null;
        String leftButtonResId = null;
        String statusBarColor = null;
        Boolean isTitleCenter = false;
        // This default of 14 is replaced by fontSize when the toolbar keys are read and reaches
        // viewPDF as its cellHeight argument.
        int cellHeight = 14;

        try {
            if (data instanceof String) {
                filePath = (String) data;
            }

            if (data instanceof JSONObject) {
                JSONObject obj = (JSONObject) data;
                if (obj.has("filePath")) {
                    filePath = obj.getString("filePath");
                }

                // path is read after filePath, so when both are present path wins.
                if (obj.has("path")) {
                    filePath = obj.getString("path");
                }

                if (obj.has("index")) {
                    lastReadPage = obj.getInt("index");
                }

                // Toolbar settings are read only when needToolbar is present; a title or color
                // sent without needToolbar is ignored and the defaults above are passed.
                if (obj.has("needToolbar")) {
                    needToolbar = obj.getBoolean("needToolbar");
                    if (obj.has("title")) {
                        titleName = obj.getString("title");
                    }
                    if (obj.has("fontColor")) {
                        fontColor = obj.getString("fontColor");
                    }
                    if (obj.has("leftButtonColor")) {
                        leftButtonColor = obj.getString("leftButtonColor");
                    }
                    if (obj.has("leftButtonResId")) {
                        leftButtonResId = obj.getString("leftButtonResId");
                    }
                    if (obj.has("isTitleCenter")) {
                        isTitleCenter = obj.getBoolean("isTitleCenter");
                    }
                    if (obj.has("statusBarColor")) {
                        statusBarColor = obj.getString("statusBarColor");
                    }
                    if (obj.has("backgroundColor")) {
                        backgroundColor = obj.getString("backgroundColor");
                    }
                    if (obj.has("fontSize")) {
                        cellHeight = obj.getInt("fontSize");
                    }
                }
            }

            // On API 21 and above the built-in viewer runs with progress forwarded; below that
            // only filePath survives, and openFileWithOtherApp then replies to the same handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AbilityManager.getInstance().getApi().viewPDF(filePath, lastReadPage, titleName, needToolbar, fontColor, cellHeight,
                        leftButtonColor, backgroundColor, leftButtonResId, isTitleCenter, statusBarColor, new OnMessagePostListener() {
                            @Override
                            public void onResult(Object data) {
                                handler.onSucees(data);
                            }

                            @Override
                            public void onProgress(Object data) {
                                handler.setProgressData(data);
                            }

                            @Override
                            public void onFailed(Object data) {
                                handler.onFail(data);
                            }

                            @Override
                            public void onCancel() {
                                handler.onCancel();
                            }
                        });
            } else {
                //不支持的设备版本，使用外部应用打开该文件
                JSONObject obj = new JSONObject();
                obj.put("filePath", filePath);
                openFileWithOtherApp(obj, handler);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            handler.onFail(ee.getMessage());
        }
    }

    /**
     * 获取指定应用的入口地址
     *
     * @param data
     * @param handler
     */

    @JavascriptInterface
    public void getH5AppEntry(Object data, final SupportHandler handler) {
        try {
            // data must be the package name as a String; a null or empty URL from H5Util.getUrl
            // fails with a not-found message instead of sending an empty success.
            String pkg = (String) data;
            // 基于应用的内部入口
            String url = H5Util.getUrl(pkg);
            if (url == null || "".equals(url)) {
                handler.onFail("error:not found entry!");
                return;
            }

            handler.onSucees(url);
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 打开h5/cloud页面
     *
     * @param data
     * @param handler
     */
    @JavascriptInterface
    public void openNewH5App(Object data, final SupportHandler handler) {
        try {
            // url and params are both required because getString throws on a missing key. Success
            // is sent as soon as startPage returns, not when the new page finishes loading.
            JSONObject obj = (JSONObject) data;
            String url = obj.getString("url");
            String params = obj.getString("params");
            H5PageLauncher.startPage(context, url, params);
            handler.onSucees("Success");
        } catch (Exception ee) {
            ee.printStackTrace();
            handler.onFail(ee.getMessage());
        }
    }

    /**
     * 完成关闭现有h5/cloud页面
     *
     * @param data
     * @param handler
     */
    @JavascriptInterface
    public void closeH5App(Object data, final SupportHandler handler) {
        try {
            // The top page comes back asynchronously; only an Activity that is not already
            // finishing is closed, and any other result is ignored. A successful close sends
            // nothing to the handler, only failure and cancel are forwarded.
            AbilityManager.getInstance().getApi().getTopPage(new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    if (!(data instanceof Activity)) {
                        return;
                    }
                    Activity activity = (Activity) data;
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }

                @Override
                public void onFailed(Object data) {
                    handler.onFail(data);
                }

                @Override
                public void onCancel() {
                    handler.onCancel();
                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
            handler.onFail(ee.getMessage());
        }
    }

    /**
     * 完成关闭容器应用
     *
     * @param data
     */
    @JavascriptInterface
    public void exitApplication(Object data) {
        try {
            // No reply is possible since there is no handler; an exception from the api is only
            // logged.
            AbilityManager.getInstance().getApi().exitApplication();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * 完成重启容器应用
     *
     * @param data
     */
    @JavascriptInterface
    public void restartApplication(Object data) {
        try {
            // Same shape as exitApplication: data is ignored and an exception from the api is only
            // logged.
            AbilityManager.getInstance().getApi().restartApplication();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * 设置应用图标角标
     *
     * @param data
     */
    @JavascriptInterface
    public void setBadgeNumber(Object data) {
        //1.获取number
        int number = 0;
        // A missing or non-numeric number is logged and the api still runs with 0.
        try {
            number = ((JSONObject) data).getInt("number");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //2.调用api
        AbilityManager.getInstance().getApi().setBadgeNumber(number);
    }

    /**
     * 获取所有应用名称
     *
     * @param data
     * @param supportHandler
     */
    @JavascriptInterface
    public void getAllApplicationName(Object data, final SupportHandler supportHandler) {
        // data is ignored; the api's result, failure and cancel are forwarded unchanged.
        AbilityManager.getInstance().getApi().getAllApplicationName(new OnMessagePostListener() {
            @Override
            public void onResult(Object data) {
                supportHandler.onSucees(data);
            }

            @Override
            public void onFailed(Object data) {
                supportHandler.onFail(data);
            }

            @Override
            public void onCancel() {
                supportHandler.onCancel();
            }
        });
    }

    /**
     * 打开指定应用
     *
     * @param object
     * @param supportHandler
     */
    @JavascriptInterface
    public void launchOtherApp(Object object, final SupportHandler supportHandler) {
        try {
            // packageName is required and params optional, passed as null when absent. A missing
            // packageName is only logged, so the handler receives no reply.
            JSONObject obj = ((JSONObject) object);
            // 应用包名
            String packageName = obj.getString("packageName");
            // 打开应用所携带参数
            String params = null;
            if (obj.has("params")) {
                params = obj.getString("params");
            }
            // 打开指定应用
            AbilityManager.getInstance().getApi().launchOtherApp(packageName, params, new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    supportHandler.onSucees(data);
                }

                @Override
                public void onFailed(Object data) {
                    supportHandler.onFail(data);
                }

                @Override
                public void onCancel() {
                    supportHandler.onCancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用浏览器打开链接
     *
     * @param object
     * @param supportHandler
     */
    @JavascriptInterface
    public void loadUrlWithOtherApp(Object object, final SupportHandler supportHandler) {
        try {
            // url is required; a missing url or non-JSON-readable value is logged only, leaving
            // the handler without a reply.
            JSONObject obj = ((JSONObject) object);
            // 链接
            String url = obj.getString("url");
            // 打开链接
            AbilityManager.getInstance().getApi().loadUrlWithOtherApp(url, new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    supportHandler.onSucees(data);
                }

                @Override
                public void onFailed(Object data) {
                    supportHandler.onFail(data);
                }

                @Override
                public void onCancel() {
                    supportHandler.onCancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用手机默认应用打开文件
     *
     * @param object
     * @param supportHandler
     */
    @JavascriptInterface
    public void openFileWithOtherApp(Object object, final SupportHandler supportHandler) {
        try {
            // Also reached from readPDF below API 21 with a JSON built there that holds only
            // filePath, so its replies go to the handler given to readPDF.
            JSONObject obj = ((JSONObject) object);
            // 文件路径
            String filePath = obj.getString("filePath");

            // 打开文件
            AbilityManager.getInstance().getApi().openFileWithOtherApp(filePath, new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    supportHandler.onSucees(data);
                }

                @Override
                public void onFailed(Object data) {
                    supportHandler.onFail(data);
                }

                @Override
                public void onCancel() {
                    supportHandler.onCancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据应用id获得应用信息
     *
     * @param object
     * @param supportHandler
     */
    @JavascriptInterface
    public void getApplicationInfoById(Object object, final SupportHandler supportHandler) {
        try {
            // applicationId is required; the lookup result, failure or cancel goes straight to the
            // handler.
            JSONObject obj = ((JSONObject) object);
            // 应用id
            String id = obj.getString("applicationId");

            // 获得应用信息
            AbilityManager.getInstance().getApi().getApplicationInfoById(id, new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    supportHandler.onSucees(data);
                }

                @Override
                public void onFailed(Object data) {
                    supportHandler.onFail(data);
                }

                @Override
                public void onCancel() {
                    supportHandler.onCancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭启动页
     *
     * @param object
     * @param supportHandler
     */
    @JavascriptInterface
    public void closeSplash(Object object, final SupportHandler supportHandler) {
        // 关闭启动页
        try {
            // Success is sent as soon as closeSplash returns; an exception fails the handler with
            // its message.
            AbilityManager.getInstance().getApi().closeSplash();
            supportHandler.onSucees("Success");
        } catch (Exception e) {
            e.printStackTrace();
            supportHandler.onFail(e.getMessage());
        }
    }

    /**
     * 检查当前应用是否有启动页
     *
     * @param object
     * @param supportHandler
     */
    @JavascriptInterface
    public void hasSplash(Object object, final SupportHandler supportHandler) {
        try {
            // 检查当前应用是否有启动页
            boolean result = AbilityManager.getInstance().getApi().haseSplash();
            supportHandler.onSucees(result);
        } catch (Exception e) {
            e.printStackTrace();
            supportHandler.onFail(e.getMessage());
        }
    }

    /**
     * 更新启动页
     *
     * @param object
     * @param supportHandler
     */
    @JavascriptInterface
    public void updateSplash(Object object, final SupportHandler supportHandler) {
        try {
            // url is required and is wrapped into a SplashInfo through setUrl; success is sent
            // once updateSplash returns, and a missing url fails the handler.
            JSONObject obj = ((JSONObject) object);
            // 启动页信息
            SplashInfo info = new SplashInfo();
            // 启动页图片存储路径
            info.setUrl(obj.getString("url"));

            // 更新启动页
            AbilityManager.getInstance().getApi().updateSplash(info);
            supportHandler.onSucees("Success");
        } catch (Exception e) {
            e.printStackTrace();
            supportHandler.onFail(e.getMessage());
        }
    }

    /**
     * 设置静态的extraUserAgent
     *
     * @param data
     */
    @JavascriptInterface
    public void setExtraUserAgent(Object data) {
        // A missing extraUserAgent key or non-JSON data is logged and the api is not called, so
        // the previous value stays.
        try {
            // 静态的extraUserAgent
            String extraUserAgent = ((JSONObject) data).getString("extraUserAgent");
            //设置静态的extraUserAgent
            AbilityManager.getInstance().getApi().setExtraUserAgent(extraUserAgent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取静态的extraUserAgent
     */
    @JavascriptInterface
    public String getExtraUserAgent(Object data) {
        // An empty string comes back only when the api call throws; otherwise the api's value,
        // whatever it is, goes straight to the page.
        try {
            //获取静态的extraUserAgent
            return AbilityManager.getInstance().getApi().getExtraUserAgent();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设置是否开启日志
     *
     * @param data
     */
    @JavascriptInterface
    public void setIsLog(Object data) {
        // isLog is required; a missing key or non-JSON data is logged and the api is not called.
        try {
            // 是否开启日志
            boolean isLog = ((JSONObject) data).getBoolean("isLog");
            //设置是否开启日志
            AbilityManager.getInstance().getApi().setIsLog(isLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取日志开启状态
     *
     * @param data
     */
    @JavascriptInterface
    public boolean getIsLog(Object data) {
        // false comes back only when the api call throws; otherwise the api's value is returned.
        try {
            //获取日志开启状态
            return AbilityManager.getInstance().getApi().getIsLog();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置是否全屏
     *
     * @param data
     */
    @JavascriptInterface
    public void setIsFullScreen(Object data) {
        // isFullScreen is required; a missing key or non-JSON data is logged and the setting is
        // not changed.
        try {
            // 是否全屏
            boolean isFullScreen = ((JSONObject) data).getBoolean("isFullScreen");
            //设置是否全屏
            AbilityManager.getInstance().getApi().setIsFullScreen(isFullScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否为全屏属性
     *
     * @param data
     */
    @JavascriptInterface
    public boolean getIsFullScreen(Object data) {
        // false comes back only when the api call throws.
        try {
            //获取全屏属性
            return AbilityManager.getInstance().getApi().getIsFullScreen();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置状态栏的背景颜色
     *
     * @param data
     */
    @JavascriptInterface
    public void setStatusBarColor(Object data) {
        // The string goes through Color.parseColor, which accepts #RRGGBB, #AARRGGBB and a few
        // color names; anything else throws IllegalArgumentException, which is logged, and the api
        // is not called.
        try {
            // 状态栏颜色
            String statusBarColor = ((JSONObject) data).getString("statusBarColor");
            //设置状态栏颜色
            AbilityManager.getInstance().getApi().setStatusBarColor(Color.parseColor(statusBarColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得状态栏颜色
     *
     * @param data
     */
    @JavascriptInterface
    public String getStatusBarColor(Object data) {
        try {
            //获得状态栏颜色
            int color = AbilityManager.getInstance().getApi().getStatusBarColor();
            // Integer.toHexString keeps the alpha byte and drops leading zeros, so opaque red
            // 0xFFFF0000 becomes #ffff0000, and a color whose alpha is 0 yields fewer than eight
            // digits.
            return "#" + Integer.toHexString(color);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 创建快捷方式
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void createShortCut(Object object, SupportHandler handler) {
        //1.解析数据
        Intent mIntent;
        String iconResId, shortcutName, shortcutParams, targetActivity;
        // All four keys are required. targetActivity must be a fully qualified class name that
        // Class.forName can load, and shortcutParams reaches that activity as the params string
        // extra.
        try {
            //获取参数
            JSONObject jsonObject = (JSONObject) object;
            targetActivity = jsonObject.getString("targetActivity");
            shortcutName = jsonObject.getString("shortcutName");
            iconResId = jsonObject.getString("iconResId");
            shortcutParams = jsonObject.getString("shortcutParams");
            //2.设置Intent
            mIntent = new Intent(context, Class.forName(targetActivity));
            mIntent.putExtra("params", shortcutParams);
            //3.创建快捷方式
            ShortCutUtils.addShortcut(context, shortcutName, getResId(iconResId), mIntent);
            // Success is sent as soon as addShortcut returns, with a message that the request was
            // handed to the launcher; the icon id comes from getResId and is 0 when the name
            // matches no drawable or mipmap.
            handler.onSucees("添加快捷方式请求已发送给系统Launcher");
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }

    }

    /**
     * 删除快捷方式
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void deleteShortCut(Object object, SupportHandler handler) {
        //1.解析数据
        Intent mIntent;
        String shortcutName, shortcutParams, targetActivity;
        // Builds the same kind of intent as createShortCut from targetActivity and shortcutParams
        // and passes it with shortcutName; no icon key is read. A missing key or unknown class
        // fails the handler.
        try {
            //获取参数
            JSONObject jsonObject = (JSONObject) object;
            targetActivity = jsonObject.getString("targetActivity");
            shortcutName = jsonObject.getString("shortcutName");
            shortcutParams = jsonObject.getString("shortcutParams");
            //2.设置Intent
            mIntent = new Intent(context, Class.forName(targetActivity));
            mIntent.putExtra("params", shortcutParams);
            //3.删除快捷方式
            ShortCutUtils.delShortcut(context, shortcutName, mIntent);
            handler.onSucees("删除快捷方式请求已发送给系统Launcher");
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 判断设备是否支持指纹识别
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void isSupportFingerPrint(Object object, SupportHandler handler) {
        try {
            // The api's boolean is sent as the success value; an exception fails the handler with
            // its message.
            boolean result = AbilityManager.getInstance().getApi().isSupportFingerPrint();
            handler.onSucees(result);
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 检查手机是否录入指纹
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void isEnrolledFingerprints(Object object, SupportHandler handler) {
        try {
            // Same pattern as isSupportFingerPrint: a boolean success, or a failure carrying the
            // exception message.
            boolean result = AbilityManager.getInstance().getApi().isEnrolledFingerprints();
            handler.onSucees(result);
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 手机是否设置安全锁
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void isKeyguardSecure(Object object, SupportHandler handler) {
        try {
            // Same pattern again: the api's boolean answer goes to onSucees.
            boolean result = AbilityManager.getInstance().getApi().isKeyguardSecure();
            handler.onSucees(result);
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 执行指纹认证
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void callFingerPrint(Object object, final SupportHandler handler) {
        try {
            JSONObject jsonObject = (JSONObject) object;
            // limit is required and passed to the api. A successful match always reports 0 to the
            // page, discarding whatever the api passed, while progress events are forwarded
            // unchanged.
            int limit = jsonObject.getInt("limit");
            AbilityManager.getInstance().getApi().callFingerPrint(limit, new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    handler.onSucees(0);
                }

                @Override
                public void onProgress(Object data) {
                    handler.setProgressData(data);
                }

                @Override
                public void onFailed(Object data) {
                    handler.onFail(data);
                }

                @Override
                public void onCancel() {
                    handler.onCancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 获得联系人信息
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void getContactsInfo(Object object, final SupportHandler handler) {
        try {
            // The contacts permission gates every contact method; a denial fails the handler with
            // a fixed message but, unlike the camera and storage checks, shows no toast.
            H5AbilityPermissionHelper.getInstance().checkContactsPermissions(context, new OnPermissionRequestCallback() {
                @Override
                public void onSuccess() {
                    AbilityManager.getInstance().getApi().getContactsInfo(new OnMessagePostListener() {
                        @Override
                        public void onResult(Object data) {
                            handler.onSucees(data);
                        }

                        @Override
                        public void onFailed(Object data) {
                            handler.onFail(data);
                        }

                        @Override
                        public void onCancel() {
                            handler.onCancel();
                        }
                    });
                }

                @Override
                public void onFailed() {
                    handler.onFail("用户未授权联系人读写权限。");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 添加联系人
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void addContact(Object object, final SupportHandler handler) {
        try {
            H5AbilityPermissionHelper.getInstance().checkContactsPermissions(context, new OnPermissionRequestCallback() {
                @Override
                public void onSuccess() {
                    // Parsing happens only after permission is granted, so a malformed request
                    // still triggers the prompt; if name or number is then missing, the
                    // JSONException is logged and the handler gets no reply.
                    JSONObject jsonObject;
                    String name, number;
                    try {
                        // 解析参数
                        jsonObject = (JSONObject) object;
                        name = jsonObject.getString("name");
                        number = jsonObject.getString("number");
                        // 添加联系人
                        AbilityManager.getInstance().getApi().addContact(name, number, new OnMessagePostListener() {
                            @Override
                            public void onResult(Object data) {
                                handler.onSucees(data);
                            }

                            @Override
                            public void onFailed(Object data) {
                                handler.onFail(data);
                            }

                            @Override
                            public void onCancel() {
                                handler.onCancel();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    handler.onFail("用户未授权联系人读写权限。");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 删除联系人
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void deleteContact(Object object, final SupportHandler handler) {
        try {
            H5AbilityPermissionHelper.getInstance().checkContactsPermissions(context, new OnPermissionRequestCallback() {
                @Override
                public void onSuccess() {
                    // Only name identifies the contact; it is parsed after permission is granted,
                    // like addContact.
                    JSONObject jsonObject;
                    String name;
                    try {
                        // 解析参数
                        jsonObject = (JSONObject) object;
                        name = jsonObject.getString("name");
                        //删除联系人
                        AbilityManager.getInstance().getApi().deleteContact(name, new OnMessagePostListener() {
                            @Override
                            public void onResult(Object data) {
                                handler.onSucees(data);
                            }

                            @Override
                            public void onFailed(Object data) {
                                handler.onFail(data);
                            }

                            @Override
                            public void onCancel() {
                                handler.onCancel();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    handler.onFail("用户未授权联系人读写权限。");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 更新联系人信息
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void updateContact(Object object, final SupportHandler handler) {
        try {
            H5AbilityPermissionHelper.getInstance().checkContactsPermissions(context, new OnPermissionRequestCallback() {
                @Override
                public void onSuccess() {
                    // name and number are both required and parsed only after the grant, with the
                    // same logging-only path when either is missing.
                    JSONObject jsonObject;
                    String name, number;
                    try {
                        // 解析参数
                        jsonObject = (JSONObject) object;
                        name = jsonObject.getString("name");
                        number = jsonObject.getString("number");
                        //更新联系人信息
                        AbilityManager.getInstance().getApi().updateContact(name, number, new OnMessagePostListener() {
                            @Override
                            public void onResult(Object data) {
                                handler.onSucees(data);
                            }

                            @Override
                            public void onFailed(Object data) {
                                handler.onFail(data);
                            }

                            @Override
                            public void onCancel() {
                                handler.onCancel();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    handler.onFail("用户未授权联系人读写权限。");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 查找联系人根据联系人的电话号码
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void searchContactByPhone(Object object, final SupportHandler handler) {
        try {
            H5AbilityPermissionHelper.getInstance().checkContactsPermissions(context, new OnPermissionRequestCallback() {
                @Override
                public void onSuccess() {
                    // number is the only key read; a missing number is logged after the grant and
                    // the handler gets no reply.
                    JSONObject jsonObject;
                    String number;
                    try {
                        // 解析参数
                        jsonObject = (JSONObject) object;
                        number = jsonObject.getString("number");
                        //查找联系人根据联系人的电话号码
                        AbilityManager.getInstance().getApi().searchContactByPhone(number, new OnMessagePostListener() {
                            @Override
                            public void onResult(Object data) {
                                handler.onSucees(data);
                            }

                            @Override
                            public void onFailed(Object data) {
                                handler.onFail(data);
                            }

                            @Override
                            public void onCancel() {
                                handler.onCancel();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    handler.onFail("用户未授权联系人读写权限。");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 查找联系人根据联系人的名字
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void searchContactByName(Object object, final SupportHandler handler) {
        try {
            H5AbilityPermissionHelper.getInstance().checkContactsPermissions(context, new OnPermissionRequestCallback() {
                @Override
                public void onSuccess() {
                    // name is the only key read, with the same post-grant parsing and logging-only
                    // failure as the other contact searches.
                    JSONObject jsonObject;
                    String name;
                    try {
                        // 解析参数
                        jsonObject = (JSONObject) object;
                        name = jsonObject.getString("name");
                        //查找联系人根据联系人的名字
                        AbilityManager.getInstance().getApi().searchContactByName(name, new OnMessagePostListener() {
                            @Override
                            public void onResult(Object data) {
                                handler.onSucees(data);
                            }

                            @Override
                            public void onFailed(Object data) {
                                handler.onFail(data);
                            }

                            @Override
                            public void onCancel() {
                                handler.onCancel();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    handler.onFail("用户未授权联系人读写权限。");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }

    }

    /**
     * 初始化轨迹采集服务
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void initTraceService(Object object, final SupportHandler handler) {
        try {
            // Each period is optional and left at the TraceAbilityConfig default when absent. The
            // key currentLocationPeriod feeds setCurrentTracePackPeriod; gatherPeriod is read as
            // an int, the other two as longs.
            JSONObject jsonObject = (JSONObject) object;
            TraceAbilityConfig config = new TraceAbilityConfig();
            if (jsonObject.has("gatherPeriod")) {
                config.setGatherPeriod(jsonObject.getInt("gatherPeriod"));
            }
            if (jsonObject.has("currentLocationPeriod")) {
                config.setCurrentTracePackPeriod(jsonObject.getLong("currentLocationPeriod"));
            }
            if (jsonObject.has("gatherTracePackPeriod")) {
                config.setGatherTracePackPeriod(jsonObject.getLong("gatherTracePackPeriod"));
            }

            //初始化轨迹采集服务
            AbilityManager.getInstance().getApi().initTraceService(config, new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    handler.onSucees(data);
                }

                @Override
                public void onFailed(Object data) {
                    handler.onFail(data);
                }

                @Override
                public void onCancel() {
                    handler.onCancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 结束当前轨迹服务
     *
     * @param object
     */
    @JavascriptInterface
    public void destroyTraceService(Object object) {
        // No handler is involved; an exception from the api is only logged.
        try {
            AbilityManager.getInstance().getApi().destroyTraceService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始记录轨迹
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void startTrace(Object object, final SupportHandler handler) {
        // runType defaults to 1. An unreadable runType is swallowed by the inner catch and the
        // default is used, while non-JSON data throws ClassCastException past it and fails the
        // handler through the outer catch.
        try {
            // 记录轨迹类型，默认轨迹记录
            int runType = 1;
            try {
                JSONObject obj = (JSONObject) object;
                if (obj.has("runType")) {
                    runType = obj.getInt("runType");
                }
            } catch (JSONException e) {
            }
            // 开始记录轨迹
            AbilityManager.getInstance().getApi().startTrace(runType, new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    handler.onSucees(data);
                }

                @Override
                public void onFailed(Object data) {
                    handler.onFail(data);
                }

                @Override
                public void onCancel() {
                    handler.onCancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 停止记录轨迹
     *
     * @param object
     */
    @JavascriptInterface
    public void stopTrace(Object object) {
        try {
            // Like destroyTraceService, data is ignored and an exception is only logged.
            AbilityManager.getInstance().getApi().stopTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始获取定位，不开启记录轨迹时才会用到
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void startTraceLocation(Object object, final SupportHandler handler) {
        // Results, failures and cancels are forwarded; no onProgress override is given here, so
        // whatever the listener's default does with progress applies.
        try {
            // 开始获取定位
            AbilityManager.getInstance().getApi().startTraceLocation(new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    handler.onSucees(data);
                }

                @Override
                public void onFailed(Object data) {
                    handler.onFail(data);
                }

                @Override
                public void onCancel() {
                    handler.onCancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 停止获取定位，不开启记录轨迹时才会用到
     *
     * @param object
     */
    @JavascriptInterface
    public void stopTraceLocation(Object object) {
        // data is ignored and an exception from the api is only logged.
        try {
            // 停止获取定位
            AbilityManager.getInstance().getApi().stopTraceLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查轨迹功能是否已开启
     *
     * @param object
     * @return
     */
    @JavascriptInterface
    public boolean isTraceStart(Object object) {
        // false comes back only when the api call throws; otherwise the api's answer is returned.
        try {
            // 检查轨迹功能是否已开启
            return AbilityManager.getInstance().getApi().isTraceStart();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取轨迹点列表
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void getAllTracePoints(Object object, final SupportHandler handler) {
        // data is ignored; the point list or failure arrives asynchronously and is forwarded
        // unchanged.
        try {
            // 获取轨迹点列表
            AbilityManager.getInstance().getApi().getAllTracePoints(new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    handler.onSucees(data);
                }

                @Override
                public void onFailed(Object data) {
                    handler.onFail(data);
                }

                @Override
                public void onCancel() {
                    handler.onCancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * 设置应用标题栏
     *
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void setCurrentTitleBar(Object object, final SupportHandler handler) {
        try {

            // The top page is fetched asynchronously and changed only when it is a BaseActivity;
            // anything else is ignored without telling the handler. View changes are posted
            // through UiThreadUtil because JavascriptInterface calls arrive off the main thread
            // and views may only be touched there.
            final JSONObject jsonObject = (JSONObject) object;

            AbilityManager.getInstance().getApi().getTopPage(new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    if (!(data instanceof BaseActivity)) {
                        return;
                    }
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final BaseActivity activity = (BaseActivity) data;
                                // Defaults are the colorBase background, white text, an empty
                                // title, normal style and the back button as currently shown; each
                                // key present in data overrides its default.
                                String backgroundColor = ColorUtil.getColorByResId(context, R.color.colorBase);
                                if (jsonObject.has("navigationBarBackgroundColor")) {
                                    backgroundColor = jsonObject.getString("navigationBarBackgroundColor");
                                }
                                String textStyle = "white";
                                if (jsonObject.has("navigationBarTextStyle")) {
                                    textStyle = jsonObject.getString("navigationBarTextStyle");
                                }
                                String title = "";
                                if (jsonObject.has("navigationBarTitleText")) {
                                    title = jsonObject.getString("navigationBarTitleText");
                                }
                                String titleBarType = "normal";
                                if (jsonObject.has("navigationStyle")) {
                                    titleBarType = jsonObject.getString("navigationStyle");
                                }
                                boolean isShowBackIcon = activity.getTitleBar().getBackButtonVisibility() == View.VISIBLE ? true : false;
                                if (jsonObject.has("navigationBackButton")) {
                                    isShowBackIcon = jsonObject.getBoolean("navigationBackButton");
                                }


                                // textStyle black maps to #000000 and white to #FFFFFF; any other
                                // value leaves textColor null, and null is passed on as is.
                                String textColor = null;
                                if (textStyle.equals("black")) {
                                    textColor = "#000000";
                                }

                                if (textStyle.equals("white")) {
                                    textColor = "#FFFFFF";
                                }

                                // navigationStyle custom makes both leading flags false and hides
                                // the bar; every other value shows it. Success is never reported
                                // to the handler, only JSON errors.
                                boolean needShowTitleBar = !titleBarType.equals("custom");
                                activity.setTitleBar(needShowTitleBar, needShowTitleBar, isShowBackIcon, title, textColor, backgroundColor);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.onFail(e.getMessage());
                            }
                        }
                    });
                }


                @Override
                public void onFailed(Object data) {
                    handler.onFail(data);
                }

                @Override
                public void onCancel() {
                    handler.onCancel();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    @JavascriptInterface
    public void setCurrentTitleBarTitle(Object object, final SupportHandler handler) {
        try {
            // A missing title key sets the title to the empty string, clearing what was shown; the
            // page receives no success reply.
            final JSONObject jsonObject = (JSONObject) object;

            AbilityManager.getInstance().getApi().getTopPage(new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    if (!(data instanceof BaseActivity)) {
                        return;
                    }

                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String title = "";
                            try {
                                if (jsonObject.has("title")) {
                                    title = jsonObject.getString("title");
                                }
                                final BaseActivity activity = (BaseActivity) data;
                                activity.getTitleBar().setTitle(title);
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.onFail(e.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onFailed(Object data) {
                    handler.onFail(data);
                }

                @Override
                public void onCancel() {
                    handler.onCancel();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    @JavascriptInterface
    public void setCurrentTitleBarColor(Object object, final SupportHandler handler) {
        try {

            // frontColor and backgroundColor are applied independently, so data with only one
            // changes only that part; the strings are passed to the title bar without parsing
            // here.
            final JSONObject jsonObject = (JSONObject) object;

            AbilityManager.getInstance().getApi().getTopPage(new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    if (!(data instanceof BaseActivity)) {
                        return;
                    }

                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final BaseActivity activity = (BaseActivity) data;
                                if (jsonObject.has("frontColor")) {
                                    String frontColor = jsonObject.getString("frontColor");
                                    activity.getTitleBar().setTitleColor(frontColor);
                                }

                                if (jsonObject.has("backgroundColor")) {
                                    String backgroundColor = jsonObject.getString("backgroundColor");
                                    activity.getTitleBar().setBackgroundColor(backgroundColor);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.onFail(e.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onFailed(Object data) {
                    handler.onFail(data);
                }

                @Override
                public void onCancel() {
                    handler.onCancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    @JavascriptInterface
    public void setCurrentTitleBarStyle(Object object, final SupportHandler handler) {
        try {
            // Only visibility changes: the more button is always shown, and navigationStyle custom
            // hides the title text and back icon even when navigationBackButton is true, because
            // that check runs after the back-button key is read.
            final JSONObject jsonObject = (JSONObject) object;
            AbilityManager.getInstance().getApi().getTopPage(new OnMessagePostListener() {
                @Override
                public void onResult(Object data) {
                    if (!(data instanceof BaseActivity)) {
                        return;
                    }
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final BaseActivity activity = (BaseActivity) data;

                                boolean isShowTitleText = true;
                                boolean isShowBackIcon = activity.getTitleBar().getBackButtonVisibility() == View.VISIBLE ? true : false;
                                boolean isShowMoreButton = true;

                                String titleBarType = "normal";
                                if (jsonObject.has("navigationStyle")) {
                                    titleBarType = jsonObject.getString("navigationStyle");
                                }

                                if (jsonObject.has("navigationBackButton")) {
                                    isShowBackIcon = jsonObject.getBoolean("navigationBackButton");
                                }

                                if (titleBarType.equals("custom")) {
                                    isShowTitleText = false;
                                    isShowBackIcon = false;
                                }

                                activity.getTitleBar().setSubVisibility(true, isShowTitleText, isShowBackIcon, isShowMoreButton);

                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.onFail(e.getMessage());
                            }
                        }
                    });

                }

                @Override
                public void onFailed(Object data) {
                    handler.onFail(data);
                }

                @Override
                public void onCancel() {
                    handler.onCancel();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            handler.onFail(e.getMessage());
        }
    }

    /**
     * Shapes the api's DownloadReport for the page, turning completed paths into resource URLs and
     * recording each completed path in the container's rules map keyed by the path itself.
     */
    private void downloadAbility(DownloadInfo downloadInfo, final SupportHandler handler) {
        abilityApi.downloadFile(downloadInfo, new OnMessagePostListener() {
            @Override
            public void onResult(Object data) {
                try {
                    DownloadReport report = (DownloadReport) data;
                    // A null report ends the callback without any handler call.
                    if (report == null) return;
                    // When getResultCount is 1 and one file completed, the page gets one object:
                    // _path holds the filesystem path and tempFilePath the resource URL, the
                    // latter only if the file exists.
                    if ((report.getResultCount() == 1) && report.getCompleteFiles().size() == 1) {
                        //只有一个下载文件，直接返回
                        String decodePath = report.getCompleteFiles().get(0);

                        //保存文件唯一记录
                        H5ContainerManager.getInstance().getRulesMap().put(decodePath, decodePath);
                        JSONObject result = new JSONObject();
                        result.put("_path", decodePath);
                        File file = new File(decodePath);
                        if (file.exists()) {
                            String url = H5LocalResourceHelper.uri2ResourceUrl(context, Uri.fromFile(file));
                            result.put("tempFilePath", url);
                        }
                        handler.onSucees(result);
                        return;
                    }

                    // Otherwise three arrays are returned: completes holds resource URLs only for
                    // files that exist, _completes every raw path, and errors the failed entries.
                    // Example: two completed files, one missing on disk, give completes of length
                    // 1 and _completes of length 2, so indexes in the two arrays need not line up.
                    JSONObject resultObject = new JSONObject();
                    JSONArray completesArr = new JSONArray();
                    JSONArray rawCompletesArr = new JSONArray();
                    JSONArray failedArr = new JSONArray();

                    for (String decodePath : report.getCompleteFiles()) {
                        //保存文件唯一记录
                        H5ContainerManager.getInstance().getRulesMap().put(decodePath, decodePath);
                        File file = new File(decodePath);
                        if (file.exists()) {
                            String url = H5LocalResourceHelper.uri2ResourceUrl(context, Uri.fromFile(file));
                            completesArr.put(url);
                        }
                        rawCompletesArr.put(decodePath);
                    }

                    for (String failed : report.getFailedFiles()) {
                        failedArr.put(failed);
                    }

                    resultObject.put("completes", completesArr);
                    resultObject.put("_completes", rawCompletesArr);
                    resultObject.put("errors", failedArr);
                    handler.onSucees(resultObject);
                } catch (JSONException e) {
                    handler.onFail(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Object data) {
                try {
                    DownloadReport report = (DownloadReport) data;
                    if (report == null) return;
                    // With getResultCount 1 and one failed entry, that entry's string itself is
                    // the failure value; otherwise an object holding an errors array is sent.
                    if ((report.getResultCount() == 1) && report.getFailedFiles().size() == 1) {
                        //只有一个下载文件，直接返回
                        String decodePath = report.getFailedFiles().get(0);
                        handler.onFail(decodePath);
                        return;
                    }

                    JSONObject resultObject = new JSONObject();
                    JSONArray failedArr = new JSONArray();
                    for (String failed : report.getFailedFiles()) {
                        failedArr.put(failed);
                    }
                    resultObject.put("errors", failedArr);
                    handler.onFail(resultObject);
                } catch (JSONException e) {
                    handler.onFail(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                handler.onCancel();
            }

            @Override
            public void onProgress(Object data) {
                // Progress data from the api is forwarded unchanged.
                handler.setProgressData(data);
            }
        });
    }

    /**
     * 获得res下的drawable和mipmap的id
     *
     * @param resId
     * @return
     */
    private int getResId(String resId) {
        // getIdentifier returns 0 for a missing name, so an unknown name ends as 0, and -1 remains
        // only when both lookups throw. Example: a name present only under mipmap gets 0 from the
        // drawable lookup and then the mipmap id.
        int drawId = -1;
        try {
            // 先去drawable中找，没有再去mipmap中找
            drawId = context.getResources().getIdentifier(resId, "drawable", context.getPackageName());
            if (drawId == 0) {
                drawId = context.getResources().getIdentifier(resId, "mipmap", context.getPackageName());
            }
        } catch (Exception e) {
            // If the first lookup throws, the mipmap lookup runs once here; only when that also
            // throws are both stack traces printed.
            try {
                drawId = context.getResources().getIdentifier(resId, "mipmap", context.getPackageName());
            } catch (Exception ee) {
                e.printStackTrace();
                ee.printStackTrace();
            }
        }
        return drawId;
    }

}
