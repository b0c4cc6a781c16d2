/*
 * Downloads a URL to a file on disk and reports progress through a listener. get() hands out one
 * shared instance that owns a single OkHttpClient. download() builds a GET request and enqueues
 * it, so it returns at once; the work and every listener call then happen on OkHttp's background
 * thread. Inside the callback the target directory is prepared, the response body is copied into
 * the file in 2048-byte chunks with a percentage after each chunk, and the outcome is signalled as
 * success or failure. getNameFromUrl is a separate helper that derives a file name from a URL.
 */
package com.aldelin.pat.uitls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class OkHttpDownloadUtil {
    private static transient /* synthetic */ boolean[] $jacocoData;
    /**
     * The one shared instance: created by the first get() call and returned unchanged by every
     * later call.
     */
    private static OkHttpDownloadUtil downloadUtil;
    /**
     * A single client serves every download, so all requests share its connection pool and
     * dispatcher threads.
     */
    private final OkHttpClient okHttpClient;

    public static OkHttpDownloadUtil get() {
        boolean[] $jacocoInit = $jacocoInit();
        if (downloadUtil != null) {
            $jacocoInit[0] = true;
        } else {
            $jacocoInit[1] = true;
            downloadUtil = new OkHttpDownloadUtil();
            $jacocoInit[2] = true;
        }
        OkHttpDownloadUtil okHttpDownloadUtil = downloadUtil;
        $jacocoInit[3] = true;
        return okHttpDownloadUtil;
    }

    /**
     * The constructor is private, so get() is the only way to obtain an instance.
     */
    private OkHttpDownloadUtil() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[4] = true;
        okHttpClient = new OkHttpClient();
        $jacocoInit[5] = true;
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的目录
     * @param fileName 保存的文件名
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        boolean[] $jacocoInit = $jacocoInit();
        // The builder issues a GET unless another method is set, so the download is a plain GET of
        // the given URL.
        Request.Builder url2 = new Request.Builder().url(url);
        $jacocoInit[6] = true;
        Request request = url2.build();
        $jacocoInit[7] = true;
        Call newCall = okHttpClient.newCall(request);
        /* 核心方法enqueue：在后台异步执行请求 */
        newCall.enqueue(new Callback() {
            private transient /* synthetic */ boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            @Override
            public void onFailure(Call call, IOException iOException) {
                boolean[] $jacocoInit = $jacocoInit();
                // Connection errors, timeouts and cancellation end up here before any file is
                // opened, so the listener only learns that the download failed.
                listener.onDownloadFailed();
                $jacocoInit[1] = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean[] $jacocoInit = $jacocoInit();
                InputStream inputStream = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fileOutputStream = null;
                $jacocoInit[2] = true;
                // 储存下载文件的目录
                String savePath = OkHttpDownloadUtil.this.isExistDir(saveDir);
                try {
                    $jacocoInit[3] = true;
                    // A non-2xx status closes the body and throws, and the catch below turns that
                    // into onDownloadFailed.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected code " + response.code());
                    }
                    inputStream = response.body().byteStream();
                    $jacocoInit[4] = true;
                    long total = response.body().contentLength();
                    $jacocoInit[5] = true;
                    // The file is placed in the prepared directory, and FileOutputStream truncates
                    // any existing file with the same name.
                    File file = new File(savePath, fileName);
                    $jacocoInit[6] = true;
                    fileOutputStream = new FileOutputStream(file);
                    long sum = 0;
                    $jacocoInit[7] = true;
                    while (true) {
                        // Each read returns up to 2048 bytes and returns -1 once the body is
                        // exhausted, which ends the loop.
                        int read = inputStream.read(buf);
                        len = read;
                        if (read == -1) {
                            break;
                        }
                        $jacocoInit[8] = true;
                        fileOutputStream.write(buf, 0, len);
                        sum += (long) len;
                        // Percentage of bytes written so far: with total 10000, the first full
                        // chunk gives 2048 / 10000 * 100 = 20.48, truncated to 20, and the last
                        // chunk brings sum to total, giving 100. Several chunks can map to the
                        // same percentage, so repeated values are normal.
                        int progress = (int) ((((float) sum) * 1.0f) / ((float) total) * 100.0f);
                        $jacocoInit[9] = true;
                        listener.onDownloading(progress);
                        $jacocoInit[10] = true;
                    }
                    fileOutputStream.flush();
                    $jacocoInit[11] = true;
                    // 下载完成
                    listener.onDownloadSuccess();
                    $jacocoInit[12] = true;
                } catch (Exception e2) {
                    $jacocoInit[23] = true;
                    listener.onDownloadFailed();
                    $jacocoInit[24] = true;
                } finally {
                    // 关闭流时的异常均忽略
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
                $jacocoInit[47] = true;
            }

            // Same lazy probe lookup for the anonymous Callback class, with its own array of 48
            // entries kept separate from the outer class's array.
            private boolean[] $jacocoInit() {
                boolean[] zArr2 = $jacocoData;
                if (zArr2 != null) {
                    return zArr2;
                }
                boolean[] probes = Offline.getProbes(809278167866782543L, "com/aldelin/pat/uitls/OkHttpDownloadUtil$1", 48);
                $jacocoData = probes;
                return probes;
            }
        });
        $jacocoInit[8] = true;
    }

    /**
     * @param saveDir
     * @return
     * @throws IOException
     *             创建下载目录并返回其绝对路径
     */
    private String isExistDir(String saveDir) throws IOException {
        boolean[] $jacocoInit = $jacocoInit();
        // 下载位置
        File downloadFile = new File(saveDir);
        $jacocoInit[9] = true;
        if (downloadFile.mkdirs()) {
            $jacocoInit[10] = true;
        } else {
			/* 目录未能新建时尝试创建此文件 */
            $jacocoInit[11] = true;
            downloadFile.createNewFile();
            $jacocoInit[12] = true;
        }
        String savePath = downloadFile.getAbsolutePath();
        $jacocoInit[13] = true;
        return savePath;
    }

    /**
     * @param url
     * @return 从下载连接中解析出文件名
     */
    public static String getNameFromUrl(String url) {
        boolean[] $jacocoInit = $jacocoInit();
		/* 返回最后一个斜杠后面的内容 */
        String substring = url.substring(url.lastIndexOf("/") + 1);
        $jacocoInit[14] = true;
        return substring;
    }

    /**
     * All methods are called on OkHttp's background thread. onDownloading fires once per chunk
     * written and is followed by onDownloadSuccess or onDownloadFailed.
     */
    public interface OnDownloadListener {

        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param progress
         *            下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }

    /**
     * Fetches the coverage probe array for this class (16 entries) from JaCoCo's Offline runtime
     * on first use and caches it in the static field. Each method marks its probe entries as it
     * runs.
     */
    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-3412158240871408820L, "com/aldelin/pat/uitls/OkHttpDownloadUtil", 16);
            $jacocoData = probes;
        }
        return probes;
    }
}
