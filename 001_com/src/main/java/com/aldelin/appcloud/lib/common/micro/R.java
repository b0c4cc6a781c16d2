package com.aldelin.appcloud.lib.common.micro;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public final class R {
    private static transient boolean[] $jacocoData;

    private R(){
        boolean[] zArr = $jacocoInit();
        zArr[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;

        if (probes == null) {

            probes = Offline.getProbes(5525217713005786146L, "com/aldelin/appcloud/lib/common/micro/R", 1);
            $jacocoData = probes;
        }
        return probes;
    }
}
