package com.aldelin.messagecenter.api;

import java.util.HashMap;

/**
 * Reply of the message-center and push APIs: a JSON object with "code" (200 on success), "msg" and,
 * where the API gives one, "data".
 */
public class Result extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public Result() {
        put("code", 200);
        put("msg", "success");
    }

    public static Result error(String msg) {
        Result r = new Result();
        r.put("code", 500);
        r.put("msg", msg);
        return r;
    }
}
