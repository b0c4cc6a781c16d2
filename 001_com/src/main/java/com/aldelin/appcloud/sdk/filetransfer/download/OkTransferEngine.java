/*
 * Runs file transfers on two libraries: okdownload for batches of downloads and an OkHttp
 * form-post helper for uploads. startDownload turns a name-to-URL map into one serial
 * DownloadContext with this object as its listener. Each finished task is renamed to its mapped
 * name, and completions, errors and cancellations accumulate in a shared DownloadResult. Once
 * every requested file is accounted for, a single onSuccess or onFail goes to the download
 * callback. Only the latest batch is counted, because finish events from tasks of an earlier,
 * stopped context are ignored. An upload sends all existing files as one multipart request and
 * reports progress and outcome to the upload callback.
 */
package com.aldelin.appcloud.sdk.filetransfer.download;

import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.aldelin.appcloud.sdk.filetransfer.download.model.DownloadRequest;
import com.aldelin.appcloud.sdk.filetransfer.download.model.DownloadResult;
import com.aldelin.appcloud.sdk.filetransfer.download.model.UploadRequest;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

class OkTransferEngine extends DownloadListener3 implements IDownloadEngine, IUploadEngine {

    private FileDownloadCallback mDownloadCallback;
    /**
     * Current download batch; each startDownload replaces it, and isCurrentTask uses it to filter
     * listener events.
     */
    private DownloadContext context;
    /**
     * Queue settings (parent directory and progress interval) from which each batch's builder is
     * committed.
     */
    private DownloadContext.QueueSet set;
    private String mDownloadPath;
    private FileUploadCallback mUploadCallback;
    /**
     * Tally for the current batch; each startDownload recreates it, and handleDownloadFinish also
     * uses it as a lock.
     */
    private volatile DownloadResult downloadResult;

    /**
     * Last upload request built, kept so cancelUpload and cancelAll can stop it; a newer upload
     * overwrites it.
     */
    private RequestCall uploadCall;

    public OkTransferEngine(FileTransferConfig config) {
        setConfig(config);
    }

    public void setConfig(FileTransferConfig config) {
        this.mDownloadPath = config.getDownloadPath();
        // A fresh QueueSet replaces the old one, and startDownload commits from whichever set is
        // current.
        set = new DownloadContext.QueueSet();
        File parentFile = new File(mDownloadPath);
        set.setParentPathFile(parentFile);
        // Progress callbacks for a task are spaced at least this many milliseconds apart, 200 by
        // default.
        set.setMinIntervalMillisCallbackProcess(config.getTransferProgressInterval());
    }

    public void setDownloadCallback(FileDownloadCallback downloadCallback) {
        this.mDownloadCallback = downloadCallback;
    }

    public void setUploadCallback(FileUploadCallback uploadCallback) {
        this.mUploadCallback = uploadCallback;
    }

    @Override
    public void startDownload(DownloadRequest downloadRequest) {
        if (context != null) {
            // Stops the previous batch first; its late finish events are then ignored by
            // isCurrentTask, because context is reassigned below.
            context.stop();
        }
        downloadResult = new DownloadResult();
        // The expected count equals the map size; an empty map starts no tasks, so
        // handleDownloadFinish never runs and no final callback is sent.
        downloadResult.setRequestCount(downloadRequest.fileInfos.size());

        DownloadContext.Builder builder = set.commit();
        for (Map.Entry<String, String> fileInfo : downloadRequest.fileInfos.entrySet()) {
            String name = fileInfo.getKey();
            String url = fileInfo.getValue();
            // Each task downloads into the configured directory under a name the library chooses;
            // the map key is applied later by renaming.
            DownloadTask.Builder dtBuilder = new DownloadTask.Builder(url, set.getDirUri());
            // Connection: close asks the server not to keep the socket open after the file.
            dtBuilder.addHeader("Connection", "close");
            // Forces a fresh download even when a finished copy for this task already exists.
            dtBuilder.setPassIfAlreadyCompleted(false);
            DownloadTask boundTask = builder.bind(dtBuilder);
            // the tag carries the target file name
            boundTask.setTag(name);
        }
        context = builder.build();
        // The true argument runs the tasks one after another, and all of them report to this
        // listener.
        context.start(this, true);
    }

