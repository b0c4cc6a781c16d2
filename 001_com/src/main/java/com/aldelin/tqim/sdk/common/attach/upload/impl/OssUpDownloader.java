/*
 * Uploads files to an OSS HTTP service and downloads files from it through one OkHttp client, and
 * reports results to listener callbacks, which run on OkHttp's background threads. The constructor
 * builds both endpoint URLs from the SDK's OSS config, so the SDK must be configured before this
 * class is created. An upload posts the file as a multipart part with an escaped JSON header, then
 * turns the response text into a download URL with parseToUrl. A download streams into a temporary
 * file beside the target path and then moves it into place. Downloads are tracked by URL, so a
 * repeated request for the same URL gets back the call already running.
 */
package com.aldelin.tqim.sdk.common.attach.upload.impl;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.common.attach.upload.AttachProgressRequestBody;
import com.aldelin.tqim.sdk.common.attach.upload.DownloadListener;
import com.aldelin.tqim.sdk.common.attach.upload.UpDownloader;
import com.aldelin.tqim.sdk.common.attach.upload.UploadListener;
import com.aldelin.tqim.sdk.common.util.FileUtil;
import com.aldelin.tqim.sdk.common.util.MD5Utils;
import com.aldelin.tqim.sdk.config.TQimOssConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description:<br>
 * 文件上传下载
 */
public class OssUpDownloader implements UpDownloader {

    /**
     * One client serves every upload and download, with 30-second read and write timeouts; the
     * connect timeout keeps OkHttp's default.
     */
    private final OkHttpClient httpClient;

    /**
     * Maps each URL to its running download call; an entry is added before the call is enqueued
     * and removed on every completion path, including cancellation.
     */
    private final HashMap<String, Call> downloading = new HashMap<>();
    private static final String TAG = "OssUpDownloader";
    /**
     * The author value is appended as the query parameter "auther", exactly as the server expects
     * it.
     */
    private final String ossUploadUrl;
    /**
     * Base for download URLs; uploadFile appends "/" plus the path parsed from the upload
     * response.
     */
    private final String ossDownloadUrl;

    public OssUpDownloader() {
        final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.readTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(30, TimeUnit.SECONDS);
        httpClient = httpClientBuilder.build();
        TQimOssConfig ossConfig = TQimSDK.getInstance().getOssConfig();
        // Fails fast with IllegalArgumentException, so no instance can exist without both endpoint
        // URLs.
        if (null == ossConfig) {
            throw new IllegalArgumentException("SDK Config OssConfig is null");
        }
        String ossAuthor = ossConfig.getAuthor();
        String ossHost = ossConfig.getHost();
        ossUploadUrl = ossHost + "/tqOssManager/putObject?auther=" + ossAuthor;
        ossDownloadUrl = ossHost + "/tqOssManager/getObjectByUri";
    }

