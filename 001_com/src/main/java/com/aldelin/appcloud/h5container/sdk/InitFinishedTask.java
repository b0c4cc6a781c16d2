/*
 * Runnable that calls initFinished on H5ContainerManager's static init listener; DataInitTask
 * posts it to the UI thread.
 */
package com.aldelin.appcloud.h5container.sdk;

class InitFinishedTask implements Runnable {
    final DataInitTask owner;

    InitFinishedTask(DataInitTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        H5ContainerManager.initListener.initFinished();
    }
}
