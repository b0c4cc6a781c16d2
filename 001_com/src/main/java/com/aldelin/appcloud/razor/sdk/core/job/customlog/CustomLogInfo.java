/*
 * Custom-log record that adds nothing to BaseInfo's JSON and content-value handling; it exists so
 * the customlogs task and storage have their own record type.
 */
package com.aldelin.appcloud.razor.sdk.core.job.customlog;

import android.content.ContentValues;

import com.aldelin.appcloud.razor.sdk.core.storage.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomLogInfo extends BaseInfo {
    private final String SUB_TAG = "CustomLogInfo";

    public CustomLogInfo(int id) {
        super();
        // Rows read back from the table pass their real id here.
        mId = id;
    }

    public CustomLogInfo() {
        // -1 marks a record built in memory that has no table row id yet.
        this(-1);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject ori = super.toJson();
        return ori;
    }

    @Override
    public void parserJsonStr(String jsonStr) throws JSONException {
        // Malformed text throws JSONException from the JSONObject constructor before BaseInfo
        // parsing runs.
        parserJson(new JSONObject(jsonStr));
    }

    @Override
    public void parserJson(JSONObject json) throws JSONException {
        super.parserJson(json);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        return values;
    }
}
