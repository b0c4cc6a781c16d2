package com.aldelin.appcloud.sdk.plugin;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public final class R {
    private static transient boolean[] $jacocoData;

    public static final class string {
        private static transient boolean[] $jacocoData;
        public static final int app_name = 2131886144;

        private string() {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes == null) {
                probes = Offline.getProbes(-8759753733917034215L, "com/aldelin/appcloud/sdk/plugin/R$string", 1);
                $jacocoData = probes;
            }
            return probes;
        }
    }

    private R() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(1312841498700094685L, "com/aldelin/appcloud/sdk/plugin/R", 1);
            $jacocoData = probes;
        }
        return probes;
    }
}
