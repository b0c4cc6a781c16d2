// The answer of an asynchronous call of the plug-in API (code 0 on success, and the result).
package com.aldelin.pat;

interface AsyncDataListener {
    void onResult(int code, String result);
}
