/*
 * Shows a PDF in a page-swiping viewer. The file comes either straight from a local path or from a
 * file that FileDownloadEngine downloads first. Once a path is known, setupAdapters builds a
 * PDFPagerAdapter for it and keeps the page indicator current. It reports first opens, page
 * changes and closing to the PDF render listener held by ReaderManager. The toolbar is styled from
 * intent extras. The loading bar is shown and hidden through MyHandler messages. The adapter's
 * renderer is opened in onStart and closed in onStop, but only once an adapter exists.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.liulishuo.okdownload.DownloadTask;
import com.aldelin.appcloud.reader.R;
import com.aldelin.appcloud.reader.ReaderManager;
import com.aldelin.appcloud.reader.adapter.PDFPagerAdapter;
import com.aldelin.appcloud.reader.download.FileDownloadEngine;
import com.aldelin.appcloud.reader.utils.ToolBarUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class PdfViewerActivity extends AppCompatActivity implements PDFPagerAdapter.OnPDFViewPagerCallBack {
    /**
     * Bundle key for the page shown at save time; onCreate reads it back and prefers it over the
     * intent's "index" extra.
     */
    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";
    /**
     * Flag kept in the "PDFReader" preferences; while it is unset, setupAdapters fires
     * onReaderFirstOpen and then sets it, so the event fires once per stored preferences.
     */
    private static final String SP_HASOPENED = "hasOpened";
    private ViewPager mViewPager;
    private TextView mIndicator;
    private PDFPagerAdapter mAdapter;
    /**
     * Zero-based page position; updateUi adds one for display.
     */
    protected int mPageIndex;
    protected int mPageCount;
    private TextView mEmptyView;
    private FileDownloadEngine fileDownloadEngine;
    private String url;
    private ProgressBar mLoadingBar;
    /**
     * Message codes sent to MyHandler and dispatched in handleMessage.
     */
    private static final int SHOW_PROGRESS_BAR = 10002;
    private static final int DISMISS_PROGRESS_BAR = 10003;
    private MyHandler myHandler;
    private Toolbar toolbar;
    private TextView titleView;
    /**
     * Set from the url for local files, or from the downloaded file once the download completes;
     * it stays null until then, so onDestroy can report a null path.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preview_pdf_activity);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (TextView) findViewById(R.id.pdf_indicator);
        mEmptyView = (TextView) findViewById(R.id.empty);
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        titleView = findViewById(R.id.toolbar_title);
        mLoadingBar = (ProgressBar) findViewById(R.id.id_loading_bar);
        // The extras and a "url" string must be present, since url.startsWith is called below
        // without a null check.
        Bundle bundle = getIntent().getExtras();
        mPageIndex = bundle.getInt("index", 0);
        url = bundle.getString("url");

        configActionBar(bundle);

        fileDownloadEngine = new FileDownloadEngine(this);
        myHandler = new MyHandler(this);

        // A restored page position replaces the intent's index, so a recreated activity reopens on
        // the page it left.
        if (savedInstanceState != null) {
            mPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX, 0);
        }

        if (url.startsWith("http") || url.startsWith("https")) {
            downloadFile(url);
        } else {
            filePath = url;
            setupAdapters();
        }
    }

    /**
     * Styles the support toolbar from optional extras; each string extra is applied only when it
     * is non-empty, and colors go through ToolBarUtil.parseStringColorToInt. If "needToolbar" is
     * false, the bar is just hidden.
     */
    private void configActionBar(Bundle bundle) {
        boolean needToolbar = bundle.getBoolean("needToolbar");
        setSupportActionBar(toolbar);
        if (needToolbar) {
            getSupportActionBar().show();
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
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(ToolBarUtil.parseStringColorToInt(backButtonColor), PorterDuff.Mode.SRC_ATOP);
                toolbar.setNavigationIcon(upArrow);
            }
            // A named icon resource replaces the tinted arrow set just above. If the lookup
            // throws, the code falls back to the default arrow tinted with backButtonColor.
            String backButtonResId = bundle.getString("backButtonResId");
            if (!TextUtils.isEmpty(backButtonResId)) {
                try {
                    toolbar.setNavigationIcon(ToolBarUtil.getIconResId(this, backButtonResId));
                } catch (Exception e) {
                    e.printStackTrace();
                    Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                    upArrow.setColorFilter(ToolBarUtil.parseStringColorToInt(backButtonColor), PorterDuff.Mode.SRC_ATOP);
                    toolbar.setNavigationIcon(upArrow);
                }
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Goes through setTitleCenter because the title is drawn in titleView rather than by
            // the toolbar itself.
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
        } else {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView.setText(title);
    }

    private void setTitleCenter(boolean isTitleCenter) {
        titleView.setGravity(isTitleCenter ? Gravity.CENTER : Gravity.LEFT);
    }

    /**
     * Needs filePath set. It registers this activity as the adapter's callback so open failures
     * reach onOpenFileError, watches page scrolls, handles the first-open flag, and then jumps to
     * mPageIndex.
     */
    private void setupAdapters() {
        mAdapter = new PDFPagerAdapter(this, filePath);
        mAdapter.setCallBack(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times per swipe, so this check runs the indicator
                // update and onPageChanged only when the reported position differs. ViewPager
                // reports the first visible page here, so the index can change while a swipe is
                // still under way.
                if (mPageIndex != position) {
                    mPageIndex = position;
                    mPageCount = mAdapter.getCount();
                    updateUi();
                    if (ReaderManager.getInstance().getPDFRenderListener() != null) {
                        ReaderManager.getInstance().getPDFRenderListener().onPageChanged(filePath, position, mPageCount);
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        SharedPreferences sharedPreferences = getSharedPreferences("PDFReader", MODE_PRIVATE);
        if (!sharedPreferences.getBoolean(SP_HASOPENED, false)) {
            if (ReaderManager.getInstance().getPDFRenderListener() != null) {
                ReaderManager.getInstance().getPDFRenderListener().onReaderFirstOpen();
            }
            sharedPreferences.edit().putBoolean(SP_HASOPENED, true).apply();
        }

        // Jumps to the restored or requested page, then refreshes the count; for example index 2
        // in a 10-page file gives the indicator the values 3 and 10.
        mViewPager.setCurrentItem(mPageIndex);
        mPageCount = mAdapter.getCount();
        updateUi();
    }

    /**
     * The loading bar follows the download through handler messages. Only completion sets filePath
     * and builds the adapter; cancel or error just hides the bar and leaves the pager without an
     * adapter.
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
                setupAdapters();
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

    @Override
    public void onStart() {
        super.onStart();
        // mAdapter is null until a local path is set or a download finishes, so no renderer is
        // started before then. A failure to open is shown in a toast.
        try {
            if (mAdapter != null) {
                mAdapter.startRenderer();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Toast.makeText(this, "Error! " + ioe.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        try {
            if (mAdapter != null) {

                // The count is taken before the renderer closes, so onDestroy can still report it
                // afterwards.
                mPageCount = mAdapter.getCount();
                mAdapter.closeRenderer();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The position is saved only when an adapter exists; otherwise a recreated activity falls
        // back to the intent's index.
        if (mAdapter != null) {
            savedInstanceState.putInt(STATE_CURRENT_PAGE_INDEX, mViewPager.getCurrentItem());
        }
    }

    private void setFileNotExist() {
        mViewPager.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setText("文件不存在");
    }

    private void updateUi() {
        // The format arguments are one-based, so page 0 of 5 is passed as 1 and 5.
        String indicatorText = getString(R.string.indicator, mPageIndex + 1, mPageCount);
        mIndicator.setText(indicatorText);
    }

    @Override
    public void onOpenFileError() {
        setFileNotExist();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the path, the last zero-based page and the page count, whichever were recorded
        // last.
        if (ReaderManager.getInstance().getPDFRenderListener() != null) {
            ReaderManager.getInstance().getPDFRenderListener().onFileClosed(filePath, mPageIndex, mPageCount);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home (up) item closes the viewer.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on MyHandler's looper and toggles the loading bar's visibility; the maximum is set to
     * 100 each time the bar is shown.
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
     * Static and holding only a weak reference, so queued messages don't keep a destroyed activity
     * reachable; if it has been collected, the message is dropped. The no-argument Handler
     * constructor binds it to the looper of the thread that creates it, which is onCreate's
     * thread.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PdfViewerActivity> mActivity;

        public MyHandler(PdfViewerActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PdfViewerActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
