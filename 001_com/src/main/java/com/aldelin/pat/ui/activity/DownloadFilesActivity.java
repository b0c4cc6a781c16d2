/*
 * Lets the user download one file, whose URL and name come from the launching intent, into a
 * "pingantong/files" folder on external storage. Each tap on the download button runs three checks
 * in order: the name must resolve inside that folder, the file must not already exist, and the URL
 * must not be empty. Only then is the download started through OkHttpDownloadUtil. Its listener
 * callbacks update or close a blocking progress dialog on the UI thread and report the outcome
 * with a toast.
 */
package com.aldelin.pat.ui.activity;

import android.app.ProgressDialog;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldelin.appcloud.lib.common.utils.ToastUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.uitls.OkHttpDownloadUtil;

import java.io.File;

public class DownloadFilesActivity extends BaseActivity {
    /**
     * Created in initUi and reused for every download. It is shown when a download starts and
     * closed only by the success or failure callback.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void setToolBar() {
        super.setToolBar();
        setTvToolBarTitle(getString(R.string.file_download_title));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_download_files;
    }

    @Override
    protected void initUi() {
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the dialog and tap again while a download is
        // running.
        mProgressDialog.setCancelable(false);

        String fileUrl = getIntent().getStringExtra("url");
        String fileName = getIntent().getStringExtra("name");
        String fileDir = Environment.getExternalStorageDirectory().getPath() + "/pingantong/files/";

        TextView tvFileName = findViewById(R.id.tv_fileName);
        tvFileName.setText(fileName);
        findViewById(R.id.btn_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the existence check and the download, so both of them only ever see
                // a name that stays inside fileDir.
                if(!isInsideDir(fileDir, fileName)){
                    ToastUtils.showShortToast(R.string.download_img_faile_tip);
                    return;
                }
                //文件存在的话，直接return
                if(fileIsExists(fileDir + fileName)){
                    ToastUtils.showShortToast(R.string.download_file_error_tip);
                    return;
                }
                // With a null or empty URL the tap does nothing: no dialog and no toast.
                if(!TextUtils.isEmpty(fileUrl)){
                    mProgressDialog.show();
                    OkHttpDownloadUtil.get().download(fileUrl, fileDir, fileName, new OkHttpDownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess() {
                            // UI work is posted with runOnUiThread because the listener may be
                            // called off the main thread, and Android views must be touched on the
                            // main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.dismiss();
                                    ToastUtils.showShortToast(R.string.download_file_suc_tip);
                                }
                            });
                        }

                        @Override
                        public void onDownloading(int progress) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // For example, progress 40 gives the tip text followed by
                                    // "40%".
                                    mProgressDialog.setMessage(getString(R.string.download_file_process_tip) + progress + "%");
                                }
                            });
                        }

                        @Override
                        public void onDownloadFailed() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.dismiss();
                                    ToastUtils.showShortToast(R.string.download_img_faile_tip);
                                }
                            });
                        }
                    });
                }
            }
        });
    }
    //判断文件名是否位于下载目录内
    private boolean isInsideDir(String dir, String name) {
        // A missing "name" extra fails the check, and the tap then shows the failure toast.
        if (name == null) {
            return false;
        }
        try {
            // Canonical paths resolve "..", "." and symlinks, so the comparison below works on
            // real locations and not on raw text.
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // The trailing separator matters. With base "/x/files", the name "a.pdf" gives
            // "/x/files/a.pdf", which passes. "../a.pdf" gives "/x/a.pdf", which fails. An empty
            // name resolves to "/x/files" itself, which fails. A sibling such as "/x/files2/a"
            // also fails.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (Exception e) {
            // getCanonicalFile can throw IOException. Any error is treated as outside the folder.
            return false;
        }
    }
    //判断文件是否存在
    public boolean fileIsExists(String strFile) {
        try {
            File f=new File(strFile);
            // Any exception while checking, such as a SecurityException, also counts as not
            // existing.
            if(!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
