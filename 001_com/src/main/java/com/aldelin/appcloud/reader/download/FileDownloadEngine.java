/*
 * Downloads one URL at a time with okdownload into a temp folder under the app's external cache
 * directory. The engine is its own DownloadListener3: startDownload builds a fresh DownloadContext
 * with one task and starts it. The start, completion, cancel, error and progress events are
 * forwarded to whichever FileDownloadListener is current, while warn, retry and connected are
 * dropped. stopEngine stops the most recent context.
 */
package com.aldelin.appcloud.reader.download;

import android.content.Context;

import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

import java.io.File;

public class FileDownloadEngine extends DownloadListener3 {
    private static final String FILENAME = "splash";
    private static final String TEMP_DIR = "temp";
    private String mDownloadPath;
    private DownloadContext.QueueSet set;
    private DownloadContext downloadContext;
    private FileDownloadListener listener;
    public FileDownloadEngine(Context context) {
        // The trailing separator makes the result a directory prefix such as <cache>/temp/;
        // getExternalCacheDir must not return null here.
        mDownloadPath = context.getExternalCacheDir().getPath() + File.separator + TEMP_DIR + File.separator;
        set = new DownloadContext.QueueSet();
        File parentFile = new File(mDownloadPath);
        set.setParentPathFile(parentFile);
        // Progress callbacks arrive at most once per 200 ms.
        set.setMinIntervalMillisCallbackProcess(200);
    }


    /**
     * Deletes only the direct children of a directory; a non-empty subdirectory survives because
     * File.delete fails on it.
     */
    private void clearCaches(File file) {
        if (file != null) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] caches = file.listFiles();
                    for (File temp : caches) {
                        temp.delete();
                    }
                }

            }
        }
    }


    public String getDownloadPath() {
        return mDownloadPath;
    }

    public void setListener(FileDownloadListener listener) {
        this.listener = listener;
    }

    public void startDownload(String url,FileDownloadListener listener) {
        DownloadContext.Builder builder = set.commit();
        DownloadTask.Builder dtBuilder = new DownloadTask.Builder(url, set.getDirUri());
        dtBuilder.addHeader("Connection", "close");
        // false forces a new download even when a completed file of the same name exists.
        dtBuilder.setPassIfAlreadyCompleted(false);
        // The saved file name comes from the response rather than from the task.
        builder.bind(dtBuilder.setFilenameFromResponse(true));
        downloadContext = builder.build();
        //开始执行
        downloadContext.start(this, true);
        this.listener=listener;

    }

    public void stopEngine() {
        // Precondition: startDownload has run, since downloadContext is only assigned there.
        downloadContext.stop();
    }

    @Override
    protected void started(DownloadTask task) {
        if (listener != null) {
            listener.onDownloadStart(task);
        }
    }

    @Override
    protected void completed(DownloadTask task) {
        if (listener != null) {
            listener.onDownloadComplete(task);
        }
    }

    @Override
    protected void canceled(DownloadTask task) {
        if (listener != null) {
            listener.onDownloadCancel(task);
        }
    }

    @Override
    protected void error(DownloadTask task, Exception e) {
        if (listener != null) {
            listener.onError(task,e);
        }
    }

    @Override
    protected void warn(DownloadTask task) {

    }

    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {

    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {

    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        if (listener != null) {
            listener.onDownloadProgress(task, currentOffset, totalLength);
        }
    }

    public interface FileDownloadListener {
        void onDownloadStart(DownloadTask task);

        void onDownloadComplete(DownloadTask task);

        void onDownloadCancel(DownloadTask task);

        void onError(DownloadTask task,Exception e);

        void onDownloadProgress(DownloadTask task, long current, long total);
    }

    /**
     * Returns the suffix from the last dot, dot included: 'report.pdf' gives '.pdf'. A name
     * without a dot, or ending in one such as 'notes.', comes back whole, and null or empty input
     * is returned as is.
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot);
            }
        }
        return filename;
    }
}
