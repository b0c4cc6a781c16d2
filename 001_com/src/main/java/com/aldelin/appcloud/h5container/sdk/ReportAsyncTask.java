/*
 * AsyncTask that runs EventReporter.postReport for one EventData on a background thread, so
 * sendEvent can report from the main thread. The string parameter and the result are not used.
 */
package com.aldelin.appcloud.h5container.sdk;

import android.os.AsyncTask;

import org.lzh.framework.updatepluginlib.aldelin.EventData;

class ReportAsyncTask extends AsyncTask<String, Integer, String> {
    final EventReporter owner;
    final EventData data;

    ReportAsyncTask(EventReporter owner, EventData data) {
        this.owner = owner;
        this.data = data;
    }

    protected String reportInBackground(String... arg0) {
        owner.postReport(data);
        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        return reportInBackground(params);
    }
}
