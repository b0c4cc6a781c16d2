package com.aldelin.appcloud.razor.sdk.core.storage;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored record: a row of a razor table and an item of the upload.
 */
public interface IInfo {

    int getId();

    JSONObject toJson() throws JSONException;

    void parserJsonStr(String jsonStr) throws JSONException;

    void parserJson(JSONObject json) throws JSONException;

    ContentValues toContentValues();
}
