package com.aldelin.appcloud.sdk.appmanager;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public final class R {
    private static transient boolean[] $jacocoData;

    private R() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-5505828330833540012L, "com/aldelin/appcloud/sdk/appmanager/R", 1);
            $jacocoData = probes;
        }
        return probes;
    }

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
                probes = Offline.getProbes(1884171163269144532L, "com/aldelin/appcloud/sdk/appmanager/R$string", 1);
                $jacocoData = probes;
            }
            return probes;
        }
    }
}
