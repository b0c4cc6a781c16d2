/*
 * Shows a PDF as vertically swiped pages, opened either from a local path or from an http(s) URL
 * given in the intent extras. onCreate styles or hides the toolbar, then either builds the pager
 * adapter at once or starts a download. The download callbacks post messages to a handler that
 * drives the progress bar and the percentage text. A finished download is renamed to the MD5 of
 * its URL, and a file already stored under that name is shown without waiting for the download.
 * The current page index is kept across activity recreation through the saved instance state.
 */
package com.aldelin.appcloud.reader.page;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.aldelin.appcloud.reader.R;
import com.aldelin.appcloud.reader.ReaderManager;
import com.aldelin.appcloud.reader.adapter.BasePDFPagerAdapter;
import com.aldelin.appcloud.reader.adapter.NewPDFPagerAdapter;
import com.aldelin.appcloud.reader.download.FileDownloadEngine;
import com.aldelin.appcloud.reader.utils.DigestUtil;
import com.aldelin.appcloud.reader.utils.ToolBarUtil;
import com.aldelin.appcloud.reader.utils.VerticalViewPager;

import java.io.File;
import java.lang.ref.WeakReference;

public class VerticalPdfViewPagerActivity extends AppCompatActivity {

    private static final String TAG = VerticalPdfViewPagerActivity.class.getName();

    private VerticalViewPager verticalPdfViewPager;
    private String filePath;
    /**
     * Zero-based page to show. It starts from the "index" extra, is replaced by the saved state on
     * recreation, and follows the pager while the user scrolls.
     */
    protected int mPageIndex;
    private TextView mIndicator;
    protected int mPageCount;
    private TextView mEmptyView;
    /**
     * Key under which onSaveInstanceState stores the pager's current item; onCreate reads it back.
     */
    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";

    private NewPDFPagerAdapter adapter;
    private Toolbar toolbar;
    private TextView titleView;

    private String url;
    /**
     * destFile and md5FileName are assigned only in checkFileExist, and onDownloadComplete relies
     * on md5FileName for the rename.
     */
    private File destFile;
    private String md5FileName;
    /**
     * Preference flag in the "PDFReader" file, set the first time the adapters are built.
     */
    private static final String SP_HASOPENED = "hasOpened";
    private ProgressBar mLoadingBar;
    private TextView tvProgress;
    private FileDownloadEngine fileDownloadEngine;
    /**
     * Message codes handled by handleMessage; the numbers only need to differ from each other.
     */
    private final static int SHOW_PROGRESS_BAR = 10002;
    private final static int DISMISS_PROGRESS_BAR = 10003;
    private final static int SHOW_PROGRESS_PERCENT = 10004;

    /**
     * Task reported by onDownloadStart. It is cancelled when a cached copy turns up or the
     * activity is destroyed.
     */
    private DownloadTask currentTask;

    /**
     * Holds the activity weakly, so queued messages do not keep a finished activity alive; they
     * are dropped once it has been collected.
     */
    private static class MyHandler extends Handler {
        private WeakReference<VerticalPdfViewPagerActivity> mActivity;

        public MyHandler(VerticalPdfViewPagerActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VerticalPdfViewPagerActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    private MyHandler myHandler;
    /**
     * Number of restarts after download errors; onError stops restarting once it reaches 3.
     */
    private int retryTimes = 0;

    /**
     * Runs on the looper of myHandler, which is created in onCreate, so the view updates here
     * happen on that thread.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_BAR:
                // 显示进度条
                mLoadingBar.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.VISIBLE);
                tvProgress.setText("0%");
                // Besides testing, checkFileExist sets md5FileName and destFile. This message is
                // therefore what prepares the name used when the download completes.
                if (checkFileExist(url)) {
                    // 如果文件存在，就直接渲染pdf，并结束下载任务
                    if (currentTask != null) {
                        currentTask.cancel();
                    }
                    filePath = destFile.getPath();
                    setupAdapters();
                }
                break;
            case DISMISS_PROGRESS_BAR:
                mLoadingBar.setVisibility(View.GONE);
                tvProgress.setVisibility(View.GONE);
                break;
            case SHOW_PROGRESS_PERCENT:
                long current = msg.getData().getLong("current");
                long total = msg.getData().getLong("total");
                // Multiplies before dividing so integer division keeps precision, e.g. current
                // 512, total 2048 gives 51200 / 2048 = 25, shown as "25%".
                int percent = (int) (current * 100 / total);
                mLoadingBar.setIndeterminate(false);
                // The bar takes raw byte counts as max and progress, so it leaves indeterminate
                // mode with real proportions.
                mLoadingBar.setMax((int) total);
                mLoadingBar.setProgress((int) current);
                tvProgress.setText(percent + "%");
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_view_pager);
        verticalPdfViewPager = findViewById(R.id.verticalPdfViewPager);
        mIndicator = findViewById(R.id.pdf_indicator);
        mEmptyView = findViewById(R.id.empty);
        toolbar = findViewById(R.id.id_toolbar);
        titleView = findViewById(R.id.toolbar_title);
        mLoadingBar = findViewById(R.id.id_loading_bar);
        tvProgress = findViewById(R.id.tv_progress);

        Bundle bundle = getIntent().getExtras();
        // The "index" extra gives the starting page and defaults to 0.
        mPageIndex = bundle.getInt("index", 0);
        url = bundle.getString("url");
        //设置ActionBar
        configActionBar(bundle);
        fileDownloadEngine = new FileDownloadEngine(this);
        myHandler = new MyHandler(this);
        //恢复之前的状态
        if (savedInstanceState != null) {
            mPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX, 0);
        }
        // Any value starting with "http" (which also covers "https") is downloaded; anything else
        // is treated as a local file path.
        if (url.startsWith("http") || url.startsWith("https")) {
            // The message is only queued, so its cache check runs after onCreate returns, and by
            // then downloadFile has already asked the engine to start.
            myHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
            downloadFile(url);
        } else {
            filePath = url;
            setupAdapters();
        }


    }

    /**
     * Applies optional toolbar extras. When "needToolbar" is false the bar is hidden and the
     * method returns, so no title, colours or back listener are set.
     */
    private void configActionBar(Bundle bundle) {
        boolean needToolbar = bundle.getBoolean("needToolbar");
        setSupportActionBar(toolbar);
        if (needToolbar) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
            return;
        }
        String title = bundle.getString("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String fontColorStr = bundle.getString("fontColor");
        if (!TextUtils.isEmpty(fontColorStr)) {
            toolbar.setTitleTextColor(ToolBarUtil.parseStringColorToInt(fontColorStr));
        }
        String backButtonColor = bundle.getString("backButtonColor");
        if (!TextUtils.isEmpty(backButtonColor)) {
            // Default back arrow tinted with the requested colour using SRC_ATOP.
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(ToolBarUtil.parseStringColorToInt(backButtonColor),
                    PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
        }

        String backButtonResId = bundle.getString("backButtonResId");
        // A named icon resource is set after the tinted arrow and so replaces it. If the lookup
        // throws, the tinted default arrow is used instead.
        if (!TextUtils.isEmpty(backButtonResId)) {
            try {
                toolbar.setNavigationIcon(ToolBarUtil.getIconResId(this, backButtonResId));
            } catch (Exception e) {
                // 未获取到自定义resid，使用默认
                e.printStackTrace();
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(ToolBarUtil.parseStringColorToInt(backButtonColor),
                        PorterDuff.Mode.SRC_ATOP);
                toolbar.setNavigationIcon(upArrow);
            }
        }

        // The navigation button closes the reader.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        boolean isTitleCenter = bundle.getBoolean("isTitleCenter");
        setTitleCenter(isTitleCenter);

        String statusBarColor = bundle.getString("statusBarColor");
        if (!TextUtils.isEmpty(statusBarColor)) {
            ToolBarUtil.setStatusBarColor(this, ToolBarUtil.parseStringColorToInt(statusBarColor));
        }

        String backgroundColor = bundle.getString("backgroundColor");
        if (!TextUtils.isEmpty(backgroundColor)) {
            toolbar.setBackgroundColor(ToolBarUtil.parseStringColorToInt(backgroundColor));
        }
    }

    /**
     * Hides the built-in title and writes into the custom toolbar TextView, so the gravity from
     * setTitleCenter applies to the text.
     */
    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView.setText(title);
    }

    private void setTitleCenter(boolean isTitleCenter) {
        titleView.setGravity(isTitleCenter ? Gravity.CENTER : Gravity.LEFT);
    }

    /**
     * Builds the adapter for filePath, jumps to mPageIndex and keeps the indicator in step with
     * scrolling. It is called for local files, for cached copies, and after a completed download.
     */
    private void setupAdapters() {
        adapter = new NewPDFPagerAdapter(this, filePath);

        verticalPdfViewPager.setAdapter(adapter);
        verticalPdfViewPager.setCurrentItem(mPageIndex);
        verticalPdfViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly while dragging, so the indicator follows the top
                // visible page even before a page settles.
                mPageIndex = position;
                updateIndicator();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences sharedPreferences = getSharedPreferences("PDFReader", 0);
        // 是否第一次打开阅读器
        if (!sharedPreferences.getBoolean(SP_HASOPENED, false)) {
            if (ReaderManager.getInstance().getPDFRenderListener() != null) {
                ReaderManager.getInstance().getPDFRenderListener().onReaderFirstOpen();
            }
            sharedPreferences.edit().putBoolean(SP_HASOPENED, true).apply();
        }
    }

    private File renameFile(File file, String fileName) {
        // The new file stays in the same directory as the original; only its name changes.
        File newFile = new File(file.getParent() + File.separator + fileName);
        file.renameTo(newFile);
        return newFile;
    }

    /**
     * 远程下载
     */
    private void downloadFile(String url) {
        // Each callback reports through myHandler messages, except completion, which also calls
        // setupAdapters directly.
        fileDownloadEngine.startDownload(url, new FileDownloadEngine.FileDownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                currentTask = task;
                myHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
            }

            @Override
            public void onDownloadComplete(DownloadTask task) {
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
                // Renames the downloaded file to the MD5 name from checkFileExist, so a later
                // opening of the same URL finds it as a cached copy.
                filePath = renameFile(task.getFile(), md5FileName).getPath();
                setupAdapters();
            }

            @Override
            public void onDownloadCancel(DownloadTask task) {
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
            }

            @Override
            public void onDownloadProgress(DownloadTask task, long current, long total) {
                // obtainMessage takes a Message from the shared pool. The counts travel in a
                // Bundle under the keys handleMessage reads.
                Message msg = myHandler.obtainMessage(SHOW_PROGRESS_PERCENT);
                Bundle bundle = new Bundle();
                bundle.putLong("current", current);
                bundle.putLong("total", total);
                msg.setData(bundle);
                myHandler.sendMessage(msg);
            }

            @Override
            public void onError(DownloadTask task, Exception e) {
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
                // Deletes the partial file and its OkDownload breakpoint record, so a retry starts
                // from the first byte instead of resuming.
                if (task != null) {
                    try {
                        task.getFile().delete();
                        OkDownload.with().breakpointStore().remove(task.getId());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // With retryTimes at 0, 1 and 2 the download is restarted, which gives at most
                // three extra attempts.
                if (retryTimes < 3) {
                    downloadFile(url);
                    retryTimes++;
                }
            }
        });
    }

    /**
     * Builds the cache path by joining the download path and the MD5 name with no separator, so
     * getDownloadPath must end with one.
     */
    private boolean checkFileExist(String url) {
        md5FileName = DigestUtil.md5(url);
        destFile = new File(fileDownloadEngine.getDownloadPath() + md5FileName);
        return destFile.exists();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager's own current item rather than mPageIndex.
        if (verticalPdfViewPager != null) {
            outState.putInt(STATE_CURRENT_PAGE_INDEX, verticalPdfViewPager.getCurrentItem());
        }
    }

    private void updateIndicator() {
        mPageCount = adapter.getCount();
        // Formats R.string.indicator with a one-based page, e.g. index 0 in a 12-page file passes
        // 1 and 12.
        String text = getString(R.string.indicator, mPageIndex + 1, mPageCount);
        mIndicator.setText(text);
    }

    private void setFileNotExist() {
        verticalPdfViewPager.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setText("文件不存在");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is stopped only when a download task was reported; local files never create
        // one.
        if (currentTask != null) {
            currentTask.cancel();
            fileDownloadEngine.stopEngine();
        }
        // Closes the adapter only when one was attached, which does not happen if the download
        // never finished.
        if (verticalPdfViewPager.getAdapter() != null) {
            ((BasePDFPagerAdapter) verticalPdfViewPager.getAdapter()).close();
        }
    }
}
