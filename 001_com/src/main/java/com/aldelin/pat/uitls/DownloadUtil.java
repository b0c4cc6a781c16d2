/*
 * Downloads a URL into a file in the background and reports progress through a listener. A lazily
 * created shared instance owns one OkHttpClient. download enqueues a GET, and the response
 * callback picks the file name, copies the body into saveDir in 1 KB chunks, calls onDownloading
 * as it goes, and then calls onDownloadSuccess or onDownloadFailed. Listener calls come from
 * OkHttp's callback thread, not the caller's.
 */
package com.aldelin.pat.uitls;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {


    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    /**
     * The first call creates the instance; later calls return the same one and so share its
     * client.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir,String fileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and the Callback runs once the request completes or fails.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] buf = new byte[1024];
                int len = 0;
                // 未指定文件名时取url最后一段
                String name = TextUtils.isEmpty(fileName)?getNameFromUrl(url):fileName;

                File file = new File(saveDir, name);

                // A non-success status closes the response and reports failure before any file is
                // opened.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }

                if(response.body() == null){
                    return;
                }
                // Both streams close on exit. Any exception, including failure to create the file,
                // is reported through onDownloadFailed, and an existing file with the same name is
                // overwritten.
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(file)) {
                    long sum = 0;
                    long total = response.body().contentLength();
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of bytes written so far; for example, 512000 of 1024000 bytes
                        // gives 50.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    listener.onDownloadFailed();
                }
            }
        });
    }

    /**
     * Takes everything after the last slash, so "files/app.apk" gives "app.apk"; a URL with no
     * slash is returned whole.
     */
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }

}