    private boolean isCurrentTask(DownloadTask downloadTask) {
        // Reading context once into a local keeps the identity check on one batch even if
        // startDownload swaps it meanwhile.
        DownloadContext current = context;
        if (current == null) {
            return false;
        }
        for (DownloadTask task : current.getTasks()) {
            if (task == downloadTask) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void started(DownloadTask downloadTask) {
    }

    @Override
    protected void completed(DownloadTask downloadTask) {
        // The rename to the tag name happens before the current-batch check, so it also applies to
        // tasks from a stopped batch.
        File file = setFileName(downloadTask);
        if (!isCurrentTask(downloadTask)) {
            return;
        }
        // Reports the renamed path, e.g. <dir>/report.pdf for a map entry keyed report.pdf.
        handleDownloadFinish(file.getPath(), true);


    }

    private File setFileName(DownloadTask downloadTask) {
        final File file = downloadTask.getFile();
        String filename = (String) downloadTask.getTag();
        final File f1 = file;
        // Same directory, new name taken from the tag set in startDownload.
        final File f2 = new File(f1.getParent(), filename);
        downloadTask.getFile().renameTo(f2);
        return f2;
    }

    @Override
    protected void canceled(DownloadTask downloadTask) {
        if (!isCurrentTask(downloadTask)) {
            return;
        }
        // A cancellation counts as a failure; the entry is the tag followed by the cancel message.
        handleDownloadFinish(downloadTask.getTag() + "download failed:DownloadTask have been canceled!", false);

    }

    @Override
    protected void error(DownloadTask downloadTask, Exception e) {
        if (!isCurrentTask(downloadTask)) {
            return;
        }

        // Errors likewise count as failures, recording the tag, the text " download failed:" and
        // the exception message.
        handleDownloadFinish(downloadTask.getTag() + " download failed:" + e.getMessage(), false);
    }

    @Override
    protected void warn(DownloadTask downloadTask) {
    }

    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {
    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {

    }

    @Override
    public void progress(DownloadTask downloadTask, long currentOffset, long totalLength) {
        if (mDownloadCallback != null) {
            downloadTask.getTag();
            // The fraction is currentOffset over totalLength as floats, so 512 of 2048 bytes gives
            // 0.25; the file passed is the task's file before any rename. Unlike the finish
            // handlers, this does not check isCurrentTask, so progress from an older batch still
            // reaches the callback.
            mDownloadCallback.onProgress((float) currentOffset / totalLength, currentOffset, totalLength, downloadTask.getFile());
        }
    }

    /**
     * 上传
     */
    @Override
    public void startUpload(UploadRequest uploadRequest) {

        PostFormBuilder postFileBuilder = new PostFormBuilder();
        // A null url or file list ends the call at once with onFail and id -1, and no request is
        // built.
        if (uploadRequest.url == null) {
            mUploadCallback.onFail("url is null", -1);
            return;
        }

        if (uploadRequest.filePaths == null) {
            mUploadCallback.onFail("file is null", -1);
            return;
        }
        postFileBuilder.url(uploadRequest.url);
        int index = 1;

        for (String filePath : uploadRequest.filePaths) {
            File file = new File(filePath);

            if (!file.exists()) {
                file = new File("file://" + filePath);
                if (!file.exists()) {
                    continue;
                }
            }

            // Form fields are numbered only for files actually added, so paths [missing, a, b]
            // give file1=a and file2=b; if none exist, the request still goes out without files.
            postFileBuilder.addFile("file" + index++, file.getName(), file);
        }
        if (uploadRequest.headers != null) {
            for (Map.Entry<String, String> entry : uploadRequest.headers.entrySet()) {
                postFileBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if (uploadRequest.params != null) {
            for (Map.Entry<String, String> entry : uploadRequest.params.entrySet()) {
                postFileBuilder.addParams(entry.getKey(), entry.getValue());
            }
        }

        // Stored so that the cancel methods can stop this request.
        uploadCall = postFileBuilder.build();

        uploadCall.execute(new Callback() {

                               @Override
                               public Object parseNetworkResponse(Response response, int id) throws Exception {
                                   // The server's body text becomes the response object passed to
                                   // onResponse; with no body it is null.
                                   if (response.body() == null) {
                                       return null;
                                   }
                                   return response.body().string();
                               }

                               @Override
                               public void onError(Call call, Exception e, int id) {
                                   if (mUploadCallback != null) {
                                       // A failure reports the exception message together with the
                                       // request id supplied by the HTTP library.
                                       mUploadCallback.onFail(e.getMessage(), id);
                                   }
                               }

                               @Override
                               public void onResponse(Object response, int id) {
                                   if (mUploadCallback != null) {
                                       mUploadCallback.onSuccess(response.toString(), id);
                                   }
                               }

                               @Override
                               public void inProgress(float progress, long total, int id) {
                                   if (mUploadCallback != null) {
                                       // Relays upload progress as the library reports it.
                                       mUploadCallback.onProgress(progress, total, id);

                                   }
                               }
                           }
        );
    }

    public void cancelDownload(String fileName) {
        if (context != null) {
            for (DownloadTask task : context.getTasks()) {
                // Compares with the name okdownload gave the task, not the map key the file is
                // renamed to after completion.
                if (task.getFilename().equals(fileName)) {
                    task.cancel();
                }
            }
        }
    }


    public void cancelDownload() {
        if (context != null) {
            for (DownloadTask task : context.getTasks()) {
                // Each cancelled task that reaches canceled() is counted as a failure of the
                // current batch.
                task.cancel();


            }
        }
    }

    public void cancelAll() {
        if (context != null) {
            for (DownloadTask task : context.getTasks()) {

                task.cancel();
            }
        }
        // Also stops the most recent upload.
        if (uploadCall != null) {
            uploadCall.cancel();
        }
    }

    public void cancelUpload() {
        if (uploadCall != null) {
            uploadCall.cancel();
        }
    }

    /**
     * Locks both this engine and the current tally, so concurrent finishes update the lists and
     * test the count one at a time.
     */
    private synchronized void handleDownloadFinish(String uri, boolean isSuccess) {

        synchronized (downloadResult) {
            if (isSuccess) {
                downloadResult.getCompleteFiles().add(uri);
            } else {
                downloadResult.getFailedFiles().add(uri);
            }
            // Fires once the tally reaches the requested count: with 3 requested, 1 completed and
            // 2 failed, it sends onSuccess carrying both lists; onFail is sent only when nothing
            // completed.
            if (downloadResult.getResultCount() >= downloadResult.getRequestCount()) {
                if (mDownloadCallback != null) {
                    if (downloadResult.getCompleteFiles().size() == 0) {
                        mDownloadCallback.onFail(downloadResult);
                    } else {
                        mDownloadCallback.onSuccess(downloadResult);
                    }

                }
            }
        }
    }
}
