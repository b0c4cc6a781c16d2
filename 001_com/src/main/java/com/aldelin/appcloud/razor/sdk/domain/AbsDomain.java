/*
 * Base for data objects that serialize themselves: toString gives Gson's JSON of the subclass
 * fields, and toJSONObject re-parses it into org.json form, returning null if parsing fails.
 */
package com.aldelin.appcloud.razor.sdk.domain;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsDomain implements Serializable {

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public JSONObject toJSONObject() {
        try {
            return new JSONObject(this.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONArray toJSONArray() {
        JSONArray array = new JSONArray();
        // The array holds this object's JSONObject as its single element.
        array.put(toJSONObject());
        return array;
    }
}
