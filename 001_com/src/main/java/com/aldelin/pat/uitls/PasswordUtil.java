/*
 * Converts a login password by passing it to MD5Util.md5 and returning that result unchanged. The
 * class holds no state; its constructor only records a coverage probe.
 */
package com.aldelin.pat.uitls;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class PasswordUtil {
    private static transient /* synthetic */ boolean[] $jacocoData;

    public PasswordUtil() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    /**
     * A null or empty password is passed straight through to MD5Util.md5 with no check here.
     */
    public static String handleLoginPassword(String password){
        boolean[] $jacocoInit = $jacocoInit();
        String secretStr = MD5Util.md5(password);
        $jacocoInit[1] = true;
        return secretStr;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(4471328514464867190L, "com/aldelin/pat/uitls/PasswordUtil", 2);
            $jacocoData = probes;
        }
        return probes;
    }
}
