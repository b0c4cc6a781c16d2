/*
 * Runnable that calls initFinished on H5ContainerManager's static init listener, which must be
 * non-null when it runs.
 */
package com.aldelin.appcloud.h5container.sdk;

class NotifyInitFinishedTask implements Runnable {
    final H5ContainerManager manager;

    NotifyInitFinishedTask(H5ContainerManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        H5ContainerManager.initListener.initFinished();
    }
}
