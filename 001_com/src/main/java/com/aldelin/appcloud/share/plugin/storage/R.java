package com.aldelin.appcloud.share.plugin.storage;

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
                probes = Offline.getProbes(3028253603957708944L, "com/aldelin/appcloud/share/plugin/storage/R$string", 1);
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
            probes = Offline.getProbes(7964575088876778308L, "com/aldelin/appcloud/share/plugin/storage/R", 1);
            $jacocoData = probes;
        }
        return probes;
    }
}
