/*
 * Displays a document named by the intent extra url, with an optional title extra used as the
 * screen title. A value not starting with http is treated as a local path and handed straight to
 * TBSReadView. Otherwise FileDownloadEngine downloads it first, showing and hiding the progress
 * bar through MyHandler, and the downloaded file is opened on completion. Whenever the file is
 * missing or cannot be displayed, the activity finishes and passes the original url to
 * QbSdk.openFileReader instead.
 */
package com.aldelin.appcloud.reader.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.liulishuo.okdownload.DownloadTask;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.aldelin.appcloud.reader.R;
import com.aldelin.appcloud.reader.download.FileDownloadEngine;
import com.aldelin.appcloud.reader.view.TBSReadView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DocReaderActivity extends AppCompatActivity {
    private TBSReadView content;
    private String url;
    private String filePath;
    private FileDownloadEngine fileDownloadEngine;
    /**
     * Routes download events to the UI; it is created in onCreate, so it is bound to the main
     * looper.
     */
    private MyHandler myHandler;
    private ProgressBar mLoadingBar;
    private static final int SHOW_PROGRESS_BAR = 10002;
    private static final int DISMISS_PROGRESS_BAR = 10003;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_doc_activity);
        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        myHandler = new MyHandler(this);
        fileDownloadEngine = new FileDownloadEngine(this);
        mLoadingBar = findViewById(R.id.id_loading_bar);
        content = findViewById(R.id.doc_view);
        // Required: a missing url extra makes the startsWith checks below throw.
        url = getIntent().getStringExtra("url");
        String title= getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            setTitle(title);
        }

        // The http prefix check alone also matches https, so both count as remote; anything else
        // is taken as a local file path.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            filePath = url;
            openFile(filePath);
        } else {
            downloadFile(url);
        }

    }

    private void downloadFile(String url) {
        fileDownloadEngine.startDownload(url, new FileDownloadEngine.FileDownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                // Sent as a message instead of touching the view directly, so the visibility
                // change runs on the handler's looper.
                myHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
            }

            @Override
            public void onDownloadComplete(DownloadTask task) {
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
                // The path comes from the task because the file name was taken from the server
                // response.
                filePath = task.getFile().getPath();
                openFile(filePath);
            }

            @Override
            public void onDownloadCancel(DownloadTask task) {
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
            }

            @Override
            public void onError(DownloadTask task,Exception e) {
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
            }

            // Progress is ignored, so the bar only toggles between visible and gone.
            @Override
            public void onDownloadProgress(DownloadTask task, long current, long total) {

            }
        });
    }

    /**
     * A missing file or any exception while rendering ends in doError.
     */
    private void openFile(String filePath) {
        File file = new File(filePath);
        try{
            if (file.exists()) {
                renderFile(file);
            } else {
                doError();
            }
        }catch (Exception e){
            e.printStackTrace();
            doError();
        }

    }

    /**
     * Finishes this activity and opens the original url in the QbSdk file reader; for a local
     * file, url is the path itself. The value passed back to the callback is ignored.
     */
    private void doError() {
        finish();
        HashMap params = new HashMap<>();
        params.put("local", "false");
        params.put("style", 1);
        QbSdk.openFileReader(this, url, params, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    private void renderFile(File file) {
        // displayFile returning false means the view could not show the file, which also falls
        // back to doError.
        boolean isOpen= content.displayFile(file);
        if(!isOpen){
            doError();
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity in memory;
     * messages arriving after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<DocReaderActivity> mActivity;

        public MyHandler(DocReaderActivity activity) {
            this.mActivity = new WeakReference<DocReaderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DocReaderActivity reference = mActivity.get();
            if (reference != null) {
                reference.handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_BAR: {
                mLoadingBar.setVisibility(View.VISIBLE);
                // The maximum is set, but no progress value ever reaches the bar.
                mLoadingBar.setMax(100);
                break;
            }
            case DISMISS_PROGRESS_BAR: {
                mLoadingBar.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the reader view to stop displaying when the activity is destroyed.
        content.onStopDisplay();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action-bar up button enabled in onCreate simply closes this screen.
            case android.R.id.home:

                finish();

                return true;

        }

        return super.onOptionsItemSelected(item);

    }
}
