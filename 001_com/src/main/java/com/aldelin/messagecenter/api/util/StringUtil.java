package com.aldelin.messagecenter.api.util;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * host "h", port "8082" and path "/a" give "http://h:8082/a"; a host that names its scheme
     * keeps it.
     */
    public static String jointUrl(String host, String port, String path) {
        String base = host.contains("://") ? host : "http://" + host;
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + ":" + port + (path.startsWith("/") ? path : "/" + path);
    }
}
