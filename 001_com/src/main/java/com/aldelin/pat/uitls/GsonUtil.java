/*
 * Holds one shared Gson for turning objects into JSON and back. The static block creates it, get()
 * recreates it whenever it is null, and setGson() sets it to null. beanToJson and jsonToBean read
 * the field directly, so after setGson() they return null until get() has been called again.
 */
package com.aldelin.pat.uitls;

import com.google.gson.Gson;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

final public class GsonUtil {
    private static transient boolean[] $jacocoData;

    private static Gson gson;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        gson = null;
        if (gson != null) {
            $jacocoInit[14] = true;
        } else {
            $jacocoInit[15] = true;
            gson = new Gson();
            $jacocoInit[16] = true;
        }
        $jacocoInit[17] = true;
    }

    private GsonUtil() {
        $jacocoInit()[0] = true;
    }

    /**
     * Despite the name, this takes no Gson and only clears the shared one.
     */
    public static void setGson() {
        $jacocoInit()[1] = true;
        gson = null;
    }

    public static Gson get() {
        boolean[] $jacocoInit = $jacocoInit();
        if (gson != null) {
            $jacocoInit[2] = true;
        } else {
            $jacocoInit[3] = true;
            gson = new Gson();
            $jacocoInit[4] = true;
        }
        Gson currentGson = gson;
        $jacocoInit[5] = true;
        return currentGson;
    }

    /**
     * Returns null instead of JSON while gson is null; otherwise it returns Gson's toJson output,
     * which is the text "null" for a null obj.
     */
    public static String beanToJson(Object obj) {
        String json;
        boolean[] $jacocoInit = $jacocoInit();
        Gson currentGson = gson;
        if (currentGson == null) {
            json = null;
            $jacocoInit[6] = true;
        } else {
            $jacocoInit[7] = true;
            json = currentGson.toJson(obj);
            $jacocoInit[8] = true;
        }
        $jacocoInit[9] = true;
        return json;
    }

    /**
     * Returns null while gson is null; otherwise it returns whatever Gson.fromJson yields when
     * json is parsed as cls.
     */
    public static <T> T jsonToBean(String json, Class<T> cls) {
        T t;
        boolean[] $jacocoInit = $jacocoInit();
        Gson currentGson = gson;
        if (currentGson == null) {
            t = null;
            $jacocoInit[10] = true;
        } else {
            $jacocoInit[11] = true;
            t = currentGson.fromJson(json, cls);
            $jacocoInit[12] = true;
        }
        $jacocoInit[13] = true;
        return t;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(-7242138931158795725L, "com/aldelin/pat/uitls/GsonUtil", 18);
        $jacocoData = probes;
        return probes;
    }
}
