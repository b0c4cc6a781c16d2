package com.aldelin.appcloud.trace;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public final class R {
  private R() {
	boolean[] $jacocoInit = $jacocoInit();
	$jacocoInit[0] = true;
}
  private static transient boolean[] $jacocoData;
  private static boolean[] $jacocoInit() {
	boolean [] probes = $jacocoData;
	if(probes == null) {
		probes = $jacocoData = Offline.getProbes(7921625502369206678L, "com/aldelin/appcloud/trace/R", 1);
	}
	return probes;
}
}
