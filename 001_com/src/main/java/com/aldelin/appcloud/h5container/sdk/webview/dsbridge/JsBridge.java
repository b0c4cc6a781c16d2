package com.aldelin.appcloud.h5container.sdk.webview.dsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.aldelin.appcloud.h5container.sdk.expand.SupportHandler;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The native side of the JS bridge shared by DWebView and DWebViewX5. A page calls
 * {@code window._dsbridge.call("namespace.method", '{"data":..,"_dscbstub":"cb"}')}; the bridge finds the
 * {@code @JavascriptInterface} method of the object added under that namespace (the default namespace is
 * ""), calls it with the data and, for methods taking a handler, a handler whose results go back to the
 * page as {@code cb(json)}. A synchronous call returns {@code {"code":0,"data":..}}; an unknown method
 * returns code -1.
 */
class JsBridge {
    static final String BRIDGE_NAME = "_dsbridge";
    static final int CODE_SUCCESS = 0;
    static final int CODE_FAIL = -1;
    static final int CODE_CANCEL = -2;

    interface Evaluator {
        void evaluate(String script);
    }

    private final Map<String, Object> objects = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Evaluator evaluator;

    JsBridge(Evaluator evaluator) {
        this.evaluator = evaluator;
    }

    void add(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    void remove(String namespace) {
        objects.remove(namespace == null ? "" : namespace);
    }

    @JavascriptInterface
    public String call(String methodName, String argStr) {
        String namespace = "";
        int dot = methodName.lastIndexOf('.');
        if (dot >= 0) {
            namespace = methodName.substring(0, dot);
            methodName = methodName.substring(dot + 1);
        }
        Object target = objects.get(namespace);
        Object data = null;
        String callback = null;
        try {
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            data = args.opt("data");
            if (data == JSONObject.NULL) {
                data = null;
            }
            callback = args.optString("_dscbstub", null);
        } catch (Exception e) {
            return result(CODE_FAIL, null, "bad arguments: " + e.getMessage());
        }
        Method async = null;
        Method sync = null;
        if (target != null) {
            for (Method m : target.getClass().getMethods()) {
                if (!m.getName().equals(methodName) || m.getAnnotation(JavascriptInterface.class) == null) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                if (types.length == 2 && types[1].isAssignableFrom(Handler2.class)) {
                    async = m;
                } else if (types.length == 1) {
                    sync = m;
                }
            }
        }
        try {
            if (async != null) {
                async.invoke(target, data, new Handler2(callback));
                return result(CODE_SUCCESS, null, null);
            }
            if (sync != null) {
                return result(CODE_SUCCESS, sync.invoke(target, data), null);
            }
        } catch (Exception e) {
            Log.e(BRIDGE_NAME, "call " + methodName, e);
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return result(CODE_FAIL, null, String.valueOf(cause));
        }
        return result(CODE_FAIL, null, "method not found: " + (namespace.isEmpty() ? "" : namespace + ".") + methodName);
    }

    static String result(int code, Object data, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("data", data == null ? JSONObject.NULL : data);
            if (msg != null) {
                json.put("msg", msg);
            }
        } catch (Exception ignored) {
            // JSONObject takes any value that the bridge hands it
        }
        return json.toString();
    }

    /**
     * The handler given to asynchronous methods; it answers both handler types.
     */
    private class Handler2 implements SupportHandler<Object> {
        private final String callback;

        Handler2(String callback) {
            this.callback = callback;
        }

        private void post(final String json, final boolean done) {
            if (callback == null) {
                return;
            }
            final String script = "try{" + callback + "(" + JSONObject.quote(json) + ");"
                    + (done ? "delete window." + callback + ";" : "") + "}catch(e){}";
            main.post(new Runnable() {
                @Override
                public void run() {
                    evaluator.evaluate(script);
                }
            });
        }

        @Override
        public void complete(Object retValue) {
            post(result(CODE_SUCCESS, retValue, null), true);
        }

        @Override
        public void complete() {
            complete(null);
        }

        @Override
        public void setProgressData(Object value) {
            post(result(CODE_SUCCESS, value, null), false);
        }

        @Override
        public void onSucees(Object data) {
            complete(data);
        }

        @Override
        public void onFail(Object error) {
            post(result(CODE_FAIL, null, String.valueOf(error)), true);
        }

        @Override
        public void onCancel() {
            post(result(CODE_CANCEL, null, "cancel"), true);
        }
    }
}
