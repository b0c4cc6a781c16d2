package com.aldelin.appcloud.razor.sdk.core.storage;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record of a razor table: its row id, the time it was recorded (column tr) and its JSON text
 * (column par).
 */
public class BaseInfo implements IInfo {
    protected int mId = -1;
    protected long mRecordTime = System.currentTimeMillis();
    protected String mParams;

    @Override
    public int getId() {
        return mId;
    }

    public void setParams(String params) {
        mParams = params;
    }

    public String getParams() {
        return mParams;
    }

    public void setRecordTime(long recordTime) {
        mRecordTime = recordTime;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = mParams == null ? new JSONObject() : new JSONObject(mParams);
        json.put("recordTime", mRecordTime);
        return json;
    }

    @Override
    public void parserJsonStr(String jsonStr) throws JSONException {
        parserJson(new JSONObject(jsonStr));
    }

    @Override
    public void parserJson(JSONObject json) throws JSONException {
        mRecordTime = json.optLong("recordTime", mRecordTime);
        json.remove("recordTime");
        mParams = json.toString();
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("tr", mRecordTime);
        values.put("par", mParams);
        return values;
    }
}
