// The plug-in API the host serves (APIService): plug-ins name an action that PluginMethodRegister
// registered and hand it their parameters.
package com.aldelin.pat;

import com.aldelin.pat.AsyncDataListener;

interface APIInterface {
    void doWork(String actionName, in Map params);
    String getData(String actionName, in Map params);
    void getDataAsync(String actionName, in Map params, AsyncDataListener asyncDataListener);
}
