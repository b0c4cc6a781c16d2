/*
 * Records upgrade events (downloads, installs and install errors, each also in a patch form) and
 * keeps them as JSON text in two files named by the app key. The static report methods build an
 * Event and put it on a shared in-memory queue. MyQueueRunner is built on that queue and submitted
 * to a single-thread executor; it writes each Event it is handed to both files. listEvent reads
 * the events back, switchWait pauses or resumes the writer, and removeLogFile deletes both files;
 * UpgradeLogServer uses these three around an upload.
 */
package com.aldelin.appcloud.update.sdk.log;

import android.text.TextUtils;
import android.util.Log;

import com.aldelin.appcloud.update.sdk.AppUpgradeConfig;
import com.aldelin.appcloud.update.sdk.log.model.Event;
import com.aldelin.appcloud.update.sdk.log.util.FileUtil;
import com.aldelin.appcloud.update.sdk.log.util.TimeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

public class EventUtil {

    private static final String TAG = EventUtil.class.getSimpleName();

    /**
     * Static, so a single pause flag covers every writer; switchWait sets it and syncWriteData
     * loops on it.
     */
    public static boolean wait = false;

    /**
     * Each instance submits another writer to the shared single-thread executor, which runs its
     * tasks one at a time.
     */
    public EventUtil() {
        MyQueueRunner runnable = new MyQueueRunner(linkedBlockingDeque);
        executorService.submit(runnable);
    }

    /**
     * True pauses the writer before its next file write while events keep queueing in memory.
     * False wakes it through notifyAll, which requires holding the queue's monitor.
     */
    public void switchWait(boolean wait){
        this.wait=wait;
        if(!wait){
            synchronized (linkedBlockingDeque){
                linkedBlockingDeque.notifyAll();
            }
        }
    }
    
    
    /**
     * Unbounded, so offer never fails for lack of room; only offerEvent adds to it.
     */
    private static BlockingQueue linkedBlockingDeque = new LinkedBlockingDeque();

    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Error events use type 5 and prefix install: to the reason, so a null reason is stored as
     * install:null and the message is never empty.
     */
    public static void eventErrorInstall(String packageName, int packageVersion, String errMsg) {

        offerEvent("5", packageName, packageVersion, 0, "install:"+errMsg);
    }

    public static void eventErrorInstall4Patch(String packageName, int packageVersion, int patchVersion, String errMsg) {

        offerEvent("5", packageName, packageVersion, patchVersion, "install:"+errMsg);
    }

    /**
     * Install events use type 3 and download events type 1; the non-patch variants pass patch
     * version 0.
     */
    public static void eventInstall(String packageName, int packageVersion) {
        offerEvent("3", packageName, packageVersion, 0, null);
    }

    public static void eventInstall4Patch(String packageName, int packageVersion, int patchVersion) {
        offerEvent("3", packageName, packageVersion, patchVersion, null);
    }

    public static void eventDownload(String packageName, int packageVersion) {
        offerEvent("1", packageName, packageVersion, 0, null);
    }

    public static void eventDownload4Patch(String packageName, int packageVersion, int patchVersion) {
        offerEvent("1", packageName, packageVersion, patchVersion, null);
    }


    /**
     * Stamps the event with the current time and queues it without blocking, so no file work
     * happens on the caller's thread.
     */
    private static void offerEvent(String type, String packageName, int packageVersion, int patchVersion, String errMsg) {
        Event event = new Event();
        event.setType(type);
        event.setVersionCode(packageVersion);
        event.setPatchVersionCode(patchVersion);
        event.setPackageName(packageName);
        event.setTime(TimeUtil.format(new Date()));
        // Download and install events pass null here and leave errmsg unset.
        if(!TextUtils.isEmpty(errMsg)){
            event.setErrmsg(errMsg);
        }
        if (linkedBlockingDeque != null) {
            linkedBlockingDeque.offer(event);
        }
    }


    public List listEvent() {
        long l = System.currentTimeMillis();
        List list = readEventData();
        long l2 = System.currentTimeMillis();
        Log.d(TAG, "read events use time :" + (l2 - l));
        return list;
    }

    /**
     * The files-directory copy is read when it exists, and the log-path copy only as a fallback.
     * If neither exists, the list is empty.
     */
    private List readEventData() {
        List list = new ArrayList();
        String absolutePath = AppUpgradeConfig.getContext().getFilesDir().getAbsolutePath();
        File file = new File(absolutePath, AppUpgradeConfig.getInstance().getAppKey());
        if (file.exists()) {
            Log.d(TAG, "read event form data path");
        } else {
            String logPath = FileUtil.getLogPath();
            file = new File(logPath, AppUpgradeConfig.getInstance().getAppKey());
            Log.d(TAG, "read event form disk path");
        }
        if (!file.exists()) {
            return list;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            // Each line is parsed as one JSON event. Blank or unparseable lines are skipped, and
            // an IOException partway through keeps the events read so far.
            while ((line = bufferedReader.readLine()) != null) {
                Event event = toEvent(line);
                if (event != null) {
                    list.add(event);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "stored event size is " + list.size());
        return list;
    }


    private void writeDataToLocal(Event event) {
        long l = System.currentTimeMillis();
        String json = toJson(event);
        writeDataToLocal(json);
        long l2 = System.currentTimeMillis();
        Log.d(TAG, "save event to file use time :" + (l2 - l));
    }


    private Event toEvent(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Event event = null;
        try {
            JSONObject jo = new JSONObject(str);
            event = Event.fromJSON(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    private String toJson(Event event) {
        JSONObject jsonObject = event.toJSON();
        return jsonObject.toString();
    }


    /**
     * The same JSON goes to both locations under the app key, so either copy can serve
     * readEventData.
     */
    private void writeDataToLocal(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        String absolutePath = AppUpgradeConfig.getContext().getFilesDir().getAbsolutePath();
        FileUtil.write(absolutePath, AppUpgradeConfig.getInstance().getAppKey(), json);
        Log.d(TAG, "write event to data :" + json);
        String logPath = FileUtil.getLogPath();
        FileUtil.write(logPath, AppUpgradeConfig.getInstance().getAppKey(), json);
        Log.d(TAG, "write event to disk :" + json);
    }

    public void removeLogFile(){
        // Context.deleteFile removes the file of that name in the app's files directory, the same
        // one writeDataToLocal writes; the log-path copy is deleted separately.
        AppUpgradeConfig.getContext().deleteFile(AppUpgradeConfig.getInstance().getAppKey());
        String logPath = FileUtil.getLogPath();
        File file = new File(logPath, AppUpgradeConfig.getInstance().getAppKey());
        FileUtil.delete(file);
    }

    private class MyQueueRunner extends QueueRunner{
        @Override
        protected void exc(Object input) {
            // The cast holds because offerEvent only ever queues Event objects.
            syncWriteData((Event)input);
        }

        protected void syncWriteData(Event input){
            try {
                synchronized (blockingQueue){
                    // The flag is rechecked after each wake-up, so the writer stays blocked until
                    // wait is false.
                    while(wait){
                        blockingQueue.wait();
                    }
                }
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and the event is written anyway, even while
                // the pause is on.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
            Log.d(TAG,"consume Event");
            writeDataToLocal(input);
        }

        public MyQueueRunner(BlockingQueue blockingQueue){
            super(blockingQueue);
        }

    }
}
