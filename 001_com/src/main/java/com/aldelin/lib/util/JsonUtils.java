/*
 * Converts between JSON text and Java objects with Gson, and uses org.json for a string map and
 * for asset files. The plain conversions share one Gson, while the DateFormat variants build a
 * fresh Gson with ImprovedDateTypeAdapter registered for Date on each call. The conversion methods
 * catch and log exceptions and return null, a partial list or a partly filled object instead of
 * throwing.
 */
package com.aldelin.lib.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.aldelin.lib.util.struct.StringHashMap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * Shared by objectToJson, jsonToObject and jsonToObjList.
     */
    private static Gson gson = new Gson();

    private JsonUtils() {

    }

    /**
     * 将StringHashMap转换为json字符串
     *
     * @param stringMap
     */
    public static String stringMapToJson(StringHashMap stringMap) {
        JSONObject obj = new JSONObject();
        try {
            // A failure midway keeps the entries put so far, and the resulting JSON is logged at
            // error level on every call.
            for (Map.Entry<String, String> sto : stringMap.entrySet()) {
                obj.put(sto.getKey(), sto.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "转换json值：" + obj.toString());
        return obj.toString();
    }

    /**
     * 将Object转换为json字符串
     *
     * @param obj
     */
    public static String objectToJson(Object obj) {
        String jsonStr = null;
        try {
            if(gson != null) {
                jsonStr = gson.toJson(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        // Null when serialization throws.
        return jsonStr;
    }

    /**
     * 将Object转换为json字符串，扩展日期转换格式
     *
     * @param obj
     */
    public static String objectToJsonDateFormat(Object obj) {
        String jsonStr = null;
        try {
            jsonStr = getDateFormatGsonInstance().toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return jsonStr;
    }

    public static <T> T jsonToObject(String json, Class<T> classOfT) {
        T t = null;
        try {
            if(gson != null) {
                t = gson.fromJson(json, classOfT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return t;
    }

    public static <T> T jsonToObjectDateFormat(String json, Class<T> classOfT) {
        T t = null;
        try {
            t = getDateFormatGsonInstance().fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return t;
    }

    // 获取注册了日期类型转换的gson实例
    public static Gson getDateFormatGsonInstance() {
        GsonBuilder builder = new GsonBuilder();
        // The adapter applies only to java.util.Date fields, so other types serialize as with a
        // default Gson.
        builder.registerTypeAdapter(Date.class, new ImprovedDateTypeAdapter());
        return builder.create();
    }

    public static <T> List<T> jsonToObjListDateFormat(String json, Type type) {
        List<T> t = null;
        try {
            // type must carry the element type, e.g. from a Gson TypeToken, because a raw List
            // type would make Gson produce maps instead of T. Returns null on failure.
            t = getDateFormatGsonInstance().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return t;
    }

    public static <T> List<T> jsonToObjListDateFormat(String json, Class<T> classOfT) {
        List<T> list = new ArrayList<T>();
        try {
            JsonParser jsonParser = new JsonParser();
            // Parses to a tree and converts each element with the concrete classOfT. Text that is
            // not an array throws inside the try and gives an empty list, and a bad element stops
            // the loop but keeps the elements already added.
            JsonArray jsonArray = jsonParser.parse(json).getAsJsonArray();
            for (JsonElement elem : jsonArray) {
                // A new date-aware Gson is built for every element.
                list.add(getDateFormatGsonInstance().fromJson(elem, classOfT));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return list;
    }

    public static <T> List<T> jsonToObjList(String json, Class<T> classOfT) {
        List<T> list = new ArrayList<T>();
        try {
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(json).getAsJsonArray();
            for (JsonElement elem : jsonArray) {
                // Each element gets classOfT directly, which a single fromJson call with a raw
                // List could not supply because of type erasure.
                list.add(gson.fromJson(elem, classOfT));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return list;
    }

    /**
     * 读取assets中的json文件并转换为JSONObject
     *
     * @param context
     */
    public static JSONObject getActionJsonObj(Context context, String filename) {
        String actionJson = FileUtils.readAssetFile(context, filename);
        try {
            // Any failure to parse the asset text into a JSON object gives null.
            return new JSONObject(actionJson);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return null;
    }


}
