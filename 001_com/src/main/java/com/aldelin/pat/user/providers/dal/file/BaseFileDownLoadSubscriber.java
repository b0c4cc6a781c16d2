/*
 * Writes a downloaded response body to a target file off the main thread and reports through
 * overridable callbacks. onNext hands the body to a WriteFile AsyncTask, which creates missing
 * parent directories and copies the stream in 2048-byte chunks while publishing byte counts. It
 * then calls onSuccess or onFail on the owning subscriber. A stream error reaching onError also
 * becomes onFail. onComplete does nothing, so the outcome comes only from the task.
 */
package com.aldelin.pat.user.providers.dal.file;

import android.os.AsyncTask;

import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.pat.R;

import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * 下载文件请求回调
 */
public abstract class BaseFileDownLoadSubscriber extends DisposableSubscriber<ResponseBody> {

    private File file;

    public BaseFileDownLoadSubscriber(File file){
        this.file = file;
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        new WriteFile(file, responseBody, BaseFileDownLoadSubscriber.this).execute();
    }

    @Override
    public void onError(Throwable throwable) {
        onFail(Utils.getHostContext().getResources().getString(R.string.common_download_faile));
    }

    @Override
    public void onComplete() {
    }

    /**
     * These hooks are empty; the task calls them from onProgressUpdate and onPostExecute, which
     * run on the UI thread.
     */
    public void onSuccess(File file) {
    }

    public void onFail(String desc) {
    }

    public void onProgress(long progress, long total) {
    }

    private static class WriteFile extends AsyncTask<String, Long, Boolean> {

        private ResponseBody body;
        private File file;
        private BaseFileDownLoadSubscriber subscriber;

        WriteFile(File file,ResponseBody responseBody, BaseFileDownLoadSubscriber fileDownLoadSubscriber){
            this.file = file;
            this.body = responseBody;
            this.subscriber = fileDownLoadSubscriber;
        }

        @Override
        protected Boolean doInBackground(String... s) {
            InputStream input = null;
            byte[] buf = new byte[2048];
            int len = 0;
            File dir = file.getParentFile();
            assert dir != null;
            if (!dir.exists()){
                // If the directory cannot be created, the task returns false before the body is
                // read.
                if (!dir.mkdirs()){
                    return false;
                }
            }
            try {
                input = body.byteStream();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // contentLength is -1 when the length is unknown, so the reported total can be
                    // negative.
                    long total = body.contentLength();
                    long sum = 0;
                    while ((len = input.read(buf)) != -1) {
                        sum += len;
                        fos.write(buf, 0, len);
                        publishProgress(sum, total);
                    }
                    fos.flush();
                    return true;
                }
            } catch (Exception e) {

            } finally {

                // Copy errors are swallowed and end at the final return false; a close failure
                // returns false from finally, overriding an earlier true.
                if (input!=null) {
                    try {
                    input.close();
                    } catch (Exception e) {
                        return false;
                    }
                }
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            subscriber.onProgress(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(Boolean succeed) {
            if (succeed) {
                // Reporting file length over file length gives listeners complete progress even
                // without a known total; for example, a 5000-byte file reports 5000 of 5000.
                subscriber.onProgress(file.length(),file.length());
                subscriber.onSuccess(file);
            } else {
                subscriber.onFail(Utils.getHostContext().getResources().getString(R.string.common_download_faile));
            }
        }
    }
}
