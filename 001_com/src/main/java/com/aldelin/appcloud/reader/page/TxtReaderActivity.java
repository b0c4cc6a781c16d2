/*
 * Shows a plain-text file in a scrolling TextView. For an http or https url, FileDownloadEngine
 * downloads the file first and openFile runs on the result. Any other url is used as a local path.
 * openFile checks that the file exists and, if so, reads it as UTF-8 line by line into the view. A
 * missing file or a read error swaps in the empty message. The loading bar is toggled through
 * MyHandler messages, as in the PDF viewer.
 */
package com.aldelin.appcloud.reader.page;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadTask;
import com.aldelin.appcloud.reader.R;
import com.aldelin.appcloud.reader.download.FileDownloadEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class TxtReaderActivity extends Activity {
    private TextView empty;
    private ProgressBar mLoadingBar;
    private TextView content;
    private FileDownloadEngine fileDownloadEngine;
    private static final int SHOW_PROGRESS_BAR = 10002;
    private static final int DISMISS_PROGRESS_BAR = 10003;
    private String url;
    private MyHandler myHandler;
    /**
     * Assigned only when a download completes.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_txt_activity);
        empty = (TextView) findViewById(R.id.empty);
        mLoadingBar = (ProgressBar) findViewById(R.id.id_loading_bar);
        content = (TextView) findViewById(R.id.content);
        fileDownloadEngine = new FileDownloadEngine(this);
        myHandler = new MyHandler(this);

        // The "url" extra must be non-null, since startsWith is called on it.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            downloadFile(url);
        } else {
            openFile(url);
        }
    }

    /**
     * Checks that the path exists before reading; otherwise it shows the empty message without
     * trying to open the file.
     */
    private void openFile(String url) {
        File file = new File(url);
        if (file.exists()) {
            prepareContentText();
            renderFile(file);
        } else {
            showEmpty();
        }
    }

    /**
     * Completion hides the bar and opens the downloaded file; cancel or error only hide the bar,
     * leaving both views as the layout set them.
     */
    private void downloadFile(String url) {
        fileDownloadEngine.startDownload(url, new FileDownloadEngine.FileDownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                myHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
            }

            @Override
            public void onDownloadProgress(DownloadTask task, long increaseBytes, long progress) {
            }

            @Override
            public void onDownloadComplete(DownloadTask task) {
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
                filePath = task.getFile().getPath();
                openFile(filePath);
            }

            @Override
            public void onDownloadCancel(DownloadTask task) {
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
            }

            @Override
            public void onError(DownloadTask task, Exception e) {
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
            }
        });
    }

    /**
     * Clears the view, then appends each line with '\n'. readLine strips "\r\n" or "\n", so
     * "a\r\nb" becomes "a\nb\n", with a trailing newline even if the file had none. On an
     * IOException the text read so far stays in the hidden view, and the empty message is shown.
     * Closing the BufferedReader in finally also closes the wrapped stream.
     */
    private void renderFile(File file) {
        BufferedReader bufferedReader = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), "utf-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String lineBuffer;
            content.setText("");
            while ((lineBuffer = bufferedReader.readLine()) != null) {
                content.append(lineBuffer + '\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            showEmpty();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void prepareContentText() {
        empty.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        // ScrollingMovementMethod lets the TextView scroll its own text.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Hides the content and shows the empty message; used both for a missing file and for a read
     * failure.
     */
    private void showEmpty() {
        empty.setText("文件不存在");
        empty.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the loading bar with a maximum of 100, or hides it; unknown codes are ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_BAR:
                mLoadingBar.setVisibility(View.VISIBLE);
                mLoadingBar.setMax(100);
                break;
            case DISMISS_PROGRESS_BAR:
                mLoadingBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps only a weak reference, so pending messages don't keep a finished activity reachable;
     * if it has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<TxtReaderActivity> mActivity;

        public MyHandler(TxtReaderActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TxtReaderActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
