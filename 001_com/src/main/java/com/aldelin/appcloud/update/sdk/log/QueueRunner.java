package com.aldelin.appcloud.update.sdk.log;

import java.util.concurrent.BlockingQueue;

/**
 * Takes the queue's items one by one, for ever, and hands each to exc.
 */
public abstract class QueueRunner implements Runnable {
    protected final BlockingQueue blockingQueue;

    public QueueRunner(BlockingQueue blockingQueue) {
        this.blockingQueue = blockingQueue;
    }

    protected abstract void exc(Object input);

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                exc(blockingQueue.take());
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
