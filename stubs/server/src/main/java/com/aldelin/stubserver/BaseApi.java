/*
 * Stand-in for the gateway's data dictionary API (propertydictManage): keeps the dictionaries it
 * is sent and answers the app's queries from them, in the {code, data: {field: ...}, msg} form.
 */
package com.aldelin.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseApi implements AppServer.Api {
    private static final String DICT = "/propertydictManage/";

    /** Dictionaries by display name: {"displayname": ..., "data": [{"id":..,"displayname":..}]}. */
    private final Map<String, JsonObject> dictionaries = new LinkedHashMap<>();
    private int version;

    @Override
    public void register(AppServer server) {
        server.route("POST", DICT + "dict", request -> {
            JsonObject dict = JsonParser.parseString(request.text()).getAsJsonObject();
            synchronized (this) {
                dictionaries.put(dict.get("displayname").getAsString(), dict);
                version++;
            }
            return field(new JsonObject());
        });
        server.route("GET", DICT + "version", request -> {
            synchronized (this) {
                return field(new Gson().toJsonTree(String.valueOf(version)));
            }
        });
        server.route("GET", DICT + "query/parentdisplayname", request -> {
            JsonObject dict;
            synchronized (this) {
                dict = dictionaries.get(request.query.get("displayname"));
            }
            return field(dict == null ? new JsonArray() : dict.get("data"));
        });
        server.route("GET", DICT + "query/parentdisplaynames", request -> {
            JsonArray list = new JsonArray();
            String names = request.query.get("displaynames");
            synchronized (this) {
                for (String name : names == null ? new String[0] : names.split(",")) {
                    if (dictionaries.containsKey(name)) {
                        list.add(dictionaries.get(name));
                    }
                }
            }
            return field(list);
        });
    }

    private static AppServer.Response field(JsonElement value) {
        JsonObject data = new JsonObject();
        data.add("field", value);
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.add("data", data);
        body.addProperty("msg", "ok");
        return AppServer.Response.json(body.toString());
    }
}
