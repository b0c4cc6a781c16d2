package com.aldelin.pat.ui.fragment;

import android.view.View;

import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.pat.mvp.base.BaseH5Fragment;

/**
 * 首页
 */
public class HomeH5Fragment extends BaseH5Fragment {

    @Override
    protected void afterSetupViews() {
        mToolbar.setVisibility(View.GONE);
        // After 20000 ms (20 s) the waiting indicator is hidden, unless the host activity is gone
        // or finishing.
        mWebview.postDelayed(() -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            H5ContainerManager.getInstance().hideWaiting(getActivity().getClass().getName());
        }, 20000);
    }
}
