/*
 * Runnable that calls H5ContainerManager.init with the given context, the package name of its
 * application context and the listener. This lets the init call be handed to another thread or
 * handler as a task.
 */
package com.aldelin.appcloud.h5container.sdk;

import android.content.Context;

import com.aldelin.appcloud.h5container.sdk.callback.H5ContainerInitListener;

class ContainerInitTask implements Runnable {
    final H5ContainerManager manager;
    final Context context;
    final H5ContainerInitListener listener;

    ContainerInitTask(H5ContainerManager manager, Context context, H5ContainerInitListener listener) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.init(context, context.getApplicationContext().getPackageName(), listener);
    }
}
