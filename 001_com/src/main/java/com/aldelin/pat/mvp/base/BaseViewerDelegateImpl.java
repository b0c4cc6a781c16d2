/*
 * Viewer delegate that owns a LoadingDialog the user cannot cancel with back, and installs a
 * LoadViewer whose callbacks show and dismiss that dialog. Every callback checks for a null dialog
 * and for whether it is already showing, so repeated calls do nothing. The dialog can be swapped
 * through setLodingDialog; setting null turns all three callbacks into no-ops.
 */
package com.aldelin.pat.mvp.base;

import android.content.Context;

import com.aldelin.android.mvp.library.viewer.LoadViewer;
import com.aldelin.android.mvp.library.viewer.ViewerDelegateDefault;
import com.aldelin.pat.widget.LoadingDialog;

public class BaseViewerDelegateImpl extends ViewerDelegateDefault {

    private LoadingDialog progressDialog;

    public void setLodingDialog(LoadingDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public BaseViewerDelegateImpl(Context context) {
        super(context);
        progressDialog = new LoadingDialog(context);
        //设置dialog不可back 取消
        progressDialog.setCancelable(false);

        setLoadViewer(new LoadViewer() {
            @Override
            public void showLoadingDialog(String msg, Context context) {
                // If the dialog is already showing, the new message is not applied; the first
                // message stays until the dialog is dismissed.
                if (progressDialog == null) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    return;
                }
                progressDialog.setMsg(msg);
                progressDialog.show();
            }

            @Override
            public void cancelLoadingDialog() {
                if (progressDialog == null) {
                    return;
                }
                if (!progressDialog.isShowing()) {
                    return;
                }
                progressDialog.dismiss();
            }

            @Override
            public void onViewerDestroy() {
                if (progressDialog == null) {
                    return;
                }
                if (!progressDialog.isShowing()) {
                    return;
                }
                progressDialog.dismiss();
            }
        });
    }
}
