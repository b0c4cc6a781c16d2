/*
 * Stand-in for the VPN vendor SDK's address helpers (com.torbezo.trustaccess.sdks, not served).
 */
package com.torbezo.trustaccess.sdks.tools;

import java.util.regex.Pattern;

public class Utils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:]+(%\\w+)?$");

    public static boolean isIpv4(String address) {
        return address != null && IPV4.matcher(address).matches();
    }

    public static boolean isIpv6(String address) {
        return address != null && address.indexOf(':') >= 0 && address.split(":", -1).length <= 8
                && IPV6.matcher(address).matches();
    }
}
