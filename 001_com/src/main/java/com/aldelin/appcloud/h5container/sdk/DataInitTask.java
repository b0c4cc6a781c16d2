/*
 * Runnable that loads container data through the manager's data helper, forced or not as given.
 * When an init listener is registered, it then posts InitFinishedTask to the UI thread with zero
 * delay.
 */
package com.aldelin.appcloud.h5container.sdk;

import com.aldelin.appcloud.library.deviceutils.ThreadUtil;

class DataInitTask implements Runnable {
    final H5ContainerManager manager;
    final boolean forceInit;

    DataInitTask(H5ContainerManager manager, boolean forceInit) {
        this.manager = manager;
        this.forceInit = forceInit;
    }

    @Override
    public void run() {
        manager.mDataHelper.initData(forceInit);
        if (null != H5ContainerManager.initListener) {
            ThreadUtil.executeDelayedToUI(new InitFinishedTask(this), 0L);
        }
    }
}
