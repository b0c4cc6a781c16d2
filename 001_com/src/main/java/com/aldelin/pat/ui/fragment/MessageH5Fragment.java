package com.aldelin.pat.ui.fragment;

import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseOffLineH5Fragment;

/**
 * 消息
 */
public class MessageH5Fragment extends BaseOffLineH5Fragment {

    @Override
    protected void afterSetupViews() {
        mTvToolBarTitleNew.setText(getString(R.string.bottom_bar_message_info));
        // After 20000 ms (20 s) the waiting indicator is hidden, unless the host activity is gone
        // or finishing.
        mWebview.postDelayed(() -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            H5ContainerManager.getInstance().hideWaiting(getActivity().getClass().getName());
        }, 20000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the page's updateUnreadCount on every resume, so the unread count refreshes when
        // the user returns here.
        mWebview.loadUrl("javascript:updateUnreadCount()");
    }

}