    /**
     * Enqueues the upload and returns the Call at once so the caller can cancel it. A transport
     * failure always reports code 400, while an HTTP error reports the real status code and the
     * body text.
     */
    @Override
    public Call uploadFile(final File file, final UploadListener listener) {
        // 创建请求体
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // 创建上传的文件
        AttachProgressRequestBody progressRequestBody = new AttachProgressRequestBody(file, "application/octet-stream", (current, total) -> {
            Log.e(TAG, total + " : " + current);
            if (null != listener) {
                listener.onUploading(current, total);
            }
        });

        // 添加头信息
        HashMap<String, String> headerMap = new HashMap<String, String>(2) {
            {
                put("reallyFileName", file.getName());
            }
        };

        // The header carries a JSON object with the file's real name, for example
        // {"reallyFileName":"a.pdf"}.
        JSONObject ossConfig = new JSONObject(headerMap);
        final Headers.Builder headerBuilder = new Headers.Builder();
        headerBuilder.add("ossobjectconfig", escapeNonAscii(ossConfig.toString()));
        final Headers headers = headerBuilder.build();

        // 添加请求参数
        builder.addFormDataPart("uploadFile", file.getName(), progressRequestBody);

        Request request = new Request.Builder().url(ossUploadUrl).headers(headers).post(builder.build()).build();
        final Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "上传失败", e);
                if (null != listener) {
                    listener.onUploadFailure(HttpURLConnection.HTTP_BAD_REQUEST, "上传失败");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status check, so the same text is parsed on
                // success and passed as the message on failure.
                String result = response.body().string();
                Log.e(TAG, result);
                if (response.isSuccessful()) {
                    if (null != listener) {
                        // If the response has no "url=...://...," pattern, path is empty and the
                        // listener receives ossDownloadUrl + "/".
                        String path = parseToUrl(result);
                        String url = ossDownloadUrl + "/" + path;
                        listener.onUploadSuccess(url);
                    }
                } else {
                    if (null != listener) {
                        listener.onUploadFailure(response.code(), result);
                    }
                }
            }
        });
        return call;
    }

    /**
     * Returns null without calling the listener when url is empty. A request for a URL that is
     * already downloading returns the existing call, and this listener never receives callbacks.
     */
    @Override
    public Call downloadFile(final String url, final String path, final DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // "https" also passes this prefix check.
        if (!url.startsWith("http")) {// 文件地址不正确
            if (listener != null) {
                listener.onFail("文件地址错误");
            }
            return null;
        } else if (downloading.containsKey(url)) {
            Log.d(TAG, "url#" + url);
            return downloading.get(url);
        }
        // Each URL gets its own temp name, for example "/sdcard/a.jpg@url#<md5 of url>", so two
        // downloads to the same path from different URLs do not write into each other's temp file.
        final String tempFilePath = path + "@url#" + MD5Utils.getStringMD5(url);
        // Clears any temp file left by an earlier run before the new stream writes into it.
        FileUtil.deleteOnExit(tempFilePath);
        final Request request = new Request.Builder().url(url).build();
        final Call call = httpClient.newCall(request);
        // Registered before enqueue so that a second call made at once for the same URL finds this
        // one.
        downloading.put(url, call);
        if (listener != null) {
            listener.onStart();
        }
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                // Removed before the cancel check so a cancelled URL can be downloaded again.
                downloading.remove(url);
                if (call.isCanceled()) {
                    return;
                }
                if (listener != null) {
                    listener.onFail("下载失败");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A call cancelled between the response and this callback gets no listener
                // callback at all.
                if (call.isCanceled()) {
                    downloading.remove(url);
                    return;// 如果已经取消，则不进行回调
                }
                if (response.isSuccessful()) {
                    // saveFile runs synchronously on this callback thread, so the URL stays marked
                    // as downloading until the file is moved or writing fails.
                    saveFile(call, response, tempFilePath, path, listener);
                    downloading.remove(url);
                } else {
                    downloading.remove(url);
                    if (listener != null) {
                        listener.onFail("下载失败");
                    }
                }
            }
        });
        return call;
    }

    private static String escapeNonAscii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c > 0x7e) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String parseToUrl(String content) {
        String fileUrl = "";
        String regex = ".*url=.*://([^,]*),.*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        if (matcher.matches()) {
            fileUrl = matcher.group(1);
        }
        return fileUrl;
    }

    /**
     * Cancellation is checked on every chunk, after the move and in the catch block. A cancelled
     * download therefore never reaches onOK or onFail, and a cancel in the middle of the stream
     * leaves the temp file unmoved.
     */
    private void saveFile(Call call, Response response, String tempPath, String path, DownloadListener listener) {
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // OkHttp reports -1 here when the server sends no length, and the listener receives
            // that value unchanged.
            final long total = response.body().contentLength();
            if (listener != null) {
                listener.onGetLength(total);
            }
            File tempFile = new File(tempPath);
            fos = new FileOutputStream(tempFile);
            long sum = 0;
            long lastProgressTime = SystemClock.elapsedRealtime();

            while ((len = is.read(buf)) != -1) {
                if (call.isCanceled()) {
                    return;
                }
                fos.write(buf, 0, len);
                sum += len;
                SystemClock.sleep(15);
                Log.e(TAG, total + " : " + sum);
                // Throttles progress to at most about one callback per 900 ms; the final sum is
                // not reported, and onOK follows instead.
                if (SystemClock.elapsedRealtime() - lastProgressTime >= 900) {
                    lastProgressTime = SystemClock.elapsedRealtime();
                    if (listener != null) {
                        listener.onProgress(sum);
                    }
                }
            }
            fos.flush();

            // The move happens only after the whole stream has been written and flushed, so the
            // target path never holds a partial download.
            FileUtil.move(tempPath, path);

            if (call.isCanceled()) {
                return;
            }
            if (listener != null) {
                listener.onOK();
            }
        } catch (Exception e) {
            // Any failure during read, write or move is reported as a generic download failure
            // unless the call was cancelled.
            if (call.isCanceled()) {
                return;
            }
            if (listener != null) {
                listener.onFail("下载失败");
            }
        } finally {
            // Each stream is closed in its own try, so a failure to close the input still lets the
            // output close.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "", e);
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "", e);
            }
        }
    }

}
